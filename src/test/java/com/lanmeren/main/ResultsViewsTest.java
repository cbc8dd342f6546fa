package com.lanmeren.main;

import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.*;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSTabRecord;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.*;
import org.sexydock.tabs.DefaultTab;

/**
 * The results views after a trawl, run from the program's start: paging through
 * more results than one page holds, the All HTML & CSS tab and its row links, the tallies, a filtered
 * errors tab kept with the profile, the browser viewer, and the Errors tab's row links. A row's link
 * is clicked by firing the HyperlinkEvent its pane fires for that anchor. The tests run in order, and
 * one that starts no trawl works on the previous one's results.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ResultsViewsTest {

	private static final String PAGE = "<p>teh recieve wierd adress seperate occured</p>\n<p>Go <a href='missing.html'>gone</a> or <a href='index.html'>home</a>.</p>\n"
			+ "<form action='login.html' method='post'><input name='user'> <input type='password' name='pw'></form>";

	@BeforeAll
	static void start() throws Exception {
		StringBuilder links = new StringBuilder();
		for (int i = 1; i <= 25; i++) {
			links.append("<a href='p" + i + ".html'>" + i + "</a> ");
			// Each page's invalid element gives its own html check subtype, so the trial shows every page.
			page("/r/p" + i + ".html", "<p>Page <zz" + i + ">" + i + "</zz" + i + "> teh text.</p>");
		}
		page("/r/index.html", links + "<a href='missing.html'>gone</a> <img src='pic.png'> <form action='login'><input type='password' name='pw'></form>");
		page("/e/index.html", "<a href='page.html'>page</a>");
		page("/e/page.html", PAGE);
		startSiteAndProgram();
		server.createContext("/e/", ex -> {
			String[] page = site.get(ex.getRequestURI().getPath());
			byte[] body = (page == null ? "not found" : page[1]).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Set-Cookie", "session=abc123; Path=/");
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(page == null ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setAllowCookies(true);
		BrowserStandIn.install();
	}

	@AfterAll
	static void stop() {
		stopSite();
	}

	@Test
	@Order(1)
	void resultsPageForwardAndBackInTheAllPagesAndErrorsTabs() throws Exception {
		trawl(root + "/r/index.html", START_FROM_MENU);
		click(menuItem("Open All HTML & CSS Tab"));
		assertTrue(DtChromeTabs.getInstance().isAllPagesTabSelected());
		List<PageWrapper> all = results(false);
		assertEquals(26, all.size());
		Container allView = DtChromeTabs.getInstance().getAllPagesView().getView();
		assertEquals(20, all(allView, EnginesVisualSearchResult.class).size());
		assertFalse(menuItem("Back page").isEnabled());
		click(menuItem("Forward page"));
		// Past the first page the All pages tab reads its results back from disk.
		assertEquals(all.subList(20, 26).stream().map(PageWrapper::getURL).toList(), rows(allView).stream().map(ResultsViewsTest::url).toList());
		assertFalse(menuItem("Forward page").isEnabled());
		click(menuItem("Back page"));
		assertEquals(20, rows(allView).size());
		assertTrue(text(rows(allView).get(0)).startsWith("1. "));

		onEdt(() -> DtChromeTabs.getInstance().selectDefaultErrorsTab());
		ErrorsView errors = DtChromeTabs.getInstance().getDefaultErrorsView();
		assertEquals(26, errors.getPagedResultHandler().getTotalItems());
		click(navButton(errors, "Forward page"));
		List<JEditorPane> second = rows(errors.getView());
		assertEquals(6, second.size());
		assertTrue(text(second.get(0)).startsWith("21. ") && text(second.get(5)).startsWith("26. "), text(second.get(0)));
		click(menuItem("Back page"));
		assertEquals(20, rows(errors.getView()).size());
	}

	@Test
	@Order(2)
	void allPagesRowOpensTheEditorTheBrowserAndCopiesTheUrl() throws Exception {
		JEditorPane row = row(DtChromeTabs.getInstance().getAllPagesView().getView(), "/r/index.html");
		assertTrue(text(row).contains("Add Form Action (possible login form detected)"), text(row));
		int opened = BrowserStandIn.opened().size();
		link(row, root + "/r/index.html");
		assertEquals(root + "/r/index.html", lastOpened(opened));
		link(row, "http://VIEWHTML");
		TextViewer viewer = waitForWindow(TextViewer.class);
		assertEquals(site.get("/r/index.html")[1], viewer.getText());
		assertNull(find(viewer, ProblemViewer.class, null));
		onEdt(viewer::dispose);
		link(row, "http://COPYURL");
		assertEquals(root + "/r/index.html", clipboard());
	}

	@Test
	@Order(3)
	void talliesForTheLastTrawlAreSortedByTheColumnClicked() throws Exception {
		clickLater(menuItem("Tallies for last trawl"));
		JTable table = find(waitForWindow(ViewTallys.class), JTable.class, null);
		Map<Object, Object> tallies = IntStream.range(0, table.getRowCount()).boxed().collect(Collectors.toMap(r -> table.getValueAt(r, 0), r -> table.getValueAt(r, 1)));
		assertEquals("26 pages", tallies.get("Validate html"), "" + tallies);
		assertEquals("1 pages", tallies.get("Check hyperlinks"));
		assertEquals("0 pages", tallies.get("Check for e-mail addresses"));
		assertSorted(table, 1, 1);
		for (int direction : new int[] { 1, -1 }) {
			Rectangle header = table.getTableHeader().getHeaderRect(0);
			onEdt(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, header.x + 5, header.y + 5, 1, false)));
			assertSorted(table, 0, direction);
		}
	}

	@Test
	@Order(4)
	void filteredErrorsTabShowsOnlyTheChosenChecksAndUrlsAndIsRebuiltFromTheSavedProfile() throws Exception {
		clickLater(menuItem("Create Filtered Errors Tab"));
		CreateFilterDialogue dialogue = waitForWindow(CreateFilterDialogue.class);
		clickLater(dialogue.getOK());
		click(waitForWindow(InfoDialogue.class).getOK());
		find(dialogue, JTextField.class, null).setText("Html p1");
		click(find(dialogue, JCheckBox.class, "Validate html"));
		click(find(dialogue, JCheckBox.class, "Filter by url"));
		all(dialogue, JTextField.class).get(1).setText("/P1");
		click(dialogue.getOK());
		waitUntil(() -> DtChromeTabs.getInstance().getFilterErrorViews().size() == 1, "the filter tab");
		ErrorsView filterView = DtChromeTabs.getInstance().getFilterErrorViews().get(0);
		waitUntil(() -> filterView.getPagedResultHandler().getTotalItems() == 11, "11 filtered pages");
		flush();
		assertSame(filterView, DtChromeTabs.getInstance().getSelectedErrorsView());
		for (JEditorPane row : rows(filterView.getView())) {
			assertTrue(url(row).matches(".*/r/p1\\d?\\.html") && text(row).contains("Invalid html") && !text(row).contains("Spelling"), text(row));
		}
		String uid = filterView.getFilterUUID();
		assertTrue(PSM.getIns().getPRoot().getTabRecords().stream().anyMatch(r -> r.isFilter() && uid.equals(r.getFilterUID())));

		// Saved, then read back from the profile file, the tabs are rebuilt as at start-up.
		onEdt(() -> {
			PSM.getIns().saveAllSettings();
			PSM.getIns().switchToDefaultProfile();
		});
		List<ErrorsView> rebuilt = DtChromeTabs.getInstance().getFilterErrorViews();
		assertEquals(1, rebuilt.size());
		assertNotSame(filterView.getPSFilter(), rebuilt.get(0).getPSFilter());
		assertEquals(List.of(uid, "Html p1", "/P1"), List.of(rebuilt.get(0).getFilterUUID(), rebuilt.get(0).getFilterName(), rebuilt.get(0).getPSFilter().getUrlMustInclude()));
		DefaultTab tab = (DefaultTab) DtChromeTabs.getInstance().getTabbedPane().getTabs().stream()
				.filter(t -> SwingUtilities.isDescendingFrom(rebuilt.get(0).getView(), t.getContent())).findFirst().get();
		click(tab.getCloseButton());
		assertTrue(PSM.getIns().getPRoot().getFilters().isEmpty());
		assertFalse(PSM.getIns().getPRoot().getTabRecords().stream().anyMatch(PSTabRecord::isFilter));
	}

	@Test
	@Order(5)
	void browserViewerWritesTheMarkedPageForTheBrowserAndAsksWhenThePageChanged() throws Exception {
		PSM.getIns().getGRoot().getAdvancedSettingsDeprecation().setDeprecateViewInBrowser(false);
		trawl(root + "/e/index.html", START_FROM_MENU);
		JEditorPane row = row(DtChromeTabs.getInstance().getDefaultErrorsView().getView(), "/e/page.html");
		int opened = BrowserStandIn.opened().size();
		link(row, "http://VIEWFIRSTINBROWSER");
		click(waitForWindow(IEScriptDialogue.class).getCancel());
		assertTrue(lastOpened(opened).endsWith("/app/BrowserView/LanmeRen-Browser-Viewer.htm"));
		File dir = new File(IO.getAbsPath() + "app/BrowserView");
		String content = Files.readString(new File(dir, "contentPage.htm").toPath());
		assertTrue(content.contains("<span id=\"LanmeRen-Span-0\" style=\"background-color: #FF0000; display:inline\"><a href='" + root + "/e/missing.html'>gone</a></span"), content);
		assertEquals(7, Files.readString(new File(dir, "controlPage.htm").toPath()).split("javascript:select\\(").length - 1);
		assertTrue(Files.readString(new File(dir, "LanmeRen-Browser-Viewer.htm").toPath()).contains("<FRAME src=\"contentPage.htm#LanmeRen-Span-0\""));
		assertTrue(new File(dir, "highlightRed.png").length() > 0);

		page("/e/page.html", PAGE + "<p>Changed.</p>");
		link(row, "http://VIEWFIRSTINBROWSER");
		click(waitForWindow(ContentChangedDialogue.class).getCancel());
		Thread.sleep(1000);
		assertEquals(opened + 1, BrowserStandIn.opened().size());
		page("/e/page.html", PAGE);
	}

	@Test
	@Order(6)
	void errorsRowLinksShowOptionsAndSimilarErrorsAndOpenTheirDialoguesEditorAndBrowser() throws Exception {
		ErrorsView errors = DtChromeTabs.getInstance().getDefaultErrorsView();
		PageWrapper pw = results(true).stream().filter(p -> p.getURL().endsWith("/e/page.html")).findFirst().get();
		List<String> names = pw.getProblems().stream().map(Problem::getPlainTextName).toList();
		int broken = names.indexOf("Broken link: 404 (Not Found) " + root + "/e/missing.html");
		int teh = names.indexOf("Spelling: teh");
		JEditorPane row = row(errors.getView(), "/e/page.html");
		assertTrue(text(row).contains("Plus 1 more errors like the 5 above."), text(row));
		assertEquals(5, text(row).split("Spelling: ", -1).length - 1);
		link(row, "http://SHOW_RESULTS_");
		assertEquals(6, text(row).split("Spelling: ", -1).length - 1);
		assertFalse(row.getText().contains("PROBLEM_INFO_" + broken));
		link(row, "http://SHOW_OPTIONS_[" + pw.getProblemResultNo() + "]_{" + broken + "}");
		link(row, "http://SHOW_OPTIONS_[" + pw.getProblemResultNo() + "]_{" + teh + "}");

		link(row, "http://PROBLEM_INFO_" + broken);
		ProblemInfoDialogue info = waitForWindow(ProblemInfoDialogue.class);
		assertTrue(all(info, JEditorPane.class).stream().anyMatch(p -> text(p).contains(root + "/e/missing.html")));
		click(info.getOK());
		link(row, "http://VIEW_PROBLEM_IN_HTML_" + broken);
		TextViewer viewer = waitForWindow(TextViewer.class);
		assertEquals(PAGE, viewer.getText().substring(viewer.getText().indexOf("<p>teh "), viewer.getText().indexOf("\n</body>")));
		int start = pw.getProblems().get(broken).getStartPositions().get(0);
		assertTrue(Arrays.stream(viewer.getEditor().getHighlighter().getHighlights()).anyMatch(h -> h.getStartOffset() <= start && h.getEndOffset() > start));
		onEdt(viewer::dispose);
		link(row, "http://HIDE_OPTIONS_[" + pw.getProblemResultNo() + "]_{" + broken + "}");
		assertFalse(row.getText().contains("PROBLEM_INFO_" + broken));

		link(row, "http://VIEWLINKS");
		LinkDialogue links = waitForWindow(LinkDialogue.class);
		assertTrue(all(links, JEditorPane.class).stream().anyMatch(p -> text(p).contains(root + "/e/missing.html")));
		click(links.getOK());
		link(row, "http://VIEW_COOKIES");
		ViewCookiesDialogue cookies = waitForWindow(ViewCookiesDialogue.class);
		assertEquals("session=abc123", find(cookies, JTextArea.class, null).getText());
		click(cookies.getOK());
		assertTrue(text(row).contains("Add Form Action (possible login form detected)"));
		link(row, "http://ADD_FORM_ACTION");
		click(waitForWindow(FormActionManagerEditDialogue.class).getCancel());
		click(waitForWindow(FormActionManager.class).getCancel());
		link(row, "http://COPYURL");
		assertEquals(root + "/e/page.html", clipboard());

		int opened = BrowserStandIn.opened().size();
		link(row, "http://PREVIEW");
		click(waitForWindow(PreviewWarningDialogue.class).getOK());
		assertTrue(lastOpened(opened).endsWith("/app/BrowserView/preview.htm"));
		assertTrue(Files.readString(new File(IO.getAbsPath() + "app/BrowserView/preview.htm").toPath()).contains(root + "/e/missing.html"));
		link(row, "http://SHOW_PAGE_IN_BROWSER");
		assertEquals(root + "/e/page.html", lastOpened(opened + 1));
		link(row, root + "/e/missing.html");
		assertEquals(root + "/e/missing.html", lastOpened(opened + 2));

		link(row, "http://DICT_" + teh);
		assertTrue(PSM.getIns().getPRoot().getCheckTypeSpelling().getUserDictionary().contains("teh"));
		assertFalse(row.getText().contains("DICT_"));
		JEditorPane index = row(errors.getView(), "/e/index.html");
		link(index, "http://IGNOREPAGE");
		click(waitForWindow(IgnoreWarningDialogue.class).getOK());
		flush();
		assertFalse(index.getText().contains("href"), index.getText());
		assertEquals(root + "/e/index.html", PSM.getIns().getPRoot().getIgnorePages().get(0).getUrl());

		trawl(root + "/e/index.html", START_FROM_MENU);
		assertEquals(Set.of(root + "/e/page.html"), errors().keySet());
		List<String> again = errors().get(root + "/e/page.html");
		assertTrue(again.contains("Spelling: recieve") && !again.contains("Spelling: teh"), "" + again);
	}

	/** Clicks the pane's link whose href starts with the given text, as the pane fires it for a click. */
	private static void link(JEditorPane pane, String href) throws Exception {
		HTMLDocument doc = (HTMLDocument) pane.getDocument();
		for (HTMLDocument.Iterator a = doc.getIterator(HTML.Tag.A); a.isValid(); a.next()) {
			String target = (String) a.getAttributes().getAttribute(HTML.Attribute.HREF);
			if (target.startsWith(href)) {
				HyperlinkEvent click = new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, new URL(target), target, doc.getCharacterElement(a.getStartOffset()));
				later(() -> pane.fireHyperlinkUpdate(click));
				flush();
				return;
			}
		}
		fail("No link " + href + " in " + pane.getText());
	}

	/** The result rows of a view: the panes that show a page's URL line. */
	private static List<JEditorPane> rows(Container view) {
		return all(view, JEditorPane.class).stream().filter(p -> text(p).contains(" :: html")).toList();
	}

	private static JEditorPane row(Container view, String path) {
		return rows(view).stream().filter(p -> url(p).equals(root + path)).findFirst().orElseGet(() -> fail("No row for " + path));
	}

	private static String url(JEditorPane row) {
		String text = text(row);
		return text.substring(text.indexOf("http"), text.indexOf(" :: html"));
	}

	private static String text(JEditorPane pane) {
		try {
			Document doc = pane.getDocument();
			return doc.getText(0, doc.getLength()).trim();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static AbstractButton navButton(ErrorsView view, String tip) {
		return all(view.getPagedResultHandler().getNavigation(), AbstractButton.class).stream().filter(b -> tip.equals(b.getToolTipText())).findFirst().get();
	}

	private static String lastOpened(int before) throws Exception {
		waitUntil(() -> {
			try {
				return BrowserStandIn.opened().size() > before;
			} catch (Exception e) {
				return false;
			}
		}, "the browser");
		List<String> opened = BrowserStandIn.opened();
		return opened.get(opened.size() - 1);
	}

	private static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	private static void assertSorted(JTable table, int column, int direction) {
		List<String> values = IntStream.range(0, table.getRowCount()).mapToObj(r -> (String) table.getValueAt(r, column)).toList();
		List<String> sorted = new ArrayList<String>(values);
		sorted.sort(direction > 0 ? String.CASE_INSENSITIVE_ORDER : String.CASE_INSENSITIVE_ORDER.reversed());
		assertEquals(sorted, values);
	}
}
