package com.lanmeren.main;

import com.lanmeren.dialogues.FduTuple;
import com.lanmeren.dialogues.FileDialogUtils;
import com.lanmeren.dialogues.HTMLDownloadDialogue;
import com.lanmeren.dialogues.PreviewWarningDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSAdvancedSettingsPerSiteProxy;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.persistence.impl.PSPasswordProtectionEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Shared helpers: platform checks, proxied and authenticated connections, HTTP error codes, the
 * trial's persistent problem hiding, command line parsing, URL handling, files and layout.
 */
public class Utils {

	/**
	 * Set to true to show the Mac user interface on another platform.
	 */
	private static final boolean MAC_UI_TEST = false;

	/**
	 * Column 0 is the code, column 1 its meaning.
	 */
	private static final String[][] HTTP_ERROR_CODES = {
			{ "400", "Bad Request" },
			{ "401", "Unauthorized" },
			{ "402", "Payment Required" },
			{ "403", "Forbidden" },
			{ "404", "Not Found" },
			{ "405", "Method Not Allowed" },
			{ "406", "Not Acceptable" },
			{ "407", "Proxy Authentication Required" },
			{ "408", "Request Timeout" },
			{ "409", "Conflict" },
			{ "410", "Gone" },
			{ "411", "Length Required" },
			{ "412", "Precondition Failed" },
			{ "413", "Request Entity Too Large" },
			{ "414", "Request-URI Too Long" },
			{ "415", "Unsupported Media Type" },
			{ "416", "Requested Range Not Satisfiable" },
			{ "417", "Expectation Failed" },
			{ "422", "Unprocessable Entity" },
			{ "423", "Locked" },
			{ "424", "Failed Dependency" },
			{ "426", "Upgrade Required" },
			{ "429", "Too Many Requests" },
			{ "500", "Internal Server Error" },
			{ "501", "Not Implemented" },
			{ "502", "Bad Gateway" },
			{ "503", "Service Unavailable" },
			{ "504", "Gateway Timeout" },
			{ "505", "HTTP Version Not Supported" } };

	/**
	 * Timer minutes are stored as quarter-hour indexes (PSTimer.minute 0-3).
	 */
	private static final String[] MINUTE_TEXTS = { "00", "15", "30", "45" };

	/**
	 * Index 0 is Sunday, as the timer code takes Calendar.DAY_OF_WEEK - 1.
	 */
	private static final String[] DAY_OF_WEEK_TEXTS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday" };

	private static final String[] MONTH_TEXTS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	/**
	 * The years PSTimer.getYearConstrained accepts.
	 */
	private static final int FIRST_TIMER_YEAR = 2009;
	private static final int LAST_TIMER_YEAR = 2050;

	// ******************** PLATFORM *************************

	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	public static boolean isXP() {
		return System.getProperty("os.name").equalsIgnoreCase("Windows XP");
	}

	public static boolean isMacUITest() {
		return isMac() || MAC_UI_TEST;
	}

	/**
	 * Reads the major version from java.version, e.g. "1.6.0_45" gives 6 and "17.0.2" gives 17.
	 */
	public static boolean isJava6OrLater() {
		String[] parts = System.getProperty("java.version").split("[._\\-+]");
		int major = Integer.parseInt(parts[0]);
		if (major == 1) {
			major = Integer.parseInt(parts[1]);
		}
		return major >= 6;
	}

	public static void antiAliasHack() {
		if (isJava6OrLater()) {
			Java6Code.antiAliasHack();
		}
	}

	/**
	 * Without a system tray the program exits, as it does when no timers are set.
	 */
	public static void runInSystemTray() {
		if (isJava6OrLater() && SystemTray.isSupported()) {
			new Java6Code().runInSystemTray();
		} else {
			System.exit(0);
		}
	}

	public static boolean isRunningInSystemTray() {
		return isJava6OrLater() && new Java6Code().isRunningInSystemTray();
	}

	public static void stopRunningInSystemTray() {
		if (isJava6OrLater()) {
			new Java6Code().stopRunningInSystemTray();
		}
	}

	public static void showEndOfTrawlPopup() {
		if (isJava6OrLater() && SystemTray.isSupported()) {
			Java6Code.showEndOfTrawlPopup();
		}
	}

	public static void addMacMenuListeners() {
		if (isMac()) {
			new AppleCode().addMenuListeners();
		}
	}

	/**
	 * Opens the URL with the platform's opener command: "open" on Mac, the URL protocol handler
	 * on Windows and xdg-open elsewhere.
	 */
	public static void launchBrowser(String url) {
		String[] command;
		if (isMac()) {
			command = new String[] { "open", url };
		} else if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		} else {
			command = new String[] { "xdg-open", url };
		}
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			Main.println("Unable to launch browser for " + url + ": " + e);
		}
	}

	// ******************** CONNECTIONS *************************

	/**
	 * Uses the proxy of the proxy settings when one is set and the per-site proxy rules allow it
	 * for this URL. With no proxy set, the JVM's own proxy settings apply.
	 */
	public static HttpURLConnection openProxiedConnection(URL url) throws IOException {
		String proxyHost = PSM.getIns().getGRoot().getProxyHost();
		if (proxyHost == null || proxyHost.trim().length() == 0) {
			return (HttpURLConnection) url.openConnection();
		}
		if (!isProxyUsedFor(url.toString())) {
			return (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		}
		int proxyPort = 80;
		try {
			proxyPort = Integer.parseInt(PSM.getIns().getGRoot().getProxyPort().trim());
		} catch (Exception e) {
		}
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost.trim(), proxyPort));
		return (HttpURLConnection) url.openConnection(proxy);
	}

	public static HttpURLConnection addProxyAuthIfNeeded(HttpURLConnection urlConnection) {
		String proxyUsername = PSM.getIns().getGRoot().getProxyUsername();
		if (proxyUsername != null && proxyUsername.length() > 0 && isProxyUsedFor(urlConnection.getURL().toString())) {
			urlConnection.setRequestProperty("Proxy-Authorization",
					getBasicCredentials(proxyUsername, PSM.getIns().getGRoot().getProxyPassword()));
		}
		return urlConnection;
	}

	/**
	 * Sends the Basic Authentication Manager login of the first entry whose full or part URL the
	 * page URL contains (case insensitive).
	 */
	public HttpURLConnection addPasswordIfNeeded(String url, HttpURLConnection urlConnection) {
		for (PSPasswordProtectionEntry entry : PSM.getIns().getPRoot().getPasswordProtectionEntries()) {
			if (entry.getUrl() != null && entry.getUrl().length() > 0
					&& url.toLowerCase().contains(entry.getUrl().toLowerCase())) {
				urlConnection.setRequestProperty("Authorization", getBasicCredentials(entry.getUsername(), entry.getPassword()));
				break;
			}
		}
		return urlConnection;
	}

	public void addPostData(HttpURLConnection urlConnection, String postData) throws IOException {
		urlConnection.setRequestMethod("POST");
		urlConnection.setDoOutput(true);
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
		out.write(postData == null ? "" : postData);
		out.flush();
		out.close();
	}

	public String getUserAgentString() {
		return PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getUserAgent();
	}

	public void setUserAgentString(String userAgent) {
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setUserAgent(userAgent);
	}

	/**
	 * True if the URL contains one of the full or part URLs of the skip list (case insensitive).
	 */
	public static boolean isOnDontDownloadList(String url) {
		return containsAnyOf(url, PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSkipURLs().getSkipURLs());
	}

	/**
	 * Waits while the trawl is paused; stopping the trawl ends the wait.
	 */
	public static void pauseIfNeeded() {
		while (Main.pauseOn && !Main.waitingToStop) {
			safeSleep(200);
		}
	}

	private static boolean isProxyUsedFor(String url) {
		String proxyHost = PSM.getIns().getGRoot().getProxyHost();
		if (proxyHost == null || proxyHost.trim().length() == 0) {
			return false;
		}
		PSAdvancedSettingsPerSiteProxy perSiteProxy = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy();
		if (!perSiteProxy.isEnabled()) {
			return true;
		}
		boolean matches = containsAnyOf(url, perSiteProxy.getFullPartURLs());
		return perSiteProxy.isDontUseForMatches() ? !matches : matches;
	}

	/**
	 * Empty entries match nothing.
	 */
	private static boolean containsAnyOf(String url, List<String> fullPartURLs) {
		String lowerCaseURL = url.toLowerCase();
		for (String fullPartURL : fullPartURLs) {
			if (fullPartURL != null && fullPartURL.length() > 0 && lowerCaseURL.contains(fullPartURL.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private static String getBasicCredentials(String username, String password) {
		String credentials = username + ":" + (password == null ? "" : password);
		try {
			return "Basic " + Base64.encodeBase64String(credentials.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "Basic " + Base64.encodeBase64String(credentials.getBytes());
		}
	}

	// ******************** HTTP CODES *************************

	public String[][] getHTTPErrorCodes() {
		return HTTP_ERROR_CODES;
	}

	/**
	 * Returns null for a code that is not in the error code table.
	 */
	public static String getHTTPErrorCodeText(int code) {
		String codeString = Integer.toString(code);
		for (int i = 0; i < HTTP_ERROR_CODES.length; i++) {
			if (HTTP_ERROR_CODES[i][0].equals(codeString)) {
				return HTTP_ERROR_CODES[i][1];
			}
		}
		return null;
	}

	public static boolean isHTTPErrorCode(int code) {
		return getHTTPErrorCodeText(code) != null;
	}

	// ******************** TRIAL HIDING *************************

	/**
	 * Records that the problem type stays hidden on this page for as long as the trial lasts.
	 */
	public static synchronized void addPersistantProblemHiding(String url, int searcherAndSubTypeHash) {
		List<Integer> hiddenHashes = IO.serializedSettings.trialHiddenProblems.get(url);
		if (hiddenHashes == null) {
			hiddenHashes = new ArrayList<Integer>();
			IO.serializedSettings.trialHiddenProblems.put(url, hiddenHashes);
		}
		if (!hiddenHashes.contains(searcherAndSubTypeHash)) {
			hiddenHashes.add(searcherAndSubTypeHash);
		}
	}

	public static synchronized boolean isProblemPersistentlyHidden(String url, int searcherAndSubTypeHash) {
		List<Integer> hiddenHashes = IO.serializedSettings.trialHiddenProblems.get(url);
		return hiddenHashes != null && hiddenHashes.contains(searcherAndSubTypeHash);
	}

	public static synchronized void clearPersistantProblemHiding() {
		IO.serializedSettings.trialHiddenProblems.clear();
	}

	// ******************** COMMAND LINE *************************

	/**
	 * Returns the token after "-trawlProfileName", or null.
	 */
	public static String getTrawlProfileNameFromParamTokens(String[] params) {
		for (int i = 0; i < params.length - 1; i++) {
			if (params[i].equalsIgnoreCase("-trawlProfileName")) {
				return params[i + 1];
			}
		}
		return null;
	}

	/**
	 * Returns the first argument naming a .dtx file, or null.
	 */
	public static String getDTXFileNameFromStartupParams(String[] params) {
		for (int i = 0; i < params.length; i++) {
			if (params[i].toLowerCase().endsWith(".dtx")) {
				return params[i];
			}
		}
		return null;
	}

	/**
	 * The parameters of a second start arrive as one string in which files are surrounded by
	 * double quotes and separated by spaces; a single unquoted path may itself hold spaces.
	 */
	public static String getDTXFileNameFromRuntimeEventParams(String params) {
		if (params.indexOf('"') == -1 && params.trim().toLowerCase().endsWith(".dtx")) {
			return params.trim();
		}
		List<String> tokens = new ArrayList<String>();
		StringBuffer token = new StringBuffer();
		boolean inQuotes = false;
		for (int i = 0; i < params.length(); i++) {
			char c = params.charAt(i);
			if (c == '"') {
				inQuotes = !inQuotes;
			} else if (c == ' ' && !inQuotes) {
				tokens.add(token.toString());
				token.setLength(0);
			} else {
				token.append(c);
			}
		}
		tokens.add(token.toString());
		return getDTXFileNameFromStartupParams(tokens.toArray(new String[tokens.size()]));
	}

	// ******************** URLS *************************

	/**
	 * Strips the www part from a URL, so that the existance of www at the front of a page is
	 * ignored.
	 */
	public String stripWWW(String url) {
		if (url.toLowerCase().startsWith("http://www.")) {
			url = "http://" + url.substring(11, url.length());
		} else if (url.toLowerCase().startsWith("https://www.")) {
			url = "https://" + url.substring(12, url.length());
		}
		return url;
	}

	public String stripTrailingSlash(String url) {
		if (url.endsWith("/")) {
			return url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Cuts the URL after its last slash or backslash, e.g. "site.com/dir/page.html" gives
	 * "site.com/dir/". A URL with no slash is a host, and gets one appended.
	 */
	public String trimURLToNearestDir(String url) {
		int lastSlashPos = Math.max(url.lastIndexOf('/'), url.lastIndexOf('\\'));
		if (lastSlashPos == -1) {
			return url + "/";
		}
		return url.substring(0, lastSlashPos + 1);
	}

	/**
	 * Removes everything up to and including "://".
	 */
	public String urlWithoutProtocol(String url) {
		int protocolEnd = url.indexOf("://");
		if (protocolEnd == -1) {
			return url;
		}
		return url.substring(protocolEnd + 3);
	}

	/**
	 * Returns null if the URL is malformed.
	 */
	public static URL createURLSafe(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			Main.println("Malformed URL: " + url + " " + e);
			return null;
		}
	}

	/**
	 * Rejects backslashes after a protocol, e.g. "http:\\site.com". A single letter before the
	 * colon is a drive letter, not a protocol.
	 */
	public static void checkProtocolSlashDirection(String url) throws MalformedURLException {
		int colonPos = url.indexOf(':');
		if (colonPos < 2 || !url.substring(0, colonPos).matches("[A-Za-z][A-Za-z0-9+.\\-]*")) {
			return;
		}
		for (int i = colonPos + 1; i < url.length() && (url.charAt(i) == '/' || url.charAt(i) == '\\'); i++) {
			if (url.charAt(i) == '\\') {
				throw new MalformedURLException("Backslash used instead of forward slash after the protocol: " + url);
			}
		}
	}

	/**
	 * A POST form action's URL with its post data appended, so that submissions of different
	 * data count as different pages.
	 */
	public static String getUniqueDataAppendedURL(Link link) {
		if (link instanceof HyperLink && ((HyperLink) link).isSourceFormAction()) {
			return appendPostData(link.getURL(), ((HyperLink) link).getFormAction());
		}
		return link.getURL();
	}

	public static String getUniqueDataAppendedURL(PageWrapper pw) {
		if (pw.isSourceFormAction()) {
			return appendPostData(pw.getURL(), pw.getFormAction());
		}
		return pw.getURL();
	}

	private static String appendPostData(String url, PSFormAction formAction) {
		if (formAction == null || !formAction.isPost() || formAction.getPostData() == null) {
			return url;
		}
		return url + " POST:" + formAction.getPostData();
	}

	/**
	 * True if the file's content has an html tag or its name an .htm/.html extension.
	 */
	public static boolean isHTMLFileOnDisk(String content, String pathName) {
		if (content == null) {
			return false;
		}
		String lowerCasePath = pathName.toLowerCase();
		return content.toLowerCase().contains("<html") || lowerCasePath.endsWith(".htm") || lowerCasePath.endsWith(".html");
	}

	// ******************** FILES AND PAGES *************************

	/**
	 * Returns the chosen file as a file URL, or null if cancelled.
	 */
	public String showHTMLFileChooser() {
		if (PSM.getIns().getGRoot().getFileStartPageURLDir() == null) {
			PSM.getIns().getGRoot().setFileStartPageURLDir(System.getProperty("user.home"));
		}
		FduTuple fduTuple = FileDialogUtils.getNewLoadFile(PSM.getIns().getGRoot().getFileStartPageURLDir(), "Select start page");
		if (fduTuple == null) {
			return null;
		}
		PSM.getIns().getGRoot().setFileStartPageURLDir(fduTuple.getDirectory());
		return new TextUtils().replaceAll("file://" + fduTuple.getDirectory() + fduTuple.getFile(), "\\", '/');
	}

	/**
	 * Asks for a location and saves the text there. Returns null if cancelled or not saved.
	 */
	public FduTuple saveHTMLPage(String text, TextViewer textViewer) {
		if (PSM.getIns().getGRoot().getEditorSettings().getLastUsedFileDir() == null) {
			PSM.getIns().getGRoot().getEditorSettings().setLastUsedFileDir(System.getProperty("user.home"));
		}
		FduTuple fduTuple = FileDialogUtils.getSaveFileDirOnly(PSM.getIns().getGRoot().getEditorSettings().getLastUsedFileDir(), "Save html page");
		if (fduTuple == null) {
			return null;
		}
		PSM.getIns().getGRoot().getEditorSettings().setLastUsedFileDir(fduTuple.getDirectory());
		if (!EncodingAwareLocalDocumentFileHandler.saveWithErrorHandling(new File(fduTuple.getDirectory() + fduTuple.getFile()), text)) {
			return null;
		}
		return fduTuple;
	}

	/**
	 * Downloads the page again (resubmitting its form and cookies) and shows the local copy in the
	 * browser.
	 */
	public static void previewPage(PageWrapper pw) {
		if (!PSM.getIns().getGRoot().isPreviewDontShowDialogueAgain() && !new PreviewWarningDialogue().isOK()) {
			return;
		}
		if (pw.isSourceFormAction()) {
			downloadAndPreviewFormReturnPage(pw.getFormAction(), pw.getOriginalCookieString());
		} else if (pw.getURL().toLowerCase().startsWith("file://")) {
			launchBrowser(pw.getURL());
		} else {
			previewDownload(new HTMLDownloadDialogue(Main.focusedFrame, pw.getURL(), null, pw.getOriginalCookieString()).getContent());
		}
	}

	public static void downloadAndPreviewFormReturnPage(PSFormAction formAction, String cookieString) {
		previewDownload(new HTMLDownloadDialogue(Main.focusedFrame, formAction.getActionURL(),
				formAction.isPost() ? formAction.getPostData() : null, cookieString).getContent());
	}

	private static void previewDownload(PageWrapper downloadPW) {
		if (downloadPW == null || downloadPW.getContent() == null) {
			return;
		}
		String content = new Qualifier().fullyQualifyLinkedFiles(downloadPW.getURL(), downloadPW.getContent());
		if (IO.saveText(new File("app/BrowserView/preview.htm"), content, downloadPW.getEncoding())) {
			launchBrowser(new TextUtils().replaceAll("file://" + IO.getAbsPath() + "app/BrowserView/preview.htm", '\\', "/"));
		}
	}

	public static void copyString(String string) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(string), null);
	}

	public static BufferedImage convertImageToBufferedImage(Image image) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();
		return bufferedImage;
	}

	/**
	 * True if the word is the name of an HTML entity, e.g. "nbsp".
	 */
	public static boolean isStrippedEntity(String word) {
		String entity = "&" + word + ";";
		return !StringEscapeUtils.unescapeHtml4(entity).equals(entity);
	}

	public static void safeSleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The problem's known line numbers (above 0), without repeats and in ascending order; null if
	 * there are none.
	 */
	public static List<Integer> getSortedAndValidatedLineNumbers(Problem problem) {
		if (problem.getLineNumbers() == null) {
			return null;
		}
		TreeSet<Integer> lineNumbers = new TreeSet<Integer>();
		for (Integer lineNo : problem.getLineNumbers()) {
			if (lineNo != null && lineNo.intValue() > 0) {
				lineNumbers.add(lineNo);
			}
		}
		return lineNumbers.isEmpty() ? null : new ArrayList<Integer>(lineNumbers);
	}

	// ******************** LAYOUT *************************

	/**
	 * Surrounds the component with empty space, given in the order of java.awt.Insets.
	 */
	public static JPanel getSpacerPanel(JComponent component, int top, int left, int bottom, int right) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	public static JPanel makeTitlePanel(JPanel panel, String title) {
		return makeTitlePanel(panel, title, 0);
	}

	/**
	 * Puts the panel inside a titled border, with spaceAbove pixels above the border.
	 */
	public static JPanel makeTitlePanel(JPanel panel, String title, int spaceAbove) {
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setOpaque(false);
		titlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(spaceAbove, 0, 0, 0),
				BorderFactory.createTitledBorder(title)));
		titlePanel.add(panel, BorderLayout.CENTER);
		return titlePanel;
	}

	public static JPanel getCenteringPanel(JComponent component) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.setOpaque(false);
		panel.add(component);
		return panel;
	}

	public static JPanel getLeftFlow(int hgap, int vgap, JComponent... components) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, hgap, vgap));
		panel.setOpaque(false);
		for (JComponent component : components) {
			panel.add(component);
		}
		return panel;
	}

	public static void setOpaque(boolean opaque, JComponent... components) {
		for (JComponent component : components) {
			component.setOpaque(opaque);
		}
	}

	/**
	 * Centres on the owner window, or on the screen when the owner is not showing.
	 */
	public static void centreDialogue(JDialog dialogue) {
		dialogue.setLocationRelativeTo(dialogue.getOwner());
	}

	public static void centreFrame(JFrame frame) {
		frame.setLocationRelativeTo(null);
	}

	/**
	 * Read only, with no selection highlight; hyperlinks still work.
	 */
	public static void setHTMLTextAreaAsUnEditable(JEditorPane editorPane) {
		editorPane.setEditable(false);
		editorPane.setHighlighter(null);
	}

	public static void setStyledTextAreaAsUnEditable(JTextArea textArea) {
		textArea.setEditable(false);
		textArea.setHighlighter(null);
	}

	public static void styleForInlineChecksView(JComponent component) {
		component.setFont(new Font("arial", Font.PLAIN, 12));
		component.setForeground(new Color(66, 66, 66));
		component.setOpaque(false);
	}

	// ******************** TIMER TEXTS *************************

	public String[] getMinuteTexts() {
		return MINUTE_TEXTS;
	}

	public String[] getHourTexts() {
		String[] hourTexts = new String[24];
		for (int i = 0; i < hourTexts.length; i++) {
			hourTexts[i] = (i < 10 ? "0" : "") + i;
		}
		return hourTexts;
	}

	public String[] getDayOfWeekTexts() {
		return DAY_OF_WEEK_TEXTS;
	}

	/**
	 * Index 0 is the 1st of the month.
	 */
	public String[] getDateTexts() {
		String[] dateTexts = new String[31];
		for (int i = 0; i < dateTexts.length; i++) {
			dateTexts[i] = Integer.toString(i + 1);
		}
		return dateTexts;
	}

	public String[] getMonthTexts() {
		return MONTH_TEXTS;
	}

	public String[] getYearTexts() {
		String[] yearTexts = new String[LAST_TIMER_YEAR - FIRST_TIMER_YEAR + 1];
		for (int i = 0; i < yearTexts.length; i++) {
			yearTexts[i] = Integer.toString(FIRST_TIMER_YEAR + i);
		}
		return yearTexts;
	}
}
