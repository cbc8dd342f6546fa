package com.lanmeren.main;

import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.*;
import com.lanmeren.persistence.PSM;
import com.lanmeren.searchers.*;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.*;

/**
 * The page checks from the program's start in a fresh trial profile: each group is
 * ticked in the Checks tab and a clean page and a page with the problems are trawled; the Errors tab
 * must show the problems at their lines, none for the clean page, and follow the checks' settings.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PageChecksTest {

	private static final String XHTML = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n"
			+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"en\" xml:lang=\"en\">\n<head>\n<title>t</title>\n</head>\n<body>\n";
	private static final File SETTINGS = new File(System.getProperty("user.home"), "LanmeRen settings");

	@BeforeAll
	static void start() throws Exception {
		delete(SETTINGS);
		page("/v/index.html", "<link rel=\"stylesheet\" href=\"style.css\">\n<p><a href=\"bad.html\">Bad</a></p>");
		page("/v/bad.html", "<p>One.</p>\n<div><span>x</div>\n<p style=\"color: nocolour\">y</p>");
		site.put("/v/style.css", new String[] { "text/css", "body { color: red; }\n\np { colr: blue; }\nh1 { opacity: 0.5; }\n", null, null });
		raw("/x/index.html", XHTML + "<p>Hello world.</p>\n<p><a href=\"bad.html\">bad</a></p>\n</body>\n</html>\n");
		raw("/x/bad.html", XHTML + "<p colour=\"red\">One.</p>\n<p><blink>Two.</blink></p>\n<p>Three.<br></p>\n</body>\n</html>\n");
		page("/t/index.html", "<script>var tracker = \"google-analytics.com/analytics.js\";</script>\n<p>Hello world. Copyright 2020-"
				+ Calendar.getInstance().get(Calendar.YEAR) + ".</p>\n<p><a href=\"bad.html\">Bad</a></p>");
		page("/t/bad.html", "<p>teh colour color</p>\n<p>Copyright 2005 crap</p>\n<p>nude</p>\n<p>4111 1111 1111 1111</p>\n<p>078-05-1120</p>\n"
				+ "<p>me@example.com</p>\n<script src=\"mystats.js\"></script>");
		raw("/s/index.html", "<!DOCTYPE html>\n<html lang=\"en\"><head><title>Clean</title>\n<meta name=\"description\" content=\"A clean page.\">\n"
				+ "<meta name=\"keywords\" content=\"clean, page\">\n</head>\n<body>\n<p><img src=\"pic.png\" alt=\"Picture\" width=\"10\" height=\"10\"></p>\n"
				+ "<script>var x = 1;</script><noscript><p>No script.</p></noscript>\n<p><a href=\"bad.html\">Bad</a> <a href=\"http://ads.example/buy\">Ad</a></p>\n</body></html>\n");
		raw("/s/bad.html", "<!DOCTYPE html>\n<html lang=\"en\"><head></head>\n<body>\n<p><img src=\"pic.png\"></p>\n<script>var x = 1;</script>\n<p>"
				+ "<a href=\"http://ads.example/buy\">Buy</a> ".repeat(6) + "</p>\n<p><a href=\"setup.exe\">Setup</a></p>\n</body></html>\n");
		page("/u/index.html", "<p>Fruit pages.</p>\n<a href='a1.html'>1</a> <a href='a2.html'>2</a> <a href='a3.html'>3</a> <a href='a4.html'>4</a> <a href='p.html'>p</a>");
		for (int i = 1; i <= 4; i++) {
			page("/u/a" + i + ".html", "<p>An apple.</p>\n<p>A pear.</p>");
		}
		page("/u/p.html", "<p>A plum and kiwi7.</p>\n<p>Kiwi42.</p>");
		startSiteAndProgram();
	}

	@AfterAll
	static void stop() {
		stopSite();
		delete(SETTINGS);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	private static void raw(String path, String content) {
		site.put(path, new String[] { "text/html; charset=utf-8", content, null, null });
	}

	/** Ticks exactly the given checks by clicking their checkboxes, which must be in the Checks tab. */
	private static void switchOn(final Class<?>... wanted) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				for (Searcher check : ChecksView.getAllCheckTypes()) {
					boolean on = Arrays.asList(wanted).contains(check.getClass());
					assertTrue(!on || SwingUtilities.isDescendingFrom(check.getButton(), DtChromeTabs.getInstance().getChecksView().getView()), check.getOptionsListName());
					if (!(check instanceof FormActionSearcher) && check.getButton().isSelected() != on) {
						check.getButton().doClick();
					}
					assertEquals(on || check instanceof FormActionSearcher, check.isOn(), check.getOptionsListName());
				}
			}
		});
	}

	/** The check of the class, or the user check of the title. */
	private static Searcher check(Object classOrTitle) {
		for (Searcher check : ChecksView.getAllCheckTypes()) {
			if (check.getClass() == classOrTitle || classOrTitle.equals(check.getOptionsListName())) {
				return check;
			}
		}
		return null;
	}

	/** Trawls from the start page; returns the Errors tab as page path to "problem name@first line". */
	private static Map<String, List<String>> trawlFrom(String path) throws Exception {
		trawl(root + path, START_FROM_MENU);
		final Map<String, List<String>> errors = new TreeMap<String, List<String>>();
		onEdt(new Runnable() {
			public void run() {
				PagedResultHandler prh = DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler();
				for (int i = 0; i < prh.getPageCount(); i++) {
					for (PageWrapper pw : prh.getPage(i)) {
						List<String> names = new ArrayList<String>();
						for (Problem problem : pw.getProblems()) {
							names.add(problem.getPlainTextName() + "@" + problem.getLineNumbers().get(0));
						}
						errors.put(pw.getURL().replace(root, ""), names);
					}
				}
			}
		});
		return errors;
	}

	/** The page has exactly count problems, and one containing each of the parts. */
	private static void assertFound(Map<String, List<String>> errors, String path, int count, String... parts) {
		assertEquals(count, errors.get(path) == null ? 0 : errors.get(path).size(), path + " in " + errors);
		for (String part : parts) {
			assertTrue(errors.get(path).toString().contains(part), part + " on " + path + " in " + errors);
		}
	}

	/** Clicks a link ("settings", "edit", "delete") of a check's row in the Checks tab. */
	private static void rowLink(final Searcher check, final String link) {
		later(new Runnable() {
			public void run() {
				JEditorPane pane = find(check.getButton().getParent(), JEditorPane.class, null);
				pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, link));
			}
		});
	}

	private static JMenu checkSettingsMenu() {
		for (int i = 0; i < Main.getMainFrame().getJMenuBar().getMenuCount(); i++) {
			for (Component c : Main.getMainFrame().getJMenuBar().getMenu(i).getMenuComponents()) {
				if (c instanceof JMenu && "Check settings".equals(((JMenu) c).getText())) {
					return (JMenu) c;
				}
			}
		}
		return null;
	}

	/** Clicks the menu item, e.g. Settings > Check settings > a check's name. */
	private static void clickMenu(final String name) {
		later(new Runnable() {
			public void run() {
				menuItem(name).doClick();
			}
		});
	}

	/** Presses OK and waits until the code that opened the dialogue has gone on after it. */
	private static void ok(StyledDialogue2 dialogue) throws Exception {
		click(dialogue.getOK());
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Ticks "Show check '...'" in Advanced settings > Deprecation for each named check. */
	private static void forceShown(String... names) throws Exception {
		clickMenu("Advanced settings");
		AdvancedSettingsDialogue advanced = waitForWindow(AdvancedSettingsDialogue.class);
		for (String name : names) {
			click(find(advanced, JCheckBox.class, "Show check '" + name));
		}
		ok(advanced);
	}

	@Test
	@Order(1)
	void validationChecksReportMarkupAndStyleErrorsAtTheirLines() throws Exception {
		switchOn(NuHTMLValidator.class, CSSValidator.class);
		Map<String, List<String>> errors = trawlFrom("/v/index.html");
		assertFound(errors, "/v/index.html", 0);
		assertFound(errors, "/v/bad.html", 4, "Invalid html: End tag “div” seen  but there were open elements.@5", "Invalid html: Unclosed element “span”.@5",
				"Invalid html: CSS: “color”: “nocolour” is not a “color” value.@6", "Invalid css (error): Value Error : color “nocolour” is not a “color” value : nocolour@6");
		assertFound(errors, "/v/style.css", 1, "Invalid css (error): Property “colr” doesn't exist. The closest matching property name is “color” : blue@3");

		rowLink(check(CSSValidator.class), "settings");
		CSSValidateSettingsDialogue css = waitForWindow(CSSValidateSettingsDialogue.class);
		find(css, JComboBox.class, null).setSelectedItem("css 1");
		ok(css);
		errors = trawlFrom("/v/index.html");
		assertFound(errors, "/v/style.css", 2, "“color” : blue@3", "Property “opacity” doesn't exist in “CSS level 1” but exists in “[css3]” : 0.5@4");
		assertFound(errors, "/v/index.html", 0);

		forceShown(new XValidate().getOptionsListName(), new UnusualTags().getOptionsListName(), new Untidy().getOptionsListName());
		switchOn(XValidate.class, UnusualTags.class, Untidy.class);
		errors = trawlFrom("/x/index.html");
		assertFound(errors, "/x/index.html", 0);
		assertFound(errors, "/x/bad.html", 6, "Attribute \"colour\" must be declared for element type \"p\".@7", "Element type \"blink\" must be declared.@8",
				"The content of element type \"p\" must match", "\"br\" must be terminated by the matching end-tag \"</br>\".@9", "Contains non-standard HTML tag(s)@8",
				"html has not been tidied@-1");

		rowLink(check(UnusualTags.class), "settings");
		UnusualTagsSettingsDialogue tags = waitForWindow(UnusualTagsSettingsDialogue.class);
		find(tags, JTextArea.class, null).append("\nblink");
		ok(tags);
		clickMenu(new Untidy().getOptionsListName());
		StyledDialogue2 untidy = waitForWindow(StyledDialogue2.class);
		click(find(untidy, JCheckBox.class, "Ignore White Space"));
		ok(untidy);
		errors = trawlFrom("/x/index.html");
		assertFalse(errors.get("/x/bad.html").toString().contains("non-standard"), "" + errors);
		assertFound(errors, "/x/bad.html", 5);
		assertEquals(Arrays.asList("html has not been tidied@-1"), errors.get("/x/index.html"));
	}

	/** Clicks a link in the Errors tab row of the only page's problem with the misspelt word. */
	private static void spellingLink(String word, String link) throws Exception {
		PageWrapper pw = DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler().getPage(0).get(0);
		int p = 0;
		while (!word.equals(pw.getProblems().get(p).getWronglySpelledWord())) {
			p++;
		}
		final URL href = new URL(link.replace("RESULT", "" + pw.getProblemResultNo()).replace("PROBLEM", "" + p));
		onEdt(new Runnable() {
			public void run() {
				for (JEditorPane pane : all(DtChromeTabs.getInstance().getDefaultErrorsView().getView(), JEditorPane.class)) {
					if (pane.getText().contains(href + "\"")) {
						pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, href));
						return;
					}
				}
				fail("No link " + href);
			}
		});
	}

	@Test
	@Order(2)
	void contentChecksReportWordsNumbersAndMissingCodeAtTheirLines() throws Exception {
		switchOn(Spelling.class, CheckAnalytics.class, CheckCopyrights.class, Profanity.class, Sexual.class, CreditCards.class, SocialSecurityNumbers.class, Email.class);
		Map<String, List<String>> errors = trawlFrom("/t/index.html");
		assertFound(errors, "/t/index.html", 0);
		assertFound(errors, "/t/bad.html", 9, "Spelling: teh@4", "Spelling: colour@4", "Incorrect copyright year@5", "Profanity@5", "Sexual language@6",
				"Possible credit card number(s) found@7", "Social security number(s) found@8", "Probable e-mail addresse(s) found@9", "No analytics code found@-1");

		spellingLink("teh", "http://SHOW_OPTIONS_[RESULT]_{PROBLEM}");
		spellingLink("teh", "http://DICT_PROBLEM");
		clickMenu(new Spelling().getOptionsListName());
		SpellingSettingsDialogue spelling = waitForWindow(SpellingSettingsDialogue.class);
		find(spelling, JComboBox.class, null).setSelectedItem("UK");
		ok(spelling);
		rowLink(check(Profanity.class), "settings");
		ok(waitForWindow(YNRequestDialogue.class));
		ProfanitySettingsDialogue profanity = waitForWindow(ProfanitySettingsDialogue.class);
		click(find(profanity, JCheckBox.class, "crap "));
		ok(profanity);
		rowLink(check(CheckAnalytics.class), "settings");
		CheckAnalyticsSettingsDialogue analytics = waitForWindow(CheckAnalyticsSettingsDialogue.class);
		find(analytics, JTextArea.class, null).append("\nmystats.js");
		ok(analytics);
		errors = trawlFrom("/t/index.html");
		assertFound(errors, "/t/index.html", 0);
		assertFound(errors, "/t/bad.html", 6, "Spelling: color@4", "Incorrect copyright year@5", "Sexual language@6", "Possible credit card number(s) found@7",
				"Social security number(s) found@8", "Probable e-mail addresse(s) found@9");
	}

	@Test
	@Order(3)
	void structureChecksShownFromDeprecationReportMissingPartsAndOddLinks() throws Exception {
		forceShown(new MissingTitles().getOptionsListName(), new MissingDescriptionMetaTags().getOptionsListName(), new MissingKeywordsMetaTags().getOptionsListName(),
				new MissingImageAttribs().getOptionsListName(), new MissingNoScript().getOptionsListName(), new CopiedLinks().getOptionsListName(),
				new UnusualPageLinks().getOptionsListName());
		switchOn(MissingTitles.class, MissingDescriptionMetaTags.class, MissingKeywordsMetaTags.class, MissingImageAttribs.class, MissingNoScript.class,
				CopiedLinks.class, UnusualPageLinks.class);
		Map<String, List<String>> errors = trawlFrom("/s/index.html");
		assertFound(errors, "/s/index.html", 0);
		assertFound(errors, "/s/bad.html", 7, "Page has no title@-1", "Page has no description meta tag@-1", "Page has no keywords meta tag@-1",
				"Missing attributes for image: " + root + "/s/pic.png (Missing width, height, alt)@4", "Missing NOSCRIPT tag(s)@5",
				"Multiple (6) Hyperlinks to URL: http://ads.example/buy@6", "Link to unusual file type: " + root + "/s/setup.exe@7");

		rowLink(check(MissingImageAttribs.class), "settings");
		MissingImageAttribsSettingsDialogue image = waitForWindow(MissingImageAttribsSettingsDialogue.class);
		click(find(image, JCheckBox.class, "Check for alt attribute"));
		ok(image);
		clickMenu(new CopiedLinks().getOptionsListName());
		CopiedLinksSettingsDialogue copied = waitForWindow(CopiedLinksSettingsDialogue.class);
		find(copied, JSpinner.class, null).setValue(5);
		ok(copied);
		errors = trawlFrom("/s/index.html");
		assertFound(errors, "/s/bad.html", 6, "Missing attributes for image: " + root + "/s/pic.png (Missing width, height)@4");
		assertFalse(errors.get("/s/bad.html").toString().contains("Multiple"), "" + errors);
	}

	/** Fills the check editor (html only): terms, title, regex or boolean, case; then OK. */
	private static void fillCheck(String terms, String title, boolean regex, boolean caseSensitive) throws Exception {
		SearchEditor editor = waitForWindow(SearchEditor.class);
		all(editor, JTextField.class).get(0).setText(terms);
		all(editor, JTextField.class).get(1).setText(title);
		click(find(editor, JRadioButton.class, regex ? "Regular Expression" : "Basic Boolean"));
		click(find(editor, JRadioButton.class, "html only"));
		if (all(editor, JCheckBox.class).get(1).isSelected() != caseSensitive) {
			click(all(editor, JCheckBox.class).get(1));
		}
		ok(editor);
	}

	@Test
	@Order(4)
	void userChecksAddedEditedAndDeletedReportUnderTheirOwnNames() throws Exception {
		switchOn();
		clickMenu("Add a new check");
		fillCheck("apple AND pear", "Find fruit", false, false);
		clickMenu("Add a new check");
		fillCheck("Kiwi[0-9]+", "Find kiwis", true, true);
		assertEquals(2, PSM.getIns().getPRoot().getUserSearchers().size());
		switchOn(UserSearch.class);
		Map<String, List<String>> errors = trawlFrom("/u/index.html");
		assertFound(errors, "/u/index.html", 0);
		assertEquals(Arrays.asList("Find kiwis@5"), errors.get("/u/p.html"));
		List<String> fruit = new ArrayList<String>();
		for (int i = 1; i <= 4; i++) {
			fruit.addAll(errors.containsKey("/u/a" + i + ".html") ? errors.get("/u/a" + i + ".html") : new ArrayList<String>());
		}
		assertEquals(Arrays.asList("Find fruit@4", "Find fruit@4", "Find fruit@4"), fruit, "the trial shows only the first pages per check: " + errors);
		assertEquals(1, Spider.getTotalHiddenErrors());

		rowLink(check("Find fruit"), "edit");
		SearchEditor editor = waitForWindow(SearchEditor.class);
		all(editor, JTextField.class).get(1).setText("");
		clickLater(editor.getOK());
		ok(waitForWindow(InfoDialogue.class));
		click(editor.getCancel());
		flush();
		assertEquals("Find fruit", PSM.getIns().getPRoot().getUserSearchers().get(0).getOptionsListName(), "a cancelled edit moved its check last");
		rowLink(check("Find fruit"), "edit");
		fillCheck("plum", "Find plums", false, false);
		rowLink(check("Find kiwis"), "delete");
		ok(waitForWindow(YNRequestDialogue.class));
		assertEquals(1, PSM.getIns().getPRoot().getUserSearchers().size());
		assertNull(check("Find kiwis"));
		errors = trawlFrom("/u/index.html");
		assertEquals(Arrays.asList("/u/p.html"), new ArrayList<String>(errors.keySet()), "" + errors);
		assertEquals(Arrays.asList("Find plums@4"), errors.get("/u/p.html"));
	}

	@Test
	@Order(5)
	void everyCheckSettingsDialogueOpensFromTheMenuAndItsOkSavesToTheProfile() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Component item : checkSettingsMenu().getMenuComponents()) {
			names.add(((JMenuItem) item).getText());
		}
		for (Searcher check : ChecksView.getAllCheckTypes()) {
			boolean listed = (check.hasSettings() || check instanceof UserSearch)
					&& (!(check instanceof DeprecatedCheck) || ((DeprecatedCheck) check).isDeprecatedCheckVisible());
			assertEquals(listed, names.contains(check.getOptionsListName()), check.getOptionsListName() + " in " + names);
		}
		for (String name : names) {
			clickMenu(name);
			StyledDialogue2 dialogue = waitForWindow(StyledDialogue2.class);
			if (dialogue instanceof YNRequestDialogue) {
				ok(dialogue);
				dialogue = waitForWindow(StyledDialogue2.class);
			}
			ok(dialogue);
			assertFalse(dialogue.isShowing(), name);
		}

		PSM.getIns().saveAllSettings();
		String profile = new String(Files.readAllBytes(new File(SETTINGS, "4.5/lanmeren_settings_profile_default.xml").toPath()), "UTF-8");
		for (String saved : new String[] { ">css 1</level>", "<value>blink</value>", ">false</ignoreWhitespace>", ">1</dictionary>", "<value>teh</value>",
				"<value>mystats.js</value>", ">false</checkAlt>", ">5</maxRepeats>", ">Find plums</optionsListName>" }) {
			assertTrue(profile.contains(saved), saved);
		}
	}
}
