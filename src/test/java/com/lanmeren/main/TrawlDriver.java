package com.lanmeren.main;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import standin.VendorServer;

/**
 * Runs the program in the test's JVM against a small site on 127.0.0.1, with the stand-in vendor
 * server as the proxy for the maker's hosts, and drives it as a user does: menus, buttons and
 * dialogues on the event thread; results are read from the program's own views.
 */
class TrawlDriver {

	/** Path to {content type, body, delay ms or null, Last-Modified or null}; "PORT" in a body is the site's port. */
	static final Map<String, String[]> site = new ConcurrentHashMap<String, String[]>();
	static final Runnable START_FROM_MENU = () -> menuItem("Start trawl").doClick();
	static HttpServer server;
	static VendorServer vendor;
	static String root;
	/** The file URL of a local copy of the site, taken off the URLs allPages gives. */
	static String localRoot = "";

	static void startSiteAndProgram() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String[] page = site.get(ex.getRequestURI().getPath());
			byte[] body = (page == null ? "not found" : page[1].replace("PORT", "" + server.getAddress().getPort())).getBytes(StandardCharsets.UTF_8);
			Utils.safeSleep(page != null && page[2] != null ? Integer.parseInt(page[2]) : 0);
			if (page != null && page[3] != null) {
				ex.getResponseHeaders().set("Last-Modified", page[3]);
			}
			ex.getResponseHeaders().set("Content-Type", page == null ? "text/html" : page[0]);
			ex.sendResponseHeaders(page == null ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		root = "http://127.0.0.1:" + server.getAddress().getPort();
		vendor = new VendorServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + vendor.getPort());
		Main.main(new String[0]);
		waitUntil(() -> Main.getMainFrame() != null && Main.getMainFrame().isShowing(), "the main window");
		Thread.sleep(1000);
	}

	static void stopSite() {
		server.stop(0);
		vendor.stop();
	}

	static void page(String path, String body) {
		site.put(path, new String[] { "text/html; charset=utf-8",
				"<!DOCTYPE html>\n<html lang=\"en\"><head><title>Page</title></head>\n<body>\n" + body + "\n</body></html>\n", null, null });
	}

	static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/** Lets the event thread finish what is queued: the code after a modal dialogue closes, then what that queues. */
	static void flush() throws Exception {
		onEdt(() -> { });
		onEdt(() -> { });
	}

	/** For what opens a modal dialogue, which holds the event thread until it closes. */
	static void later(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	static void click(AbstractButton button) throws Exception {
		onEdt(() -> button.doClick());
	}

	static void clickLater(AbstractButton button) {
		later(() -> button.doClick());
	}

	static JMenuItem menuItem(String textStart) {
		List<Component> items = new ArrayList<Component>(Arrays.asList(Main.getMainFrame().getJMenuBar().getComponents()));
		while (!items.isEmpty()) {
			Component item = items.remove(0);
			if (item instanceof JMenu) {
				items.addAll(Arrays.asList(((JMenu) item).getMenuComponents()));
			} else if (item instanceof JMenuItem && ((JMenuItem) item).getText().startsWith(textStart)) {
				return (JMenuItem) item;
			}
		}
		return fail("No menu item " + textStart);
	}

	/** The first component of the type; with text, a button whose text starts with it or a pane holding it. */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith(text)
					|| c instanceof JEditorPane && ((JEditorPane) c).getText().contains(text))) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every component of the type inside the container, in depth-first order. */
	static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	static void waitUntil(BooleanSupplier done, String what) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
			assertTrue(System.currentTimeMillis() < end, "Waited in vain for " + what);
		}
	}

	static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		waitUntil(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()), type.getSimpleName());
		Thread.sleep(300);
		return type.cast(Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().get());
	}

	/** Puts the URL in the URL box, starts the trawl the given way and waits for it to finish. */
	static void trawl(String url, Runnable starter) throws Exception {
		onEdt(() -> {
			Main.url.setText(url);
			starter.run();
		});
		assertTrue(Main.isBusy(), "trawl did not start");
		waitForEnd();
	}

	static void waitForEnd() throws Exception {
		waitUntil(() -> !Main.isBusy(), "the trawl's end");
		flush();
		assertTrue(Main.isFinished(), "trawl did not finish");
	}

	static int pageCount() {
		return DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems();
	}

	static void waitForPages(int atLeast) throws Exception {
		waitUntil(() -> pageCount() >= atLeast, atLeast + " pages");
	}

	/** The pages in the All HTML & CSS tab or in the Errors tab, in order. */
	static List<PageWrapper> results(boolean errorsTab) throws Exception {
		List<PageWrapper> results = new ArrayList<PageWrapper>();
		onEdt(() -> {
			PagedResultHandler prh = errorsTab ? DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler()
					: DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler();
			for (int i = 0; i < prh.getPageCount(); i++) {
				results.addAll(prh.getPage(i));
			}
		});
		return results;
	}

	/** The URLs in the All HTML & CSS tab, in order, less the site's root or the local folder. */
	static List<String> allPages() throws Exception {
		return results(false).stream().map(pw -> pw.getURL().replace(root, "").replace(localRoot, "")).collect(Collectors.toList());
	}

	/** Page URL to the plain names of its problems in the Errors tab, hidden ones marked "(hidden)". */
	static Map<String, List<String>> errors() throws Exception {
		return results(true).stream().collect(Collectors.toMap(pw -> pw.getURL(),
				pw -> pw.getProblems().stream().map(p -> p.getPlainTextName() + (p.isHidden() ? " (hidden)" : "")).collect(Collectors.toList())));
	}
}
