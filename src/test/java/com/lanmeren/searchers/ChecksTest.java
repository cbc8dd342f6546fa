package com.lanmeren.searchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmeren.main.CSSLink;
import com.lanmeren.main.CssLinkHelper;
import com.lanmeren.main.HyperLink;
import com.lanmeren.main.IgnoreResultChecker;
import com.lanmeren.main.Link;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.SelectionRange;
import com.lanmeren.main.SpiderIO;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSIgnoreProblemDef;
import com.lanmeren.persistence.impl.PSUserSearch;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs checks on pages fetched from a local site the way a trawl does: SpiderIO downloads and
 * parses the page, then each switched-on check runs on a clone, as SpiderThread.applyActiveSearchers
 * does, and the ignore rules are applied afterwards as Spider.provideErrorResult does.
 */
class ChecksTest {

	private static final String HTML = "text/html; charset=utf-8";
	private static final Map<String, String[]> site = new ConcurrentHashMap<String, String[]>();
	private static HttpServer server;
	private static String root;

	@BeforeAll
	static void startSite() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String[] page = site.get(ex.getRequestURI().getPath());
				byte[] body = (page == null ? "" : page[1]).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", page == null ? "text/plain" : page[0]);
				ex.sendResponseHeaders(page == null ? 404 : 200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		root = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stopSite() {
		server.stop(0);
	}

	private static String html(String body) {
		return "<!DOCTYPE html>\n<html lang=\"en\">\n<head><title>t</title></head>\n<body>\n" + body + "</body>\n</html>\n";
	}

	private static PageWrapper fetch(Link link) {
		PageWrapper pw = new SpiderIO(null, 1, false).downloadPage(link);
		CssLinkHelper.parseCSSLinks(pw);
		return pw;
	}

	private static PageWrapper fetch(String path, String type, String content) {
		site.put(path, new String[] {type, content});
		HyperLink link = new HyperLink(HyperLink.TEXT);
		link.setURL(root + path);
		return fetch(link);
	}

	private static PageWrapper check(PageWrapper pw, Searcher... searchers) {
		for (Searcher searcher : searchers) {
			Searcher s = searcher.cloneMe();
			if (!s.isOn())
				continue;
			if (pw.isHTML())
				pw = s.checkHTMLDocument(pw);
			else if (pw.isCss())
				s.checkCSSDocument(pw);
		}
		return pw;
	}

	private static UserSearch userSearch(String terms) {
		PSUserSearch ps = new PSUserSearch();
		ps.setOptionsListName("Find " + terms);
		ps.setOn(true);
		ps.setSearchTerms(terms);
		ps.setCheckHTML(true);
		ps.setCheckCSS(false);
		return new UserSearch(ps);
	}

	private static List<String> found(PageWrapper pw, Problem p) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < p.getStartPositions().size(); i++)
			texts.add(pw.getContent().substring(p.getStartPositions().get(i), p.getEndPositions().get(i)) + "@" + p.getLineNumbers().get(i));
		return texts;
	}

	private static String lines(PageWrapper pw) {
		StringBuffer sb = new StringBuffer();
		for (Problem p : pw.getProblems())
			sb.append(p.getLineNumbers().get(0)).append(' ').append(p.getSearcherSubType()).append('\n');
		return sb.toString();
	}

	@Test
	void booleanUserSearchFindsItsTermsAndHonoursOrAndNot() {
		UserSearch fruit = userSearch("apple AND (pear OR plum) AND NOT kiwi");
		PageWrapper pw = check(fetch("/fruit.html", HTML, html("<p>An Apple</p>\n<p>a plum</p>\n<!-- apple -->\n")), fruit);
		assertEquals(1, pw.getProblems().size());
		Problem p = pw.getProblems().get(0);
		assertEquals(List.of("plum@6", "Apple@5", "apple@7"), found(pw, p));
		assertTrue(p.getInfo().contains("plum (1)<BR>apple (2)"), p.getInfo());
		assertTrue(p.isSubproblemUserViewable(0) && p.isSubproblemUserViewable(1) && !p.isSubproblemUserViewable(2));

		assertTrue(check(fetch("/kiwi.html", HTML, html("<p>apple pear kiwi</p>\n")), fruit).getProblems().isEmpty());
		assertTrue(check(fetch("/lone.html", HTML, html("<p>apple peach</p>\n")), fruit).getProblems().isEmpty());
		PageWrapper dotted = check(fetch("/dotted.html", HTML, html("<p>\u0130stanbul apple pear</p>\n")), fruit);
		assertEquals(List.of("pear@5", "apple@5"), found(dotted, dotted.getProblems().get(0)));
		fruit.getPersistanceObject().setCaseSensitive(true);
		PageWrapper cased = check(fetch("/case.html", HTML, html("<p>Apple pear apple</p>\n")), fruit);
		assertEquals(List.of("pear@5", "apple@5"), found(cased, cased.getProblems().get(0)));
		assertTrue(cased.getProblems().get(0).getInfo().endsWith("pear (1)<BR>apple (1)<BR>"));
		assertTrue(check(fetch("/s.css", "text/css", "/* apple pear */\n"), fruit).getProblems().isEmpty());
	}

	@Test
	void regexUserSearchMarksOnlyTheVisibleMatchViewable() {
		UserSearch plum = userSearch("pl.m");
		plum.getPersistanceObject().setRegex(true);
		Problem p = check(fetch("/regex.html", HTML, html("<p>plum</p>\n<!-- plum -->\n")), plum).getProblems().get(0);
		assertTrue(p.isSubproblemUserViewable(0) && !p.isSubproblemUserViewable(1));
	}

	@Test
	void ignoredProblemIsHiddenOnLaterTrawlsAndOnlyThatOne() {
		UserSearch apple = userSearch("apple");
		UserSearch plum = userSearch("plum");
		String content = html("<p>apple</p>\n<p>plum and apple</p>\n");
		PageWrapper first = check(fetch("/ignore.html", HTML, content), apple, plum);
		assertEquals(2, first.getProblems().size());
		// As ResultViewUtils.ignoreProblem records the "Ignore problem" action.
		Problem ignored = first.getProblems().get(0);
		List<SelectionRange> ranges = new ArrayList<SelectionRange>();
		for (int i = 0; i < ignored.getStartPositions().size(); i++)
			ranges.add(new SelectionRange(ignored.getStartPositions().get(i), ignored.getEndPositions().get(i)));
		PSM.getIns().getPRoot().addIgnoreProblems(new PSIgnoreProblemDef(first.getURL(), ignored.getSearcherHashCode(), ignored.getSearcherSubType(), ranges, System.currentTimeMillis()));

		PageWrapper again = check(fetch("/ignore.html", HTML, content), apple, plum);
		assertFalse(new IgnoreResultChecker().check(again));
		assertEquals(1, again.getProblems().size());
		assertEquals(plum.hashCode(), again.getProblems().get(0).getSearcherHashCode());

		PageWrapper otherPage = check(fetch("/other.html", HTML, content), apple, plum);
		new IgnoreResultChecker().check(otherPage);
		assertEquals(2, otherPage.getProblems().size());

		PageWrapper moved = check(fetch("/ignore.html", HTML, html("<p>new apple</p>\n<p>plum and apple</p>\n")), apple, plum);
		new IgnoreResultChecker().check(moved);
		assertEquals(2, moved.getProblems().size());
	}

	@Test
	void htmlValidationReportsErrorsAtTheirLinesForEachDoctype() {
		PSM.getIns().getPRoot().getCheckTypeNuValidate().setOn(true);
		NuHTMLValidator nu = new NuHTMLValidator();
		PageWrapper bad = check(fetch("/bad5.html", HTML, html("<p>one</p>\n<div><span>x</div>\n<img src=\"a.png\">\n")), nu);
		String found = lines(bad);
		assertEquals(3, bad.getProblems().size(), found);
		assertTrue(found.contains("6 End tag “div” seen") && found.contains("7 An “img” element must have an “alt” attribute"), found);
		Problem img = bad.getProblems().get(2);
		assertTrue(bad.getContent().substring(img.getStartPositions().get(0), img.getEndPositions().get(0)).startsWith("<img"));

		assertEquals("", lines(check(fetch("/ok5.html", HTML, html("<p>one</p>\n")), nu)));
		String xhtml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"en\">\n<head><title>t</title></head>\n<body>\n<p>one<br/></p>\n<blink>x</blink>\n</body>\n</html>\n";
		assertTrue(lines(check(fetch("/x1.html", "application/xhtml+xml", xhtml), nu)).matches("7 [^\\n]*blink[^\\n]*\\n"));
		// 20.7.2 parses every text/html page as html 5, so an html 4.01 doctype itself is reported on line 1.
		String html4 = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n<html lang=\"en\">\n<head><title>t</title></head>\n<body>\n<p>one</p>\n";
		assertTrue(lines(check(fetch("/ok4.html", HTML, html4 + "</body>\n</html>\n"), nu)).matches("(1 [^\\n]*\\n)*"));
		assertTrue(lines(check(fetch("/bad4.html", HTML, html4 + "<center>x</center>\n</body>\n</html>\n"), nu)).matches("(1 [^\\n]*\\n)*6 [^\\n]*center[^\\n]*\\n"));
		assertEquals("-1 Missing doctype\n", lines(check(fetch("/nodoctype.html", HTML, "<html><body><p>x</p></body></html>\n"), nu)));
	}

	@Test
	void cssValidationReportsErrorsInSheetsStyleElementsAndAttributesAtTheirLines() {
		PSM.getIns().getPRoot().getCheckTypeCssValidate().setOn(true);
		CSSValidator css = new CSSValidator();
		site.put("/main.css", new String[] {"text/css", "body { color: red; }\n\np { colr: blue; }\n"});
		PageWrapper page = check(fetch("/styled.html", HTML, html("<link rel=\"stylesheet\" href=\"main.css\">\n<style>\nh1 { margin: 0; }\nh2 { width: wide; }\n</style>\n<p style=\"color: nocolour\">x</p>\n")), css);
		assertEquals(2, page.getProblems().size(), lines(page));
		assertTrue(lines(page).matches("8 [^\\n]*wide[^\\n]*\\n10 [^\\n]*nocolour[^\\n]*\\n"), lines(page));

		PageWrapper dotted = check(fetch("/dotted-style.html", HTML, html("<p>\u0130stanbul</p>\n<style>\nh1 { margin: 0; }\n</style>\n")), css);
		assertEquals(0, dotted.getProblems().size(), lines(dotted));

		List<CSSLink> sheets = page.getCssLinks();
		assertEquals(root + "/main.css", sheets.get(0).getURL());
		PageWrapper sheet = check(fetch(sheets.get(0)), css);
		assertTrue(sheet.isCss());
		assertEquals(1, sheet.getProblems().size(), lines(sheet));
		assertTrue(lines(sheet).matches("3 [^\\n]*colr[^\\n]*\\n"), lines(sheet));
	}
}
