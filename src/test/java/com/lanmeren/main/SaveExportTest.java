package com.lanmeren.main;

import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.*;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.*;
import com.lanmeren.seo.*;
import com.lanmeren.widgets.TrialExitDialogue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.*;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.print.*;
import javax.swing.*;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * Save, load, export, archive and print the results of a trawl, filter tabs included,
 * with the Keyword SEO check on for two keyphrases, run as a user does from the program
 * started once in this JVM; the loading in a fresh start runs in a child JVM given the .dtx on its
 * command line.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SaveExportTest {

	@TempDir
	static Path tmp;
	static Path home = Paths.get(System.getProperty("user.home"));
	static String siteDigest;
	static ResultsPrinter printer;

	@BeforeAll
	static void start() throws Exception {
		String links = "<a href='about.html'>a</a> <a href='red-gadgets.html'>r</a> <a href='unicode.html'>u</a> <a href='missing.html'>m</a>";
		for (int i = 1; i <= 10; i++) {
			page("/s/p" + i + ".html", "Plain page.");
			links += " <a href='p" + i + ".html'>" + i + "</a>";
		}
		String described = "<meta name='description' content='Buy blue widgets today'>";
		seoPage("/s/blue-widgets.html", "Blue widgets", described, "Blue widgets", "blue widgets ".repeat(3) + "lorem ".repeat(94) + links);
		seoPage("/s/about.html", "About us", "", "About", "blue widgets " + "lorem ".repeat(198));
		seoPage("/s/red-gadgets.html", "Red gadgets", "<meta name='description' content='All about red gadgets'>", "Shop", "red gadgets ".repeat(10) + "lorem ".repeat(20));
		seoPage("/s/unicode.html", "€".repeat(8000), "", "Unicode", "<a href='gone.html'>gone</a>");
		seoPage("/c/blue-widgets.html", "Blue widgets", described + "<script>var tracker = 'clicky.com';</script>", "Blue widgets", "blue widgets ".repeat(3) + "word ".repeat(94));
		startSiteAndProgram();
		PSM.getIns().getGRoot().getAdvancedSettingsUI().setUseCrossPlatformFileDialogs(true);
	}

	@AfterAll
	static void stop() {
		stopSite();
	}

	@Test
	@Order(1)
	void seoTrawlReportsEachPageForEachKeyphraseAndSaveAsChecksTheName() throws Exception {
		AdvancedSettingsDialogue advanced = open("Advanced settings", AdvancedSettingsDialogue.class);
		onEdt(() -> {
			JTabbedPane tabs = find(advanced, JTabbedPane.class, null);
			tabs.setSelectedIndex(tabs.indexOfTab("Deprecation"));
			all(advanced, JCheckBox.class).stream().filter(c -> c.getText().contains("Keyword SEO")).findFirst().get().doClick();
		});
		click(advanced.getOK());
		onEdt(() -> {
			Container row = all(DtChromeTabs.getInstance().getChecksView().getView(), JLabel.class).stream()
					.filter(l -> "Keyword SEO".equals(l.getText())).findFirst().get().getParent().getParent();
			find(row, JCheckBox.class, null).doClick();
			find(row, JTextArea.class, null).setText("Blue widgets\nred gadgets");
		});
		createLinksFilter("Links", 1);

		trawl(root + "/s/blue-widgets.html", START_FROM_MENU);
		assertEquals(14, pageCount());
		assertEquals("{blue widgets /s/about.html 5 0=[The page url doesn't contain the keyword, Title tag doesn't contain keyword,"
				+ " Description meta tag missing, H1 tag doesn't contain keyword, Low keyword use in body (1%)], blue widgets /s/blue-widgets.html 9405 71=[],"
				+ " red gadgets /s/red-gadgets.html 6400 48=[H1 tag doesn't contain keyword, High keyword use in body (50%)]}",
				seoReports("seo_(title|h1|descriptionMeta|density|url)").toString().replace(root, ""));
		onEdt(() -> assertEquals(3, all(DtChromeTabs.getInstance().getSeoView().getView(), SeoPageResultView.class).size()));
		siteDigest = digest();

		String tooLong = "x".repeat(200 - tmp.toString().length());
		saveAs(tooLong, NameTooLongDialog.class);
		assertFalse(Files.exists(tmp.resolve(tooLong + ".dtx")));
		saveAs("site", null);
		assertTrue(Files.exists(tmp.resolve("site.dtx")) && OpenDTXManager.getInstance().isFileOpen());
		assertTrue(find(Main.getMainFrame(), JEditorPane.class, "Using file: <i><b>site.dtx</b></i>") != null);
		Files.setLastModifiedTime(tmp.resolve("site.dtx"), FileTime.fromMillis(0));
		saveAs("site", ExistsDialog.class);
		assertNotEquals(0, Files.getLastModifiedTime(tmp.resolve("site.dtx")).toMillis());
	}

	@Test
	@Order(2)
	void dtxOnTheCommandLineAndLoadResultsBringEverythingBackInAFreshStart() throws Exception {
		Path work = Files.createDirectories(tmp.resolve("child"));
		copy(Paths.get("app"), work.resolve("app"));
		Files.createDirectories(tmp.resolve("childHome"));
		Path log = tmp.resolve("child.log");
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + tmp.resolve("childHome"),
				"-cp", System.getProperty("java.class.path"), SaveExportTest.class.getName(), tmp.resolve("site.dtx").toString())
				.directory(work.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		boolean ended = child.waitFor(90, TimeUnit.SECONDS);
		child.destroyForcibly();
		String output = Files.readString(log);
		assertTrue(ended, output);
		assertTrue(output.contains("\nLOADED " + siteDigest.replace("\n", " | ")) && output.contains("\nRELOADED " + siteDigest.replace("\n", " | ")), siteDigest + "\n" + output);
		assertTrue(output.contains("CLOSED " + PSM.DEFAULT_PROFILE_FILENAME + " warning false"), output);
	}

	/** The child: opens the .dtx given at start, then again with Results > Load results, then closes the file. */
	public static void main(String[] args) throws Exception {
		try {
			Main.main(args);
			waitUntil(() -> Main.getMainFrame() != null && OpenDTXManager.getInstance().isFileOpen(), "the loaded file");
			settle();
			System.out.println("LOADED " + digest().replace("\n", " | "));
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setUseCrossPlatformFileDialogs(true);
			clickLater(menuItem("Load results"));
			choose(new File(args[0]));
			settle();
			System.out.println("RELOADED " + digest().replace("\n", " | "));
			JTextArea keywords = find(DtChromeTabs.getInstance().getChecksView().getView(), JTextArea.class, null);
			onEdt(() -> keywords.append("\ngreen things"));
			clickLater(menuItem("Exit"));
			click(waitForWindow(TrialExitDialogue.class).getOK());
			answer("If you exit LanmeRen changes to the currently open file will be lost. Save changes before exiting?", "Cancel");
			JEditorPane close = find(Main.getMainFrame(), JEditorPane.class, "href=\"close\"");
			later(() -> close.fireHyperlinkUpdate(new HyperlinkEvent(close, HyperlinkEvent.EventType.ACTIVATED, null, "close")));
			answer("The current results have changed Save changes before continuing?", "Don't save");
			System.out.println("CLOSED " + PSM.getIns().getCurrentProfileSettingsFileName() + " warning " + (find(Main.getMainFrame(), ProfileWarning.class, null) != null));
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		} finally {
			System.exit(0);
		}
	}

	@Test
	@Order(3)
	void seoResultsComeBackAfterSaveAndLoadWhenTheTrawlFoundNoErrors() throws Exception {
		trawl(root + "/c/blue-widgets.html", START_FROM_MENU);
		assertEquals("{}", errors().toString());
		String saved = digest();
		assertTrue(saved.contains("seo {blue widgets " + root + "/c/blue-widgets.html 9405 71="), saved);
		saveAs("clean", null);
		onEdt(() -> SeoEngine.getInstance().resetModelAndView());
		clickLater(menuItem("Load results"));
		choose(tmp.resolve("clean.dtx").toFile());
		settle();
		assertEquals(saved, digest());
	}

	@Test
	@Order(4)
	void saveNeededWarningGuardsAProfileSwitchAndATimedTrawlAndSaveRewritesTheOpenFile() throws Exception {
		JTextArea keywords = find(DtChromeTabs.getInstance().getChecksView().getView(), JTextArea.class, null);
		onEdt(() -> keywords.append("\ngreen things"));
		click(OpenDTXManager.getInstance().getSaveMenuItem());
		settle();
		try (ZipFile dtx = new ZipFile(tmp.resolve("clean.dtx").toFile())) {
			assertTrue(new String(dtx.getInputStream(dtx.getEntry("embedded_profile")).readAllBytes(), StandardCharsets.UTF_8).contains("green things"));
		}
		onEdt(() -> keywords.append("\nyellow"));
		clickLater(menuItem("Default Profile"));
		answer("Switching profiles will close the open file. The current results or settings have changed. Save changes before continuing?", "Don't save");
		assertFalse(OpenDTXManager.getInstance().isFileOpen());
		assertEquals(PSM.DEFAULT_PROFILE_FILENAME, PSM.getIns().getCurrentProfileSettingsFileName());

		trawl(root + "/c/blue-widgets.html", START_FROM_MENU);
		clickLater(menuItem("Default Profile"));
		answer("Switching profiles will discard the current results. The current results have not been saved. Save results before continuing?", "Cancel");
		PSTimer timer = new PSTimer();
		timer.setName("nightly");
		timer.setProfileName(PSM.getIns().getProfileNameFromFilename(PSM.DEFAULT_PROFILE_FILENAME));
		later(() -> Main.timerRings(timer));
		answer("A timer (nightly) wishes to start trawling. The current results have not been saved. Save results before continuing?", "Cancel timer");
		assertFalse(Main.isBusy());
		assertEquals(1, pageCount());
	}

	@Test
	@Order(5)
	void htmlExportWithBrandingWritesEveryListSplitByPagesPerFile() throws Exception {
		ImageIO.write(new BufferedImage(140, 70, BufferedImage.TYPE_INT_RGB), "png", tmp.resolve("logo.png").toFile());
		HtmlExportBrandingSettingsDialogue branding = open("Html export branding", HtmlExportBrandingSettingsDialogue.class);
		JCheckBox enabled = field(branding, "chkEnabled"), describe = field(branding, "chkErrorsDescriptionEnabled");
		JTextComponent title = field(branding, "txtTitle"), description = field(branding, "txtErrorsDescription");
		onEdt(() -> {
			enabled.doClick();
			title.setText("Acme <site> report");
			describe.doClick();
			description.setText("Fix these first.");
		});
		Component colour = field(branding, "clrHeaderFooterBackgroundColor");
		later(() -> colour.dispatchEvent(new MouseEvent(colour, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false)));
		ColorDialogue colours = waitForWindow(ColorDialogue.class);
		onEdt(() -> find(colours, JColorChooser.class, null).setColor(new Color(0x12, 0x34, 0x56)));
		click(colours.getOK());
		clickLater(find(branding, JButton.class, "Browse"));
		choose(tmp.resolve("logo.png").toFile());
		click(branding.getOK());
		assertEquals(70, Base64ImageHandler.decodePNGToBase64String(PSM.getIns().getPRoot().getHtmlExportBranding().getLogoImageBase64(), "png").getWidth());

		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setExportMaxPagesPerFileHTML(10);
		trawl(root + "/s/blue-widgets.html", START_FROM_MENU);
		export("Export as a web page");
		Path dir = home.resolve("LanmeRen export");
		String all1 = Files.readString(dir.resolve("All html and css(1).html")), all2 = Files.readString(dir.resolve("All html and css(2).html"));
		assertTrue(all1.contains("<b>Page 1 / 2</b>&nbsp;&nbsp;<a href='All%20html%20and%20css(2).html'>Next</a>") && all1.contains("'>10. ") && !all1.contains("'>11. "), all1);
		assertTrue(all2.contains("<a href='All%20html%20and%20css(1).html'>Previous</a>&nbsp;&nbsp;<b>Page 2 / 2</b>") && all2.contains("'>14. "), all2);
		String errors = Files.readString(dir.resolve("Errors.html")), links = Files.readString(dir.resolve("Links.html")), seo = Files.readString(dir.resolve("Seo.html"));
		for (String html : new String[] { all1, errors, links, seo }) {
			assertTrue(html.contains("<h1>Acme &lt;site&gt; report</h1>") && html.contains("background:#123456")
					&& html.contains("data:image/png;base64," + PSM.getIns().getPRoot().getHtmlExportBranding().getLogoImageBase64())
					&& html.contains("Generated by <a target = '_blank' href='http://www.reportvendor.example'>LanmeRen</a>"), html);
		}
		assertTrue(errors.contains("<p class = 'description'>Fix these first.</p>"), errors);
		assertHolds(errors, DtChromeTabs.getInstance().getDefaultErrorsView(), false);
		assertHolds(links, DtChromeTabs.getInstance().getFilterErrorViews().get(0), false);
		assertFalse(links.contains("Spelling"), links);
		assertTrue(seo.contains("<b>blue widgets</b>") && seo.contains("Low keyword use in body (1%)") && seo.contains("High keyword use in body (50%)")
				&& seo.contains("Spelling: lorem"), seo);
	}

	@Test
	@Order(6)
	void csvExportWritesTheSameLists() throws Exception {
		export("Export as a spreadsheet");
		Path dir = home.resolve("LanmeRen export");
		String all = Files.readString(dir.resolve("All html and css.csv"));
		assertTrue(all.startsWith("LanmeRen exported file: All pages\nPage Title,Page URL\nBlue widgets," + root + "/s/blue-widgets.html\n")
				&& all.contains("\nTotal pages: 14\n"), all);
		String errors = Files.readString(dir.resolve("Errors.csv"));
		assertTrue(errors.startsWith("LanmeRen exported file: Errors\nPage Title,Page URL,Error\n") && errors.contains("Total pages with errors: " + results(true).size() + "\n"), errors);
		assertHolds(errors, DtChromeTabs.getInstance().getDefaultErrorsView(), true);
		String links = Files.readString(dir.resolve("Links.csv"));
		assertTrue(links.startsWith("LanmeRen exported file: Filter: Links\n") && !links.contains("Spelling"), links);
		assertHolds(links, DtChromeTabs.getInstance().getFilterErrorViews().get(0), true);
		String seo = Files.readString(dir.resolve("Seo.csv"));
		assertTrue(seo.contains("\nred gadgets,Red gadgets," + root + "/s/red-gadgets.html,No,No,") && seo.contains(",High keyword use in body (50%),"), seo);
	}

	@Test
	@Order(7)
	void automaticArchiveSavesADtxOrDatePrefixedExportsAfterEveryTrawl() throws Exception {
		clickLater(menuItem("Automatically archive results"));
		AutomaticArchiveSettingsWizard wizard = waitForWindow(AutomaticArchiveSettingsWizard.class);
		click(wizard.getNext());
		click(wizard.getNext());
		click(find(wizard, JRadioButton.class, "Overwrite existing files"));
		click(wizard.getDone());
		Path archive = Files.createDirectories(home.resolve("LanmeRen archive"));
		Files.writeString(archive.resolve("Results.dtx"), "old");
		trawl(root + "/c/blue-widgets.html", START_FROM_MENU);
		waitUntil(() -> archive.resolve("Results.dtx").toFile().length() > 3, "the archive");
		try (ZipFile dtx = new ZipFile(archive.resolve("Results.dtx").toFile())) {
			assertEquals("[embedded_profile, AllPages, Seo]", Collections.list(dtx.entries()).stream().map(e -> e.getName()).collect(Collectors.toList()).toString());
		}

		JMenu archiveMenu = (JMenu) Arrays.stream(((JMenu) Main.getMainFrame().getJMenuBar().getMenu(1)).getMenuComponents())
				.filter(c -> c instanceof JMenu && ((JMenu) c).getText().equals("Automatic Archive")).findFirst().get();
		clickLater(find(archiveMenu.getPopupMenu(), JMenuItem.class, "Settings"));
		AutomaticArchiveSettingsWizard csv = waitForWindow(AutomaticArchiveSettingsWizard.class);
		click(find(csv, JRadioButton.class, "Export as a spreadsheet"));
		click(csv.getNext());
		click(find(csv, JCheckBox.class, "Export list of all pages"));
		click(csv.getNext());
		click(find(csv, JRadioButton.class, "Automatically add time and date"));
		click(csv.getDone());
		trawl(root + "/s/blue-widgets.html", START_FROM_MENU);
		waitUntil(() -> archive.toFile().list().length == 3, "the exports");
		List<String> names = Arrays.stream(archive.toFile().list()).filter(n -> !n.equals("Results.dtx")).sorted().collect(Collectors.toList());
		String date = names.get(0).substring(0, names.get(0).length() - "All html and css.csv".length());
		assertTrue(date.matches("\\w{3} \\w{3} \\d\\d \\d\\d\\.\\d\\d\\.\\d\\d \\w+ \\d{4} "), date);
		assertEquals(Arrays.asList(date + "All html and css.csv", date + "Errors.csv"), names);
		onEdt(() -> menuItem("Automatically archive results").doClick());
	}

	@Test
	@Order(8)
	void printRendersTheErrorsListWithItsProblemsOntoPages() throws Exception {
		Assumptions.assumeTrue(PrinterJob.lookupPrintServices().length == 0, "a printer is installed: its dialogue would open");
		// With one spider thread the start page is listed first, as the first check below expects.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setThreadCount(1);
		trawl(root + "/s/blue-widgets.html", START_FROM_MENU);
		Main.printPageFormat = PrinterJob.getPrinterJob().defaultPage();
		clickLater(menuItem("Print all pages list"));
		closeNoPrinterMessage();
		later(() -> printer = new ResultsPrinter(ResultsPrinter.PROBLEMS));
		closeNoPrinterMessage();
		String text = printedProblems(DtChromeTabs.getInstance().getDefaultErrorsView());
		TextPrinter[] pages = new TextPrinter[1];
		later(() -> pages[0] = new TextPrinter(TextPrinter.MEDIUM, TextPrinter.BLACK, TextPrinter.DEFAULT_LINE_SPACING, TextPrinter.DEFAULT_HORIZONTAL_ALLOWANCE,
				TextPrinter.DEFAULT_VERTICAL_ALLOWANCE, text, "Pages with errors list", true, '>', 4, 2));
		closeNoPrinterMessage();
		ByteArrayOutputStream postScript = new ByteArrayOutputStream();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0]
				.getPrintService(postScript));
		job.setPrintable(pages[0], Main.printPageFormat);
		job.print();
		StringBuilder printed = new StringBuilder();
		Matcher shown = Pattern.compile("<([0-9a-f]+)> [-0-9.]+ [-0-9.]+ [-0-9.]+ S").matcher(postScript.toString("ISO-8859-1"));
		while (shown.find()) {
			printed.append(new String(new java.math.BigInteger(shown.group(1), 16).toByteArray(), StandardCharsets.ISO_8859_1)).append('\n');
		}
		assertTrue(printed.indexOf("1. ") == 0 && printed.indexOf("LanmeRen page 1 of Pages with errors list") > 0, printed.toString());
		// A page's footer can fall between a wrapped line and its indented rest: it goes after the rest before they are joined.
		assertHolds(printed.toString().replaceAll("\n(LanmeRen page [^\n]*)(\n      [^\n]*)", "$2\n$1").replace("\n      ", ""),
				DtChromeTabs.getInstance().getDefaultErrorsView(), false);
	}

	@Test
	@Order(9)
	void printMenuListsEachFilterTabMadeOrLoadedAndPrintsItsPages() throws Exception {
		createLinksFilter("Broken", 2);
		settle();
		assertPrintMenuPrints("Broken");
		clickLater(menuItem("Load results"));
		click(find(waitForWindow(SaveNeededWarning.class), JButton.class, "Don't save"));
		choose(tmp.resolve("site.dtx").toFile());
		settle();
		assertPrintMenuPrints("Links");
	}

	/** View > Create Filtered Errors Tab with the hyperlink check ticked, waiting for the filter tabs to number as given. */
	private static void createLinksFilter(String name, int filterTabs) throws Exception {
		CreateFilterDialogue filter = open("Create Filtered Errors Tab", CreateFilterDialogue.class);
		onEdt(() -> {
			find(filter, JTextField.class, null).setText(name);
			find(filter, JCheckBox.class, "Check hyperlinks").doClick();
		});
		clickLater(filter.getOK());
		waitUntil(() -> DtChromeTabs.getInstance().getFilterErrorViews().size() == filterTabs, "the filter tab");
	}

	/** Results > Print lists the filter tab, enabled, and its item hands the tab's pages to the printer. */
	private static void assertPrintMenuPrints(String filterName) throws Exception {
		ErrorsView view = DtChromeTabs.getInstance().getFilterErrorViews().stream().filter(v -> filterName.equals(v.getFilterName())).findFirst().get();
		FilterMenuItem item = (FilterMenuItem) menuItem("Print filter error views: " + filterName);
		assertTrue(item.isEnabled() && item.getErrorsView() == view, filterName);
		clickLater(item);
		closeNoPrinterMessage();
		String text = printedProblems(item.getErrorsView());
		assertFalse(pages(view).isEmpty());
		for (PageWrapper pw : pages(view)) {
			assertTrue(text.contains(pw.getURL()), pw.getURL() + " in\n" + text);
		}
	}

	/** The text the printer code gives TextPrinter for an errors tab. */
	private static String printedProblems(ErrorsView view) throws Exception {
		Method problems = ResultsPrinter.class.getDeclaredMethod("printProblems", ErrorsView.class);
		problems.setAccessible(true);
		return (String) problems.invoke(printer, view);
	}

	/** The exported or printed text holds every problem of the tab's pages (in a filter tab, its link problems), hidden ones as the trial's buy-now line. */
	private static void assertHolds(String text, ErrorsView view, boolean csv) throws Exception {
		assertFalse(pages(view).isEmpty());
		boolean printed = text.contains("LanmeRen page 1 of ");
		for (PageWrapper pw : pages(view)) {
			for (Problem p : pw.getProblems()) {
				if (!view.isFilterMode() || p.getPlainTextName().startsWith("Broken link")) {
					String shown = p.isHidden() ? (csv ? "Please buy now to see this error" : printed ? "> Please buy now to see this error" : "Buy Now</a> to see this error")
							: csv || printed ? p.getPlainTextName() : p.getResultsListName();
					assertTrue(text.contains(csv ? Exporter.removeCommas(pw.getDisplayableTitle()) + "," + pw.getURL() + "," + shown : shown), shown + " in\n" + text);
				}
			}
		}
	}

	private static void closeNoPrinterMessage() throws Exception {
		JDialog message = waitForWindow(JDialog.class);
		assertTrue(find(message, JLabel.class, null).getText().contains("No print service found"));
		click(find(message, JButton.class, "OK"));
		flush();
	}

	/** Results > Save as / export in the given format with every list ticked, waiting for the files. */
	private static void export(String format) throws Exception {
		ExportOnceWizard wizard = open("Save as / export", ExportOnceWizard.class);
		click(find(wizard, JRadioButton.class, format));
		click(wizard.getNext());
		for (String list : new String[] { "Export list of all pages", "Export SEO results", "Include errors from other checks" }) {
			JCheckBox box = find(wizard, JCheckBox.class, list);
			if (!box.isSelected()) {
				click(box);
			}
		}
		clickLater(wizard.getDone());
		waitUntil(() -> !wizard.isShowing(), "the export");
		settle();
	}

	/** Results > Save as / export as dtx under the name in the temp folder; a check's dialogue, if given, is answered OK. */
	private static void saveAs(String name, Class<? extends com.lanmeren.widgets.StyledDialogue2> check) throws Exception {
		ExportOnceWizard wizard = open("Save as / export", ExportOnceWizard.class);
		click(find(wizard, JRadioButton.class, "Save as dtx"));
		clickLater(wizard.getDone());
		choose(tmp.resolve(name).toFile());
		if (check != null) {
			click(waitForWindow(check).getOK());
		}
		waitUntil(() -> !wizard.isShowing(), "the save");
		settle();
	}

	/** Answers the save-needed warning showing the text with the button. */
	private static void answer(String text, String button) throws Exception {
		SaveNeededWarning warning = waitForWindow(SaveNeededWarning.class);
		assertEquals(text, all(warning, JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining(" ")).trim());
		click(find(warning, JButton.class, button));
		flush();
	}

	/** Picks the file in the file chooser that opens. */
	static void choose(File file) throws Exception {
		waitUntil(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && find(w, JFileChooser.class, null) != null), "the chooser");
		JFileChooser chooser = Arrays.stream(Window.getWindows()).filter(Window::isShowing).map(w -> find(w, JFileChooser.class, null)).filter(Objects::nonNull).findFirst().get();
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Waits until no progress dialogue of a save, load or export is showing. */
	static void settle() throws Exception {
		Thread.sleep(300);
		waitUntil(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof ThreadedResultHandler && w.isShowing()), "the progress dialogue to close");
		flush();
	}

	private static <T extends Window> T open(String menuItem, Class<T> type) throws Exception {
		clickLater(menuItem(menuItem));
		return waitForWindow(type);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	private static void seoPage(String path, String title, String head, String h1, String body) {
		site.put(path, new String[] { "text/html; charset=utf-8", "<!DOCTYPE html>\n<html lang=\"en\"><head><title>" + title + "</title>" + head
				+ "</head>\n<body>\n<h1>" + h1 + "</h1>\n<p>" + body + "</p>\n</body></html>\n", null, null });
	}

	/** "keyword page" to the names of the page report's problems whose check kind matches, as the SEO tab lists them. */
	private static Map<String, List<String>> seoReports(String kinds) {
		Map<String, List<String>> reports = new TreeMap<String, List<String>>();
		for (PSSeoKeyphrase phrase : SeoEngine.getInstance().getKeyPhrases()) {
			for (PSSeoPageReport report : phrase.getPageReports()) {
				List<Problem> problems = new ArrayList<Problem>();
				SeoEngine.getNewCheckInstanceSet().forEach(check -> check.addProblemsToList(report, problems));
				reports.put(phrase.getKeywordLowerCase() + " " + report.getPageURL() + " " + report.getOptimizationScore() + " " + report.getOptimizedPercent(),
						problems.stream().filter(p -> p.getInfo().matches(kinds)).map(Problem::getResultsListName).collect(Collectors.toList()));
			}
		}
		return reports;
	}

	/** What the views hold: pages, problems, filter tabs and SEO reports, and the profile's keyphrases. */
	static String digest() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (PageWrapper pw : results(false)) {
			String title = pw.getHTMLTitle();
			sb.append(pw.getURL()).append(' ').append(title.length() > 40 ? title.length() + "#" + title.hashCode() : title).append('\n');
		}
		sb.append("errors ").append(errors()).append('\n');
		for (ErrorsView view : DtChromeTabs.getInstance().getFilterErrorViews()) {
			sb.append("filter ").append(view.getFilterName()).append(pages(view).stream().map(pw -> pw.getURL() + " " + pw.getProblems().size()).collect(Collectors.toList())).append('\n');
		}
		return sb.append("seo ").append(seoReports(".*")).append("\nprofile ").append(PSM.getIns().getPRoot().getSeo().getKeyPhrases()).toString();
	}

	private static List<PageWrapper> pages(ErrorsView view) throws Exception {
		List<PageWrapper> pages = new ArrayList<PageWrapper>();
		onEdt(() -> {
			for (int i = 0; i < view.getPagedResultHandler().getPageCount(); i++) {
				pages.addAll(view.getPagedResultHandler().getPage(i));
			}
		});
		return pages;
	}

	private static void copy(Path from, Path to) throws Exception {
		for (Path path : Files.walk(from).collect(Collectors.toList())) {
			String name = from.relativize(path).toString();
			if (!name.matches("(allPages|problemPages|SpiderStack|BrowserView|serializedSettings.ser|ssx.xml)(/.*)?")) {
				Files.copy(path, to.resolve(name), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
