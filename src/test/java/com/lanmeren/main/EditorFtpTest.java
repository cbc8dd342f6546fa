package com.lanmeren.main;

import static com.lanmeren.main.EditorTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.FTPBrowser;
import com.lanmeren.dialogues.FTPConnector;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.*;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's FTP save and open against an FTP server on 127.0.0.1: the connect dialogue, the
 * remote browser (folders, rename, delete) and the transfers both ways in the page's declared encoding.
 */
@Timeout(120)
public class EditorFtpTest {

	@TempDir
	static Path root;

	@BeforeAll
	static void start() throws Exception {
		startProgram();
	}

	@Test
	void savesToAndOpensFromTheServerThroughTheRemoteBrowser() throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("editor");
		user.setPassword("secret");
		user.setHomeDirectory(root.toString());
		user.setAuthorities(List.of(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		int port = ((DefaultFtpServer) server).getListener("default").getPort();
		try {
			TextViewer tv = newEditor();
			String page = "<html><head><meta charset=\"iso-8859-1\"><title>FTP</title></head><body>caf\u00e9</body></html>";
			type(tv, 0, page);
			menu(tv, "File", "FTP", "Save via FTP");
			FTPConnector first = dialogue(FTPConnector.class);
			edt(() -> find(first, JComboBox.class).setSelectedItem("127.0.0.1"));
			edt(() -> find(first, JSpinner.class).setValue(port));
			edt(() -> find(first, StyledTextField.class).setText("editor"));
			edt(() -> find(first, JPasswordField.class).setText("wrong"));
			edt(() -> button(first, "Passive").doClick());
			click(first.getOK());
			click(dialogue(InfoDialogue.class).getOK());
			edt(() -> find(first, JPasswordField.class).setText("secret"));
			FTPBrowser browser = connect(port);
			answer("Please enter a name for the new directory.", "site", button(browser, "Add Dir"));
			press(browser, "site", 2);
			waitFor(() -> texts(browser).contains("Path: /site\n"));
			enter(field(browser, 0), "index.html");
			click(browser.getOK());
			File uploaded = root.resolve("site/index.html").toFile();
			waitFor(() -> !browser.isShowing() && uploaded.exists());
			assertArrayEquals(page.getBytes("ISO-8859-1"), Files.readAllBytes(uploaded.toPath()));
			// Saving over the file asks first.
			type(tv, tv.getText().indexOf("</body>"), " au lait");
			menu(tv, "File", "FTP", "Save via FTP");
			FTPBrowser again = connect(port);
			press(again, "site", 2);
			press(again, "index.html", 1);
			click(again.getOK());
			click(dialogue("Do you wish to overwrite index.html?").getOK());
			waitFor(() -> !again.isShowing() && read(uploaded, "ISO-8859-1").contains("caf\u00e9 au lait"));
			TextViewer opened = newEditor();
			menu(opened, "File", "FTP", "Open via FTP");
			FTPBrowser open = connect(port);
			answer("Please enter a name for the new directory.", "old", button(open, "Add Dir"));
			press(open, "old", 1);
			click(button(open, "Delete"));
			click(dialogue("Are you sure you wish to delete the selected directory?").getOK());
			waitFor(() -> !root.resolve("old").toFile().exists());
			press(open, "site", 2);
			press(open, "index.html", 1);
			answer("Please enter a new name for the file.", "home.html", button(open, "Rename"));
			waitFor(() -> root.resolve("site/home.html").toFile().exists() && !uploaded.exists());
			click(button(open, "Up Dir"));
			waitFor(() -> texts(open).contains("Path: /\n"));
			press(open, "site", 2);
			press(open, "home.html", 2);
			waitFor(() -> !open.isShowing() && opened.getText().startsWith("<html><head><meta charset=\"iso-8859-1\"><title>FTP</title>"));
			assertTrue(opened.getText().endsWith("caf\u00e9 au lait</body></html>"), opened.getText());
			menu(opened, "File", "FTP", "Save via FTP");
			FTPBrowser back = connect(port);
			press(back, "site", 2);
			waitFor(() -> texts(back).contains("Path: /site\n"));
			enter(field(back, 0), "copy.html");
			click(back.getOK());
			waitFor(() -> !back.isShowing() && root.resolve("site/copy.html").toFile().length() > 0);
			assertArrayEquals(Files.readAllBytes(root.resolve("site/home.html")), Files.readAllBytes(root.resolve("site/copy.html")));
			discard(opened);
			discard(tv);
		} finally {
			server.stop();
		}
	}

	/** Connects with what the connect dialogue shows: the settings of the last connection. */
	private static FTPBrowser connect(int port) throws Exception {
		FTPConnector connector = dialogue(FTPConnector.class);
		assertEquals("127.0.0.1 " + port + " editor secret true", onEdt(() -> find(connector, JComboBox.class).getSelectedItem() + " "
				+ find(connector, JSpinner.class).getValue() + " " + find(connector, StyledTextField.class).getText() + " "
				+ new String(find(connector, JPasswordField.class).getPassword()) + " " + button(connector, "Passive").isSelected()));
		click(connector.getOK());
		return dialogue(FTPBrowser.class);
	}

	/** Clicks the button, then types the answer into the question that follows and confirms it. */
	private static void answer(String question, String text, AbstractButton button) throws Exception {
		click(button);
		StyledDialogue2 dialogue = dialogue(question);
		enter(field(dialogue, 0), text);
		click(dialogue.getOK());
		waitFor(() -> !dialogue.isShowing());
	}

	/** Presses the mouse on the named row of the remote listing, once or twice. */
	private static void press(FTPBrowser browser, String fileName, int clicks) throws Exception {
		waitFor(() -> row(browser, fileName) != -1);
		edt(() -> {
			JTable table = find(browser, JTable.class);
			int row = row(browser, fileName);
			table.setRowSelectionInterval(row, row);
			Rectangle cell = table.getCellRect(row, 1, true);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, clicks, false, MouseEvent.BUTTON1));
		});
	}

	private static int row(FTPBrowser browser, String fileName) {
		JTable table = find(browser, JTable.class);
		for (int row = 0; row < table.getRowCount(); row++)
			if (fileName.equals(table.getValueAt(row, 1)))
				return row;
		return -1;
	}
}
