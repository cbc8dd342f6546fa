package com.lanmeren.main;

import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.*;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSCheckTypeLastModified;
import com.lanmeren.searchers.*;
import com.lanmeren.widgets.ScopeCombo;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.VendorServer;

/**
 * Trawls as the user runs them, with the program started once from Main.main in this JVM, a small
 * site on 127.0.0.1 and the same pages as files, and the stand-in vendor server as the proxy for the
 * maker's hosts: the lost-connection dialogue, the three ways to start, scope, a local start page
 * from the File link, turbo mode, pause/resume/stop with the progress monitor, the link checks with
 * the trial's hiding past each check's page limit, a stop after a pause, and tags that follow one
 * another with nothing between them or hold an id after another attribute.
 * Results are read from the program's own views.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TrawlTest {

	private static final String[] DIR_AND_SUBS = { "/dir/index.html", "/dir/page2.html", "/dir/sub/page3.html",
			"/dir/sub/deeper/page4.html", "/dir/private/secret.html" };
	private static ScopeCombo scopeCombo;

	@TempDir
	static Path files;

	@BeforeAll
	static void start() throws Exception {
		page("/dir/index.html", "<a href='page2.html'>2</a> <a href='sub/page3.html'>3</a> <a href='../top.html'>top</a>"
				+ " <a href='private/secret.html'>s</a> <a href='missing.html'>gone</a> <a href='http://localhost:PORT/dir/other.html'>other</a>");
		page("/dir/page2.html", "<a href='index.html'>back</a>");
		page("/dir/sub/page3.html", "<a href='deeper/page4.html'>4</a>");
		page("/dir/sub/deeper/page4.html", "<a href='../../index.html'>home</a>");
		page("/top.html", "Top.");
		page("/dir/private/secret.html", "Secret.");
		page("/dir/other.html", "Other host.");
		for (String path : site.keySet()) {
			Files.createDirectories(files.resolve(path.substring(1)).getParent());
			Files.writeString(files.resolve(path.substring(1)), site.get(path)[1]);
		}
		Files.writeString(files.resolve("dir/notes.txt"), "plain notes");
		localRoot = "file://" + files.toFile().getCanonicalPath();
		page("/lost.html", "<a href='gone.html'>gone</a>");
		page("/checks/index.html", "<link rel='stylesheet' href='nostyle.css'><script src='noscript.js'></script> <a href='missing.html'>gone</a>"
				+ " <a href='page2.html'>2</a> <img src='nopic.png' alt='x'> <a href='file:///home/me/site/local.html'>local</a>"
				+ " <a href='http://127.0.0.1:PORT/checks/partner/offer.html'>offer</a>");
		page("/checks/page2.html", "<img src='nopic2.png' alt='y'>");
		site.get("/checks/page2.html")[3] = "Mon, 01 Jan 2001 00:00:00 GMT";
		page("/checks/partner/offer.html", "Offer.");

		startSiteAndProgram();
		scopeCombo = find(Main.getMainFrame(), ScopeCombo.class, null);
	}

	@AfterAll
	static void stop() {
		stopSite();
	}

	@Test
	@Order(1)
	void lostConnectionAsksUntilTheTrawlIsEndedAndKeepsWhatWasFound() throws Exception {
		// First, as the connectivity sites are only probed again 10 s after the last probe.
		int port = vendor.getPort();
		vendor.stop();
		onEdt(() -> {
			Main.url.setText(root + "/lost.html");
			START_FROM_MENU.run();
		});
		NotConnectedToInternetDialogue first = waitForWindow(NotConnectedToInternetDialogue.class);
		click(find(first, JButton.class, "Retry"));
		Thread.sleep(500);
		NotConnectedToInternetDialogue again = waitForWindow(NotConnectedToInternetDialogue.class);
		assertNotSame(first, again);
		click(find(again, JButton.class, "End trawl"));
		waitForEnd();
		assertPages("/lost.html");
		vendor = new VendorServer(port);
	}

	@Test
	@Order(2)
	void startFromMenuEnterOrPlayButtonFillsAllPagesAndErrors() throws Exception {
		Runnable enterInUrlBox = () -> Main.url.getTextField().dispatchEvent(
				new KeyEvent(Main.url.getTextField(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		for (Object[] way : new Object[][] { { "/dir/index.html", START_FROM_MENU }, { "/dir/page2.html", enterInUrlBox },
				{ "/dir/sub/page3.html", pressMediaControl(38, 38) } }) {
			trawl(root + way[0], (Runnable) way[1]);
			assertPages("/dir/index.html", "/dir/page2.html", "/dir/sub/page3.html", "/dir/sub/deeper/page4.html", "/top.html", "/dir/private/secret.html");
			assertEquals(way[0], allPages().get(0));
			List<String> indexErrors = errors().get(root + "/dir/index.html");
			assertTrue(indexErrors.contains("Broken link: 404 (Not Found) " + root + "/dir/missing.html"), "" + indexErrors);
		}
	}

	@Test
	@Order(3)
	void scopeKeepsPagesOutsideItFromTheTrawl() throws Exception {
		String start = root + "/dir/index.html";
		for (Object[] scope : new Object[][] { { Main.SCOPE_DESC_DIR_ANY_SUB, DIR_AND_SUBS },
				{ Main.SCOPE_DESC_DIR_ONLY, new String[] { "/dir/index.html", "/dir/page2.html" } }, { Main.SCOPE_DESC_START_PAGE, new String[] { "/dir/index.html" } } }) {
			onEdt(() -> scopeCombo.setSelectedItem(scope[0]));
			trawl(start, START_FROM_MENU);
			assertPages((String[]) scope[1]);
		}
		clickLater(menuItem("HTTP scope"));
		ScopeDialogue dialogue = waitForWindow(ScopeDialogue.class);
		click(find(dialogue, JRadioButton.class, "Any page whose URL includes"));
		find(dialogue, JTextField.class, null).setText("/dir/");
		find(dialogue, JTextArea.class, null).setText("private");
		click(dialogue.getOK());
		assertEquals(Main.SCOPE_DESC_URL_TEXT_MATCH, scopeCombo.getSelectedItem());
		trawl(start, START_FROM_MENU);
		assertPages("/dir/index.html", "/dir/page2.html", "/dir/sub/page3.html", "/dir/sub/deeper/page4.html",
				"http://localhost:" + server.getAddress().getPort() + "/dir/other.html");
		PSM.getIns().getPRoot().getScope().setExclude(new ArrayList<String>());
		onEdt(() -> scopeCombo.setSelectedItem(Main.SCOPE_DESC_DOMAIN_ANY_SUB));
	}

	@Test
	@Order(4)
	void localStartPageFromTheFileLinkTrawlsTheLocalScopeAndMissingOrNonHtmlFilesAreRefused() throws Exception {
		PSM.getIns().getGRoot().getAdvancedSettingsUI().setUseCrossPlatformFileDialogs(true);
		PSM.getIns().getGRoot().setFileStartPageURLDir(files.resolve("dir").toString());
		JEditorPane fileLink = find(Main.getMainFrame(), JEditorPane.class, ">File<");
		SwingUtilities.invokeLater(() -> fileLink.fireHyperlinkUpdate(new HyperlinkEvent(fileLink, HyperlinkEvent.EventType.ACTIVATED, null, "launch")));
		waitUntil(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && find(w, JFileChooser.class, null) != null), "the chooser");
		JFileChooser chooser = Arrays.stream(Window.getWindows()).map(w -> find(w, JFileChooser.class, null)).filter(Objects::nonNull).findFirst().get();
		onEdt(() -> {
			chooser.setSelectedFile(files.resolve("dir/index.html").toFile());
			chooser.approveSelection();
		});
		flush();
		assertEquals(localRoot + "/dir/index.html", Main.url.getText());
		assertEquals(Main.SCOPE_TEXTS_LOCAL.length, scopeCombo.getItemCount());
		assertEquals(Main.SCOPE_DESC_DIR_ANY_SUB, scopeCombo.getSelectedItem());
		trawl(Main.url.getText(), START_FROM_MENU);
		assertPages(DIR_AND_SUBS);

		for (Map.Entry<String, Class<? extends InfoDialogue>> refused : Map.<String, Class<? extends InfoDialogue>>of(
				"/dir/nothere.html", FileDoesNotExistDialogue.class, "/dir/notes.txt", FileWasNotHTML.class).entrySet()) {
			onEdt(() -> {
				Main.url.setText(localRoot + refused.getKey());
				START_FROM_MENU.run();
			});
			click(waitForWindow(refused.getValue()).getOK());
			assertFalse(Main.isBusy());
		}
		onEdt(() -> Main.url.setText(root + "/dir/index.html"));
		assertEquals(Main.SCOPE_TEXTS_WEB.length, scopeCombo.getItemCount());
	}

	@Test
	@Order(5)
	void turboModeSwitchesTheThreadCountAndWarnsUntilToldNotTo() throws Exception {
		JMenuItem turbo = menuItem("Click to turn turbo mode");
		if (threadSetting() > Main.NON_TURBO_MAX_THREADS) {
			click(turbo);
		}
		flush();
		assertEquals("Click to turn turbo mode ON", turbo.getText());
		assertEquals(Main.NON_TURBO_MAX_THREADS, threadSetting());
		clickLater(turbo);
		TurboWarningDialogue warning = waitForWindow(TurboWarningDialogue.class);
		click(find(warning, JCheckBox.class, "Don't show this again"));
		click(warning.getOK());
		flush();
		assertEquals(30, threadSetting());
		assertEquals("Click to turn turbo mode OFF", turbo.getText());
		click(turbo);
		click(turbo);
		assertEquals(30, threadSetting());
		trawl(root + "/top.html", START_FROM_MENU);
		assertEquals(30, Spider.getThreadCount());
		click(turbo);
		assertEquals(Main.NON_TURBO_MAX_THREADS, threadSetting());
	}

	@Test
	@Order(6)
	void pauseHoldsTheTrawlResumeGoesOnStopKeepsPartialResultsAndTheMonitorShowsProgress() throws Exception {
		for (int i = 1; i <= 12; i++) {
			page("/slow/" + i + ".html", "<a href='" + (i + 1) + ".html'>next</a>");
			site.get("/slow/" + i + ".html")[2] = "300";
		}
		onEdt(() -> {
			Main.url.setText(root + "/slow/1.html");
			START_FROM_MENU.run();
			if (!PSM.getIns().getGRoot().isMonitorShowsOnTrawlStart()) {
				menuItem("Toggle Progress Bar").doClick();
			}
		});
		waitForPages(2);
		click(menuItem("Pause trawl"));
		assertTrue(find(Main.statusMeter, JEditorPane.class, null).getText().contains(Main.PAUSED));
		Thread.sleep(1000);
		int pausedAt = pageCount();
		Thread.sleep(1000);
		assertEquals(pausedAt, pageCount());
		JTable threads = find(Main.statusMeter, JTable.class, null);
		assertEquals(Main.NON_TURBO_MAX_THREADS, threads.getRowCount());
		String rows = IntStream.range(0, threads.getRowCount()).mapToObj(r -> threads.getValueAt(r, 1) + " " + threads.getValueAt(r, 4)).toList().toString();
		assertTrue(rows.contains("Downloading " + root + "/slow/" + (pausedAt + 1) + ".html"), rows);
		String labels = Arrays.stream(find(Main.statusMeter, JLabel.class, null).getParent().getComponents())
				.filter(c -> c instanceof JLabel).map(c -> ((JLabel) c).getText()).toList().toString();
		assertTrue(labels.contains("Progress - " + pausedAt + " of " + pausedAt + " known files"), labels);

		click(menuItem("Start trawl"));
		assertTrue(find(Main.statusMeter, JEditorPane.class, null).getText().contains(Main.SEARCHINGALL));
		waitForPages(pausedAt + 2);
		onEdt(pressMediaControl(97, 40));
		waitForEnd();
		assertTrue(pageCount() > pausedAt + 1 && pageCount() < 12, "kept " + pageCount());
		assertEquals("/slow/1.html", allPages().get(0));
	}

	@Test
	@Order(7)
	void eachLinkCheckReportsItsProblemAndTheTrialHidesPastTheFirstPage() throws Exception {
		for (Searcher searcher : ChecksView.getHardCodedSearchers()) {
			if ((searcher instanceof FileLinks || searcher instanceof SpecificLinks || searcher instanceof LastModified) && !searcher.getButton().isSelected()) {
				click(searcher.getButton());
			}
		}
		PSM.getIns().getPRoot().getCheckTypeSpecificLinks().setUrlList(Arrays.asList("/partner/"));
		PSCheckTypeLastModified lastModified = PSM.getIns().getPRoot().getCheckTypeLastModified();
		lastModified.setNewSettingsV4(true);
		lastModified.setMode(3);
		lastModified.setShowProblemIfNoDate(false);
		trawl(root + "/checks/index.html", START_FROM_MENU);

		List<String> index = errors().get(root + "/checks/index.html");
		for (String problem : new String[] { "Broken link: 404 (Not Found) " + root + "/checks/missing.html",
				"Broken link: 404 (Not Found) " + root + "/checks/nostyle.css", "Broken link: 404 (Not Found) " + root + "/checks/noscript.js",
				"Link to local file found: file:///home/me/site/local.html", "Specific part/full URL found in link: /partner/" }) {
			assertTrue(index.contains(problem), problem + " not in " + index);
		}
		List<String> page2 = errors().get(root + "/checks/page2.html");
		assertTrue(page2 != null && page2.contains("Page was not modified since the specified date"), "" + errors());
		assertFalse(index.toString().contains("modified"));
		String image = "Missing image: 404 (Not Found) " + root + "/checks/nopic";
		assertTrue(index.contains(image + ".png") && page2.contains(image + "2.png (hidden)")
				|| index.contains(image + ".png (hidden)") && page2.contains(image + "2.png"), index + " " + page2);
	}

	@Test
	@Order(8)
	@Timeout(180)
	void stopAfterPauseEndsTheTrawlWithWhatWasFound() throws Exception {
		page("/paused/index.html", IntStream.rangeClosed(1, 20).mapToObj(i -> "<a href='" + i + ".html'>" + i + "</a>").collect(Collectors.joining(" ")));
		for (int i = 1; i <= 20; i++) {
			page("/paused/" + i + ".html", "<a href='missing" + i + ".html'>gone</a> <a href='slow" + i + ".html'>slow</a>");
			page("/paused/slow" + i + ".html", "Slow.");
			site.get("/paused/slow" + i + ".html")[2] = "2000";
		}
		for (int run = 0; run < 3; run++) {
			onEdt(() -> {
				Main.url.setText(root + "/paused/index.html");
				START_FROM_MENU.run();
			});
			waitForPages(1);
			click(menuItem("Pause trawl"));
			Thread.sleep(2500);
			clickLater(menuItem("Stop trawl"));
			waitForEnd();
			assertTrue(pageCount() < 41, "kept " + pageCount());
		}
	}

	@Test
	@Order(9)
	void tagsRightAfterOneAnotherAndIdsAfterOtherAttributesAreAllFound() throws Exception {
		PSM.getIns().getPRoot().getCheckTypeLinkValidator().setFindMissingBookmarks(true);
		page("/adjacent/index.html", "<meta charset='utf-8'><meta http-equiv='refresh' content='0;URL=target.html'>"
				+ "<img src='x1.png' alt='a'><img src='x2.png' alt='b'><script src='a.js'/><script src='b.js'/>"
				+ " <a href='target.html#sec'>s</a> <a href='target.html#none'>n</a>");
		page("/adjacent/target.html", "<table><tr><td width='5' id='sec'>Target.</td></tr></table>");
		trawl(root + "/adjacent/index.html", START_FROM_MENU);
		assertPages("/adjacent/index.html", "/adjacent/target.html");
		List<String> index = errors().get(root + "/adjacent/index.html");
		for (String problem : new String[] { "Missing image: 404 (Not Found) " + root + "/adjacent/x2.png",
				"Broken link: 404 (Not Found) " + root + "/adjacent/b.js", "Link to missing anchor (bookmark): " + root + "/adjacent/target.html#none" }) {
			assertTrue(index.contains(problem), problem + " not in " + index);
		}
		assertFalse(index.toString().contains("#sec"), "" + index);
	}

	private static Runnable pressMediaControl(int x, int y) {
		return () -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				MediaControls.getInstance().dispatchEvent(new MouseEvent(MediaControls.getInstance(), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			}
		};
	}

	private static int threadSetting() {
		return PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCountConstrained();
	}

	private static void assertPages(String... expected) throws Exception {
		assertEquals(Arrays.stream(expected).sorted().toList(), allPages().stream().sorted().toList());
	}
}
