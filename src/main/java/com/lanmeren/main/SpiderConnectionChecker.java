/*
 * Decides whether a worker thread may treat the network as up, by probing a fixed list of sites
 * through the proxied connection helper. wasConnected returns false while stopping or within 30000
 * ms of a reconnect, and otherwise reuses a probe result for up to 10 seconds. If the probe fails,
 * it keeps showing a dialogue until a site answers or the user ends the run. The static timestamps
 * are read and written only under the synchronized entry point.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.NotConnectedToInternetDialogue;
import com.lanmeren.persistence.PSM;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.SwingUtilities;

public class SpiderConnectionChecker {
	private static final String[] trustedSites = new String[] {
			"http://www.connectivity-test.example", "http://connectivity-test2.example",
			"http://www.microsoft.com" };
	private static long lastReconnectedMS = -1;
	private static final int tentativeCheckInterval = 1000 * 10;
	private static long timeOfLastTentativeCheck = -1;
	
	/**
	 * After a dialogue-driven reconnect this still returns false, and it sets the timestamp that
	 * makes the next 30 seconds of calls return false too.
	 */
	public static synchronized boolean wasConnected() {
		if (Main.waitingToStop)
			return false;
		if (lastReconnectedMS != -1
				&& (System.currentTimeMillis() - lastReconnectedMS < 30000)) {
			Main.println("returning not connected to a thread because of timing");
			return false;
		}
		
		if (tentativelyConnected())
			return true;
		
		// keep asking the user until a trusted site can be reached again
		for (boolean canConnect = false; !canConnect; canConnect = canConnectToATrustedSite()) {
			final NotConnectedToInternetDialogue ncti = new NotConnectedToInternetDialogue();
			if (ncti.isProxy())
			{
				new ProxyDialogue();
			}else if (ncti.isEndTrawl()) {
				SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Main.stop(true);
                    }
                });
				return false;				
			}
		}
		lastReconnectedMS = System.currentTimeMillis();
		// Clearing this forces a real probe on the first call after the grace window.
		timeOfLastTentativeCheck = -1;	//will reset delay next time
		return false;
	}
	
	/**
	 * Within 10000 ms of the last real probe this returns true, even if that probe failed: a probe
	 * failing at t=0 still gives true at t=5000.
	 */
	private static boolean tentativelyConnected() {
		if (timeOfLastTentativeCheck != -1
				&& (System.currentTimeMillis() - timeOfLastTentativeCheck <= tentativeCheckInterval))
			return true;
		timeOfLastTentativeCheck = System.currentTimeMillis();
		return canConnectToATrustedSite();
	}
	
	
	public static boolean canConnectToATrustedSite() {
		for (int i = 0; i < trustedSites.length; i++) {
			
			HttpURLConnection urlConnection = null;
			try {
				Main.println("Trying to connect to trusted site (" + i
						+ "): ");
				final URL url = new URL(trustedSites[i]);
				urlConnection = Utils.openProxiedConnection(url);
				urlConnection
						.setConnectTimeout(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained() * 1000);
				urlConnection
						.setReadTimeout(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained() * 1000);
				urlConnection = Utils
						.addProxyAuthIfNeeded(urlConnection);
				final BufferedInputStream bufferedStream = new BufferedInputStream(
						urlConnection.getInputStream());
				// Reading one byte checks that response data actually arrives, not just that a
				// socket opened.
				bufferedStream.read();
				urlConnection.disconnect();			
				Main.println("OK");
				return true;
			} catch (IOException e) {
				Main.println("Failed: " + e);
				try {
					// urlConnection is still null if the URL or open step threw, so any exception
					// here is ignored.
					urlConnection.disconnect();
				} catch (Exception ee) {
				}
				continue;
			}

		}
		// Reached only when every site failed.
		return false;
	}
}
