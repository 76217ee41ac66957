/*
 * Plain data holder for an account's ids, login details, comments and a Swing tree node.
 */
package Model;

import javax.swing.tree.DefaultMutableTreeNode;

public class account_model {
public int folderid;
public int accountid;
public int userid;
public String name;
public String comments;
public String url;
public String username;
public String password;
public DefaultMutableTreeNode account;



}
