/*
 * Wraps Java 6 desktop and networking features: a text anti-alias property, system tray icons and
 * a shared cookie store. The static trayIcon is set by runInSystemTray and cleared by
 * stopRunningInSystemTray, and isRunningInSystemTray reports whether it is set. storeCookies and
 * useCookies share one lazily created CookieManager, which clearCookies empties.
 */
package com.lanmeren.main;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;


/**
 * Code that needs Java 6+ APIs (system tray, cookie manager)
 * 
 */
public class Java6Code {

	/**
	 * Turn on anti-alias for text
	 * <p>
	 * This is an undocumented way of enabling it
	 */
	public static void antiAliasHack() {
		// Any exception, such as a security manager refusing the property, is ignored, and text
		// rendering is left as it was.
		try {
			System.setProperty("awt.useSystemAAFontSettings", "on");
		} catch (Exception e) {
		}
	}

	/**
	 * Display a balloon popup in the system tray stating that the trawl has finished; the tray icon is removed again after 10 seconds
	 */
	public static void showEndOfTrawlPopup() {
		try {
			// This icon is separate from the one used by runInSystemTray, so each call adds and
			// later removes its own icon.
			final TrayIcon trayIcon = new TrayIcon(IO.getImageIconForPlatform("trayIcon.png").getImage());
			final SystemTray systemTray = SystemTray.getSystemTray();
			systemTray.add(trayIcon);
			trayIcon.displayMessage("Trawl Complete",
					DtChromeTabs.getInstance().getDefaultErrorsView().getProblemCount() + " errors found in "
							+ DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler().getTotalItems() + " files.",
					TrayIcon.MessageType.INFO);
			// The removal runs on a new thread so the caller is not blocked for the 10 seconds the
			// message stays.
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(10000);
					} catch (Exception e) {
						Main.println("Thread sleep error: " + e);
					}
					systemTray.remove(trayIcon);
				}
			});
			t.start();
		} catch (AWTException e) {
			Main.println("Tray icon exception for showEndOfTrawlPopup: " + e);
		}
	}

	private static TrayIcon trayIcon;

	/**
	 * Hides the main window and leaves only a tray icon. The menu item and an action on the icon
	 * both restore the window through stopRunningInSystemTray.
	 */
	public void runInSystemTray() {
		try {
			PopupMenu menu = new PopupMenu();
			trayIcon = new TrayIcon(IO.getImageIconForPlatform("trayIcon.png").getImage(), "LanmeRen; waiting for timer(s) to run", menu);

			MenuItem showWindow = new MenuItem("Show LanmeRen window");
			ActionListener showListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopRunningInSystemTray();
				}
			};
			showWindow.addActionListener(showListener);
			trayIcon.addActionListener(showListener);
			menu.add(showWindow);

			MenuItem quit = new MenuItem("Quit LanmeRen (timers won't run)");
			quit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.exit(0);
				}
			});
			menu.add(quit);

			SystemTray.getSystemTray().add(trayIcon);

			Main.getMainFrame().setVisible(false);

		} catch (AWTException e) {
			Main.println("Tray icon exception for runInSystemTray: " + e);
			// Leaves isRunningInSystemTray false when the icon could not be added. The window also
			// stays visible, because add threw before it was hidden.
			trayIcon = null;
		}
	}

	public boolean isRunningInSystemTray() {
		return trayIcon != null;
	}

	public void stopRunningInSystemTray() {
		if (trayIcon == null) {
			return;
		}
		Main.getMainFrame().setVisible(true);
		SystemTray.getSystemTray().remove(trayIcon);
		trayIcon = null;
	}

	private static CookieManager sunCookieManager = null;

	/**
	 * Records cookies from the connection's response headers, keyed by its URL.
	 */
	public static void storeCookies(HttpURLConnection connection) throws IOException {
		if (sunCookieManager == null) {
			sunCookieManager = new CookieManager();
		}

		URL url = connection.getURL();
		if (url == null) {
			return;
		}
		try {
			sunCookieManager.put(url.toURI(), connection.getHeaderFields());
		} catch (URISyntaxException e) {
			Main.println("Error converting url (" + url.toString() + ") to URI, not storing cookie. " + e.toString());
		}
	}

	public static String useCookies(HttpURLConnection connection) throws IOException {
		String cookieString = null;
		if (sunCookieManager == null) {
			sunCookieManager = new CookieManager();
		}

		URL url = connection.getURL();
		if (url == null) {
			return null;
		}
		try {
			// Gets the headers the manager wants added for this URL, normally Cookie. This must
			// run before the connection is opened, since request properties cannot be added once
			// connected.
			Map<String, List<String>> newHeaders = sunCookieManager.get(url.toURI(), connection.getRequestProperties());
			for (String headerKey : newHeaders.keySet()) {
				StringBuffer headerValueSB = new StringBuffer();
				// Joins each header's values with '; ', so cookies a=1 and b=2 become 'a=1; b=2'.
				// Headers whose joined value is empty are skipped.
				for (String cookie : newHeaders.get(headerKey)) {
					if (headerValueSB.length() > 0) {
						headerValueSB.append("; ");
					}
					headerValueSB.append(cookie);
				}
				String headerValue = headerValueSB.toString();
				if (headerValue.length() == 0) {
					continue;
				}
				connection.addRequestProperty(headerKey, headerValue);
				if (headerKey.equals("Cookie")) {
					cookieString = headerValue;
				}
			}
		} catch (URISyntaxException e) {
			Main.println("Error converting url (" + url.toString() + ") to URI, not using cookies. " + e.toString());
		}
		// The joined Cookie value, or null if none was added or the URL could not be converted.
		return cookieString;
	}

	public static void clearCookies() {
		if (sunCookieManager != null) {
			sunCookieManager.getCookieStore().removeAll();
		}
	}
}
