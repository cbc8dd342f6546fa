package com.lanmeren.main;

import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.NewProfileDialog;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSProfileSettingsRoot;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.widgets.StyledButton;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.VendorServer;

/**
 * The command line, the remote-control server and the start-up work. Each run is
 * the program started from Main.main in a child JVM with its own user.home and working directory
 * (app/ without its run-time files), against a site and the stand-in vendor server served here on
 * 127.0.0.1. The first run makes the profile the second trawls from the command line, whose
 * archive the third opens.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandLineTest {

	@TempDir
	static Path tmp;
	static HttpServer siteServer;
	static VendorServer vendorServer;
	static String site;
	static final Set<String> requested = Collections.synchronizedSet(new HashSet<String>());

	@BeforeAll
	static void startSite() throws Exception {
		siteServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		siteServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				String body = path.equals("/index.html") ? "<a href='a.html'>a</a> <a href='missing.html'>gone</a>" : path.equals("/a.html") ? "A" : null;
				Utils.safeSleep(path.equals("/a.html") ? 1000 : 0);
				if (path.matches("/slow/[0-8]\\.html")) {
					requested.add(path);
					Utils.safeSleep(1000);
					body = "<a href='" + (path.charAt(6) - '0' + 1) + ".html'>next</a>";
				}
				byte[] bytes = ("<html><head><title>t</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			}
		});
		siteServer.setExecutor(Executors.newCachedThreadPool());
		siteServer.start();
		site = "http://127.0.0.1:" + siteServer.getAddress().getPort();
		vendorServer = new VendorServer(0);
	}

	@AfterAll
	static void stopSite() {
		for (Process process : Child.started) {
			process.destroyForcibly();
		}
		siteServer.stop(0);
		vendorServer.stop();
	}

	@Test
	@Order(1)
	void firstRunTakesCampaignChecksClosesTipsAndAnswersRemoteControlWithDebugOutput() throws Exception {
		Path work = workDir(tmp.resolve("work1"));
		Files.writeString(work.resolve(".campg"), "/downloads/installer_msq7me.exe");
		Files.writeString(work.resolve("app/camps.props"), "campaignID_q7.checks=links; copyright\ncampaignID_x.checks=spelling\n");
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		Child child = new Child(tmp.resolve("home1"), work, vendorServer.getPort(), CommandLineTest.class, "first", "outputToPrompt",
				"outputToLog", "remoteControl", "" + port);
		try {
			child.waitFor("READY");
			String shown = child.output();
			assertTrue(shown.contains("TITLE LanmeRen :: RC bound to port " + port));
			assertTrue(shown.contains("CHECKS ON [copyright, links] OFF [analytics, cssValidator, htmlValidator, spelling]"));
			assertTrue(shown.contains("TIP Welcome to LanmeRen We've enabled link checking & copyright checking for you."));
			assertTrue(shown.contains("TIP CLOSED true, HIDE TIPS true"));

			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress own : Collections.list(nic.getInetAddresses())) {
					if (!own.isLoopbackAddress() && !own.isLinkLocalAddress()) {
						assertThrows(ConnectException.class, () -> new Socket(own, port).close(), "answered on " + own);
					}
				}
			}
			Socket malformed = new Socket("127.0.0.1", port);
			malformed.setSoTimeout(10000);
			malformed.getOutputStream().write("GET /?c=o_hai_4566577&url=%zz HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			assertEquals(0, malformed.getInputStream().readAllBytes().length);
			malformed.close();
			assertEquals("ok", rc(port, "o_hai_4566577&url=" + URLEncoder.encode(site + "/nothere.html", "UTF-8")));
			String results = resultsUntilEnd(port);
			assertTrue(results.contains("<!--dt-demo-results-error-end-->"), results);
			assertEquals("ok", rc(port, "o_hai_4566577&url=" + URLEncoder.encode(site + "/slow/0.html", "UTF-8")));
			assertEquals("ok", rc(port, "k_thnks_bye_2346557"));
			assertFalse(requested.contains("/slow/8.html"), "trawl not stopped: " + requested);
			assertEquals("", rc(port, "meow_561657"));
			assertEquals("ok", rc(port, "o_hai_4566577&url=" + URLEncoder.encode(site + "/index.html", "UTF-8")));
			child.input("keep the event thread busy");
			results = resultsUntilEnd(port);
			assertTrue(results.contains(site + "/index.html") && results.contains("<!--results-->") && !results.contains("error-end"), results);
			assertEquals("", rc(port, "meow_561657"));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "\n" + child.output(), e);
		}
		child.input(tmp.resolve("archive/site.dtx").toString());
		String output = child.finish();
		assertTrue(output.contains("Starting LanmeRen..."), output);
		String log = Files.readString(work.resolve("results[0].html"));
		assertTrue(log.startsWith("(Thread 0) Results for initial page: " + site + "/index.html") && log.contains("startThread starting"), log);
		String errorLogs = "";
		for (int thread = 0; thread < 3; thread++) {
			errorLogs += Files.readString(work.resolve("errorResults[" + thread + "].html"));
		}
		assertTrue(errorLogs.contains("Download Exception for url: " + site + "/missing.html"), errorLogs);
		assertTrue(Files.exists(tmp.resolve("home1/LanmeRen settings/4.5/lanmeren_settings_profile_nightly.xml")));
	}

	@Test
	@Order(2)
	void profileNamedOnTheCommandLineIsImportedTrawledArchivedAlertedThenItsArchiveOpensAsArgument() throws Exception {
		Path old = Files.createDirectories(tmp.resolve("home2/LanmeRen settings/4.4"));
		for (File xml : tmp.resolve("home1/LanmeRen settings/4.5").toFile().listFiles()) {
			Files.copy(xml.toPath(), old.resolve(xml.getName()));
		}
		Path work = workDir(tmp.resolve("work2"));
		String output = new Child(tmp.resolve("home2"), work, vendorServer.getPort(), CommandLineTest.class, "cli", "-trawlProfileName",
				"nightly").finish();
		assertTrue(Files.exists(tmp.resolve("home2/LanmeRen settings/4.5/lanmeren_settings_profile_nightly.xml")), output);
		assertTrue(Files.exists(tmp.resolve("archive/site.dtx")), output);
		assertEquals(1, vendorServer.getAlerts().size(), output);
		assertTrue(vendorServer.getAlerts().get(0).contains("to=me@site.test") && vendorServer.getAlerts().get(0).contains(site + "/index.html"));
		assertFalse(output.contains("Starting LanmeRen") || Files.exists(work.resolve("results[0].html")), output);

		output = new Child(tmp.resolve("home2"), work, vendorServer.getPort(), CommandLineTest.class, "dtx", tmp.resolve("archive/site.dtx").toString())
				.finish();
		assertTrue(output.contains("LOADED [" + site + "/index.html, " + site + "/a.html]"), output);
	}

	private static String rc(int port, String command) throws Exception {
		Socket socket = new Socket("127.0.0.1", port);
		socket.getOutputStream().write(("GET /?c=" + command + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		socket.close();
		return reply.substring(reply.indexOf("\n\n") + 2).trim();
	}

	private static String resultsUntilEnd(int port) throws Exception {
		String results = "";
		long end = System.currentTimeMillis() + 60000;
		while (!results.contains("<!--dt-demo-results-end-->") && System.currentTimeMillis() < end) {
			results += rc(port, "meow_561657");
			Thread.sleep(300);
		}
		return results;
	}

	/** A new working directory whose app/ links to the program's app/ entries, but for the run-time ones. */
	static Path workDir(Path dir) throws Exception {
		Files.createDirectories(dir.resolve("app"));
		for (File file : new File("app").getAbsoluteFile().listFiles()) {
			if (!file.getName().matches("allPages|problemPages|SpiderStack|BrowserView|serializedSettings.ser|ssx.xml")) {
				Files.createSymbolicLink(dir.resolve("app/" + file.getName()), file.toPath());
			}
		}
		return dir;
	}

	/** The program in a child JVM, run through the main of the given test class; its output goes to a file. */
	static class Child {
		static final List<Process> started = new ArrayList<Process>();
		final Process process;
		final File log;

		Child(Path home, Path work, int proxyPort, Class<?> main, String... args) throws Exception {
			List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-Duser.home=" + Files.createDirectories(home), "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + proxyPort, "-cp",
					System.getProperty("java.class.path"), main.getName()));
			command.addAll(Arrays.asList(args));
			log = File.createTempFile("child", ".log", work.toFile());
			process = new ProcessBuilder(command).directory(work.toFile()).redirectErrorStream(true).redirectOutput(log).start();
			started.add(process);
		}

		void input(String line) throws Exception {
			process.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
			process.getOutputStream().flush();
		}

		String output() throws Exception {
			return Files.readString(log.toPath());
		}

		void waitFor(String text) throws Exception {
			long end = System.currentTimeMillis() + 60000;
			while (!output().contains(text)) {
				if (System.currentTimeMillis() > end || !process.isAlive()) {
					fail("No '" + text + "' in:\n" + output());
				}
				Thread.sleep(100);
			}
		}

		String finish() throws Exception {
			if (!process.waitFor(120, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				fail("Still running:\n" + output());
			}
			assertEquals(0, process.exitValue(), output());
			return output();
		}
	}

	/** The texts of the labels and text components in the container. */
	static String texts(Container container) throws Exception {
		StringBuffer texts = new StringBuffer();
		for (Component c : all(container, Component.class)) {
			if (c instanceof JLabel || c instanceof JTextComponent) {
				texts.append(c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getDocument().getText(0,
						((JTextComponent) c).getDocument().getLength())).append(' ');
			}
		}
		return texts.toString();
	}

	/** In a child: starts the program and waits for its window. */
	static void startProgram(String[] args) throws Exception {
		Main.main(args);
		long end = System.currentTimeMillis() + 40000;
		while ((Main.getMainFrame() == null || !Main.getMainFrame().isShowing()) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		Thread.sleep(1000);
	}

	/** The child: runs the program with the arguments after the first, which says what to do in it. */
	public static void main(String[] args) throws Exception {
		startProgram(Arrays.copyOfRange(args, 1, args.length));
		if (args[0].equals("cli")) {
			return;
		} else if (args[0].equals("first")) {
			firstRun();
		} else {
			long end = System.currentTimeMillis() + 30000;
			while (DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems() < 2 && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			root = "";
			System.out.println("LOADED " + allPages());
		}
		Main.hardStop();
	}

	private static void firstRun() throws Exception {
		System.out.println("TITLE " + Main.getMainFrame().getTitle());
		Set<String> on = new TreeSet<String>();
		Set<String> off = new TreeSet<String>();
		for (Searcher check : ChecksView.getHardCodedSearchers()) {
			if (check.getCampaignCheckID() != null) {
				(check.getButton().isSelected() ? on : off).add(check.getCampaignCheckID());
			}
		}
		System.out.println("CHECKS ON " + on + " OFF " + off);
		System.out.println("TIP " + (IntroPopup.getIns().isVisible() ? texts(IntroPopup.getIns()) : ""));
		onEdt(new Runnable() {
			public void run() {
				List<StyledButton> buttons = all(IntroPopup.getIns(), StyledButton.class);
				buttons.get(buttons.size() - 1).doClick();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				find((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0], JMenuItem.class, "Don't show tips").doClick();
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		System.out.println("TIP CLOSED " + !IntroPopup.getIns().isVisible() + ", HIDE TIPS " + PSM.getIns().getGRoot().isHideTips());
		later(new Runnable() {
			public void run() {
				menuItem("Create trawl settings Profile").doClick();
			}
		});
		final NewProfileDialog dialog = waitForWindow(NewProfileDialog.class);
		onEdt(new Runnable() {
			public void run() {
				JTextField name = find(dialog, JTextField.class, null);
				name.setText("nightly");
				name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_Y, 'y'));
				dialog.getOK().doClick();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				System.out.println("READY");
			}
		});
		PSM.getIns().getGRoot().addPopupURLsSeen("http://www.product-site.example/popups/welcome.htm");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		in.readLine();
		// An event thread lagging behind the trawl's threads, as on a busy machine.
		later(new Runnable() {
			public void run() {
				Utils.safeSleep(3000);
			}
		});
		String archive = in.readLine();
		PSProfileSettingsRoot profile = PSM.getIns().getPRoot();
		profile.setAutomaticArchiveOn(true);
		profile.setAutomaticArchiveDTX(true);
		profile.setAutomaticArchiveFilenameForDTX(archive);
		profile.setAutomaticArchiveOverwrite(true);
		profile.setAlertOn(true);
		profile.setAlertFormat("email");
		profile.setAlertEMail("me@site.test");
	}
}
