package com.lanmeren.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Links found on a downloaded page are finalized by the link parser into the URL a browser sends,
 * and that URL reaches the site.
 */
class URLFinalizerTest {

	@Test
	void linkWithSpacesAndNonAsciiIsSentAsABrowserSendsIt() throws Exception {
		final List<String> requested = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				requested.add(ex.getRequestURI().toString());
				byte[] body = ("<html><body>\n<a href=\"dir name/café ü.html?q=a b&amp;x=é#Teil 2\">x</a>\n"
						+ "<a href=\"/a%20b/ñ.html\">y</a>\n<a href=\"http://bücher.example/straße\">z</a>\n</body></html>").getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		try {
			String root = "http://127.0.0.1:" + server.getAddress().getPort();
			HyperLink start = new HyperLink(HyperLink.TEXT);
			start.setURL(root + "/site/");
			PageWrapper pw = new SpiderIO(null, 1, false).downloadPage(start);
			List<HyperLink> links = new HyperLinkParser(pw).getHyperLinks();

			assertEquals(root + "/site/dir%20name/caf%C3%A9%20%C3%BC.html?q=a%20b&x=%C3%A9", links.get(0).getURL());
			assertEquals(root + "/a%20b/%C3%B1.html", links.get(1).getURL());
			assertEquals("http://xn--bcher-kva.example/stra%C3%9Fe", links.get(2).getURL());

			PageWrapper target = new SpiderIO(null, 1, false).downloadPage(links.get(0));
			assertEquals(200, target.getHTTPCode());
			assertEquals("/site/dir%20name/caf%C3%A9%20%C3%BC.html?q=a%20b&x=%C3%A9", requested.get(1));
		} finally {
			server.stop(0);
		}
	}
}
