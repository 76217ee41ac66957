package View;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.function.Executable;

// what the tests share: their users in the database, cache.txt kept as they found it,
// and a user's clicks, typing and answers to the program's dialogs
abstract class test_support {
	static final File CACHE = new File("cache.txt");
	static Connection db;
	/**
	 * Restored by restore() after all tests.
	 */
	static byte[] cache; // cache.txt as the tests found it, null when there was none

	@BeforeAll
	static void open() throws Exception {
		db = DriverManager.getConnection(System.getProperty("db.url"), "DB_USER", "DB_PASSWORD");
		cache = CACHE.exists() ? Files.readAllBytes(CACHE.toPath()) : null;
		// Tests start with no remembered user.
		CACHE.delete();
		removeUsers();
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Lets queued events finish while the windows still exist.
		idle();
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		// A marker left here would make the next start ask for the remembered user.
		CACHE.delete();
	}

	@AfterAll
	static void restore() throws Exception {
		removeUsers();
		db.close();
		if (cache == null) {
			CACHE.delete();
		} else {
			Files.write(CACHE.toPath(), cache);
		}
	}

	// the tests' users are named junit_...
	static void removeUsers() throws Exception {
		// Accounts and Folders go first: their subquery finds the users only while the Users rows
		// still exist.
		for (String table : new String[] { "Accounts", "Folders" }) {
			// \_ makes the underscore match itself, so "junit" or "junitx" are never removed.
			sql("delete from " + table + " where userid in (select userID from Users where username like 'junit\\_%')");
		}
		sql("delete from Users where username like 'junit\\_%'");
	}

	static int sql(String query, Object... args) throws Exception {
		return statement(query, args).executeUpdate();
	}

	// the first column of the first row, null when there is none
	static String value(String query, Object... args) throws Exception {
		ResultSet rs = statement(query, args).executeQuery();
		// Null also when that column is SQL NULL.
		return rs.next() ? rs.getString(1) : null;
	}

	static PreparedStatement statement(String query, Object... args) throws Exception {
		PreparedStatement stmt = db.prepareStatement(query);
		for (int i = 0; i < args.length; i++) {
			// JDBC parameters count from 1.
			stmt.setObject(i + 1, args[i]);
		}
		return stmt;
	}

	static int user(String name, String pass) throws Exception {
		// Every test user has this question and answer, which the forgot password test relies on.
		sql("insert into Users (username,password,question,answer,ip,marker) values (?,md5(?),'Name of my first pet','rex',0,'')", name, pass);
		return Integer.parseInt(value("select userID from Users where username=?", name));
	}

	// a root folder when parent is 0: its own parent, as the program makes it
	static int folder(int user, int parent, String name) throws Exception {
		sql("insert into Folders (parentid,userid,Name) values (?,?,?)", parent, user, name);
		// The new row is taken to be the one with the highest folderid.
		int id = Integer.parseInt(value("select max(folderid) from Folders"));
		// Only a parent of 0 changes. For example, if Work gets folderid 57, its parent becomes
		// 57.
		sql("update Folders set parentid=? where folderid=? and parentid=0", id, id);
		return id;
	}

	// starts the program as a user does and logs in through the log-in window
	static main_page logIn(String name, String pass) throws Exception {
		// Each call replaces login.frame.
		login.main(new String[0]);
		idle();
		type(login.frame, name, pass);
		click(login.frame, "Sign in");
		return login.frame.main;
	}

	static void idle() throws Exception {
		// An empty task finishes only after everything queued before it has run.
		EventQueue.invokeAndWait(() -> {});
	}

	/**
	 * Depth first, in the order of getComponents. The typing order and every get(0) depend on it.
	 */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	static void click(Container c, String text) {
		for (AbstractButton button : all(c, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				// doClick runs the listeners on the calling thread, so a dialog they show blocks
				// it until it is answered.
				button.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	// types into the window's text fields, in their order
	static void type(Container c, String... texts) {
		List<JTextField> fields = all(c, JTextField.class);
		for (int i = 0; i < texts.length; i++) {
			// Fields beyond the texts keep their text; more texts than fields throws.
			fields.get(i).setText(texts[i]);
		}
	}

	// the red error label's text
	static String error(Container c) {
		for (JLabel label : all(c, JLabel.class)) {
			if (Color.RED.equals(label.getForeground())) {
				return label.getText();
			}
		}
		return null;
	}

	// does the action while another thread answers the dialogs it shows, one answer each, in order:
	// an answer is the texts to type into the dialog's fields and then the button to press, split by |
	static List<String> answering(Executable action, String... answers) throws Throwable {
		List<String> messages = new CopyOnWriteArrayList<>();
		Thread answerer = new Thread(() -> {
			try {
				for (String answer : answers) {
					JDialog dialog = null;
					// Polls up to 200 × 50 ms = 10 s. If no dialog appears, the exception is
					// printed and the count check below fails.
					for (int i = 0; dialog == null && i < 200; i++) {
						Thread.sleep(50);
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) {
								dialog = (JDialog) w;
							}
						}
					}
					Thread.sleep(200); // a dialog clears its answer once it is shown: answer after that
					JOptionPane pane = all(dialog, JOptionPane.class).get(0);
					messages.add(String.valueOf(pane.getMessage()));
					// -1 keeps empty texts: "wiki|url|bob|pw3||OK" gives six words, with empty
					// comments. The last word is always the button.
					String[] words = answer.split("\\|", -1);
					SwingUtilities.invokeAndWait(() -> {
						List<JTextComponent> fields = all(pane, JTextComponent.class);
						for (int i = 0; i < words.length - 1; i++) {
							fields.get(i).setText(words[i]);
						}
						click(pane, words[words.length - 1]);
					});
					// Waits for the dialog to close so the next answer doesn't find it again.
					while (dialog.isShowing()) {
						Thread.sleep(20);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		answerer.start();
		action.execute();
		// At most 15 s; the interrupt ends an answerer still waiting.
		answerer.join(15000);
		answerer.interrupt();
		idle();
		// Every answer must have been used by a dialog.
		assertEquals(answers.length, messages.size(), "the dialogs answered: " + messages);
		return messages;
	}

	static DefaultMutableTreeNode node(main_page page, String... path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) page.tree.getModel().getRoot();
		for (String name : path) {
			DefaultMutableTreeNode next = null;
			for (int i = 0; i < node.getChildCount(); i++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
				// When names repeat, the last matching child is used.
				if (child.getUserObject().equals(name)) {
					next = child;
				}
			}
			if (next == null) {
				throw new AssertionError("no " + name + " in " + node);
			}
			node = next;
		}
		return node;
	}

	static List<String> children(main_page page, String... path) {
		List<String> names = new ArrayList<>();
		DefaultMutableTreeNode node = node(page, path);
		for (int i = 0; i < node.getChildCount(); i++) {
			names.add(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject().toString());
		}
		return names;
	}

	static void select(main_page page, String... path) {
		// An empty path selects the root.
		page.tree.setSelectionPath(new TreePath(node(page, path).getPath()));
	}
}
