package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for the integrated editor: text appearance, find / replace, tidy re-check, recently
 * used files and saved FTP connections.
 */
public class PSEditorSettings extends PersistenceBase {

	/**
	 * The textSize codes.
	 */
	public final static int SMALL = 0;
	public final static int MEDIUM = 1;
	public final static int LARGE = 2;

	/**
	 * The textColor codes.
	 */
	public final static int BLACK = 0;
	public final static int RED = 1;
	public final static int GREEN = 2;
	public final static int BLUE = 3;

	/**
	 * The textFont values, which are the logical Java font names.
	 */
	public final static String SERIF = "Serif";
	public final static String SANS_SERIF = "SansSerif";
	public final static String MONOSPACED = "Monospaced";

	private int textSize = MEDIUM;
	private int textColor = BLACK;
	private String textFont = MONOSPACED;
	private boolean showLineNumbers = true;
	private boolean askAboutReCheckingAfterTidy = true;
	private boolean reCheckAfterTidy = true;
	private boolean findCaseSense = false;
	private boolean findForward = true;
	private String findText = "";
	private String replaceText = "";
	/**
	 * Null until a file is first opened.
	 */
	private String lastUsedFileDir = null;
	/**
	 * Null until a first FTP connection is made.
	 */
	private String lastUsedFTPHost = null;
	/**
	 * Most recent first.
	 */
	private List<String> recentlyUsedFiles = new ArrayList<String>();
	private List<PSFTPConnection> ftpConnectionSettings = new ArrayList<PSFTPConnection>();

	public PSEditorSettings() {
		addPFD(new PFD("textSize", 0, "int", 0, "The text size (0 = small, 1 = medium, 2 = large)"));
		addPFD(new PFD("textColor", 0, "int", 0, "The text color (0 = black, 1 = red, 2 = green, 3 = blue)"));
		addPFD(new PFD("textFont", 0, "String", 0, "The text font (Serif, SansSerif or Monospaced)"));
		addPFD(new PFD("showLineNumbers", 0, "boolean", 0, "If true line numbers are shown"));
		addPFD(new PFD("askAboutReCheckingAfterTidy", 0, "boolean", 0, "If true the user is asked whether to re-check all errors after a tidy"));
		addPFD(new PFD("reCheckAfterTidy", 0, "boolean", 0, "If true all errors are re-checked after a tidy"));
		addPFD(new PFD("findCaseSense", 0, "boolean", 0, "If true find / replace is case sensitive"));
		addPFD(new PFD("findForward", 0, "boolean", 0, "If true find / replace searches forward, else backward"));
		addPFD(new PFD("findText", 0, "String", 0, "The last text searched for"));
		addPFD(new PFD("replaceText", 0, "String", 0, "The last replacement text"));
		addPFD(new PFD("lastUsedFileDir", 0, "String", 0, "The last used directory for opening files"));
		addPFD(new PFD("lastUsedFTPHost", 0, "String", 0, "The last used FTP host"));
		addPFD(new PFD("recentlyUsedFiles", 0, "String", 1, "The recently used files, most recent first"));
		addPFD(new PFD("ftpConnectionSettings", 0, PSFTPConnection.class, 1, "The saved FTP connection settings"));
	}

	@Override
	public String getXMLNodeName() {
		return "editorSettings";
	}

	public synchronized int getTextSize() {
		return textSize;
	}

	/**
	 * Applies the bounds SMALL and LARGE. getTextSize returns the raw stored value.
	 */
	public synchronized int getTextSizeConstrained() {
		return constrainIntegerValue(textSize, SMALL, LARGE);
	}

	public synchronized void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public synchronized int getTextColor() {
		return textColor;
	}

	/**
	 * Applies the bounds 0 and 3 to match the four color codes. getTextColor returns the raw
	 * stored value.
	 */
	public synchronized int getTextColorConstrained() {
		return constrainIntegerValue(textColor, 0, 3);
	}

	public synchronized void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public synchronized String getTextFont() {
		return textFont;
	}

	/**
	 * Returns textFont only if it is SERIF, SANS_SERIF or MONOSPACED, otherwise MONOSPACED.
	 */
	public synchronized String getTextFontConstrained() {
		if (SERIF.equals(textFont) || SANS_SERIF.equals(textFont) || MONOSPACED.equals(textFont)) {
			return textFont;
		}
		return MONOSPACED;
	}

	public synchronized void setTextFont(String textFont) {
		this.textFont = textFont;
	}

	public synchronized boolean isShowLineNumbers() {
		return showLineNumbers;
	}

	public synchronized void setShowLineNumbers(boolean showLineNumbers) {
		this.showLineNumbers = showLineNumbers;
	}

	public synchronized boolean isAskAboutReCheckingAfterTidy() {
		return askAboutReCheckingAfterTidy;
	}

	public synchronized void setAskAboutReCheckingAfterTidy(boolean askAboutReCheckingAfterTidy) {
		this.askAboutReCheckingAfterTidy = askAboutReCheckingAfterTidy;
	}

	public synchronized boolean isReCheckAfterTidy() {
		return reCheckAfterTidy;
	}

	public synchronized void setReCheckAfterTidy(boolean reCheckAfterTidy) {
		this.reCheckAfterTidy = reCheckAfterTidy;
	}

	public synchronized boolean isFindCaseSense() {
		return findCaseSense;
	}

	public synchronized void setFindCaseSense(boolean findCaseSense) {
		this.findCaseSense = findCaseSense;
	}

	public synchronized boolean isFindForward() {
		return findForward;
	}

	public synchronized void setFindForward(boolean findForward) {
		this.findForward = findForward;
	}

	public synchronized String getFindText() {
		return findText;
	}

	public synchronized void setFindText(String findText) {
		this.findText = findText;
	}

	public synchronized String getReplaceText() {
		return replaceText;
	}

	public synchronized void setReplaceText(String replaceText) {
		this.replaceText = replaceText;
	}

	public synchronized String getLastUsedFileDir() {
		return lastUsedFileDir;
	}

	public synchronized void setLastUsedFileDir(String lastUsedFileDir) {
		this.lastUsedFileDir = lastUsedFileDir;
	}

	public synchronized String getLastUsedFTPHost() {
		return lastUsedFTPHost;
	}

	public synchronized void setLastUsedFTPHost(String lastUsedFTPHost) {
		this.lastUsedFTPHost = lastUsedFTPHost;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this setting.
	 */
	public synchronized List<String> getRecentlyUsedFiles() {
		return recentlyUsedFiles;
	}

	public synchronized void setRecentlyUsedFiles(List<String> recentlyUsedFiles) {
		this.recentlyUsedFiles = recentlyUsedFiles;
	}

	/**
	 * offs is an insertion position from 0 to size inclusive, so 0 puts the file first.
	 */
	public synchronized void addRecentlyUsedFiles(int offs, String fileName) {
		recentlyUsedFiles.add(offs, fileName);
	}

	/**
	 * i is a position in the list, not a file name.
	 */
	public synchronized void removeRecentlyUsedFiles(int i) {
		recentlyUsedFiles.remove(i);
	}

	public synchronized void removeAllRecentlyUsedFiles(List<String> fileNames) {
		recentlyUsedFiles.removeAll(fileNames);
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this setting.
	 */
	public synchronized List<PSFTPConnection> getFtpConnectionSettings() {
		return ftpConnectionSettings;
	}

	public synchronized void setFtpConnectionSettings(List<PSFTPConnection> ftpConnectionSettings) {
		this.ftpConnectionSettings = ftpConnectionSettings;
	}

	public synchronized void addFtpConnectionSettings(PSFTPConnection ftpConnection) {
		ftpConnectionSettings.add(ftpConnection);
	}

	public synchronized void removeAllFtpConnectionSettings(List<PSFTPConnection> ftpConnections) {
		ftpConnectionSettings.removeAll(ftpConnections);
	}

}
