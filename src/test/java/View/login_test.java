/*
 * These are JUnit tests that drive the log-in and sign-up frames the way a user would, using
 * test_support helpers against the real database. Fields are filled by their order in the window,
 * buttons are found by their text, errors are read from the red label, and dialogs are answered
 * from another thread. Every user the tests create is named junit_ so test_support can delete
 * them. Assertions check both which window is visible and which rows exist in Users.
 */
package View;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

// start, switching, sign up, log in, remember me, forgot password
class login_test extends test_support {

	@Test
	void startOpensTheLogInWindowConnectedOrSaysTheDatabaseFailed() throws Exception {
		login.main(new String[0]);
		// Waits for the event queue to run what main queued, so login.frame is ready before it is
		// checked.
		idle();
		assertTrue(login.frame.isShowing());
		assertEquals("Account Organizer", login.frame.getTitle());
		assertEquals("", error(login.frame));

		String url = System.getProperty("db.url");
		// Points db.url at a port the test expects to refuse the connection. The finally block
		// puts the real URL back even if the assertion fails, so later tests still connect.
		System.setProperty("db.url", "jdbc:mysql://localhost:1/account_db");
		try {
			// A failed connection shows up as the red message on a newly built frame, not as an
			// exception.
			assertEquals("There was an error with the database", error(new login()));
		} finally {
			System.setProperty("db.url", url);
		}
	}

	@Test
	void switchingKeepsTheBoundsAndClearsTheFields() throws Exception {
		login l = new login();
		l.setVisible(true);
		// Bounds are set after showing. The switch must copy them to the other frame in both
		// directions, as the two assertEquals calls on getBounds check.
		l.setBounds(40, 50, 420, 520);
		type(l, "someone");
		click(l, "Sign up");
		signup s = l.controller.signup;
		assertTrue(s.isVisible());
		assertFalse(l.isVisible());
		assertEquals(l.getBounds(), s.getBounds());

		type(s, "typed");
		s.setBounds(60, 70, 430, 530);
		click(s, "Log in");
		assertTrue(l.isVisible());
		assertFalse(s.isVisible());
		assertEquals(s.getBounds(), l.getBounds());
		// The first JTextField is the username field. Switching empties it in whichever frame is
		// shown next.
		assertEquals("", all(l, JTextField.class).get(0).getText());
		click(l, "Sign up");
		assertEquals("", all(s, JTextField.class).get(0).getText());
	}

	@Test
	void signUpStoresTheUserAndGoesBackToLogIn() throws Exception {
		login l = new login();
		l.setVisible(true);
		click(l, "Sign up");
		signup s = l.controller.signup;
		type(s, "junit_newuser", "secret", "Name of my first pet", "rex");
		click(s, "Sign up");
		// The password is stored as its MD5, and sign-up also fills a 32-character marker.
		assertEquals("1", value("select count(*) from Users where username='junit_newuser' and password=md5('secret') and length(marker)=32"));
		assertTrue(l.isVisible());
		assertFalse(s.isVisible());
	}

	@Test
	void signUpRulesEachGiveTheirMessageAndStoreNothing() throws Exception {
		user("junit_taken", "secret");
		String users = value("select count(*) from Users");
		login l = new login();
		signup s = l.controller.signup;
		// Each row holds the username, the password, the expected message, an optional question at
		// index 3 and an optional answer at index 4. Missing entries fall back to valid values.
		// The length bounds are probed with a 5-character and a 31-character password, the
		// 5-character "junit", and the 31-character name ("junit_" plus 25 letters). "Pet name?"
		// is 9 characters and "r" is 1. A 300-character question gets past the checks and fails in
		// the database.
		String[][] cases = {
				{ "junit_shortpass", "12345", "Your password length is incorrect" },
				{ "junit_longpass", "1234567890123456789012345678901", "Your password length is incorrect" },
				{ "junit", "secret", "There was an error with your username length" },
				{ "junit_abcdefghijklmnopqrstuvwxy", "secret", "There was an error with your username length" },
				{ "junit_question", "secret", "Your question must be over 10 chars", "Pet name?" },
				{ "junit_answer", "secret", "Your answer has to be over 2 chars", "Name of my first pet", "r" },
				{ "junit_taken", "secret", "That username is taken" },
				{ "junit_longquestion", "secret", "There was an error with the database", "x".repeat(300) } };
		for (String[] c : cases) {
			// Clearing first stops a case that shows no message from passing on the previous
			// case's text.
			s.createError("");
			type(s, c[0], c[1], c.length > 3 ? c[3] : "Name of my first pet", c.length > 4 ? c[4] : "rex");
			click(s, "Sign up");
			assertEquals(c[2], error(s), c[0]);
		}
		// An unchanged count shows that no case, including the taken name and the database
		// failure, inserted a row.
		assertEquals(users, value("select count(*) from Users"));
	}

	@Test
	void logInOpensTheUsersFoldersOrSaysItFailed() throws Exception {
		int id = user("junit_login", "secret");
		folder(id, 0, "Work");
		// logIn returns login.frame.main, which stays null when the password is wrong.
		main_page page = logIn("junit_login", "wrong1");
		assertNull(page);
		assertEquals("There was an error with your log in", error(login.frame));

		type(login.frame, "junit_login", "secret");
		click(login.frame, "Sign in");
		assertTrue(login.frame.main.isVisible());
		assertFalse(login.frame.isVisible());
		assertEquals(List.of("Work"), children(login.frame.main));
		login.frame.controller.logout();
	}

	@Test
	void rememberMeStoresAMarkerAndTheNextStartOffersTheUser() throws Throwable {
		int id = user("junit_remember", "secret");
		login.main(new String[0]);
		idle();
		type(login.frame, "junit_remember", "secret");
		// The only checkbox on the log-in frame is the remember-me box.
		all(login.frame, JCheckBox.class).get(0).setSelected(true);
		click(login.frame, "Sign in");
		String marker = value("select marker from Users where userID=?", id);
		assertEquals(32, marker.length());
		// CACHE then holds exactly one line, the marker that was just stored.
		assertEquals(List.of(marker), Files.readAllLines(CACHE.toPath()));
		login.frame.controller.logout();

		// On the next start a dialog names the remembered user, and answering Yes opens that
		// user's main page without any typing.
		List<String> asked = answering(() -> login.main(new String[0]), "Yes");
		assertTrue(asked.get(0).contains("junit_remember"));
		assertEquals(id, login.frame.main.user_id);
		assertTrue(login.frame.main.isVisible());
		assertFalse(login.frame.isVisible());
		login.frame.controller.logout();
	}

	@Test
	void forgotPasswordAsksTheQuestionAndSetsTheNewPassword() throws Throwable {
		user("junit_forgot", "secret");
		login l = new login();
		// The four dialogs are the username, the security answer, and the new password twice; the
		// second dialog's message is the stored question.
		List<String> asked = answering(() -> click(l, "Forgot password?"),
				"junit_forgot|OK", "rex|OK", "newsecret|OK", "newsecret|OK");
		assertEquals("Name of my first pet", asked.get(1));
		assertEquals("1", value("select count(*) from Users where username='junit_forgot' and password=md5('newsecret')"));

		// A wrong answer ends the flow after two dialogs, and an unknown username ends it after
		// the first.
		answering(() -> click(l, "Forgot password?"), "junit_forgot|OK", "cat|OK");
		assertEquals("Your answer is incorrect", error(l));
		answering(() -> click(l, "Forgot password?"), "junit_nobody|OK");
		assertEquals("There was an error", error(l));
	}
}
