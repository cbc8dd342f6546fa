// Stand-in for the install4j launcher API, which no registry serves: the listener for a second
// launch of the program is kept, but the installer's single-instance relaunch is not rebuilt, so
// it is never called.
package com.install4j.api.launcher;

/**
 * Keeps the program's start-up listener and its quit-handling choice.
 */
public class StartupNotification {

	private static Listener listener;

	private static boolean handleQuit = true;

	public static void registerStartupListener(Listener startupListener) {
		listener = startupListener;
	}

	public static void setHandleQuit(boolean handle) {
		handleQuit = handle;
	}

	/**
	 * Told the parameters of a later launch while the program already runs.
	 */
	public interface Listener {
		void startupPerformed(String parameters);
	}
}
