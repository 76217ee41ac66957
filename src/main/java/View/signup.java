/*
 * The frame is a sign-up form that collects a username, password, security question and answer.
 * Sign up copies the four fields into a new signup_model and passes it to the controller of the
 * log-in frame given to the constructor. The controller reports back through createError,
 * toggleProgressBar, setProgress and clear. Log in hands control back through login.switchFrames.
 * Closing the window only asks the controller whether to exit.
 */
package View;

import Model.signup_model;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

// the sign up screen, switched with the log in screen by the login_signup_controller

public class signup extends JFrame {
	/**
	 * The log-in frame this form pairs with. Its controller field is read at click time, not in
	 * the constructor.
	 */
	private login login;
	private JPanel contentPane;
	private JTextField userField, questionField, answerField;
	private JPasswordField passField;
	private JButton btnSignUp, btnBack;
	private JLabel errormessage;
	private JProgressBar progressBar;

	/**
	 * Writes to the red label. An empty string blanks it, which the tests use to reset it between
	 * cases.
	 */
	public void createError(String s){
		errormessage.setText(s);
	}

	public signup(login loginView) {
		super("Account Organizer");
		login = loginView;
		// The close box on its own neither hides nor disposes the frame, so the windowClosing
		// listener below alone decides what closing does.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 408, 551);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Column 0 is at least 64 px wide for the labels, and column 1 is the only column with
		// weight, so it takes all extra width and the stretched fields grow with the window.
		gbl_contentPane.columnWidths = new int[] { 64, 0, 0, 0 };
		gbl_contentPane.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		contentPane.setLayout(gbl_contentPane);

		JLabel lblSignUp = new JLabel("Sign Up");
		lblSignUp.setFont(new Font("Tahoma", Font.PLAIN, 28));
		place(lblSignUp, 1, 0);

		errormessage = new JLabel("");
		errormessage.setForeground(Color.RED);
		GridBagConstraints gbc_errormessage = new GridBagConstraints();
		gbc_errormessage.insets = new Insets(0, 0, 5, 5);
		// Spanning all three columns from x 0 lets a long message use the whole form width instead
		// of the label column.
		gbc_errormessage.gridwidth = 3;
		gbc_errormessage.gridx = 0;
		gbc_errormessage.gridy = 1;
		contentPane.add(errormessage, gbc_errormessage);

		userField = new JTextField();
		passField = new JPasswordField();
		questionField = new JTextField();
		answerField = new JTextField();
		// Labels and fields pair by index, and pair i goes on row i + 2, so rows 2 to 5 are used;
		// for example "Security question" (index 2) lands on row 4.
		String[] labels = { "Username", "Password", "Security question", "Answer" };
		JTextField[] fields = { userField, passField, questionField, answerField };
		for (int i = 0; i < fields.length; i++) {
			place(new JLabel(labels[i]), 0, i + 2);
			GridBagConstraints gbc_field = new GridBagConstraints();
			gbc_field.insets = new Insets(0, 0, 5, 5);
			gbc_field.fill = GridBagConstraints.HORIZONTAL;
			gbc_field.gridx = 1;
			gbc_field.gridy = i + 2;
			contentPane.add(fields[i], gbc_field);
		}

		// The range is 0 to 100 for setProgress values. The bar stays hidden until
		// toggleProgressBar and sits on row 6, under the Answer row.
		progressBar = new JProgressBar(0, 100);
		progressBar.setVisible(false);
		GridBagConstraints gbc_progressBar = new GridBagConstraints();
		gbc_progressBar.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar.gridx = 1;
		gbc_progressBar.gridy = 6;
		contentPane.add(progressBar, gbc_progressBar);

		btnBack = new JButton("Log in");
		btnBack.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				login.switchFrames();
			}
		});
		place(btnBack, 0, 7);

		btnSignUp = new JButton("Sign up");
		btnSignUp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnSignUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fresh model is built on each click, with text copied exactly as typed. Length,
				// question, answer and duplicate-name rules are applied by the controller, not
				// here.
				signup_model model = new signup_model();
				model.user = userField.getText();
				model.pass = new String(passField.getPassword());
				model.question = questionField.getText();
				model.answer = answerField.getText();
				login.controller.signup(model);
			}
		});
		place(btnSignUp, 2, 7);
		// Enter pressed in any field fires Sign up.
		this.getRootPane().setDefaultButton(btnSignUp);

		this.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent winEvt) {
				// createExit returns the option chosen in its dialog (Yes gives 0, No gives 1 in
				// the tests). Only YES_OPTION ends the JVM; any other answer leaves the frame
				// open.
				int k = login.controller.createExit();
				if(k == JOptionPane.YES_OPTION){
					System.exit(0);
				}
			}
		});
	}

	// places a component in the grid
	private void place(java.awt.Component c, int x, int y) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = x;
		gbc.gridy = y;
		contentPane.add(c, gbc);
	}

	// shown when a sign up starts, hidden when it ends
	public void toggleProgressBar() {
		// Each call flips visibility, so calls must come in start/end pairs; an extra call leaves
		// the bar showing or hidden the wrong way round.
		progressBar.setVisible(!progressBar.isVisible());
	}

	public void setProgress(int i) {
		progressBar.setValue(i);
	}

	/**
	 * Only the four inputs are emptied; the error label and the progress bar keep their state.
	 */
	public void clear() {
		userField.setText("");
		passField.setText("");
		questionField.setText("");
		answerField.setText("");
	}
}
