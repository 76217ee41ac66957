/*
 * Public fields hold signup credentials, question, answer and a remembered flag.
 */
package Model;

public class signup_model {
	public String user;
	public String pass;
	public String question;
	public String answer;
	public boolean isRemembered;

}
