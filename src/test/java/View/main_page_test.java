/*
 * These tests exercise main_page after a real log-in. Each one starts from the junit_ users and
 * folders that logIn builds, then selects tree paths, clicks buttons and answers dialogs in a set
 * order. Results are checked both in the tree and in the Folders and Accounts rows. answering
 * fails unless exactly as many dialogs appear as answers given, so each answer list also fixes the
 * dialog sequence the code must show.
 */
package View;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// the tree, an account's details, Create Folder, Create Account, reset, Sign out, Exit
class main_page_test extends test_support {
	/**
	 * The ids are created again by logIn before every test, so they differ from test to test.
	 */
	int id, work, email;
	main_page page;

	// a user with Root > Work > intranet.ac and Email, and another user's folder that is not shown
	@BeforeEach
	void logIn() throws Exception {
		// Deletes the previous test's junit_ users first, so names such as Work do not collide.
		removeUsers();
		id = user("junit_main", "secret");
		work = folder(id, 0, "Work");
		email = folder(id, work, "Email");
		sql("insert into Accounts (userid,folderid,Name,url,comments,username,password) values (?,?,'intranet.ac','http://localhost/intranet','office','bob','pw1')", id, work);
		// This folder belongs to another user, so the tree must leave it out; the first assertion
		// of the tree test checks that only Work appears.
		folder(user("junit_other", "secret"), 0, "Private");
		page = logIn("junit_main", "secret");
	}

	String parentOf(String folder) throws Exception {
		// value returns null when no folder has the name. A root folder's parentid is its own id.
		return value("select parentid from Folders where userid=? and Name=?", id, folder);
	}

	String idOf(String folder) throws Exception {
		return value("select folderid from Folders where userid=? and Name=?", id, folder);
	}

	@Test
	void treeShowsTheUsersFoldersSubFoldersAndAccounts() {
		assertEquals(List.of("Work"), children(page));
		// Within a folder node, accounts are listed before subfolders.
		assertEquals(List.of("intranet.ac", "Email"), children(page, "Work"));
	}

	@Test
	void selectingAnAccountShowsItsDetailsAndUrl() {
		select(page, "Work", "intranet.ac");
		// The text must match exactly, including the trailing space.
		assertEquals("Your Account: 'intranet.ac'\nUsername: 'bob'\npassword: 'pw1'\nurl: 'http://localhost/intranet'\ncomments: 'office' ", page.textArea.getText());
		assertEquals("http://localhost/intranet", page.btnUrl.getText());
	}

	@Test
	void createFolderAtTheRootInTheSelectedFolderOrInAnAccountsParent() throws Throwable {
		// With nothing selected only the name dialog appears, and the folder becomes a root
		// folder, its own parent.
		page.tree.clearSelection();
		answering(() -> click(page, "Create Folder"), "Home|OK");
		assertEquals(idOf("Home"), parentOf("Home"));

		// Selecting the tree root adds two dialogs: a notice naming "Root", then the reset
		// question, answered No.
		select(page);
		List<String> said = answering(() -> click(page, "Create Folder"), "Top|OK", "OK", "No");
		assertEquals("Your folder Top will be added to folder: Root", said.get(1));
		assertEquals(idOf("Top"), parentOf("Top"));

		select(page, "Work");
		answering(() -> click(page, "Create Folder"), "Banking|OK", "OK", "No");
		assertEquals("" + work, parentOf("Banking"));

		// The third dialog reports the duplicate, and Email still has one row.
		said = answering(() -> click(page, "Create Folder"), "Email|OK", "OK", "OK");
		assertEquals("Sorry Your folder names can't be the same", said.get(2));
		assertEquals("1", value("select count(*) from Folders where userid=? and Name='Email'", id));

		select(page, "Work", "intranet.ac");
		// Starting from an account adds a dialog before the notice, and the folder goes into the
		// account's folder. For "Lost", Cancel on the second dialog creates nothing.
		said = answering(() -> click(page, "Create Folder"), "Travel|OK", "OK", "OK", "No");
		assertEquals("Your folder Travel will be added to folder: Work", said.get(2));
		assertEquals("" + work, parentOf("Travel"));
		answering(() -> click(page, "Create Folder"), "Lost|OK", "Cancel");
		assertNull(idOf("Lost"));

		select(page);
		said = answering(() -> click(page, "Create Folder"), "Email|OK", "OK", "OK", "No");
		assertEquals("Sorry Your folder names can't be the same", said.get(2));
		// Email is rejected at the root as well, so folder names must be unique across the user,
		// not only within one parent; Email keeps only its parent Work.
		assertEquals("" + work, value("select group_concat(parentid) from Folders where userid=? and Name='Email'", id));
	}

	@Test
	void createAccountInTheSelectedFolderOrAnAccountsParent() throws Throwable {
		select(page, "Work", "Email");
		// The fields are name, url, username, password and comments. An empty name becomes the url
		// plus ".ac", and "wiki" below becomes "wiki.ac".
		answering(() -> click(page, "Create Account"), "|http://localhost/mail|bob|pw2|note|OK", "No");
		assertEquals("" + email, value("select folderid from Accounts where userid=" + id + " and Name='http://localhost/mail.ac' and username='bob' and password='pw2' and comments='note'"));

		select(page, "Work", "intranet.ac");
		// From an account, an extra OK dialog comes first, and the account is stored in that
		// account's folder, Work.
		answering(() -> click(page, "Create Account"), "OK", "wiki|http://localhost/wiki|bob|pw3||OK", "No");
		assertEquals("" + work, value("select folderid from Accounts where userid=" + id + " and Name='wiki.ac'"));

		answering(() -> click(page, "Create Account"), "Cancel");

		select(page, "Work", "Email");
		List<String> said = answering(() -> click(page, "Create Account"), "intranet|http://localhost/other|eve|pw9||OK", "OK", "No");
		// "intranet" clashes with intranet.ac in another folder. The 300-character name fails in
		// the database. The count of 3 shows that neither was stored.
		assertEquals("You can't hava same name accounts", said.get(1));
		said = answering(() -> click(page, "Create Account"), "x".repeat(300) + "|http://localhost/long|eve|pw9||OK", "OK", "No");
		assertEquals("There was an error with the database. Please Restart", said.get(1));
		assertEquals("3", value("select count(*) from Accounts where userid=?", id));

		page.tree.clearSelection();
		said = answering(() -> click(page, "Create Account"), "OK");
		// With nothing selected there is just this one message. At the root the same message is
		// followed by one more dialog.
		assertEquals("You have to select a folder to add an account to", said.get(0));
		select(page);
		said = answering(() -> click(page, "Create Account"), "OK", "No");
		assertEquals("You have to select a folder to add an account to", said.get(0));
	}

	@Test
	void resetReopensTheMainPageWithTheNewItem() throws Throwable {
		select(page, "Work");
		answering(() -> click(page, "Create Folder"), "Banking|OK", "OK", "Yes");
		// Yes to the reset question replaces login.frame.main with a new page that already shows
		// Banking.
		main_page reopened = login.frame.main;
		assertNotSame(page, reopened);
		assertFalse(page.isVisible());
		assertTrue(reopened.isVisible());
		assertEquals(List.of("intranet.ac", "Email", "Banking"), children(reopened, "Work"));
	}

	@Test
	void signOutAfterItsQuestionShowsTheLogInWindow() throws Throwable {
		answering(() -> click(page, "Sign Out"), "No");
		assertTrue(page.isVisible());
		answering(() -> click(page, "Sign Out"), "Yes");
		assertFalse(page.isVisible());
		assertTrue(login.frame.isVisible());
	}

	@Test
	void exitAsksAndTheCloseBoxAnsweredNoKeepsTheProgram() throws Throwable {
		List<String> said = answering(() -> {
			// createExit returns the index of the answer, 0 for Yes and 1 for No, for both
			// controllers and with the same question text.
			assertEquals(0, page.controller.createExit());
			assertEquals(1, page.controller.createExit());
			assertEquals(0, login.frame.controller.createExit());
			assertEquals(1, login.frame.controller.createExit());
		}, "Yes", "No", "Yes", "No");
		assertEquals(Collections.nCopies(4, "Are you sure you want so exit?"), said);

		// A close-box event answered No leaves the program running and the page visible.
		answering(() -> page.dispatchEvent(new WindowEvent(page, WindowEvent.WINDOW_CLOSING)), "No");
		answering(() -> login.frame.dispatchEvent(new WindowEvent(login.frame, WindowEvent.WINDOW_CLOSING)), "No");
		assertTrue(page.isVisible());
	}
}
