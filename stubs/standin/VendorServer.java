// Stand-in for the maker's web servers, which can't be had: the connectivity test sites, the alert
// servlet, the current-version page, the pop-up index and pages, tag help, versioned help and the
// registration servlet, all under the .example names the program calls. A run reaches it as an
// HTTP proxy (http.proxyHost/http.proxyPort or Settings > Proxy); it never forwards elsewhere.
package standin;

import com.lanmeren.dialogues.EnterKeyRegistrationDialogue;
import com.lanmeren.main.Main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves each .example host the program calls from the request and its own small data: the host
 * is taken from the absolute URI of the proxy-form request line (or the Host header). Hosts it
 * doesn't serve get 502. Registration always refuses the key.
 * <p>
 * It reads the requests itself: com.sun.net.httpserver answers a proxy-form request with an empty
 * path, as the connectivity sites are requested ("GET http://host HTTP/1.1"), with 404 before any
 * handler runs. Each request is answered and its connection closed.
 */
public class VendorServer {

	private static final String ALERT_PATH = "/AlertEmailServlet2657845249/AlertEmailServlet2657845249";
	private static final String REGISTRATION_PATH = "/RegistrationServlet4/RegistrationServlet4";
	private static final String POPUP_NAME = "welcome";
	private static final int POPUP_WIDTH = 400;
	private static final int POPUP_HEIGHT = 300;

	private ServerSocket serverSocket;
	private Thread acceptThread;
	private List<String> alerts = new ArrayList<String>();
	private volatile String currentVersion = String.valueOf(Main.updateVersion);
	private volatile String alertAnswer = "ok";

	public VendorServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		acceptThread = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Socket socket = serverSocket.accept();
						try {
							socket.setSoTimeout(10000);
							answer(socket);
						} finally {
							socket.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}, "VendorServer");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	public List<String> getAlerts() {
		synchronized (alerts) {
			return new ArrayList<String>(alerts);
		}
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	/** What the alert servlet answers; anything but "ok" is a refusal. */
	public void setAlertAnswer(String alertAnswer) {
		this.alertAnswer = alertAnswer;
	}

	private void answer(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		int lastFour = 0;
		while (lastFour != 0x0d0a0d0a && (b = in.read()) != -1) {
			head.write(b);
			lastFour = (lastFour << 8) | b;
		}
		String[] lines = head.toString("UTF-8").split("\r\n");
		String[] requestLine = lines[0].split(" ");
		OutputStream out = socket.getOutputStream();
		if (requestLine.length != 3) {
			send(out, 400, "text/plain", "bad request");
			return;
		}
		String hostHeader = null;
		for (int i = 1; i < lines.length; i++) {
			if (lines[i].toLowerCase().startsWith("host:")) {
				hostHeader = lines[i].substring("host:".length()).trim();
			}
		}
		try {
			serve(new URI(requestLine[1]), hostHeader, out);
		} catch (URISyntaxException e) {
			send(out, 400, "text/plain", "bad request");
		}
	}

	private void serve(URI uri, String hostHeader, OutputStream out) throws IOException {
		String host = uri.getHost();
		if (host == null) {
			host = hostHeader;
			if (host != null && host.indexOf(':') != -1) {
				host = host.substring(0, host.indexOf(':'));
			}
		}
		host = host == null ? "" : host.toLowerCase();
		String path = uri.getPath() == null ? "" : uri.getPath();

		if (host.equals("www.connectivity-test.example") || host.equals("connectivity-test2.example")) {
			send(out, 200, "text/html", page(host, "Connected."));
		} else if (host.equals("alerts.example")) {
			if (!path.equals(ALERT_PATH)) {
				send(out, 404, "text/plain", "not found");
				return;
			}
			synchronized (alerts) {
				alerts.add(decode(uri.getRawQuery()));
			}
			send(out, 200, "text/plain", alertAnswer);
		} else if (host.equals("updates.example")) {
			if (!path.equals("/currentVersion.htm")) {
				send(out, 404, "text/plain", "not found");
				return;
			}
			send(out, 200, "text/plain", currentVersion);
		} else if (host.equals("www.product-site.example")) {
			if (path.equals("/popupIndex.htm")) {
				send(out, 200, "text/plain", "http://www.product-site.example/popups/" + POPUP_NAME + ".htm,"
						+ POPUP_WIDTH + "," + POPUP_HEIGHT + "\n");
			} else if (path.equals("/popups/" + POPUP_NAME + ".htm")) {
				send(out, 200, "text/html", page("Announcement: " + POPUP_NAME, "This is the " + POPUP_NAME + " pop-up."));
			} else {
				send(out, 404, "text/plain", "not found");
			}
		} else if (host.equals("taghelp.example")) {
			String tag = parameter(uri.getRawQuery(), "tag");
			if (!path.equals("/TagHelpServlet/TagHelpServlet") || tag == null) {
				send(out, 404, "text/plain", "not found");
				return;
			}
			send(out, 200, "text/html", page("Help for the &lt;" + escape(tag) + "&gt; tag", "Tag help: " + escape(tag)));
		} else if (host.equals("www.sitecheck.example")) {
			String[] parts = path.split("/");
			if (parts.length != 4 || !parts[1].equals("versionedHelp") || !parts[3].endsWith(".html")) {
				send(out, 404, "text/plain", "not found");
				return;
			}
			String topic = parts[3].substring(0, parts[3].length() - ".html".length());
			send(out, 200, "text/html", page("Help: " + escape(topic), "Help topic " + escape(topic) + " for version " + escape(parts[2]) + "."));
		} else if (host.equals("www.registration.example") || host.equals("www.licensing.example")) {
			if (!path.equals(REGISTRATION_PATH)) {
				send(out, 404, "text/plain", "not found");
				return;
			}
			String refusal = "registerUserDetails".equals(parameter(uri.getRawQuery(), "requestType")) ? "details_already_set" : "invalid";
			send(out, 200, "text/plain", EnterKeyRegistrationDialogue.RESPONSE_WRAP_START + refusal
					+ EnterKeyRegistrationDialogue.RESPONSE_WRAP_END);
		} else {
			send(out, 502, "text/plain", "The stand-in vendor server does not serve " + host);
		}
	}

	private static String parameter(String rawQuery, String name) {
		if (rawQuery == null) {
			return null;
		}
		String[] pairs = rawQuery.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].startsWith(name + "=")) {
				return decode(pairs[i].substring(name.length() + 1));
			}
		}
		return null;
	}

	private static String decode(String raw) {
		if (raw == null) {
			return "";
		}
		try {
			return URLDecoder.decode(raw, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return raw;
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
	}

	private static void send(OutputStream out, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : status == 502 ? "Bad Gateway" : "Bad Request";
		out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + contentType + "; charset=UTF-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(bytes);
		out.flush();
	}

	public static void main(String[] args) throws IOException {
		VendorServer vendorServer = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		if (args.length > 1) {
			vendorServer.setCurrentVersion(args[1]);
		}
		System.out.println("Stand-in vendor server on 127.0.0.1:" + vendorServer.getPort());
		try {
			vendorServer.acceptThread.join();
		} catch (InterruptedException e) {
		}
	}
}
