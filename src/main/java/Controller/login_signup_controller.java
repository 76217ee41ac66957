package Controller;

import Model.signup_model;

import View.login;
import View.signup;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

// This is the main controller that controls the switching of frames and database calls from the user

public class login_signup_controller {
	// classwise variables
	public login login;
	public signup signup;
	Connection con;

	public login_signup_controller(login loginView, signup signupView) {
		login = loginView;
		signup = signupView;

		// connect to DB
		try {
			Class.forName("com.mysql.cj.jdbc.Driver"); // loads driver

			// The db.url system property overrides the default URL. If the connection fails, con
			// stays null.
			con = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://db.example/account_db"), "DB_USER",
					"DB_PASSWORD"); // creates connection to driver
		} catch (Exception e) {
			loginView.createError("There was an error with the database"); // if there is an error creating the
																			// connection, display error
			e.printStackTrace(); // print error to console if errors reoccur
		}
	}

	// function when user presses a button to switch the panel
	public void switchFrames() {
		// The visible frame decides the direction, and copying the bounds keeps the window in the
		// same place.
		if (login.isVisible()) { // checks which is currently visible (login or signup), and switches between
									// both

			Rectangle bounds = login.getBounds(); // the following few lines are just for good UI sake but copies
													// the bounds (size, position) of the JFrame its in currently, and
													// transfers it to the other

			signup.setBounds(bounds); // small touch for aesthetic
			login.setVisible(false); // make original panel disappear
			signup.setVisible(true); // switch to signup
			signup.clear(); // clear fields
		} else {
			// duplicating section above, but switching frames the opposite way
			Rectangle bounds = signup.getBounds();

			login.setBounds(bounds);
			signup.setVisible(false);
			login.setVisible(true);
			login.clear();
		}
	}

	public void signup(signup_model model) {

		// model is just a class containing data about users (username,password etc.)

		signup.toggleProgressBar();

		// Every failed rule shows its own error, and the database is queried only when all rules
		// pass.
		boolean isOk = true;

		// all if statements below is to catch errors and display them accordingly
		if (model.pass.length() < 6 || model.pass.length() > 30) {
			signup.createError("Your password length is incorrect");
			isOk = false;
		}

		signup.setProgress(5); // sets progress bar at 5%

		if (model.user.length() < 6 || model.user.length() > 30) {
			signup.createError("There was an error with your username length");
			isOk = false;
		}
		signup.setProgress(10); // sets progress bar at 10%

		if (model.question.length() < 10) {
			signup.createError("Your question must be over 10 chars");
			isOk = false;
		}
		signup.setProgress(15); // sets progress bar at 15%

		if (model.answer.length() < 2) {
			signup.createError("Your answer has to be over 2 chars");
			isOk = false;
		}

		signup.setProgress(20); // sets progress bar at 20%

		try {

			if (isOk) {
				String sql1 = "select * from Users where username=?";
				PreparedStatement stmt = con.prepareStatement(sql1);
				stmt.setString(1, model.user);
				ResultSet rs = stmt.executeQuery();

				signup.setProgress(30); // sets progress bar at 30%

				if (rs.next()) {
					signup.createError("That username is taken");
					signup.toggleProgressBar();

				} else {
					// if all rule check outs, add to database
					signup.setProgress(50); // sets progress bar at 50%
					String p = encode(model.pass);

					// Signup stores only the hashed marker; the plain string is not kept anywhere.
					String marker = randomString(10); // creates secret marker
					marker = encode(marker); // hashing the secret marker

					String sql2 = "INSERT INTO Users (username,password,question,answer,ip,marker) VALUES (?,?,?,?,0,?)";
					PreparedStatement insert = con.prepareStatement(sql2);
					insert.setString(1, model.user);
					insert.setString(2, p);
					insert.setString(3, model.question);
					insert.setString(4, model.answer);
					insert.setString(5, marker);
					insert.executeUpdate();
					// After the insert, the signup frame is hidden and a cleared login frame is
					// shown.
					switchFrames();

					signup.setProgress(100);
					signup.toggleProgressBar();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			signup.createError("There was an error with the database"); // if there is an error with creating the
																		// statement or executing the sql statement
			signup.toggleProgressBar();
		}

	}

	public void login(String u, String p, boolean isRemembered) {
		try {
			String sql = "select * from Users where username=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, u);

			ResultSet rs = stmt.executeQuery();

			p = encode(p);

			// Column 3 of Users is compared with the hex hash, so the table's column order matters
			// here. An unknown username and a wrong password reach the same error.
			if (rs.next() && rs.getString(3).equals(p)) {

				System.out.println("loggin in...");
				int user_id = Integer.parseInt(rs.getString(1));

				if (isRemembered) {
					// create a new random marker and store its hash in the database
					String marker = randomString(20);
					// The hashed value is both stored in the database and written to the file, so
					// the file lines must equal the marker column exactly for isRemembered to find
					// them.
					marker = encode(marker);

					String sql2 = "Update Users set marker=? where username=?";
					PreparedStatement update = con.prepareStatement(sql2);
					update.setString(1, marker);
					update.setString(2, u);

					update.executeUpdate();
					// then store in file for next time remember

					File file = new File("cache.txt");

					// Both branches append one line; createNewFile only decides the log message.
					// Older lines stay in the file, but the update above replaces this user's
					// marker, so earlier lines for this user no longer match.
					if (file.createNewFile()) {
						System.out.println("creating new");
						FileWriter myWriter = new FileWriter("cache.txt", true);

						BufferedWriter bw = new BufferedWriter(myWriter);
						bw.write(marker);
						bw.newLine();
						bw.close();
					} else {

						FileWriter myWriter = new FileWriter("cache.txt", true);

						BufferedWriter bw = new BufferedWriter(myWriter);
						bw.write(marker);
						bw.newLine();
						bw.close();
					}

				}
				login.loggedin(user_id);
			} else {
				login.createError("There was an error with your log in");
			}
		} catch (Exception e) {
			e.printStackTrace();
			login.createError("There was an error with the database"); // if there is an error with creating the
																		// statement or executing the sql statement

		}

	}

	/**
	 * Returns question, answer and username joined by newlines, or "error" for an unknown user or
	 * an SQLException.
	 */
	public String forgot(Object obj) {
		// check if username exists

		String username = obj.toString();

		try {
			String sql = "select * from Users where username=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, username);

			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				// return question and answer
				String question = rs.getString("question");
				String answer = rs.getString("answer");
				return question + "\n" + answer + "\n" + username;


			} else {
				return "error";
			}
		} catch (SQLException e) {
			return "error";
		}
	}

	public void changePass(String u, String p) {
		try {
			p = encode(p);

			String sql = "update Users set password=? where username=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, p);
			stmt.setString(2, u);

			stmt.executeUpdate();
		} catch (Exception e) {
			login.createError("There was an error with the database"); // if there is an error with creating the
																		// statement or executing the sql statement

		}

	}

	/**
	 * Returns null when MD5 is unavailable, after showing the error.
	 */
	public String encode(String p) {

		String generatedPassword = null;
		try {
			// Create MessageDigest instance for MD5
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Add password bytes to digest
			md.update(p.getBytes());
			// Get the hash's bytes
			byte[] bytes = md.digest();
			// This bytes[] has bytes in decimal format;
			// Convert it to hexadecimal format
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded
				// two-digit byte. For example, 0x05 gives "105", kept as "05", and -1 masks to
				// 255, gives "1ff", kept as "ff". The 16-byte digest becomes 32 characters.
				sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
			}
			// Get complete hashed password in hex format
			generatedPassword = sb.toString();
			return generatedPassword; // returns the MD5 hash in hex
		} catch (NoSuchAlgorithmException e) {
			login.createError("There was an error with the database");

		} // catches the case where MD5 is not available
		return generatedPassword;
	}

	/**
	 * One statement is reused for every entry. Markers with no matching row are skipped, and
	 * column 2 is collected in input order.
	 */
	public void isRemembered(ArrayList randomStrings) {
		// loop through random strings
		try {
			ArrayList<String> list = new ArrayList<>();

			PreparedStatement stmt = con.prepareStatement("select * from Users where marker=?");

			for (int i = 0; i < randomStrings.size(); i++) {
				// search for that string and return username
				stmt.setString(1, String.valueOf(randomStrings.get(i)));
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					list.add(rs.getString(2));
				}

			}
			//put all the usernames in a string array
			String[] ar = new String[list.size()];
			for (int k = 0; k < list.size(); k++) {
				ar[k] = list.get(k);
			}
			
			//pass them to the login view
			login.remembered(ar);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("You dont have any remembered accounts");

			
		}
	}
	
	public int createExit() {

		int k = JOptionPane.showConfirmDialog(login, "Are you sure you want so exit?", "Exit", JOptionPane.YES_NO_OPTION);

		// Closing the dialog without choosing returns -1.
		return k; // if they continue (0) or no (1)

	}

	public void loggedin() {
		// when logged in, close this
		login.setVisible(false);
	}

	public int getUserid(String name) {
		// get userID from database to be sent to main
		try {
			String sql = "select userID from Users where username=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, name);

			ResultSet rs = stmt.executeQuery();

			rs.next();

			return Integer.parseInt(rs.getString(1));

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Reached only when an SQLException is caught.
		return -1;

	}

	public void reset(int u) {
		// logs the user out and logs them back in
		login.logout();
		login.loggedin(u);

	}

	public void logout() {
		login.logout();
	}

	/**
	 * The stream is endless, so limit(size) after the filter always yields exactly size
	 * characters. The filter drops 58-64 and 91-96, leaving only '0'-'9', 'A'-'Z' and 'a'-'z'.
	 */
	public static String randomString(int size) {

		int leftLimit = 48; // numeral '0'
		int rightLimit = 122; // letter 'z'
		Random random = new SecureRandom();

		// generate random string from '0' - '9', 'A' - 'Z', 'a' - 'z'
		return random.ints(leftLimit, rightLimit + 1).filter(i -> (i <= 57 || i >= 65) && (i <= 90 || i >= 97)).limit(size)
				.collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();

	}

	public void timeoutMessage() {
		// The process exits whichever button is pressed.
		JOptionPane.showConfirmDialog(null, "You have been afk for too long...");
		System.exit(0);
	}
}
