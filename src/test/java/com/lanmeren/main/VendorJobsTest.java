package com.lanmeren.main;

import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.AboutDialogue;
import com.lanmeren.dialogues.AlertSettings;
import com.lanmeren.dialogues.CountdownRegistrationDialogue;
import com.lanmeren.dialogues.EnterKeyRegistrationDialogue;
import com.lanmeren.dialogues.HTMLPopup;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.MaxPagesForLicense;
import com.lanmeren.dialogues.PopupChecker;
import com.lanmeren.dialogues.PopupHtmlDialogue;
import com.lanmeren.dialogues.UpdateChecker;
import com.lanmeren.dialogues.VersionOutOfDateDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSecureSettings;
import com.lanmeren.searchers.LinkValidator;
import com.lanmeren.widgets.AdSliderDialogue;
import com.lanmeren.widgets.KeyField;
import com.lanmeren.widgets.StyledButton;
import com.lanmeren.widgets.TrialExitDialogue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.VendorServer;

/**
 * The jobs that call the maker's servers, run from the program's start against
 * the stand-in vendor server, with the browser stand-in recording what the program opens. The
 * start-up checks of a plain run and the mTrawl mode each need a program start of their own, in a
 * child JVM.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class VendorJobsTest {

	private static final String HELP = "http://www.sitecheck.example/versionedHelp/4.2/";
	private static final File SETTINGS = new File(System.getProperty("user.home"), "LanmeRen settings");

	@BeforeAll
	static void start() throws Exception {
		delete(SETTINGS.toPath());
		BrowserStandIn.install();
		for (char c = 'a'; c <= 'e'; c++) {
			page("/" + c + ".html", "<p>Page " + c + ".</p><a href='" + (char) (c + 1) + ".html'>next</a>");
		}
		startSiteAndProgram();
	}

	@AfterAll
	static void end() throws Exception {
		stopSite();
		delete(SETTINGS.toPath());
		Preferences.userNodeForPackage(Main.class).remove("cjes5");
	}

	@AfterEach
	void closeDialoguesLeftOpen() throws Exception {
		onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing()).forEach(Window::dispose));
	}

	@Test
	@Order(1)
	void updateCheckAndPopupsOnLaterRuns() throws Exception {
		Thread.sleep(2000);
		assertNull(showing(VersionOutOfDateDialogue.class), "same version on the server");
		assertNull(showing(PopupHtmlDialogue.class), "the first run only records");
		assertFalse(PSM.getIns().getGRoot().isPopupURLFirstUse());

		vendor.setCurrentVersion("4.6");
		onEdt(() -> new UpdateChecker());
		VersionOutOfDateDialogue update = waitForWindow(VersionOutOfDateDialogue.class);
		clickLink(update, "Go to upgrade center");
		assertEquals(Arrays.asList("http://updates.example/upgradeCenter.htm"), opened(1));
		click(find(update, JCheckBox.class, "Don't show this again"));
		click(update.getCancel());
		assertTrue(PSM.getIns().getGRoot().isDontShowCheckUpdates());
		onEdt(() -> new UpdateChecker());
		Thread.sleep(2000);
		assertNull(showing(VersionOutOfDateDialogue.class), "turned off");

		onEdt(() -> new PopupChecker());
		PopupHtmlDialogue popup = waitForWindow(PopupHtmlDialogue.class);
		assertTrue(texts(popup).contains("This is the welcome pop-up."), texts(popup));
		click(popup.getCancel());
		onEdt(() -> new PopupChecker());
		Thread.sleep(2000);
		assertNull(showing(PopupHtmlDialogue.class), "each page is shown once");
		assertEquals(Arrays.asList("http://www.product-site.example/popups/welcome.htm"), PSM.getIns().getGRoot().getPopupURLsSeen());
	}

	@Test
	@Order(2)
	void helpFromF1ToolbarAndDialogues() throws Exception {
		BrowserStandIn.install();
		onEdt(() -> Main.getMainFrame().getRootPane().dispatchEvent(new KeyEvent(Main.getMainFrame().getRootPane(), KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
		click(button(Main.getMainFrame(), "Get help with using LanmeRen"));
		later(() -> ((JMenuItem) menuItem("Automatically send alert e-mail").getParent().getComponent(1)).doClick());
		AlertSettings settings = waitForWindow(AlertSettings.class);
		click(button(settings, "Help"));
		click(settings.getCancel());
		Container row = ChecksView.getHardCodedSearchers().stream().filter(c -> c instanceof LinkValidator).findFirst().get().getButton();
		while (!texts(row).contains("Help")) {
			row = row.getParent();
		}
		clickLink(row, "Help");
		assertEquals(Arrays.asList(HELP + "index.html", HELP + "index.html", HELP + "alertsettings.html", HELP + "checkhyperlinks.html"), opened(4));
	}

	@Test
	@Order(3)
	void aboutShowsLicencesAndOpensTheSite() throws Exception {
		BrowserStandIn.install();
		later(() -> menuItem("About LanmeRen").doClick());
		AboutDialogue about = waitForWindow(AboutDialogue.class);
		assertTrue(texts(about).contains("The license allows you to trawl websites of unlimited size."), texts(about));
		List<String[]> links = new ArrayList<String[]>();
		for (File f : new File("app/licenses").listFiles((d, name) -> name.endsWith(".txt") || name.endsWith(".html"))) {
			links.add(new String[] { f.getName().replaceAll("([A-Z])", " $1").toLowerCase().replaceAll("\\.(txt|html)$", ""), f.getPath() });
		}
		assertFalse(links.isEmpty());
		links.add(new String[] { "View terms and conditions", "app/licenses/explicit/lanmerenLicense.txt" });
		links.add(new String[] { "EnterpriseDT Disclaimer", "app/licenses/explicit/enterpriseDTDisclaimer.txt" });
		for (String[] link : links) {
			clickLink(about, link[0]);
			HTMLPopup popup = waitForWindow(HTMLPopup.class);
			String firstLine = Files.readAllLines(Paths.get(link[1])).get(0).replaceAll("<[^>]*>", "").trim();
			assertTrue(texts(popup).contains(firstLine), link[0] + " shows " + texts(popup));
			click(popup.getOK());
		}
		clickLink(about, "Open the LanmeRen website");
		assertEquals(Arrays.asList("http://product-site.example"), opened(1));
		click(about.getCancel());
	}

	@Test
	@Order(4)
	void emailAlertAfterTrawlAndItsWarnings() throws Exception {
		later(() -> menuItem("Automatically send alert e-mail").doClick());
		AlertSettings settings = waitForWindow(AlertSettings.class);
		onEdt(() -> find(settings, JTextField.class, null).setText("web@site.example"));
		click(find(settings, JRadioButton.class, "Include tallies"));
		click(settings.getOK());
		flush();
		assertTrue(PSM.getIns().getPRoot().isAlertOn());

		trawl(root + "/a.html", START_FROM_MENU);
		List<String> alerts = vendor.getAlerts();
		assertEquals(1, alerts.size(), alerts.toString());
		List<String> fields = Arrays.asList(alerts.get(0).split("&"));
		assertTrue(fields.containsAll(Arrays.asList("type=plain", "to=web@site.example", "totalTrawled=5", "url=" + root + "/a.html")), alerts.get(0));
		String names = fields.stream().filter(f -> f.startsWith("talliesTrawlTypeNames=")).findFirst().get();
		List<String> checks = Arrays.asList(names.substring(names.indexOf('=') + 1).split("£"));
		assertEquals(checks.size(), fields.stream().filter(f -> f.startsWith("tally")).count(), alerts.get(0));
		assertTrue(fields.contains("tally" + checks.indexOf("Check_hyperlinks") + "=1"), alerts.get(0));
		assertTrue(fields.stream().anyMatch(f -> f.matches("time=0h_0m_\\d+s")), alerts.get(0));

		vendor.setAlertAnswer("refused");
		trawl(root + "/a.html", START_FROM_MENU);
		assertWarning("E-mail alert could not be sent because of a problem with the LanmeRen server.");
		int port = vendor.getPort();
		vendor.stop();
		trawl(root + "/a.html", START_FROM_MENU);
		vendor = new VendorServer(port);
		assertWarning("E-mail alert could not be sent because the LanmeRen server couldn't be contacted.");
		onEdt(() -> menuItem("Automatically send alert e-mail").doClick());
		assertFalse(PSM.getIns().getPRoot().isAlertOn());
	}

	@Test
	@Order(5)
	void licencePageLimitRefusedKeyAndTrialCountdown() throws Exception {
		BrowserStandIn.install();
		final PSSecureSettings secure = PSM.getIns().getSecureRoot();
		secure.setMaxPagesForLicense(2);
		for (String[] page : site.values()) {
			page[2] = "300";
		}
		try {
			trawl(root + "/a.html", START_FROM_MENU);
			MaxPagesForLicense limit = waitForWindow(MaxPagesForLicense.class);
			assertTrue(texts(limit).contains("your current license (2) has been reached"), texts(limit));
			assertFalse(allPages().contains("/e.html"), allPages().toString());
			clickLink(limit, "Upgrade your license");
			assertEquals(Arrays.asList("http://www.vendor.example/upgradeLicense.htm"), opened(1));

			EnterKeyRegistrationDialogue enterKey = openEnterKey(limit, "1234-5678-9012-3456");
			assertWarning("The key you entered was invalid or can't be used with this version of LanmeRen.");
			assertTrue(enterKey.isShowing());
			assertTrue(secure.isTrial() && secure.isResultsRestrictedTrial() && secure.getKey() == null && secure.getUsername() == null);
			click(enterKey.getCancel());

			EnterKeyRegistrationDialogue unlock = openEnterKey(limit, "0000-0000-0000-0000");
			CountdownRegistrationDialogue countdown = waitForWindow(CountdownRegistrationDialogue.class);
			assertTrue(texts(countdown).matches("(?s).*\\b5\\b.*days until your evaluation expires.*"), texts(countdown));
			assertTrue(secure.isTrial() && !secure.isResultsRestrictedTrial());
			clickLink(countdown, "Continue with free evaluation");
			waitUntil(() -> !countdown.isShowing() && !unlock.isShowing(), "the countdown and key dialogues to close");

			secure.setTrailStartTime(System.currentTimeMillis() - 6 * 86400000L);
			openEnterKey(limit, "0000-0000-0000-0000");
			assertWarning("Cannot provide an unlocked trial; license key has already been used.");
			assertNull(showing(CountdownRegistrationDialogue.class));
			assertTrue(secure.isTrial() && secure.isResultsRestrictedTrial());
			click(limit.getOK());
		} finally {
			secure.setMaxPagesForLicense(-1);
			secure.setResultsRestrictedTrial(true);
			for (String[] page : site.values()) {
				page[2] = null;
			}
		}
	}

	@Test
	@Order(6)
	void startUpdateCheckAndTrialExitInAChildRun(@TempDir Path home) throws Exception {
		BrowserStandIn.install();
		String output = child(home, Paths.get(""), "plain");
		assertTrue(output.contains("UPDATE DIALOGUE SHOWN\nKEPT OPEN\nTRIAL EXIT SHOWN AGAIN\n"), output);
		assertEquals(Arrays.asList("http://www.vendor.example/contact.htm"), opened(1));
	}

	@Test
	@Order(7)
	void mTrawlModeHasReducedMenusAdsAndExitSlider(@TempDir Path home, @TempDir Path dir) throws Exception {
		assertEquals(0, new ProcessBuilder("cp", "-r", "app", dir.toString()).inheritIO().start().waitFor());
		for (String runTimeFile : Arrays.asList("allPages", "problemPages", "SpiderStack", "BrowserView", "ssx.xml", "serializedSettings.ser")) {
			delete(dir.resolve("app/" + runTimeFile));
		}
		Files.writeString(dir.resolve(".mTrawlx"), "");
		BrowserStandIn.install();
		for (int run = 1; run <= 2; run++) {
			String output = child(home, dir, "mTrawl");
			assertTrue(output.contains("NO UPDATE DIALOGUE\nMENUS Control: Start trawl, Pause trawl, Stop trawl, Exit mTrawl | Settings: Scope, Check settings,"
					+ " Proxy settings | View: Forward page, Back page, Open All HTML & CSS Tab, Toggle Progress Bar | Help: About mTrawl\n"
					+ (run == 1 ? "NO AD IN CHECKS TAB" : "AD IN CHECKS TAB") + "\nAD SLIDER ON EXIT\n"), output);
		}
		assertEquals(Arrays.asList("http://www.hosted-checker.example/?source=mTrawl"), opened(1));
		assertTrue(Files.exists(home.resolve("mTrawl settings")));
	}

	/** The child run: a program start against its own stand-in with a newer version. */
	public static void main(String[] args) throws Exception {
		VendorServer childVendor = new VendorServer(0);
		childVendor.setCurrentVersion("9.9");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + childVendor.getPort());
		Main.main(new String[0]);
		try {
			waitUntil(() -> Main.getMainFrame() != null && Main.getMainFrame().isShowing(), "the main window");
			runChild(args[0]);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		}
		Thread.sleep(20000);
		System.exit(3);
	}

	private static void runChild(String mode) throws Exception {
		if (mode.equals("plain")) {
			click(waitForWindow(VersionOutOfDateDialogue.class).getCancel());
			System.out.println("UPDATE DIALOGUE SHOWN");
			TrialExitDialogue exit = closeMainWindow(TrialExitDialogue.class);
			JLabel background = find(exit, JLabel.class, null);
			onEdt(() -> background.dispatchEvent(new MouseEvent(background, MouseEvent.MOUSE_CLICKED, 0, 0, 450, 615, 1, false, MouseEvent.BUTTON1)));
			click(exit.getCancel());
			Thread.sleep(1000);
			System.out.println(Main.getMainFrame().isShowing() ? "KEPT OPEN" : "CLOSED");
			TrialExitDialogue quit = closeMainWindow(TrialExitDialogue.class);
			System.out.println("TRIAL EXIT SHOWN AGAIN");
			clickLater(quit.getOK());
		} else {
			Thread.sleep(3000);
			System.out.println(showing(VersionOutOfDateDialogue.class) == null ? "NO UPDATE DIALOGUE" : "UPDATE DIALOGUE SHOWN");
			JMenuBar bar = Main.getMainFrame().getJMenuBar();
			System.out.println("MENUS " + IntStream.range(0, bar.getMenuCount()).mapToObj(i -> bar.getMenu(i).getText() + ": " + Arrays.stream(
					bar.getMenu(i).getMenuComponents()).filter(c -> c instanceof JMenuItem).map(c -> ((JMenuItem) c).getText()).collect(Collectors.joining(", ")))
					.collect(Collectors.joining(" | ")));
			AdSlider ad = find(DtChromeTabs.getInstance().getChecksView().getView(), AdSlider.class, null);
			System.out.println(ad != null ? "AD IN CHECKS TAB" : "NO AD IN CHECKS TAB");
			if (ad != null) {
				JLabel image = find(ad, JLabel.class, null);
				onEdt(() -> image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_RELEASED, 0, 0, 450, 40, 1, false, MouseEvent.BUTTON1)));
			}
			AdSliderDialogue slider = closeMainWindow(AdSliderDialogue.class);
			System.out.println(find(slider, AdSlider.class, null) != null ? "AD SLIDER ON EXIT" : "EMPTY EXIT DIALOGUE");
			clickLater(slider.getOK());
		}
	}

	private static <T extends Window> T closeMainWindow(Class<T> type) throws Exception {
		later(() -> Main.getMainFrame().dispatchEvent(new WindowEvent(Main.getMainFrame(), WindowEvent.WINDOW_CLOSING)));
		return waitForWindow(type);
	}

	private static String child(Path home, Path dir, String mode) throws Exception {
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home, "-cp",
				System.getProperty("java.class.path"), VendorJobsTest.class.getName(), mode).directory(dir.toAbsolutePath().toFile())
				.redirectErrorStream(true).start();
		String output = new String(child.getInputStream().readAllBytes());
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue(), output);
		assertFalse(output.contains("Exception"), output);
		return output;
	}

	private static EnterKeyRegistrationDialogue openEnterKey(MaxPagesForLicense limit, String key) throws Exception {
		clickLink(limit, "Enter a new license key");
		EnterKeyRegistrationDialogue enterKey = waitForWindow(EnterKeyRegistrationDialogue.class);
		onEdt(() -> find(enterKey, KeyField.class, null).setKey(key));
		waitUntil(() -> find(enterKey, KeyField.class, null).isFilled(), "the key in its four fields");
		clickLater(enterKey.getOK());
		return enterKey;
	}

	private static void assertWarning(String text) throws Exception {
		InfoDialogue warning = waitForWindow(InfoDialogue.class);
		assertTrue(texts(warning).contains(text), texts(warning));
		click(warning.getOK());
	}

	private static Window showing(Class<? extends Window> type) {
		return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().orElse(null);
	}

	/** Clicks the link text in the pane as the mouse does (dialogues it opens may be modal). */
	private static void clickLink(Container container, String text) throws Exception {
		JEditorPane pane = pane(container, text);
		later(() -> {
			try {
				int at = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(text) + 1;
				Rectangle r = pane.modelToView2D(at).getBounds();
				pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 1, r.y + r.height / 2, 1, false,
						MouseEvent.BUTTON1));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static StyledButton button(Container container, String toolTip) {
		return all(container, StyledButton.class).stream().filter(b -> toolTip.equals(b.getToolTipText())).findFirst().get();
	}

	private static JEditorPane pane(Container container, String text) throws Exception {
		for (JEditorPane pane : all(container, JEditorPane.class)) {
			if (texts(pane).contains(text)) {
				return pane;
			}
		}
		throw new AssertionError("No link " + text + " in " + texts(container));
	}

	/** The text the user reads in the component: labels, buttons and text components. */
	private static String texts(Component component) throws Exception {
		if (component instanceof JTextComponent) {
			Document document = ((JTextComponent) component).getDocument();
			return document.getText(0, document.getLength()) + "\n";
		} else if (component instanceof JLabel || component instanceof AbstractButton) {
			return (component instanceof JLabel ? ((JLabel) component).getText() : ((AbstractButton) component).getText()) + "\n";
		}
		StringBuffer text = new StringBuffer();
		for (Component c : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
			text.append(texts(c));
		}
		return text.toString();
	}

	private static List<String> opened(int count) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; BrowserStandIn.opened().size() < count && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
		}
		return BrowserStandIn.opened();
	}

	private static void delete(Path path) throws Exception {
		if (Files.exists(path)) {
			try (Stream<Path> files = Files.walk(path)) {
				files.sorted(Collections.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}
}
