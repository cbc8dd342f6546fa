package com.lanmeren.main;

import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.CheckBoxSettingsDialogue;
import com.lanmeren.dialogues.TidySettingsDialogue;
import com.lanmeren.dialogues.WillLooseEditedTextWarning;
import com.lanmeren.persistence.PSM;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.widgets.StyledDialogue2;
import com.sun.net.httpserver.HttpServer;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.Predicate;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * The html editor as the user opens it from the main window (View > New html editor), driven
 * through its menus, buttons and dialogues; modal dialogues are opened from the event queue and
 * answered from the test thread.
 */
@Timeout(120)
public class EditorTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void startProgram() throws Exception {
		if (Main.getMainFrame() == null)
			Main.main(new String[0]);
		waitFor(() -> Main.getMainFrame() != null && Main.getMainFrame().isShowing());
		edt(() -> PSM.getIns().getGRoot().getAdvancedSettingsUI().setUseCrossPlatformFileDialogs(true));
	}

	@AfterEach
	void closeWhatAFailureLeftOpen() throws Exception {
		edt(() -> {
			for (Window window : Window.getWindows())
				if (window != Main.getMainFrame())
					window.dispose();
		});
	}

	@Test
	void opensSavesAndReopensFilesInTheirOwnEncodingAndWarnsBeforeLosingEdits() throws Exception {
		File latin = dir.resolve("latin.html").toFile();
		Files.write(latin.toPath(), "<html><head><meta charset=\"iso-8859-1\"><title>Caf\u00e9</title></head><body>caf\u00e9</body></html>".getBytes("ISO-8859-1"));
		TextViewer tv = newEditor();
		menu(tv, "File", "Open");
		choose(latin);
		waitFor(() -> tv.getText().contains("<body>caf\u00e9") && tv.getTitle().endsWith("file://" + latin + " :: Caf\u00e9"));
		type(tv, tv.getText().indexOf("</body>"), " cr\u00e8me");
		menu(tv, "File", "Save");
		waitFor(() -> read(latin, "ISO-8859-1").contains("caf\u00e9 cr\u00e8me</body>"));
		File copy = saveAs(tv, "copy.html");
		assertEquals(read(latin, "ISO-8859-1"), read(copy, "ISO-8859-1"));
		assertEquals(List.of("file://" + copy, "file://" + latin), PSM.getIns().getGRoot().getEditorSettings().getRecentlyUsedFiles().subList(0, 2));

		// A new editor lists them; picking one loads it into that empty editor.
		List<TextViewer> before = editors();
		menu(tv, "File", "New");
		TextViewer second = waitForNew(before);
		menu(second, "File", "Open recent", "file://" + latin);
		waitFor(() -> second.getText().contains("cr\u00e8me"));
		type(second, 0, "<!-- edited -->");
		close(second);
		click(dialogue(WillLooseEditedTextWarning.class).getCancel());
		waitFor(() -> showing(WillLooseEditedTextWarning.class, window -> true) == null && second.isShowing());
		discard(second);
		assertFalse(read(latin, "ISO-8859-1").contains("edited"));
		discard(tv);
	}

	@Test
	void findsAndReplacesByCaseAndDirectionInsertsEntitiesQualifiesLinksAndKeepsViewSettings() throws Exception {
		TextViewer tv = newEditor();
		type(tv, 0, "<html><body>Apple pie, apple tart, APPLE<a href=\"sub/page2.html\">x</a></body></html>");
		type(tv, 0, "");
		menu(tv, "Edit", "Find & replace text");
		FindDialogue find = dialogue(FindDialogue.class);
		enter(field(find, 0), "apple");
		enter(field(find, 1), "pear");
		for (int start : new int[] { 12, 23, 35 }) {
			click(button(find, "Find"));
			waitFor(() -> tv.getEditor().getSelectionStart() == start && tv.getEditor().getSelectionEnd() == start + 5);
		}
		click(button(find, "Case Sensitive"));
		click(button(find, "Backward"));
		click(button(find, "Find"));
		waitFor(() -> tv.getEditor().getSelectionStart() == 23);
		click(button(find, "Find"));
		click(dialogue("Specified text could not be found").getOK());
		click(button(find, "Replace"));
		waitFor(() -> tv.getText().contains("Apple pie, pear tart, APPLE"));
		click(button(find, "Case Sensitive"));
		click(button(find, "Replace All"));
		waitFor(() -> tv.getText().contains("pear pie, pear tart, pear<a"));
		click(find.getCancel());
		type(tv, tv.getText().indexOf("<a"), "");
		menu(tv, "Edit", "Insert", "&      &amp;");
		waitFor(() -> tv.getText().contains("pear&amp;<a"));
		menu(tv, "Edit", "Convert links to absolute paths");
		click(dialogue("Cannot convert links, you must save first.").getOK());
		saveAs(tv, "links.html");
		menu(tv, "Edit", "Convert links to absolute paths");
		waitFor(() -> tv.getText().contains("href=\"file:" + dir + "/sub/page2.html\""));
		for (String[] item : new String[][] { { "View", "Text size", "Large" }, { "View", "Color", "Red" }, { "View", "Text font", "Serif" }, { "View", "Show line numbers" } })
			menu(tv, item);
		waitFor(() -> find(tv, TextLineNumber.class) == null && tv.getEditor().getFont().equals(new Font("Serif", Font.PLAIN, 18)));
		assertEquals(Color.red, tv.getEditor().getForeground());
		TextViewer next = newEditor();
		assertEquals(tv.getEditor().getFont() + " " + Color.red, next.getEditor().getFont() + " " + next.getEditor().getForeground());
		assertNull(find(next, TextLineNumber.class));
		discard(next);
		discard(tv);
	}

	@Test
	void opensAPageFromTheWebFollowingRedirectsAndCancelsOnAnError() throws Exception {
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			byte[] page = "<html><head><title>Web page</title></head><body>fetched</body></html>".getBytes("UTF-8");
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/old"))
				exchange.getResponseHeaders().add("Location", "/page.html");
			exchange.sendResponseHeaders(path.equals("/old") ? 301 : path.equals("/page.html") ? 200 : 404, path.equals("/page.html") ? page.length : -1);
			exchange.getResponseBody().write(path.equals("/page.html") ? page : new byte[0]);
			exchange.close();
		});
		site.start();
		String root = "http://127.0.0.1:" + site.getAddress().getPort();
		try {
			TextViewer tv = newEditor();
			openFromWeb(tv, root + "/old");
			waitFor(() -> tv.getText().contains("fetched"));
			assertEquals(" LanmeRen Editor :: " + root + "/page.html :: Web page", tv.getTitle());
			openFromWeb(tv, root + "/missing.html");
			click(button(dialogue(NetworkErrorDialogue.class), "Cancel"));
			waitFor(() -> showing(NetworkErrorDialogue.class, window -> true) == null && tv.getText().contains("fetched"));
			discard(tv);
		} finally {
			site.stop(0);
		}
	}

	@Test
	void reChecksTheEditedPageAndItsProblemLinksFindTheirText() throws Exception {
		TextViewer tv = newEditor();
		type(tv, 0, "<!DOCTYPE html>\n<html>\n<head><title>Check</title></head>\n<body>\n<p>A speling mistake, and speling again.</p>\n<img src=\"none.png\">\n</body>\n</html>\n");
		click(button(tv, "Check for errors"));
		click(dialogue("Cannot test for errors, you must save first.").getOK());
		saveAs(tv, "check.html");
		click(button(tv, "Check for errors"));
		click(dialogue(CheckBoxSettingsDialogue.class).getOK());
		waitFor(() -> problems(tv).contains("Spelling: speling (x2)") && problems(tv).contains("Invalid html: An") && problems(tv).contains("Missing image"));
		link(tv, "PROBLEM_1_1");
		assertEquals(tv.getText().lastIndexOf("speling"), tv.getEditor().getCaretPosition());
		type(tv, tv.getText().indexOf("src="), "alt=\"\" ");
		click(button(tv, "Validate"));
		waitFor(() -> !problems(tv).contains("Invalid html") && problems(tv).contains("Spelling: speling"));
		link(tv, "SUGGEST_1");
		waitFor(() -> find(tv, JPopupMenu.class) != null);
		click(onEdt(() -> {
			for (JMenu word : all(find(tv, JPopupMenu.class), JMenu.class))
				if (word.getText().equals("spelling"))
					return word.getItem(0);
			throw new AssertionError("no suggestion");
		}));
		waitFor(() -> tv.getText().contains("A spelling mistake, and spelling again.") && !problems(tv).contains("speling"));
		type(tv, tv.getText().indexOf("again"), "mistaek ");
		click(button(tv, "Check spelling"));
		waitFor(() -> problems(tv).contains("Spelling: mistaek") && problems(tv).contains("Missing image"));
		discard(tv);
	}

	@Test
	void reChecksSeoForTheKeywordTheEditorWasOpenedWith() throws Exception {
		File page = dir.resolve("seo.html").toFile();
		Files.write(page.toPath(), "<html><head><title>Home</title></head><body><h1>Welcome</h1><p>Some words.</p></body></html>".getBytes("UTF-8"));
		// Opened as the SEO view opens a page with its SEO problems.
		PageWrapper pw = new PageWrapper();
		pw.setURL("file://" + page);
		pw.getProblems().add(new Problem(-1, -1, -1, "The page url doesn't contain the keyword", "seo_url", SeoEngine.getInstance().getSeoCheckHashCode(), "-"));
		List<TextViewer> before = editors();
		SwingUtilities.invokeLater(() -> ResultViewUtils.viewErrorsInPageHTML(pw, "widgets"));
		TextViewer tv = waitForNew(before);
		assertTrue(texts(tv).contains("SEO Keyword: widgets") && problems(tv).contains("The page url doesn't contain the keyword"));
		click(button(tv, "Check SEO"));
		waitFor(() -> problems(tv).contains("Title tag doesn't contain keyword") && problems(tv).contains("H1 tag doesn't contain keyword"));
		type(tv, tv.getText().indexOf("Home"), "widgets ");
		click(button(tv, "Check SEO"));
		waitFor(() -> !problems(tv).contains("Title tag doesn't contain keyword") && problems(tv).contains("H1 tag doesn't contain keyword"));
		discard(tv);
	}

	@Test
	void tidiesToXhtmlWithItsSettingsAndReChecksAfterwards() throws Exception {
		TextViewer tv = newEditor();
		type(tv, 0, "<html><head><title>Tidy</title></head><body><p>one<br><b>two</b> caf\u00e9</body></html>");
		menu(tv, "Edit", "Tidy Settings");
		TidySettingsDialogue settings = dialogue(TidySettingsDialogue.class);
		JLabel logicalEmphasis = onEdt(() -> all(settings, JLabel.class).stream().filter(label -> "Use logical emphasis (replace i with em & b with strong)".equals(label.getText())).findFirst().get());
		Container grid = logicalEmphasis.getParent().getParent();
		click(find((Container) grid.getComponent(List.of(grid.getComponents()).indexOf(logicalEmphasis.getParent()) + 1), AbstractButton.class));
		click(settings.getOK());
		saveAs(tv, "tidy.html");
		menu(tv, "Edit", "Tidy to XHTML standard");
		ReCheckAfterTidy question = dialogue(ReCheckAfterTidy.class);
		assertTrue(tv.getText().contains("<p>one<br />\n") && tv.getText().contains("<strong>two</strong> caf\u00e9</p>"), tv.getText());
		click(button(question, "Always do this"));
		click(question.getOK());
		click(dialogue(CheckBoxSettingsDialogue.class).getOK());
		waitFor(() -> problems(tv).contains("Missing doctype"));
		assertFalse(PSM.getIns().getGRoot().getEditorSettings().isAskAboutReCheckingAfterTidy());
		discard(tv);
	}

	@Test
	void previewsTheSavedPageInTheBrowserWithAbsoluteLinks() throws Exception {
		BrowserStandIn.install();
		TextViewer tv = newEditor();
		type(tv, 0, "<html><head><title>Preview</title><link rel=\"stylesheet\" href=\"css/site.css\"></head><body>x</body></html>");
		menu(tv, "File", "Preview in browser");
		click(dialogue("Cannot preview in browser").getOK());
		saveAs(tv, "preview.html");
		menu(tv, "File", "Preview in browser");
		File preview = new File("app/BrowserView/browserPreview.htm").getAbsoluteFile();
		assertEquals(List.of("file://" + preview), BrowserStandIn.opened());
		assertTrue(read(preview, "UTF-8").contains("href=\"file:" + dir + "/css/site.css\"") && tv.getText().contains("href=\"css/site.css\""));
		discard(tv);
	}

	private static void openFromWeb(TextViewer tv, String url) throws Exception {
		menu(tv, "File", "Open from the web");
		OpenFromWebDialogue dialogue = dialogue(OpenFromWebDialogue.class);
		enter(field(dialogue, 0), url);
		click(dialogue.getOK());
	}

	private static File saveAs(TextViewer tv, String name) throws Exception {
		File file = dir.resolve(name).toFile();
		menu(tv, "File", "Save As...");
		choose(file);
		waitFor(() -> file.exists() && tv.getTitle().contains(name));
		return file;
	}

	private static void choose(File file) throws Exception {
		JFileChooser chooser = find(dialogue(Window.class, window -> find(window, JFileChooser.class) != null), JFileChooser.class);
		edt(() -> chooser.setSelectedFile(file));
		edt(() -> chooser.approveSelection());
	}

	private static String problems(TextViewer tv) throws Exception {
		return onEdt(() -> find(find(tv, ProblemViewer.class), NoScrollStyledEditorPane.class).getText().replace("&#160;", " "));
	}

	private static void link(TextViewer tv, String command) throws Exception {
		assertTrue(problems(tv).contains("href=\"http://" + command + "\""), command);
		JEditorPane list = find(find(tv, ProblemViewer.class), NoScrollStyledEditorPane.class);
		URL url = new URL("http://" + command);
		edt(() -> list.fireHyperlinkUpdate(new HyperlinkEvent(list, HyperlinkEvent.EventType.ACTIVATED, url)));
	}

	// ---------------------------------------------------------------- shared with EditorFtpTest

	static String read(File file, String encoding) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), encoding);
	}

	static TextViewer newEditor() throws Exception {
		List<TextViewer> before = editors();
		menu(Main.getMainFrame(), "View", "New html editor");
		return waitForNew(before);
	}

	static TextViewer waitForNew(List<TextViewer> before) throws Exception {
		waitFor(() -> !before.containsAll(editors()));
		List<TextViewer> now = editors();
		now.removeAll(before);
		return now.get(0);
	}

	static List<TextViewer> editors() {
		List<TextViewer> editors = new ArrayList<TextViewer>();
		for (Window window : Window.getWindows())
			if (window instanceof TextViewer && window.isShowing())
				editors.add((TextViewer) window);
		return editors;
	}

	/** Clicks the menu item at the path of texts in the frame's menu bar once it is enabled. */
	static void menu(JFrame frame, String... path) throws Exception {
		JMenuItem item = onEdt(() -> {
			Component current = frame.getJMenuBar();
			for (String text : path) {
				Component[] items = current instanceof JMenu ? ((JMenu) current).getMenuComponents() : ((Container) current).getComponents();
				current = null;
				for (Component candidate : items)
					if (candidate instanceof JMenuItem && text.equals(((JMenuItem) candidate).getText()))
						current = candidate;
				assertTrue(current != null, "no menu item " + text);
			}
			return (JMenuItem) current;
		});
		waitFor(() -> item.isEnabled());
		click(item);
	}

	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static void close(Window window) {
		SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
	}

	static void discard(TextViewer tv) throws Exception {
		close(tv);
		waitFor(() -> !tv.isShowing() || showing(WillLooseEditedTextWarning.class, window -> true) != null);
		if (tv.isShowing())
			click(dialogue(WillLooseEditedTextWarning.class).getOK());
		waitFor(() -> !tv.isShowing());
	}

	/** Types at the position, ending with a key release as the user's typing does. */
	static void type(TextViewer tv, int pos, String text) throws Exception {
		edt(() -> tv.getEditor().setCaretPosition(pos));
		edt(() -> tv.getEditor().replaceSelection(text));
		released(tv.getEditor());
	}

	static void enter(JTextField field, String text) throws Exception {
		edt(() -> field.setText(text));
		released(field);
	}

	static void released(Component typedIn) throws Exception {
		edt(() -> typedIn.dispatchEvent(new KeyEvent(typedIn, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED)));
	}

	static <T extends Window> T dialogue(Class<T> type) throws Exception {
		return dialogue(type, window -> true);
	}

	static StyledDialogue2 dialogue(String text) throws Exception {
		return dialogue(StyledDialogue2.class, window -> texts(window).contains(text));
	}

	static <T extends Window> T dialogue(Class<T> type, Predicate<Window> test) throws Exception {
		waitFor(() -> showing(type, test) != null);
		return showing(type, test);
	}

	static <T extends Window> T showing(Class<T> type, Predicate<Window> test) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing() && test.test(window))
				return type.cast(window);
		return null;
	}

	static AbstractButton button(Container container, String text) {
		for (AbstractButton button : all(container, AbstractButton.class))
			if (text.equals(button.getText()) || text.equals(button.getToolTipText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	static JTextField field(Container container, int index) {
		return all(container, JTextField.class).get(index);
	}

	static String texts(Container container) {
		StringBuffer text = new StringBuffer();
		for (JLabel label : all(container, JLabel.class))
			text.append(label.getText()).append('\n');
		return text.toString();
	}

	static <T extends Component> T find(Container container, Class<T> type) {
		List<T> found = all(container, type);
		return found.isEmpty() ? null : found.get(0);
	}

	static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!onEdt(condition)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	static void edt(Runnable action) throws Exception {
		onEdt(Executors.callable(action));
	}

	static <T> T onEdt(Callable<T> task) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return task.call();
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeLater(future);
		return future.get();
	}
}
