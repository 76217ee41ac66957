package Controller;

import Model.account_model;

import View.main_page;

import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

// controller class for the actual program itself

public class main_page_controller {
	Connection con;
	public main_page main;
	login_signup_controller otherController;

	public main_page_controller(login_signup_controller controller) {
		otherController = controller;

		try {

			Class.forName("com.mysql.cj.jdbc.Driver"); // loads driver

			con = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://db.example/account_db"), "DB_USER",
					"DB_PASSWORD"); // creates connection to driver
		} catch (Exception e) {

			// main is not yet assigned at this point, so the dialog has no parent frame.
			showMessageDialog("There was an error with the database. Please Restart");

		}
	}

	public void getRoot(int u) { 	// main user_id
		
		try {
			// getting root folders
			String sql = "select * from Folders where userid=? and parentid=folderid";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, u);

			ResultSet rs = stmt.executeQuery();

			int counter = 0;

			while (rs.next()) {
				
				// counter gives each root its position in result order. Column 4 is the folder
				// name and column 1 its folderid.
				main.addRootFolder(counter, rs.getString(4), Integer.parseInt(rs.getString(1)));

				counter++;

			}

		} catch (SQLException e) {
			System.out.println("error at function getRoot");
			showMessageDialog("There was an error with the database. Please Restart");
			e.printStackTrace();

		}
		
		catch (Exception e) {
			e.printStackTrace(); // if there is a fatal error, display error
			showMessageDialog("There was a fatal error with displaying your folders, please restart");
			
		}

	}

	// getting all the folders from the databases
	public void getFolders(int folderid, DefaultMutableTreeNode folder) {// this is called if the folder has any sub folders
	
		try {

			// getting all sub folders
			String sql = "select * from Folders where userid=? and parentid=? and parentid<>folderid";
			PreparedStatement stmt = con.prepareStatement(sql); // creates statement
			stmt.setInt(1, main.user_id);
			stmt.setInt(2, folderid);
			
			// getting all accounts in the folder, if there are any
			String sql2 = "select * from Accounts where userid=? and folderid=?";
			PreparedStatement stmt2 = con.prepareStatement(sql2);
			stmt2.setInt(1, main.user_id);
			stmt2.setInt(2, folderid);
			
			// Accounts are read and added before the subfolder query runs, so within each node
			// accounts come before subfolders.
			ResultSet rs2 = stmt2.executeQuery(); // executes the sql 
			
			// displaying all the accounts first before sub folders
			while (rs2.next()) {
					
					DefaultMutableTreeNode account = new DefaultMutableTreeNode(rs2.getString(4));
					
					account_model accountModel = new account_model(); // contains information about the
																	// account
					accountModel.accountid = Integer.parseInt(rs2.getString(1));
					accountModel.userid = Integer.parseInt(rs2.getString(2));
					accountModel.folderid = Integer.parseInt(rs2.getString(3));
					accountModel.name = rs2.getString(4);
					accountModel.url = rs2.getString(5);
					accountModel.comments = rs2.getString(6);
					accountModel.username = rs2.getString(7);
					accountModel.password = rs2.getString(8);
					accountModel.account = account;

					folder.add(account);


			}
			
			ResultSet rs = stmt.executeQuery();

			// It starts to get sub folders in sub folders

			// putting all the information in the tree node model

			while (rs.next()) {	
				DefaultMutableTreeNode subfolder = new DefaultMutableTreeNode(rs.getString(4));
				// This is depth-first: the subfolder is filled before it is attached. It ends only
				// if the parent links form a tree.
				getFolders(Integer.parseInt(rs.getString(1)), subfolder);
				folder.add(subfolder);

			}

		} catch (SQLException e) {
			showMessageDialog("There was an error with the database. Please Restart");
			e.printStackTrace();

		}
		
		catch (Exception e) {
			e.printStackTrace();
			showMessageDialog("There was a fatal error with displaying your folders, please restart");
		}

	}
	
	public void addFolder(String name, String dir) {
		
		if (!checkFolderName(name)) { // folder names can't be the same: the new folder is found by its name below
			showMessageDialog("Sorry Your folder names can't be the same");
			return;
		}
		
		try {
			//adding a root folder 
			String sql = "insert into Folders (parentid,userid,Name) VALUES (0,?,?)";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, main.user_id);
			stmt.setString(2, name);
			
			stmt.executeUpdate(); // executing to database

			// need to change the folderid to parent id
			
			String getfolderid = "select folderid from Folders where userid=? and Name=?";
			PreparedStatement select = con.prepareStatement(getfolderid);
			select.setInt(1, main.user_id);
			select.setString(2, name);

			ResultSet rs = select.executeQuery();

			rs.next();

			int folderid = Integer.parseInt(rs.getString(1));

			String sql2 = "update Folders set parentid=? where userid=? and name=?";
			PreparedStatement update = con.prepareStatement(sql2);
			update.setInt(1, folderid);
			update.setInt(2, main.user_id);
			update.setString(3, name);

			update.executeUpdate();	// a root folder is its own parent
			
		} catch (SQLException e) {	
			e.printStackTrace();	// if error with database, display error
			showMessageDialog("There was an error with the database. Please Restart");
		} catch(Exception e) { // if fatal error, display dialog
			showMessageDialog("There was an error...");
		}
		

	}
	
	/**
	 * Adds a subfolder under parent; no duplicate-name check happens here.
	 */
	public void addFolder(String name, int parent) {	
		
		try {
			// adding folder to database
			String sql = "insert into Folders (parentid,userid,Name) VALUES (?,?,?)";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, parent);
			stmt.setInt(2, main.user_id);
			stmt.setString(3, name);
			stmt.executeUpdate();
		} catch(Exception e) {
			showMessageDialog("There was an error with the database. Please Restart");
			e.printStackTrace();
		}

	}

	/**
	 * True only when no folder of this user has the name. A failed query gives false, which blocks
	 * the add.
	 */
	public boolean checkFolderName(String name) {
		


		try {
			String sql = "select * from Folders where userid=? and Name=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, main.user_id);
			stmt.setString(2, name);
			ResultSet rs = stmt.executeQuery();

			if (!rs.next()) {
				return true;
			} else {
				return false;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;

	}

	/**
	 * Returns -1 when no folder matches or any exception occurs; createAccount treats -1 as no
	 * folder selected.
	 */
	public int getFolderId(String name) {
		try {
			

			String sql = "select folderid from Folders where userid=? and Name=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, main.user_id);
			stmt.setString(2, name);
			ResultSet rs = stmt.executeQuery();

			
			rs.next();
			return Integer.parseInt(rs.getString(1));
			

		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return -1;
		
	}

	public String getFolderName(int id) {
		try {
			
			String sql = "select Name from Folders where userid=? and folderid=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, main.user_id);
			stmt.setInt(2, id);
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				return rs.getString(1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when no folder has this id or the query fails.
		return "error154";
	}
	
	
	public void createAccount(String selected) {
		// deals with account 

		
		int folderid = getFolderId(selected);
		if (folderid == -1) { // an account has to be in a folder
			showMessageDialog("You have to select a folder to add an account to");
			return;
		}
		
		if (checkAccountName(selected)) { //checks if name is not taken

			try {

				JTextField name = new JTextField(); //account name (optional)
				JTextField url = new JTextField(); // account url (must)
				JTextField username = new JTextField(); // account username (must)
				JTextField password = new JTextField(); // account password (must)
				JTextArea comments = new JTextArea(); // account description (optional)
				
				//putting all variables into options array (aesthetic for text fields)
				
				Object[] inputs = { "Name ", name, "url ", url, "Username ", username, "Password ", password, "Comments ",
						comments };

				// pop up for user to create their account 
				int option = JOptionPane.showConfirmDialog(null, inputs, "Create Accounts", JOptionPane.OK_CANCEL_OPTION);

				// Cancel or closing the dialog leaves the database unchanged.
				if (option == JOptionPane.OK_OPTION) {
					String urls = url.getText(); // account url (must)
					
					String names = "";
					
					// The name gets ".ac" appended: "mail" becomes "mail.ac", and an empty name
					// with url "example.com" becomes "example.com.ac".
					if (name.getText().length() == 0) {
						names = urls + ".ac"; // if there is not an account name, the account url is used

					} else {
						names = name.getText() + ".ac"; // account name (optional)
					}
					
					// The duplicate check runs on the suffixed name, which is the form actually
					// stored.
					if (!checkAccountName(names)) { // checks if the entered name is not taken
						showMessageDialog("You can't hava same name accounts");
						return;
					}
					
					//inserting all the information into database
					String sql = "insert into Accounts (userid,folderid,Name,url,comments,username,password) values (?,?,?,?,?,?,?)";
					PreparedStatement stmt = con.prepareStatement(sql); //creates update statement
					stmt.setInt(1, main.user_id);
					stmt.setInt(2, folderid);
					stmt.setString(3, names);
					stmt.setString(4, urls);
					stmt.setString(5, comments.getText());
					stmt.setString(6, username.getText());
					stmt.setString(7, password.getText());
					
					//executing to database
					stmt.executeUpdate();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				showMessageDialog("There was an error with the database. Please Restart");
			}
		}else {
			// if the user already has an account with this name
			showMessageDialog("You can't hava same name accounts");
		}

	}
	
	public boolean checkAccountName(String name) { // check if the user already has an account with this name
		try {
			
			String sql = "select * from Accounts where userid=? and Name=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, main.user_id);
			stmt.setString(2, name);
			ResultSet rs = stmt.executeQuery();

			if (!rs.next()) {
				return true;
			} else {
				return false;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return false;

	}
	
	public void reset() { // reset fields, just like a refresh option
		int result = JOptionPane.showConfirmDialog(main, "Would you like to reset", "Reset?", JOptionPane.YES_NO_OPTION);

		if (result == JOptionPane.YES_OPTION) {	// if they want it
			// The login controller logs out and back in with the same user id.
			otherController.reset(main.user_id);
		}

	}

	public void logout() { // this just opens the login screen again
		otherController.logout();
	}

	public int createExit() {

		int k = JOptionPane.showConfirmDialog(main, "Are you sure you want so exit?", "Exit", JOptionPane.YES_NO_OPTION);

		return k;

	}

	public void showMessageDialog(String s) {
		JOptionPane.showMessageDialog(main, s);
	}

	public account_model getInfo(String n) {
		// Returns an empty account_model when no account matches or an SQLException occurs.
		try { // looks up the account with the given name
			String sql = "select * from Accounts where userid=? and Name=?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, main.user_id);
			stmt.setString(2, n);
			ResultSet rs = stmt.executeQuery();

			account_model accountModel = new account_model();	// contains information about the account
			if (rs.next()) {
				accountModel.accountid = Integer.parseInt(rs.getString(1));
				accountModel.userid = Integer.parseInt(rs.getString(2));
				accountModel.folderid = Integer.parseInt(rs.getString(3));
				accountModel.name = rs.getString(4);
				accountModel.url = rs.getString(5);
				accountModel.comments = rs.getString(6);
				accountModel.username = rs.getString(7);
				accountModel.password = rs.getString(8);

			}

			return accountModel;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new account_model();
	}

	public boolean openWebpage(URI uri) {	// opens the webpage
		// Returns false when the desktop or its BROWSE action is unsupported, or when browse
		// throws.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean openWebpage(URL url) {
		try {
			// A URL whose syntax is not a valid URI returns false.
			return openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return false;
	}

}
