/*
 * Builds a signed-in user's main window, which has a File menu, sign-out, settings and create
 * buttons, a tree of folders and accounts, and a details area with a URL button. Every action
 * hands off to a main_page_controller held in the public controller field. That field is never
 * assigned here, so it must be set before startUp or any listener runs. The tree starts as a lone
 * "Root" node and is filled through the controller via startUp, addRootFolder and addNode. Account
 * nodes are recognised by a label ending in ".ac"; all other nodes are treated as folders.
 */
package View;

import Controller.main_page_controller;

import Model.account_model;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Window for one user; closing it is routed through controller.createExit rather than closing
 * directly.
 */
public class main_page extends JFrame {

	private JPanel contentPane;
	
	//declaring instance elements
	public main_page_controller controller;
	/**
	 * Passed to controller.getRoot in startUp to load this user's folders and accounts.
	 */
	public int user_id;
	

	//declaring tree elements
	private DefaultMutableTreeNode root;
	
	
	//declaring elements outside of the constructor
	JPanel panel; 
	/**
	 * Kept as fields rather than constructor locals so the anonymous listeners and the later
	 * methods can reach the tree, text area and URL button.
	 */
	JMenuBar menuBar;
	JMenuItem mntmExit;
	JMenu mnFile;
	JTree tree;
	JTextArea textArea;
	JButton btnUrl;

	
	//getting the id of the user
	public main_page(int userId) {
		user_id=userId;
		
		
		
		
		
		
		
		////// menu bar items///////
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		mnFile = new JMenu("File");
		menuBar.add(mnFile);

		mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				// createExit returns a JOptionPane option code; only YES_OPTION ends the program,
				// and any other answer leaves the window open.
				int k=controller.createExit();
			
				if (k==JOptionPane.YES_OPTION){
				System.exit(0);
				}
			
				
				
			}
		});
		mntmExit.setMnemonic(KeyEvent.VK_X);
	    // Ctrl+X fires this same listener, so the keyboard path also asks before exiting.
	    mntmExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
		mnFile.add(mntmExit);
		
		
		//exits the program when the window is closed
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		///// frame customization///
		setBounds(100, 100, 556, 824);
		contentPane = new JPanel();
		contentPane.setBackground(UIManager.getColor("CheckBox.darkShadow"));
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{1, 73, 73, 107, 160, 0};
		gbl_contentPane.rowHeights = new int[]{1, 23, 38, 23, 26, 1, 486, 0};
		// Only column 2 and row 6 have non-zero weights, so extra width goes to column 2 and extra
		// height to row 6, the row holding the tree and details panel.
		gbl_contentPane.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
	
		JSeparator separator = new JSeparator();
		GridBagConstraints gbc_separator = new GridBagConstraints();
		gbc_separator.anchor = GridBagConstraints.WEST;
		gbc_separator.fill = GridBagConstraints.VERTICAL;
		gbc_separator.insets = new Insets(0, 0, 5, 5);
		gbc_separator.gridx = 0;
		gbc_separator.gridy = 0;
		contentPane.add(separator, gbc_separator);

		JSeparator separator_1 = new JSeparator();
		GridBagConstraints gbc_separator_1 = new GridBagConstraints();
		gbc_separator_1.anchor = GridBagConstraints.WEST;
		gbc_separator_1.fill = GridBagConstraints.VERTICAL;
		gbc_separator_1.insets = new Insets(0, 0, 5, 5);
		// Both separators share cell (0,0) of the grid.
		gbc_separator_1.gridx = 0;
		gbc_separator_1.gridy = 0;
		contentPane.add(separator_1, gbc_separator_1);

		///////////////////////////////////////////
		JButton btnSignOut = new JButton("Sign Out");
		GridBagConstraints gbc_btnSignOut = new GridBagConstraints();
		gbc_btnSignOut.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnSignOut.insets = new Insets(0, 0, 5, 5);
		gbc_btnSignOut.gridx = 1;
		gbc_btnSignOut.gridy = 1;
		contentPane.add(btnSignOut, gbc_btnSignOut);

		// signs out
		btnSignOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				// controller.logout runs only when the user answers Yes.
				boolean logout = createDialog();
				if (logout) {
					controller.logout();
					
				}
			}
		});
		////////////////////////////////////////////////
		JButton btnSetting = new JButton("Setting");
		GridBagConstraints gbc_btnSetting = new GridBagConstraints();
		gbc_btnSetting.anchor = GridBagConstraints.NORTHEAST;
		gbc_btnSetting.insets = new Insets(0, 0, 5, 0);
		gbc_btnSetting.gridx = 4;
		gbc_btnSetting.gridy = 1;

		
		contentPane.add(btnSetting, gbc_btnSetting);
		JButton btnCreateAccount = new JButton("Create Account");
		
		
		///////////////////////////////////////
		GridBagConstraints gbc_btnCreateAccount = new GridBagConstraints();
		gbc_btnCreateAccount.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnCreateAccount.insets = new Insets(0, 0, 5, 5);
		gbc_btnCreateAccount.gridx = 3;
		gbc_btnCreateAccount.gridy = 3;
		//allows you to creat a account
		btnCreateAccount.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					
					 // With nothing selected this is null, and the NullPointerException on the
					 // next line lands in the catch below, which shows the "select a folder"
					 // message.
					 DefaultMutableTreeNode selectedNode =(DefaultMutableTreeNode)(tree.getLastSelectedPathComponent());
					 
					 String names = selectedNode.getUserObject().toString(); 
					 

					// split("") gives one string per character, so the test looks at the last
					// three characters: "bank.ac" ends in ".", "a", "c" and counts as an account.
					// A label shorter than three characters throws here, and the catch below
					// handles it.
					String[] arr = names.split("");
					
					if (arr[arr.length-1].equals("c") && arr[arr.length-2].equals("a") && arr[arr.length-3].equals(".")){
						
						 
						 // An account cannot hold another account, so the parent folder is found
						 // from the account's folderid. getFolderName's "error154" result is
						 // treated as failure; in that case only the error message shows and names
						 // keeps the account's label.
						 account_model account = controller.getInfo(names);
						 int folderid = account.folderid;
						 String n = controller.getFolderName(folderid);
						 
						 if (!n.equals("error154")){
							 int k = JOptionPane.showConfirmDialog(null, "You can't add a account to an account, \n would you like to add it to the parent", "Folder add",JOptionPane.OK_CANCEL_OPTION);
								
						
							  if (k==JOptionPane.OK_OPTION){
								  names = n;
							  }
							  else{
								  return; // the user cancelled
							  }
							  
				
						 }
						 else{
							 controller.showMessageDialog("There was an error");
						 }
						
						
					}
					
					// The account is created under whatever label names now holds, then
					// controller.reset is called.
					controller.createAccount(names);
					controller.reset();
				
					
				}
					
				catch(Exception e){
					controller.showMessageDialog("You have to select a folder to add an account to");
					e.printStackTrace();
					
				}	
								
				}
		
			});
		contentPane.add(btnCreateAccount, gbc_btnCreateAccount);
		JButton btnCreateFolder = new JButton("Create Folder");
		btnCreateFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				//Gets the name of the folder you want to add 
				Object result = JOptionPane.showInputDialog("Create Folder","Enter name:");
				// the dialog was cancelled
				if (result == null) {
					return;
				}
				//gets values from the user 
				String name = result.toString();
				
					try {
						
					
					 DefaultMutableTreeNode selectedNode =(DefaultMutableTreeNode)(tree.getLastSelectedPathComponent());
					 
					 String names = selectedNode.getUserObject().toString();
					
					

					// The same ".ac" suffix test as in Create Account, redirecting an account
					// selection to its parent folder after confirmation.
					String[] arr = names.split("");
					
					if (arr[arr.length-1].equals("c") && arr[arr.length-2].equals("a") && arr[arr.length-3].equals(".")){
						
						
						 account_model account = controller.getInfo(names);
						 int folderid = account.folderid;
						 String n = controller.getFolderName(folderid);
						 
						 if (!n.equals("error154")){
							 int k = JOptionPane.showConfirmDialog(null, "You can't add a folder to an account, \n would you like to add it to the parent", "Folder add",JOptionPane.OK_CANCEL_OPTION);
								
						
							  if (k==JOptionPane.OK_OPTION){
								  names = n;
							  }
							  else{
								  return; // the user cancelled
							  }
							  
				
						 }
						 else{
							 controller.showMessageDialog("There was an error");
						 }
						
						
					}
					
					// This message appears before the name check below, so it also shows when the
					// folder is later rejected.
					controller.showMessageDialog("Your folder "+name+ " will be added to folder: "+names);
					
					// "Root" is the label given to the tree's root node; folders there go in with
					// the "root" argument and skip checkFolderName.
					if (names.equals("Root")){
						
							controller.addFolder(name,"root");
							controller.reset();
							
						}
						
					
					else{
						
						// A true result lets the folder be added; false leads to the
						// duplicate-name message.
						boolean error =controller.checkFolderName(name);
						
						if (error){
						// The parent is looked up by its display label, so the id comes from the
						// selected node's text.
						int id =controller.getFolderId(names);
						controller.addFolder(name,id);
						controller.reset();
						
						}
						else{
							
							controller.showMessageDialog("Sorry Your folder names can't be the same");
						}
						
						
					}
					}
					catch(Exception e){
						// Any exception above, including no selection or a label shorter than
						// three characters, falls back to adding the folder under "root", with no
						// reset call.
						controller.addFolder(name,"root");
						
						
					}
					
					
					
				}
				
		});
		
		GridBagConstraints gbc_btnCreateFolder = new GridBagConstraints();
		gbc_btnCreateFolder.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnCreateFolder.insets = new Insets(0, 0, 5, 0);
		gbc_btnCreateFolder.gridx = 4;
		gbc_btnCreateFolder.gridy = 3;
		contentPane.add(btnCreateFolder, gbc_btnCreateFolder);

		JSeparator separator_2 = new JSeparator();
		GridBagConstraints gbc_separator_2 = new GridBagConstraints();
		gbc_separator_2.fill = GridBagConstraints.BOTH;
		gbc_separator_2.insets = new Insets(0, 0, 5, 0);
		gbc_separator_2.gridwidth = 4;
		gbc_separator_2.gridx = 1;
		gbc_separator_2.gridy = 5;

		contentPane.add(separator_2, gbc_separator_2);
		 panel = new JPanel();
		panel.setBackground(UIManager.getColor("CheckBox.darkShadow"));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridwidth = 4;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 6;

		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 90, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 1.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		// part of where the tree will be builduing
		System.out.println("in main");
		// This label is what the Create Folder handler compares against "Root".
		root = new DefaultMutableTreeNode("Root");
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;

		panel.add(scrollPane, gbc_scrollPane);
		tree = new JTree(root);
		scrollPane.setViewportView(tree);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent event) {
				 // The selection becomes null when it is cleared, for example when the tree is
				 // reset.
				 DefaultMutableTreeNode selectedNode =(DefaultMutableTreeNode)(tree.getLastSelectedPathComponent());
				 // nothing is selected any more
				 if (selectedNode == null) {
					 return;
				 }
				 String item = selectedNode.getUserObject().toString();
				 System.out.println(item);
				 String[] arr = item.split("");
				 System.out.println(arr[arr.length-1]);
				 
				 // Only account labels update the details area and URL button; selecting a folder
				 // leaves the previous details shown.
				 if (arr[arr.length-1].equals("c") && arr[arr.length-2].equals("a") && arr[arr.length-3].equals(".")){
					 account_model accountInfo = controller.getInfo(item);
					 String url = accountInfo.url;
						// Each field is wrapped in single quotes on its own line, including the
						// password.
						String value = String.format("Your Account: '%s'\nUsername: '%s'\npassword: '%s'\nurl: '%s'\ncomments: '%s' ",accountInfo.name,accountInfo.username,accountInfo.password,accountInfo.url,accountInfo.comments);
						textArea.setText(value);
				
						btnUrl.setText(accountInfo.url);
						// only the currently selected account's URL should open
						for (ActionListener listener : btnUrl.getActionListeners()) {
							btnUrl.removeActionListener(listener);
						}
						btnUrl.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								try {
										System.out.println(accountInfo.url);
										// new URL throws MalformedURLException for text with no
										// scheme, such as a bare host name; the catch reports it
										// in a dialog.
										controller.openWebpage(new URL(accountInfo.url));
										
										
								} catch (MalformedURLException e) {
									
									e.printStackTrace();
									controller.showMessageDialog("Sorry there was an error opening your URL");
								} 
								
								
							}
						});
				 }
				
				
				
			}
		});
		
		JScrollPane scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.gridwidth = 2;
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 3;
		gbc_scrollPane_1.gridy = 0;

		panel.add(scrollPane_1, gbc_scrollPane_1);

		textArea = new JTextArea();
		scrollPane_1.setViewportView(textArea);
		JLabel lblUrl = new JLabel("URL:");
		GridBagConstraints gbc_lblUrl = new GridBagConstraints();
		gbc_lblUrl.insets = new Insets(0, 0, 0, 5);
		gbc_lblUrl.gridx = 3;
		gbc_lblUrl.gridy = 1;

		panel.add(lblUrl, gbc_lblUrl);

		// The button starts with a blank label and no listener; the tree selection handler sets
		// both.
		btnUrl = new JButton(" ");
		GridBagConstraints gbc_btnUrl = new GridBagConstraints();
		gbc_btnUrl.gridx = 4;
		gbc_btnUrl.gridy = 1;

		panel.add(btnUrl, gbc_btnUrl);

		////////////
		

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent winEvt) {
				
				// DO_NOTHING_ON_CLOSE keeps the frame open by default, so the title-bar close
				// button follows the same confirm-then-exit path as File > Exit.
				int k = controller.createExit();
				
				if(k==JOptionPane.YES_OPTION){
					System.exit(0);
				}
				
			
				

			}

		});

		try {
			// The icon is read from a path built from the working directory plus a fixed relative
			// path; any failure is printed and the window keeps its default icon.
			String path = System.getProperty("user.dir");

			path += "\\src\\View\\images2.jpg";
			System.out.println(path);
			setIconImage(ImageIO.read(new File(path)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	
	
	
	
	public void startUp(){
		// Must run after controller is assigned; it loads the tree contents for user_id.
		controller.getRoot(user_id);
		
		
	}
	public boolean createDialog() {

		// Closing the dialog without choosing returns CLOSED_OPTION, which falls through to false
		// just like No.
		int n = JOptionPane.showConfirmDialog(this, "Are you sure you want to sign out?", "Sign out",
				JOptionPane.YES_NO_OPTION);
		if (n == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;

	}
	
	//creating a folder
	    public void addRootFolder(int num,String name,int folderId){
	    	
	    	
	    	// Builds a top-level folder node and lets the controller fill its children via
	    	// getFolders with folderId before attaching it under root, so the node is populated by
	    	// the time it joins the tree.
	    	DefaultMutableTreeNode folder= new DefaultMutableTreeNode(name);
	    	controller.getFolders(folderId, folder);
	    	
	    	
	    	root.add(folder);
	    	
	    	
	    	
	    	
	    }
	    //adding a account
	    public void addNode(DefaultMutableTreeNode folder,String name){
	    	// Attaches a child labelled with name under folder; that label is what the handlers
	    	// test for the ".ac" suffix and pass to the controller.
	    	DefaultMutableTreeNode subFolder= new DefaultMutableTreeNode(name);
			folder.add(subFolder);
	    	
	    }
	    
	    
	   

	
	

}
