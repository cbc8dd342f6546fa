package com.lanmeren.main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The external browser is a host: the build puts BROWSER_STAND_IN_DIR first on the PATH, and
 * install() writes there an xdg-open that records each URL it is given instead of opening it.
 */
class BrowserStandIn {

	private static final File DIR = new File(System.getenv("BROWSER_STAND_IN_DIR"));
	private static final File OPENED = new File(DIR, "opened.txt");

	static void install() throws Exception {
		DIR.mkdirs();
		File command = new File(DIR, "xdg-open");
		Files.write(command.toPath(), ("#!/bin/sh\necho \"$1\" >> '" + OPENED.getAbsolutePath() + "'\n").getBytes(StandardCharsets.UTF_8));
		command.setExecutable(true);
		OPENED.delete();
	}

	/** The URLs opened since install(), waiting up to five seconds for the first. */
	static List<String> opened() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!OPENED.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return OPENED.exists() ? Files.readAllLines(OPENED.toPath()) : new ArrayList<String>();
	}
}
