package com.lanmeren;

import java.io.File;
import java.nio.file.Files;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Each test class runs in its own JVM; this gives that JVM a user home of its own under the
 * user.home the build sets, and removes the trial and serialized state an earlier JVM left in
 * app/, so every test class starts as a fresh install.
 */
public class FreshUserHome implements LauncherSessionListener {

	public void launcherSessionOpened(LauncherSession session) {
		try {
			File parent = new File(System.getProperty("user.home"));
			parent.mkdirs();
			new File("app/ssx.xml").delete();
			new File("app/serializedSettings.ser").delete();
			System.setProperty("user.home", Files.createTempDirectory(parent.toPath(), "home").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
