/*
 * Swing login window that collects a username and password and hands them, with the remember-me
 * flag, to a login_signup_controller built from this frame and a signup frame. main builds the
 * single static frame on the event thread and starts an inactivity timer that any mouse or key
 * event restarts; when it fires, the controller shows a timeout message. The constructor also
 * reads cache.txt lines into the controller through isRemembered. remembered() offers saved
 * accounts, loggedin() swaps this frame for a main_page wired to its own controller, and logout()
 * swaps them back.
 */
package View;

import Controller.login_signup_controller;
import Controller.main_page_controller;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.ProgressMonitor;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class login extends JFrame {
	/**
	 * Assigned near the end of the constructor; the listeners only read it when they fire, so they
	 * see the finished controller.
	 */
	public  login_signup_controller controller;
	private JPanel contentPane;
	private JTextField userField;
	private JPasswordField passField;
	private JButton btnSignUp, btnSignIn;
	private JLabel lblLogIn;
	private JLabel errormessage;
	private JButton btnForgotPassword;
	private JCheckBox rememberMeCheck;
	private JMenuBar menuBar;
	private JMenu mnFile;
	private JMenuItem mntmExit;
	/**
	 * Set to 1 by loggedin and back to 0 by logout; main checks it right after showing the frame.
	 */
	private static int loggedIn=0;
	/**
	 * Null until loggedin succeeds, so logout needs a prior successful login.
	 */
	main_page main;
	/**
	 * The instance main creates; logout and the idle timer go through this static reference rather
	 * than through any particular instance.
	 */
	static login frame; 
	/**
	 * 5 * 60 * 1000 = 300,000 ms, five minutes; a Swing Timer repeats by default, so the action
	 * fires again every five minutes while input stays idle.
	 */
	static final int AFK_TIME = 5 * 60 * 1000; // how long with no mouse or key input ends the program
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					frame = new login();
					frame.setVisible(true);
					// A remembered-account login during construction has already set the flag to
					// 1, so the freshly shown login frame is hidden again.
					if(loggedIn==1){
						frame.setVisible(false);
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while building the frame ends the program.
					System.exit(0);
				}
			}
		});
		Timer afk = new Timer(AFK_TIME, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.controller.timeoutMessage();
			}
		});
		afk.start();
		// Registered on the toolkit, so keys and mouse clicks in every window of the program, the
		// main page included, restart the countdown; this mask covers mouse button and enter/exit
		// events but not plain mouse motion.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				afk.restart(); // any input starts the wait again
			}
		}, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}

	
	public void switchFrames() {
		controller.switchFrames();
		
	}

	/**
	 * Shows the text in the red label in row 1 of the form.
	 */
	public void createError(String s){
		errormessage.setText(s);
	}
	
	/**
	 * Create the frame.
	 */
	public login() {
		super("Account Organizer");
		// Made first because the controller built at the end of the constructor needs both frames.
		signup signup = new signup(this);
		// Closing is left to the window listener below, which exits only after the user confirms.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 408, 551);
		this.setMinimumSize(new Dimension(400, 450));
		this.setMaximumSize(new Dimension(500, 500));
		
		
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			// createExit returns a JOptionPane option; only YES ends the program.
			int k = controller.createExit();
			if(k == JOptionPane.YES_OPTION){
				System.exit(0);
			}
			}
		});
		
		mntmExit.setMnemonic('X');
		// Ctrl+X triggers Exit from anywhere in the frame.
		mntmExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
				ActionEvent.CTRL_MASK));
		mnFile.add(mntmExit);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Three real columns with only the middle one stretching, and rows 0 and 6 taking the
		// spare height so the form stays vertically centred; the trailing MIN_VALUE entries belong
		// to GridBagLayout's extra slot.
		gbl_contentPane.columnWidths = new int[] { 64, 0, 0, 0 };
		gbl_contentPane.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_contentPane.columnWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gbl_contentPane.rowWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 1.0, 0.0, Double.MIN_VALUE };
		contentPane.setLayout(gbl_contentPane);
		
		
		lblLogIn = new JLabel("Log In");
		lblLogIn.setFont(new Font("Tahoma", Font.PLAIN, 28));
		GridBagConstraints gbc_lblLogIn = new GridBagConstraints();
		gbc_lblLogIn.insets = new Insets(0, 0, 5, 5);
		gbc_lblLogIn.gridx = 1;
		gbc_lblLogIn.gridy = 0;
		contentPane.add(lblLogIn, gbc_lblLogIn);
		
		errormessage = new JLabel("");
		errormessage.setForeground(Color.RED);

		GridBagConstraints gbc_errormessage = new GridBagConstraints();
		gbc_errormessage.insets = new Insets(0, 0, 5, 5);
		gbc_errormessage.gridx = 1;
		gbc_errormessage.gridy = 1;
		contentPane.add(errormessage, gbc_errormessage);
		
		JLabel lblUsername = new JLabel("Username");
		GridBagConstraints gbc_lblUsername = new GridBagConstraints();
		gbc_lblUsername.insets = new Insets(0, 0, 5, 5);
		gbc_lblUsername.anchor = GridBagConstraints.EAST;
		gbc_lblUsername.gridx = 0;
		gbc_lblUsername.gridy = 2;
		contentPane.add(lblUsername, gbc_lblUsername);
		
		userField = new JTextField();
		GridBagConstraints gbc_userField = new GridBagConstraints();
		gbc_userField.insets = new Insets(0, 0, 5, 5);
		gbc_userField.fill = GridBagConstraints.HORIZONTAL;
		gbc_userField.gridx = 1;
		gbc_userField.gridy = 2;
		contentPane.add(userField, gbc_userField);
		userField.setColumns(10);
		
		JLabel lblPassword = new JLabel("Password");
		GridBagConstraints gbc_lblPassword = new GridBagConstraints();
		gbc_lblPassword.insets = new Insets(0, 0, 5, 5);
		gbc_lblPassword.anchor = GridBagConstraints.EAST;
		gbc_lblPassword.gridx = 0;
		gbc_lblPassword.gridy = 3;
		contentPane.add(lblPassword, gbc_lblPassword);
		
		passField = new JPasswordField();
		GridBagConstraints gbc_passField = new GridBagConstraints();
		gbc_passField.insets = new Insets(0, 0, 5, 5);
		gbc_passField.fill = GridBagConstraints.HORIZONTAL;
		gbc_passField.gridx = 1;
		gbc_passField.gridy = 3;
		contentPane.add(passField, gbc_passField);
		
		btnSignUp = new JButton("Sign up");
		btnSignUp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnSignUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				controller.switchFrames();
			}
		});
		
		
		btnForgotPassword = new JButton("Forgot password?");
		Border emptyBorder = BorderFactory.createEmptyBorder();
		btnForgotPassword.setBorder(emptyBorder);
		btnForgotPassword.setContentAreaFilled(false);
		btnForgotPassword.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnForgotPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				
				// In this overload the first argument is the prompt and the second is prefilled
				// text; a cancelled dialog returns null, which is passed on to forgot as is.
				Object result = JOptionPane.showInputDialog("Forgot your password","Enter username:");
				
				String query = controller.forgot(result);
				
				// forgot returns "error" or three newline-separated values; for example
				// "Pet?\nRex\nbob" gives question "Pet?", answer "Rex" and username "bob".
				if(!query.equals("error")){
					
					String[] arr = query.split("\n");
					String question = arr[0];
					String answer = arr[1];
					String username = arr[2];
					
					
					
					// The stored question becomes the prompt, with "Enter your answer" prefilled.
					Object givenAnswer = JOptionPane.showInputDialog(question,"Enter your answer");
					
					
					// Exact, case-sensitive match against the stored answer.
					if(givenAnswer.toString().equals(answer)){
						
						Object newPass = JOptionPane.showInputDialog("Forgot your password","New password");
						Object confirmPass = JOptionPane.showInputDialog("Forgot your password","Confirm Password");
						
						// The password changes only when both entries match; a mismatch leaves the
						// dialog chain without any message.
						if(newPass.toString().equals(confirmPass.toString())){
							controller.changePass(username, newPass.toString());
						
						}
						
						
						
						
					}else{
						
						errormessage.setText("Your answer is incorrect");
						
					}
					
					
				}else{
					errormessage.setText("There was an error");
					
				}
				
				
				
			}
		});
		GridBagConstraints gbc_btnForgotPassword = new GridBagConstraints();
		gbc_btnForgotPassword.insets = new Insets(0, 0, 5, 0);
		gbc_btnForgotPassword.gridx = 2;
		gbc_btnForgotPassword.gridy = 4;
		contentPane.add(btnForgotPassword, gbc_btnForgotPassword);

		
		rememberMeCheck = new JCheckBox("Remember me");
		GridBagConstraints gbc_rememberMeCheck = new GridBagConstraints();
		gbc_rememberMeCheck.insets = new Insets(0, 0, 5, 5);
		gbc_rememberMeCheck.gridx = 0;
		gbc_rememberMeCheck.gridy = 5;
		contentPane.add(rememberMeCheck, gbc_rememberMeCheck);
		
		GridBagConstraints gbc_btnSignUp = new GridBagConstraints();
		gbc_btnSignUp.insets = new Insets(0, 0, 0, 5);
		gbc_btnSignUp.gridx = 0;
		gbc_btnSignUp.gridy = 7;
		contentPane.add(btnSignUp, gbc_btnSignUp);

		btnSignIn = new JButton("Sign in");
		btnSignIn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnSignIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String user = userField.getText();
				String pass = passField.getText();
				boolean isChecked = rememberMeCheck.isSelected();
				controller.login(user,pass,isChecked);
				
			}
		});
		GridBagConstraints gbc_btnSignIn = new GridBagConstraints();
		gbc_btnSignIn.gridx = 2;
		gbc_btnSignIn.gridy = 7;
		contentPane.add(btnSignIn, gbc_btnSignIn);
		// Built only after every component exists and receives this frame plus the signup frame.
		controller = new login_signup_controller(this,signup);
		// Pressing Enter anywhere in the frame acts as Sign in.
		this.getRootPane().setDefaultButton(btnSignIn);
		try {
			String path = System.getProperty("user.dir");
			// Resolved against the working directory with backslash separators; if the image can't
			// be read, only a stack trace is printed and the frame still opens.
			path = path + "\\src\\View\\images2.jpg";
			System.out.println(path);
			this.setIconImage(ImageIO.read(new File(path)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent winEvt) {
            	int k = controller.createExit();
    			if(k == JOptionPane.YES_OPTION){
    				System.exit(0);
    			}
            }
        });
		// cache.txt is relative to the working directory. createNewFile returns true when it had
		// to create the file, meaning no cache existed, so only an existing file is read and its
		// lines passed on one per entry; any exception just prints "file problem".
		try{
			File file = new File("cache.txt");
			if(!file.createNewFile()){
				Scanner scan = new Scanner(file);
				ArrayList<String> markers = new ArrayList<String>();
				while(scan.hasNextLine()){
					markers.add(scan.nextLine());
				}
				controller.isRemembered(markers);
			}
		}catch(Exception e){
			System.out.println("file problem");
		}
		
	}
	/**
	 * Hides the main page and reshows the static frame, which main set to the login instance.
	 */
	public void logout() {
		loggedIn=0;
		main.setVisible(false);
		frame.setVisible(true);
		
	}


	/**
	 * With several names, each is offered in turn: Yes logs in and stops, No moves to the next,
	 * Cancel or closing the dialog stops. For example, with ["a","b"], No on a then Yes on b logs
	 * in as b. One name gets a plain Yes/No, and an empty array runs the loop zero times, so no
	 * dialog appears.
	 */
	public void remembered(String[] usernames) {
		
		int n;
		if(usernames.length != 1){
			loop: for(int i=0;i < usernames.length; i++){
				n = JOptionPane.showConfirmDialog(this,"Would you like to log in to the account: "
						+ usernames[i] +" That is saved on you computer", "Remembered Username", JOptionPane.YES_NO_CANCEL_OPTION);
				
				if (n == JOptionPane.YES_OPTION){
					System.out.println("logged in as: " + usernames[i]);
					// getUserid's result goes straight to loggedin, which treats -1 as no account.
					int user_id = controller.getUserid(usernames[i]);
					loggedin(user_id);
					break loop;
				}else if (n != JOptionPane.NO_OPTION){
				break loop; }
			}
		}else{
			n = JOptionPane.showConfirmDialog(this,"Would you like to log in to the account: "
					+ usernames[0] +" That is saved on you computer", "Remembered Username", JOptionPane.YES_NO_OPTION);
			
			if (n == JOptionPane.YES_OPTION){
				System.out.println("logged in as: " + usernames[0]);
				
				loggedin(controller.getUserid(usernames[0]));
				
		} }
		
	}

	/**
	 * Any id except -1 hides this frame and opens the main page for that user; -1 is only printed.
	 */
	public void loggedin(int u) {
		System.out.println(u);
		if(u != -1){
			this.setVisible(false);
			ProgressMonitor progressmonitor = new ProgressMonitor(null, "Loading...","", 0, 100);
			// The new main-page controller shares the login controller, and the two objects are
			// linked both ways before startUp runs.
			main_page_controller main_controller = new main_page_controller(controller);
			progressmonitor.setNote("hello");
			main = new main_page(u);
			main.setResizable(true);
			main_controller.main = main;
			main.controller=main_controller;
			main.startUp();
			// Records the login so main can hide the login frame.
			loggedIn = 1;
			main.setVisible(true);
			
		}else{
			System.out.println(u);
		}
		
		
	}
	/**
	 * Empties both credential fields.
	 */
	public void clear(){
		userField.setText("");
		passField.setText("");
	}
}
