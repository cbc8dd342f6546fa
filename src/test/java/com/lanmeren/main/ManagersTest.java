package com.lanmeren.main;

import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmeren.dialogues.*;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.URLCombo;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The settings managers from the Settings menu: form actions added by hand and
 * captured through the program's capture server, basic authentication, ignores, the proxy, the
 * advanced settings and the alert settings, each shown to change the next trawl.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ManagersTest {

	/** Each request under /m/: path, User-Agent, Cookie. */
	static final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
	/** Each request through the test's proxy: path and Proxy-Authorization. */
	static final List<String> proxied = Collections.synchronizedList(new ArrayList<String>());
	static ServerSocket proxy;

	@BeforeAll
	static void start() throws Exception {
		page("/m/login/index.html", "<a href='in/members.html'>members</a>");
		page("/m/login/form.html", "<form method='post' action='do'><input name='user'><input type='password' name='pw'></form>");
		page("/m/login/do", "Welcome <a href='in/members.html'>members</a>");
		page("/m/login/in/members.html", "<a href='deep.html'>deep</a>");
		page("/m/auth/index.html", "<a href='page2.html'>2</a>");
		page("/ign/a.html", "<a href='missing1.html'>1</a> <a href='missing2.html'>2</a> <a href='b.html'>b</a>");
		page("/ign/b.html", "<a href='missing3.html'>3</a>");
		page("/m/px/a.html", "<a href='b.html'>b</a>");
		page("/m/adv/a.html", "<!-- <a href='commented.html'>c</a> --> <a href='b.html'>b</a> <a href='skipme.html'>s</a>");
		for (String path : new String[] { "/m/login/in/deep.html", "/m/auth/page2.html", "/m/px/b.html", "/m/adv/b.html", "/m/adv/commented.html", "/m/adv/skipme.html" }) {
			page(path, "Page.");
		}
		startSiteAndProgram();
		server.createContext("/m/", ex -> {
			String path = ex.getRequestURI().getPath();
			String cookie = "" + ex.getRequestHeaders().getFirst("Cookie");
			requests.add(new String[] { path, ex.getRequestHeaders().getFirst("User-Agent"), cookie });
			String posted = new String(ex.getRequestBody().readAllBytes());
			int code = site.containsKey(path) ? 200 : 404;
			if (path.equals("/m/login/do") && !posted.equals("user=alice&pw=secret") || path.startsWith("/m/login/in/") && !cookie.contains("session=ok")) {
				code = 403;
			} else if (path.startsWith("/m/auth/") && !basic("alice:s3cret").equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"test\"");
				code = 401;
			} else if (path.equals("/m/login/do") || path.equals("/m/adv/a.html")) {
				ex.getResponseHeaders().add("Set-Cookie", (path.endsWith("do") ? "session=ok" : "visit=1") + "; Path=/");
			}
			byte[] body = (code == 404 ? "no" : site.get(path)[1]).getBytes();
			ex.getResponseHeaders().set("Content-Type", "text/html");
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		startProxy();
		try (ServerSocket free = new ServerSocket(0)) {
			PSM.getIns().getGRoot().getAdvancedSettingsOther().setFormActionCapturePort(free.getLocalPort());
		}
		BrowserStandIn.install();
	}

	@AfterAll
	static void stop() throws Exception {
		proxy.close();
		stopSite();
	}

	/** A forwarding proxy: records each absolute-form request and replays it on the site. */
	static void startProxy() throws Exception {
		proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!proxy.isClosed()) {
				try (Socket client = proxy.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
					String[] first = in.readLine().split(" ");
					URL url = new URL(first[1]);
					StringBuilder request = new StringBuilder(first[0] + " " + url.getFile() + " HTTP/1.0\r\n");
					String auth = null;
					for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
						auth = line.startsWith("Proxy-Authorization:") ? line.substring(20).trim() : auth;
						request.append(line.startsWith("Proxy-") || line.startsWith("Connection") ? "" : line + "\r\n");
					}
					proxied.add(url.getPath() + " " + auth);
					try (Socket site = new Socket(url.getHost(), url.getPort())) {
						site.getOutputStream().write((request + "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
						site.getInputStream().transferTo(client.getOutputStream());
					}
				} catch (Exception e) {
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	static String basic(String userAndPassword) {
		return "Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes());
	}

	/** Types the text as the user does: the field's key listeners see a key released. */
	static void type(JTextComponent field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
	}

	/** A control the dialogue keeps in a field. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(name, e);
		}
	}

	static <T extends Window> T open(String menuText, Class<T> type) throws Exception {
		clickLater(menuItem(menuText));
		return waitForWindow(type);
	}

	/** Clicks a button that opens a modal dialogue and returns the dialogue. */
	static <T extends Window> T clickTo(AbstractButton button, Class<T> type) throws Exception {
		clickLater(button);
		return waitForWindow(type);
	}

	static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			found.addAll(type.isInstance(c) ? Collections.singletonList(type.cast(c)) : Collections.<T>emptyList());
			found.addAll(c instanceof Container ? all((Container) c, type) : Collections.<T>emptyList());
		}
		return found;
	}

	static void trawl(String path) throws Exception {
		requests.clear();
		TrawlDriver.trawl(root + path, START_FROM_MENU);
	}

	static String opened() {
		try {
			return BrowserStandIn.opened().toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static List<String> requested() {
		return new ArrayList<String[]>(requests).stream().map(r -> r[0]).collect(Collectors.toList());
	}

	private static FormActionManagerEditDialogue addFormAction(FormActionManager manager, String name, boolean beforeTrawl) throws Exception {
		click(clickTo(find(manager, JButton.class, "Add"), FormActionWarningDialogue.class).getOK());
		FormActionManagerEditDialogue editor = waitForWindow(FormActionManagerEditDialogue.class);
		onEdt(() -> {
			((JTextField) field(editor, "nameField")).setText(name);
			((URLCombo) field(editor, "urlCombo")).setText(root + "/m/login/form.html");
			if (beforeTrawl) {
				((AbstractButton) field(editor, "performBeforeTrawl")).doClick();
				((URLCombo) field(editor, "performBeforeTrawlURL")).setText(root + "/m/login/index.html");
			}
		});
		return editor;
	}

	@Test
	@Order(1)
	void formActionCapturedFromTheBrowserTestedAndUsedToLogInBeforeTheTrawl() throws Exception {
		trawl("/m/login/index.html");
		assertFalse(allPages().contains("/m/login/in/deep.html"));

		FormActionManager manager = open("Form Action Manager", FormActionManager.class);
		FormActionManagerEditDialogue editor = addFormAction(manager, "Login", true);
		clickLater(find(editor, JButton.class, "Capture Form Data"));
		waitUntil(() -> opened().contains("/dtInitial/"), "the capture page in the browser");
		String capturePage = opened().replaceAll(".*(http://localhost[^,\\]]*/dtInitial/[^,\\]]*).*", "$1");
		String form = new String(new URL(capturePage).openConnection(Proxy.NO_PROXY).getInputStream().readAllBytes());
		Matcher action = Pattern.compile("action=['\"](http://localhost:[^'\"]+)['\"]").matcher(form);
		assertTrue(action.find(), form);
		HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection(Proxy.NO_PROXY);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		post.getOutputStream().write("user=alice&pw=secret".getBytes());
		assertTrue(new String(post.getInputStream().readAllBytes()).contains("Thank You"));
		waitUntil(() -> ((JLabel) field(editor, "captureStatusString")).getText().equals("Form Action Capture was successful"), "the capture");
		assertEquals("POST " + root + "/m/login/do user=alice&pw=secret", (((AbstractButton) field(editor, "typePostButton")).isSelected() ? "POST " : "GET ")
				+ ((JTextField) field(editor, "actionURLField")).getText() + " " + ((JTextComponent) field(editor, "postDataArea")).getText());

		clickLater(find(editor, JButton.class, "Test Form Submission"));
		waitUntil(() -> opened().contains("browserPreview.htm"), "the submission's result in the browser");
		assertTrue(Files.readString(Paths.get("app/BrowserView/browserPreview.htm")).contains("Welcome"));

		click(clickTo(editor.getOK(), CookiesWarningDialogue.class).getOK());
		flush();
		assertEquals(1, find(manager, JTable.class, null).getRowCount());
		click(manager.getOK());
		trawl("/m/login/index.html");
		assertTrue(allPages().contains("/m/login/in/deep.html"), "" + allPages());
		assertEquals("/m/login/do", requested().get(0));
	}

	@Test
	@Order(2)
	void formActionAddedByHandFailsIntoTheLogTabAndIsMendedThere() throws Exception {
		FormActionManager manager = open("Form Action Manager", FormActionManager.class);
		onEdt(() -> find(manager, JTable.class, null).setValueAt(Boolean.TRUE, 0, 0));
		click(find(manager, JButton.class, "Deactivate selected"));
		FormActionManagerEditDialogue editor = addFormAction(manager, "By hand", false);
		click(field(editor, "editDetails"));
		click(field(editor, "typePostButton"));
		type(field(editor, "actionURLField"), root + "/m/login/do");
		type(field(editor, "postDataArea"), "user=alice&pw=wrong");
		click(editor.getOK());
		flush();
		click(manager.getOK());
		assertEquals(2, PSM.getIns().getPRoot().getFormActions().size());

		trawl("/m/login/form.html");
		FormActionManager log = waitForWindow(FormActionManager.class);
		assertEquals(1, find(log, JTabbedPane.class, null).getSelectedIndex());
		JTable logTable = all(log, JTable.class).get(1);
		waitUntil(() -> logTable.getRowCount() == 1, "the log entry");
		assertEquals("[By hand, false]", "[" + logTable.getValueAt(0, 1) + ", " + logTable.getValueAt(0, 0) + "]");
		assertFalse(allPages().contains("/m/login/in/deep.html"));

		later(() -> {
			logTable.changeSelection(0, 1, false, false);
			logTable.dispatchEvent(new MouseEvent(logTable, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 3, 2, false, MouseEvent.BUTTON1));
		});
		FormActionManagerEditDialogue mend = waitForWindow(FormActionManagerEditDialogue.class);
		assertEquals(0, find(log, JTabbedPane.class, null).getSelectedIndex());
		type(field(mend, "postDataArea"), "user=alice&pw=secret");
		click(mend.getOK());
		flush();
		click(log.getOK());
		trawl("/m/login/form.html");
		assertTrue(allPages().contains("/m/login/in/deep.html"));
		assertFalse(log.isShowing());
	}

	@Test
	@Order(3)
	void basicAuthenticationEntryLetsTheTrawlPastThe401() throws Exception {
		onEdt(() -> {
			Main.url.setText(root + "/m/auth/index.html");
			START_FROM_MENU.run();
		});
		FirstPageErrorDialogue refused = waitForWindow(FirstPageErrorDialogue.class);
		List<String> texts = all(refused, JLabel.class).stream().map(l -> l.getText()).collect(Collectors.toList());
		assertTrue(texts.contains("HTTP error code: 401 (Unauthorized)"), "" + texts);
		click(refused.getOK());
		waitUntil(() -> !Main.isBusy(), "the trawl's end");

		PasswordProtectionManager manager = open("Basic Authentication Manager", PasswordProtectionManager.class);
		PasswordProtectionManagerEditDialogue entry = clickTo(find(manager, JButton.class, "Add"), PasswordProtectionManagerEditDialogue.class);
		type(entry.urlField, "127.0.0.1:" + server.getAddress().getPort() + "/m/auth/");
		type(entry.userNameField, "alice");
		type(entry.password1Field, "s3cret");
		type(entry.password2Field, "typo");
		click(clickTo(entry.getOK(), InfoDialogue.class).getOK());
		type(entry.password2Field, "s3cret");
		click(entry.getOK());
		flush();
		click(manager.getOK());
		trawl("/m/auth/index.html");
		assertTrue(allPages().contains("/m/auth/page2.html"), "" + allPages());
	}

	/** Follows an ignore link of the page's row in the Errors tab and confirms the warning. */
	private static void ignore(String page, String link) throws Exception {
		ErrorResultView row = all(DtChromeTabs.getInstance().getDefaultErrorsView().getView(), ErrorResultView.class).stream()
				.filter(v -> ((PageWrapper) field(v, "pw")).getURL().equals(root + page)).findFirst().get();
		JEditorPane pane = field(row, "bodyPane");
		URL url = new URL("http://" + link);
		later(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url)));
		click(waitForWindow(IgnoreWarningDialogue.class).getOK());
		flush();
	}

	private static JTable ignoreTable(IgnoreManager manager, Class<? extends Container> tab) {
		return find(find(manager, tab, null), JTable.class, null);
	}

	@Test
	@Order(4)
	void ignoredPagesAndProblemsAreListedRemovedAndChangeTheNextTrawl() throws Exception {
		trawl("/ign/a.html");
		List<String> problemsOnA = errors().get(root + "/ign/a.html");
		assertTrue(problemsOnA.toString().contains("missing2.html") && errors().containsKey(root + "/ign/b.html"), "" + errors());
		ignore("/ign/a.html", "IGNORE_0");
		ignore("/ign/b.html", "IGNOREPAGE");

		IgnoreManager manager = open("Ignore Manager", IgnoreManager.class);
		assertEquals(1, ignoreTable(manager, IgnorePageManager.class).getRowCount());
		assertEquals(root + "/ign/b.html", ignoreTable(manager, IgnorePageManager.class).getValueAt(0, 2));
		assertEquals(root + "/ign/a.html", ignoreTable(manager, IgnoreProblemManager.class).getValueAt(0, 2));
		click(manager.getOK());
		trawl("/ign/a.html");
		problemsOnA.remove(0);
		assertEquals(new TreeSet<String>(problemsOnA), new TreeSet<String>(errors().get(root + "/ign/a.html")));
		assertFalse(errors().containsKey(root + "/ign/b.html"));

		IgnoreManager again = open("Ignore Manager", IgnoreManager.class);
		onEdt(() -> ignoreTable(again, IgnorePageManager.class).setValueAt(Boolean.TRUE, 0, 0));
		click(clickTo(find(find(again, IgnorePageManager.class, null), JButton.class, "Delete"), YNRequestDialogue.class).getOK());
		flush();
		assertEquals(0, ignoreTable(again, IgnorePageManager.class).getRowCount());
		click(again.getOK());
		trawl("/ign/a.html");
		assertTrue(errors().containsKey(root + "/ign/b.html"));
		assertEquals(new TreeSet<String>(problemsOnA), new TreeSet<String>(errors().get(root + "/ign/a.html")));
	}

	/** Settings > Proxy settings: the proxy on 127.0.0.1 with a login, or no proxy. */
	private static void setProxy(boolean use) throws Exception {
		ProxyDialogue dialogue = open("Proxy settings", ProxyDialogue.class);
		List<JTextField> fields = all(dialogue, JTextField.class);
		click(find(dialogue, JCheckBox.class, "Use proxy server"));
		if (use) {
			click(find(dialogue, JCheckBox.class, "Proxy is secure"));
			type(fields.get(0), "127.0.0.1");
			type(fields.get(1), "" + proxy.getLocalPort());
			type(fields.get(2), "bob");
			type(fields.get(3), "pw");
		}
		click(dialogue.getOK());
	}

	/** Settings > Advanced settings: makes the change on the tab and saves with OK. */
	private static void advanced(int tab, Consumer<AdvancedSettingsDialogue> change) throws Exception {
		AdvancedSettingsDialogue dialogue = open("Advanced settings", AdvancedSettingsDialogue.class);
		onEdt(() -> {
			find(dialogue, JTabbedPane.class, null).setSelectedIndex(tab);
			change.accept(dialogue);
		});
		click(dialogue.getOK());
		flush();
		assertFalse(dialogue.isShowing(), "tab " + tab);
	}

	@Test
	@Order(5)
	void trawlGoesThroughTheProxyWithItsLoginAndThePerSiteProxyOnlyForItsSites() throws Exception {
		setProxy(true);
		proxied.clear();
		trawl("/m/px/a.html");
		assertEquals("[/m/px/a.html " + basic("bob:pw") + ", /m/px/b.html " + basic("bob:pw") + "]", new TreeSet<String>(proxied).toString());

		advanced(AdvancedSettingsDialogue.PSP, d -> {
			((AbstractButton) field(d, "perSiteProxyEnabled")).doClick();
			((AbstractButton) field(d, "perSiteProxyOnly")).doClick();
			((JTextComponent) field(d, "perSiteProxyFullPartURLs")).setText("px/b.html");
		});
		proxied.clear();
		trawl("/m/px/a.html");
		assertEquals("[/m/px/b.html " + basic("bob:pw") + "]", new TreeSet<String>(proxied).toString());
		assertEquals(2, allPages().size());
		advanced(AdvancedSettingsDialogue.PSP, d -> ((AbstractButton) field(d, "perSiteProxyEnabled")).doClick());
		setProxy(false);
		assertEquals("", PSM.getIns().getGRoot().getProxyHost());
	}

	@Test
	@Order(6)
	void advancedSettingsTabsSaveWhatTheyShowAndTheirSettingsChangeTheTrawl() throws Exception {
		for (int tab = 0; tab < 9; tab++) {
			int before = PSM.getIns().getCurrentPRootHash();
			advanced(tab, d -> {
			});
			assertEquals(before, PSM.getIns().getCurrentPRootHash(), "tab " + tab);
		}
		String[] agents = { "TestAgent/1.0", "TestAgent/2.0" };
		for (boolean on : new boolean[] { true, false }) {
			advanced(1, d -> {
				((JSlider) field(d, "spiderSlider")).setValue(on ? 2 : 3);
				((JComboBox<?>) field(d, "userAgent")).setSelectedItem(agents[on ? 0 : 1]);
				((AbstractButton) field(d, "allowCookies")).setSelected(on);
				((AbstractButton) field(d, "ignoreComments")).setSelected(on);
				((JTextComponent) field(d, "dontDownloadList")).setText(on ? "skipme" : "");
			});
			trawl("/m/adv/a.html");
			assertEquals(on ? 2 : 3, Spider.getThreadCount());
			assertEquals(!on, requested().contains("/m/adv/commented.html"), "" + requested());
			assertEquals(!on, requested().contains("/m/adv/skipme.html"), "" + requested());
			for (String[] r : new ArrayList<String[]>(requests)) {
				assertEquals(agents[on ? 0 : 1], r[1]);
				assertEquals(on && r[0].equals("/m/adv/b.html"), r[2].contains("visit=1"), r[0] + " " + r[2]);
			}
		}
	}

	@Test
	@Order(7)
	void alertSettingsSaveToTheProfile() throws Exception {
		AlertSettings alert = open("Settings", AlertSettings.class);
		type(field(alert, "eMail"), "me&you@site.test");
		click(clickTo(alert.getOK(), InfoDialogue.class).getOK());
		assertTrue(alert.isShowing());
		type(field(alert, "eMail"), "me@site.test");
		click(field(alert, "sms"));
		click(alert.getOK());
		flush();
		assertEquals("sms", PSM.getIns().getPRoot().getAlertFormat());
		IO.saveSettings();
		String profile = Files.readString(Paths.get(PSM.getIns().getSettingsDirPath() + PSM.DEFAULT_PROFILE_FILENAME));
		assertTrue(profile.contains("me@site.test"), profile);
	}
}
