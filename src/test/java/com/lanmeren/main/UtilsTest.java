package com.lanmeren.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSAdvancedSettingsPerSiteProxy;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.persistence.impl.PSGeneralSettingsRoot;
import com.lanmeren.persistence.impl.PSPasswordProtectionEntry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Utils through the paths its callers take: Main's start parameters, the trawl's downloads with
 * Basic Authentication Manager entries and proxy settings, the HTTP error code table, the URL
 * keys and scope helpers, and the trial's persistent problem hiding.
 */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class UtilsTest {

	/** Each request the local server saw: request line URI, Authorization, Proxy-Authorization. */
	private static final List<String[]> requests = new ArrayList<String[]>();
	private static HttpServer server;
	private static String site;

	@BeforeAll
	static void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				synchronized (requests) {
					requests.add(new String[] { exchange.getRequestURI().toString(),
							exchange.getRequestHeaders().getFirst("Authorization"),
							exchange.getRequestHeaders().getFirst("Proxy-Authorization") });
				}
				byte[] body = "<html><body>ok</body></html>".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		site = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@AfterEach
	void resetSettings() {
		PSGeneralSettingsRoot g = PSM.getIns().getGRoot();
		g.setProxyHost("");
		g.setProxyPort("");
		g.setProxyUsername("");
		g.setProxyPassword("");
		PSM.getIns().getPRoot().getPasswordProtectionEntries().clear();
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().setEnabled(false);
	}

	/** Downloads as a trawl thread does and returns the request the server saw. */
	private static String[] trawl(String url) {
		synchronized (requests) {
			requests.clear();
		}
		HyperLink link = new HyperLink(HyperLink.TEXT);
		link.setURL(url);
		PageWrapper pw = new SpiderIO(false).downloadPage(link);
		assertEquals(200, pw.getHTTPCode(), url);
		synchronized (requests) {
			assertEquals(1, requests.size(), url);
			return requests.get(0);
		}
	}

	private static String basic(String userAndPassword) {
		return "Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes());
	}

	/** The proxy dialogue's OK saves all four fields. */
	private static void setProxy(String user, String password) {
		PSGeneralSettingsRoot g = PSM.getIns().getGRoot();
		g.setProxyHost("127.0.0.1");
		g.setProxyPort(Integer.toString(server.getAddress().getPort()));
		g.setProxyUsername(user);
		g.setProxyPassword(password);
	}

	@Test
	void startParametersGiveTheDTXFileOrTheProfileToTrawl() {
		String[] cli = { "-trawlProfileName", "My Profile" };
		assertNull(Utils.getDTXFileNameFromStartupParams(cli));
		assertEquals("My Profile", Utils.getTrawlProfileNameFromParamTokens(cli));
		assertNull(Utils.getTrawlProfileNameFromParamTokens(new String[] { "-trawlProfileName" }));
		assertNull(Utils.getTrawlProfileNameFromParamTokens(new String[0]));
		assertEquals("C:\\My Sites\\shop.DTX", Utils.getDTXFileNameFromStartupParams(new String[] { "C:\\My Sites\\shop.DTX" }));

		assertEquals("/home/a b/shop.dtx", Utils.getDTXFileNameFromRuntimeEventParams("\"/home/a b/shop.dtx\""));
		assertEquals("/home/a b/shop.dtx", Utils.getDTXFileNameFromRuntimeEventParams("\"/home/notes.txt\" \"/home/a b/shop.dtx\""));
		assertEquals("/home/a b/shop.dtx", Utils.getDTXFileNameFromRuntimeEventParams("/home/a b/shop.dtx"));
		assertNull(Utils.getDTXFileNameFromRuntimeEventParams("-trawlProfileName default"));
	}

	@Test
	void basicAuthenticationEntrySentOnlyToMatchingURLs() {
		PSM.getIns().getPRoot().getPasswordProtectionEntries()
				.add(new PSPasswordProtectionEntry(site.substring(7) + "/private", "alice", "s3cret"));

		assertEquals(basic("alice:s3cret"), trawl(site + "/private/page.html")[1]);
		String[] open = trawl(site + "/public.html");
		assertEquals("/public.html", open[0]);
		assertNull(open[1]);
	}

	@Test
	void proxyFromGeneralSettingsGetsTheRequestWithItsLogin() {
		setProxy("bob", "pw");
		String[] viaProxy = trawl("http://site.test/page.html");
		assertEquals("http://site.test/page.html", viaProxy[0]);
		assertEquals(basic("bob:pw"), viaProxy[2]);
		assertNull(viaProxy[1]);

		setProxy("", "");
		assertNull(trawl("http://site.test/anonymous.html")[2]);
	}

	@Test
	void perSiteProxyRuleChoosesTheProxyForItsSitesOnly() {
		setProxy("bob", "pw");
		PSAdvancedSettingsPerSiteProxy perSite = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy();
		perSite.setEnabled(true);
		perSite.setFullPartURLs(new ArrayList<String>(Arrays.asList("site.test")));

		perSite.setDontUseForMatches(false);
		String[] listed = trawl("http://site.test/only.html");
		assertEquals("http://site.test/only.html", listed[0]);
		assertEquals(basic("bob:pw"), listed[2]);
		String[] unlisted = trawl(site + "/direct.html");
		assertEquals("/direct.html", unlisted[0]);
		assertNull(unlisted[2]);

		perSite.setDontUseForMatches(true);
		perSite.setFullPartURLs(new ArrayList<String>(Arrays.asList("127.0.0.1")));
		assertEquals("/skip.html", trawl(site + "/skip.html")[0]);
		assertEquals("http://other.test/", trawl("http://other.test/")[0]);
	}

	@Test
	void httpErrorCodeTable() {
		assertEquals("Not Found", Utils.getHTTPErrorCodeText(404));
		assertEquals("Internal Server Error", Utils.getHTTPErrorCodeText(500));
		assertNull(Utils.getHTTPErrorCodeText(200));
		assertTrue(Utils.isHTTPErrorCode(500));
		assertFalse(Utils.isHTTPErrorCode(200));
		assertFalse(Utils.isHTTPErrorCode(-1));

		PageWrapper pw = new PageWrapper();
		pw.setHTTPCode(404);
		assertFalse(pw.downloadedPropperly());
		pw.setHTTPCode(200);
		assertTrue(pw.downloadedPropperly());
		List<String> ignored = PSM.getIns().getPRoot().getCheckTypeLinkValidator().getIgnoreHTTPCodes();
		assertTrue(ignored.contains("500"));
		assertFalse(ignored.contains("404"));
	}

	@Test
	void urlHelpersForScopeAndPageKeys() {
		Utils utils = new Utils();
		assertEquals("http://site.com/a", utils.stripWWW("http://www.site.com/a"));
		assertEquals("https://site.com/", utils.stripWWW("https://WWW.site.com/"));
		assertEquals("http://wwwsite.com/", utils.stripWWW("http://wwwsite.com/"));
		assertEquals("http://site.com/dir", utils.stripTrailingSlash("http://site.com/dir/"));
		assertEquals("http://site.com/dir", utils.stripTrailingSlash("http://site.com/dir"));

		assertEquals("site.com/dir/page.html", utils.urlWithoutProtocol("https://site.com/dir/page.html"));
		assertEquals("site.com/dir/", utils.trimURLToNearestDir(utils.urlWithoutProtocol("http://site.com/dir/page.html")));
		assertEquals("site.com/dir/", utils.trimURLToNearestDir("site.com/dir/"));
		assertEquals("site.com/", utils.trimURLToNearestDir(utils.urlWithoutProtocol("http://site.com")));
		assertEquals("/?Page=AbC", trawl(site + "?Page=AbC")[0]);

		HyperLink post1 = new PSFormAction("f", site + "/form.html", site + "/search", "q=1", true, false, true, false, "", false).getHyperLink();
		HyperLink post2 = new PSFormAction("f", site + "/form.html", site + "/search", "q=2", true, false, true, false, "", false).getHyperLink();
		HyperLink get = new PSFormAction("f", site + "/form.html", site + "/search?q=1", "", true, false, false, false, "", false).getHyperLink();
		assertNotEquals(Utils.getUniqueDataAppendedURL(post1), Utils.getUniqueDataAppendedURL(post2));
		assertNotEquals(site + "/search", Utils.getUniqueDataAppendedURL(post1));
		assertEquals(site + "/search?q=1", Utils.getUniqueDataAppendedURL(get));
		PageWrapper downloaded = new SpiderIO(false).downloadPage(post1);
		assertEquals(Utils.getUniqueDataAppendedURL(post1), Utils.getUniqueDataAppendedURL(downloaded));
	}

	@Test
	void trialProblemHidingAddedSeenAndCleared() {
		int check = "Spelling.java".hashCode() + 1;
		assertFalse(Utils.isProblemPersistentlyHidden("http://site.com/a.html", check));
		Utils.addPersistantProblemHiding("http://site.com/a.html", check);
		Utils.addPersistantProblemHiding("http://site.com/a.html", check);
		assertTrue(Utils.isProblemPersistentlyHidden("http://site.com/a.html", check));
		assertFalse(Utils.isProblemPersistentlyHidden("http://site.com/a.html", check + 1));
		assertFalse(Utils.isProblemPersistentlyHidden("http://site.com/b.html", check));
		assertEquals(1, IO.serializedSettings.trialHiddenProblems.get("http://site.com/a.html").size());
		Utils.clearPersistantProblemHiding();
		assertFalse(Utils.isProblemPersistentlyHidden("http://site.com/a.html", check));
	}
}
