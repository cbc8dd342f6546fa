/*
 * Downloads a page over HTTP on a background thread while a "Downloading HTML..." dialogue shows
 * an indeterminate indicator. Each constructor stores the URL and any POST and cookie data, then
 * init() builds the UI, starts the worker and shows the dialogue. The worker stores the result and
 * closes the dialogue through safeDispose(), and getContent() returns that result.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.main.IndeterminateStatusLabel;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Utils;
import com.lanmeren.widgets.StyledDialogue2;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class HTMLDownloadDialogue extends StyledDialogue2 {
	/**
	 * These fields are volatile because the worker thread reads the request fields and writes pw
	 * while other threads call getContent().
	 */
	private volatile String url;
	private volatile PageWrapper pw = null;
	private volatile String postData = null;
	private volatile String cookieData = null;

	public HTMLDownloadDialogue(JFrame _frame, String _url) {
		super(_frame, false, false, "HTML Downloader");
		url = _url;
		init();
	}

	/**
	 * Cookie data stays null here, and the URL-only constructor leaves both POST and cookie data
	 * null. They are passed to IO.httpPageDownload as they are.
	 */
	public HTMLDownloadDialogue(JFrame _frame, String _url, String _postData) {
		super(_frame, false, false, "HTML Downloader");
		url = _url;
		postData = _postData;
		init();
	}
	
	public HTMLDownloadDialogue(JFrame _frame, String _url, String _postData, String _cookieData) {
		super(_frame, false, false, "HTML Downloader");
		url = _url;
		postData = _postData;
		cookieData = _cookieData;
		init();		
	}
	
	private void init() {
		JPanel panel = getContentPanel(20, 20, 20, 20);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(getCenteredLabel("Downloading HTML..."));
		panel.add(Box.createVerticalStrut(20));
		panel.add(Utils.getCenteringPanel(new IndeterminateStatusLabel()));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				doDownload();
			}
		});
		// The thread starts before setVisible(), so the download runs while the dialogue is being
		// shown.
		t.start();
		setVisible();
	}

	private void doDownload() {
		pw = IO.httpPageDownload(url, postData, cookieData);
		safeDispose();
	}

	/**
	 * Returns null until the worker has stored a result, and after that whatever
	 * IO.httpPageDownload returned.
	 */
	public PageWrapper getContent() {
		return pw;
	}
}
