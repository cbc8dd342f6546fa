package com.lanmeren.main;

import com.lanmeren.dialogues.DiskErrorDialogue;
import com.lanmeren.persistence.PSM;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.ImageIcon;

public class IO {

	public static SerializedSettings serializedSettings;
	private static String absPath , absPathAsURI;

	private static int RETRY = 0;
	private static int CANCEL = 1;

	static {
		File file = new File("");
		absPath = file.getAbsolutePath() + File.separator;
		StringBuffer sb = new StringBuffer(absPath);
		sb.insert(0, "file:///");
		absPathAsURI = sb.toString();
		System.out.println("Abs path URI: " + absPathAsURI);
		loadSerializedSettings();
	} 

	/**
	 * Returns the system "absolute" path to LanmeRen, i.e. the
	 * path in the system GUI.
	 */
	public static String getAbsPath() {
		return absPath;
	}

	/**
	 * Returns the absolute path to LanmeRen as a URI starting
	 * in "file:///", e.g. for use by the external browser.
	 */
	public static String getAbsPathAsURI() {
		return absPathAsURI;
	}

	/**
	 * Shows the Proxy Dialogue
	 */
	public static void showProxyDialogue() {
		// dialogue will handle proper settings
		new ProxyDialogue();
	}

	/**
	 * Loads an object previously serialized to disk using saveObjectToDisk.
	 * Returns null if can't load
	 */
	public static Object loadObjectFromDisk(String fileName) {
		try {
			FileInputStream fileIn = new FileInputStream(fileName);
			ObjectInputStream objIn = new ObjectInputStream(fileIn);
			Object object = objIn.readObject();
			objIn.close();
			return object;
		} catch (Exception e) {
			// we'll rely on calling classes to notify user if something went wrong here reading or writing
		}
		return null;
	}

	/**
	 * Saves a serializable object to disk as fileName
	 */
	public static void saveObjectToDisk(String fileName, Object object) {
		try {
			FileOutputStream fileOut = new FileOutputStream(fileName);
			ObjectOutputStream objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(object);

			// ensure output flushed before closing
			objOut.flush();
			objOut.close();
		} catch (Exception e) {
			// we'll rely on calling classes to notify user if something went wrong here reading or writing
		}
	}

	// loads state or sets default state if none previously set
	private static void loadSerializedSettings() {
		try {
			FileInputStream fileIn = new FileInputStream("app/serializedSettings.ser");
			ObjectInputStream objIn = new ObjectInputStream(fileIn);

			serializedSettings = (SerializedSettings) objIn.readObject();
			objIn.close();
		} catch (Exception e) {
			Main.println("Exception loading serialized settings: " + e);
			serializedSettings = new SerializedSettings();
		}
	}

	// saves state
	/**
	 * Save various application settings, in a number of ways
	 */
	public static void saveSettings() {
		try {
			FileOutputStream fileOut = new FileOutputStream("app/serializedSettings.ser");
			ObjectOutputStream objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(serializedSettings);

			// ensure output flushed before closing
			objOut.flush();
			objOut.close();
		} catch (Exception e) {
			Main.println("Exception saving serialized settings: " + e);
		}
		// save profile settings too
		PSM.getIns().saveAllSettings();
	}

	/**
	 * Downloads a web page from resource indicated by urlString.
	 * Includes password mechanism.
	 * Doesn't do any filtering, so may be used for downloading binary files, images etc.
	 */
	public static synchronized String httpPageDownloadWithoutCatch(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = Utils.openProxiedConnection(url);

		// add password if one is set
		urlConnection = new Utils().addPasswordIfNeeded(urlString, urlConnection);

		// add proxy auth if needed
		urlConnection = Utils.addProxyAuthIfNeeded(urlConnection);

		BufferedInputStream bufferedStream = new BufferedInputStream(
				urlConnection.getInputStream());
		try {
			StringBuffer sb = new StringBuffer();
			int latestByte;

			while ((latestByte = bufferedStream.read()) > -1) {
				sb.append((char)latestByte);
			}
			return sb.toString();
		} finally {
			bufferedStream.close();
		}
	}

	/**
	 * Downloads a web page from a URL string and returns it as a PageWrapper
	 */
	public static synchronized PageWrapper httpPageDownload(String urlString) {
		return httpPageDownload(urlString, null);
	}

	public static synchronized PageWrapper httpPageDownload(String urlString, String postData) {
		return httpPageDownload(urlString, postData, null);
	}

	public static synchronized PageWrapper httpPageDownload(String urlString, String postData, String cookieData) {
		PageWrapper pw = new PageWrapper();
		Utils utils = new Utils();

		pw.setURL(urlString);

		boolean retriedForSSLCreateSocketBug = false;

		SSLSocketFactoryWrapper.setRetryWithNoHost(false);

		while (true) {
			try {
				HttpURLConnection urlConnection = null;
				boolean newDownloadNeeded = true;
				int redirNo = -1;
				String urlToDownload = urlString;

				// follow redirects manually, up to the configured limit
				while (newDownloadNeeded) {
					redirNo++;
					
					if (redirNo > PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getMaxRedirectionsConstrained()) {
						throw new IOException("Maximum chained redirections limit exceeded");
					}

					URL url = new URL(urlToDownload);
					urlConnection = Utils.openProxiedConnection(URLCaseConverter.convertIfSet(url));

					// no auto-follow redirects, we'll do it manually
					urlConnection.setInstanceFollowRedirects(false);

					urlConnection.setRequestProperty("User-Agent", utils.getUserAgentString());

					urlConnection.setConnectTimeout(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained() * 1000);
					urlConnection.setReadTimeout(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained() * 1000);
					urlConnection = utils.addPasswordIfNeeded(urlToDownload, urlConnection);

					// add proxy auth if needed
					urlConnection = Utils.addProxyAuthIfNeeded(urlConnection);

					CookieHandler.useCookies(urlConnection, cookieData);

					// post data goes with the first request, and with redirected ones only if set
					if (postData != null) {
						if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSendPostDataForRedirectedURLs() || redirNo == 0) {
							new Utils().addPostData(urlConnection, postData);
						}
					}

					// if we get a header field called location, it was a redirect. The value is redirected url
					String locationField = urlConnection.getHeaderField("Location");

					if (locationField != null) {
						// resolve the location against the current URL
						try {
							locationField = new URL(url, locationField).toString();
						} catch (MalformedURLException ex) {
							throw new IOException("Redirected to a malformed URL");
						}
					}

					newDownloadNeeded = (locationField != null);
					if (newDownloadNeeded) {
						urlToDownload = locationField;
						pw.setURL(urlToDownload);

						// keep cookies set by the redirecting response
						CookieHandler.storeCookies(urlConnection);
						urlConnection.disconnect();
					}
				}

				// download with encoding detection
				EncodingAwareContentDescriptor eadd = new EncodingAwareDocumentDownloader().download(urlConnection);
				CookieHandler.storeCookies(urlConnection);
				pw.setContent(eadd.getContent());
				pw.setEncoding(eadd.getEncoding());
				return pw;
			} catch (SocketTimeoutException ste) {
				Main.println("Error in httpPageDownload: ");
				Main.println(ste);
				ste.printStackTrace();
			
				int action = errorOccured(ste);
				if (action == CANCEL) {
					return null;
				}
			} catch (Exception e) {
				if (SSLSocketFactoryWrapper.checkExceptionForCreateSocketError(e) && !retriedForSSLCreateSocketBug) {
					retriedForSSLCreateSocketBug = true;
					continue;
				}
				Main.println("Error in httpPageDownload: ");
				Main.println(e);
				e.printStackTrace();
				int action = errorOccured(e);
				if (action == CANCEL) {
					return null;
				}
			}
		}
	}

	/**
	 * Formats a string that may contain dodgy characters for use in constructing a URL.
	 * &amp;, spaces and various whitespace characters are replaced.
	 */
	public String formatStringForHTTPGet(String s) {
		s = s.trim();
		TextUtils tu = new TextUtils();
		s = tu.replaceAll(s, '&', "amp;");
		s = tu.replaceAll(s, ' ', "nbsp;");
		s = tu.replaceAll(s, '\n', "nbsp;");
		s = tu.replaceAll(s, '\r', "nbsp;");
		s = tu.replaceAll(s, '\t', "nbsp;");
		Main.println("formatStringForHTTPGet: formatted to: " + s);
		return s;
	}

	// saves with no encoding
	/**
	 * Saves a string of "text" where format is unknown. A dialogue is used to resolve
	 * access errors. No parsing of text is done. Uses system default encoding. If
	 * saving fails returns false.
	 */
	public static synchronized boolean saveText(File file, String text) {
		return saveText(file, text, null);
	}

	public static synchronized boolean saveText(File file, String text, String encoding) {
		String absPath = file.getAbsolutePath();
		String fileName = file.getName();
		File dir = new File(absPath.substring(0, absPath.length() - fileName.length()));

		// retry until saved or the user cancels, e.g. when a network drive is disconnected
		for (boolean isTrue = true; isTrue;) {
			try {
				dir.mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					OutputStreamWriter osw = null;
					if (encoding != null) {
						osw = new OutputStreamWriter(fos, encoding);
					} else {
						osw = new OutputStreamWriter(fos);
					}

					osw.write(text, 0, text.length());
					osw.flush();
					osw.close();
				} finally {
					fos.close();
				}
				return true;
			} catch (IOException e) {
				Main.println("Exception saving text to disk: " + e);
				DiskErrorDialogue ded = new DiskErrorDialogue(e);
				if (!ded.isRetry()) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Loads text from file represented by file, returns null if there was an error
	 * (in which case a dialogue asks what to do)
	 */
	public static synchronized String loadTextSystem(File file) {
		return loadTextSystem(file, null);
	}

	public static synchronized String loadTextSystem(File file, String encoding) {
		// retry until loaded or the user cancels, e.g. when a network drive is disconnected
		for (boolean isTrue = true; isTrue;) {
			try {
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bufferedStream = new BufferedInputStream(fis);
				StringBuffer sb = new StringBuffer();
				byte buf[] = new byte[1024 * 10];
				int len;

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((len = bufferedStream.read(buf)) > 0) {
					bytes.write(buf, 0, len);
				}
				if (encoding != null) {
					sb.append(bytes.toString(encoding));
				} else {
					sb.append(bytes.toString());
				}
				
				fis.close();
				bufferedStream.close();
				return sb.toString();
			} catch (IOException e) {
				DiskErrorDialogue ded = new DiskErrorDialogue(e);
				if (!ded.isRetry()) {
					return null;
				}
			}
		}
		return null;
	}

	// throws on failure; callers handle the exception themselves
	/**
	 * Loads text, with no catch, from file represented by file, can throw IOException
	 */
	public static synchronized String loadTextSystemNoCatch(File file) throws IOException {
		return loadTextSystemNoCatch(file, null);
	}

	public static synchronized String loadTextSystemNoCatch(File file, String encoding) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		BufferedInputStream bufferedStream = new BufferedInputStream(fis);
		StringBuffer sb = new StringBuffer();
		byte buf[] = new byte[1024 * 10];
		int len;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		while ((len = bufferedStream.read(buf)) > 0) {
			bytes.write(buf, 0, len);
		}
		if (encoding != null) {
			sb.append(bytes.toString(encoding));
		} else {
			sb.append(bytes.toString());
		}
		
		fis.close();
		bufferedStream.close();
		return sb.toString();
	}

	// deletes all files in a directory with a given extension
	/**
	 * Deletes files in directory terminating in extension
	 */
	public void safeDelete(File directory, String extension) {
		try {
			if (!directory.isDirectory()) {
				Main.println("io.safeDelete error: directory " + directory.toString() + " is not a directory");
				return;
			}
			if (!directory.exists()) {
				Main.println("io.safeDelete error: directory " + directory.toString() + " does not exist");
				return;
			}
			DelFilenameFilter filter = new DelFilenameFilter(extension);
			File[] files = directory.listFiles(filter);
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} catch (Exception e) {
			Main.println("Exception in io.safeDelete: directory: " + directory.toString() + " extension: " + extension + " exception: ");
			Main.println(e);
			e.printStackTrace();
		}
	}

	// deletes all files in any subdirectories ending with dirNameEnd and with an extension
	/**
	 * For each directory inside directory terminating in dirNameEnd, deletes its files
	 * terminating in filenameExtension and then deletes the directory itself.
	 */
	public void safeDeleteDir(File directory, String dirNameEnd, String filenameExtension) {
		try {
			if (!directory.isDirectory()) {
				Main.println("io.safeDeleteDir error: directory " + directory.toString() + " is not a directory");
				return;
			}
			if (!directory.exists()) {
				Main.println("io.safeDelete error: directory " + directory.toString() + " does not exist");
				return;
			}
		} catch (Exception e) {
			Main.println("Exception in io.safeDeleteDir");
			Main.println(e);
			e.printStackTrace();
			return;
		}

		List<File> directories = new ArrayList<File>();

		try {
			// operate only on entries whose names end with dirNameEnd
			DelFilenameFilter filter = new DelFilenameFilter(dirNameEnd);
			File[] files = directory.listFiles(filter);
			for (int i = 0; i < files.length; i++) {

				// ensure that the directory is in fact a directory
				if (files[i].isDirectory()) {
					directories.add(files[i]);
				}
			}
		} catch (Exception e) {
			Main.println("Exception in io.safeDeleteDir (Making list of contained dirs)");
			Main.println(e);
			e.printStackTrace();
			return;
		}

		// delete files in the directories
		for (int i = 0; i < directories.size(); ++i) {
			safeDelete(new File(directory, directories.get(i).getName()), filenameExtension);
		}

		// directories now can be safely deleted
		for (int i = 0; i < directories.size(); ++i) {
			safeDelete(directory, directories.get(i).getName());
		}
	}

	/**
	 * Shows dialogue asking if a problem was a network connection problem.
	 * If so, user can enter proxy settings
	 */
	public static synchronized int errorOccured(Exception e) {
		// show the error again after each visit to the proxy settings
		NetworkErrorDialogue d;

		for (;;) {
			d = new NetworkErrorDialogue(e);

			if (d.isProxy()) {
				showProxyDialogue();

			} else {
				break;
			}
		}

		if (d.isRetry()) {
			return RETRY;

		} else {
			return CANCEL;
		}
	}

	/**
	 * Returns ImageIcon from platform-specific code image directory, e.g. macImages or pcImages.
	 * Doesn't throw exception but "new ImageIcon" may.
	 */
	public static ImageIcon getImageIconForPlatform(String imageName) {
		String plaformDir = Utils.isMacUITest() ? "macImages/" : "pcImages/";

		// load from the classpath, falling back to the images directory
		try {
			URL imageURL = new IO().getClass().getClassLoader().getResource(plaformDir + imageName);
			return new ImageIcon(imageURL);

		} catch (Throwable t) {
			return new ImageIcon(getAbsPath() + "images/" + plaformDir + imageName);
		}
	}

	/**
	 * Returns ImageIcon from platform-specific code image directory, e.g. macImages or pcImages.
	 * Returns null if on a Mac, because menu icons don't look good on Macs.
	 * Doesn't throw exception but "new ImageIcon" may.
	 */
	public static ImageIcon getImageIconForPlatformMenu(String imageName) {
		// to remove icons from menus on mac platform
		if (Utils.isMacUITest()) {
			return null;
		}

		String plaformDir = Utils.isMacUITest() ? "macImages/" : "pcImages/";

		// load from the classpath, falling back to the images directory
		try {
			URL imageURL = new IO().getClass().getClassLoader().getResource(plaformDir + imageName);
			return new ImageIcon(imageURL);

		} catch (Throwable t) {
			return new ImageIcon(getAbsPath() + "images/" + plaformDir + imageName);
		}
	}

	/**
	 * Returns ImageIcon from generic code image directory, falling back to the images directory.
	 * Doesn't throw exception but "new ImageIcon" may.
	 */
	public static ImageIcon getImageIcon(String imageName) {

		// load from the classpath, falling back to the images directory
		try {
			URL imageURL = new IO().getClass().getClassLoader().getResource(imageName);
			return new ImageIcon(imageURL);

		} catch (Throwable t) {
			return new ImageIcon(getAbsPath() + "images/" + imageName);
		}
	}

	/**
	 * Returns ImageIcon from generic code image directory, falling back to the images directory.
	 * Returns null if on a Mac, because menu icons don't look good on Macs.
	 * Doesn't throw exception but "new ImageIcon" may.
	 */
	public static ImageIcon getImageIconMenu(String imageName) {

		// to remove icons from menus on mac platform
		if (Utils.isMacUITest()) {
			return null;
		}

		// load from the classpath, falling back to the images directory
		try {
			URL imageURL = new IO().getClass().getClassLoader().getResource(imageName);
			return new ImageIcon(imageURL);

		} catch (Throwable t) {
			return new ImageIcon(getAbsPath() + "images/" + imageName);
		}
	}

	/**
	 * Loads program text from file referred to, preferring the class path resource
	 * and falling back to the file system
	 */
	public static String getProgramText(String file) {
		try {
			URL url = IO.class.getClassLoader().getResource(file);
			BufferedInputStream bufferedStream = new BufferedInputStream(url.openConnection().getInputStream());
			StringBuffer sb = new StringBuffer();
			int latestByte;

			while ((latestByte = bufferedStream.read()) > 0) {
				sb.append((char)latestByte);
			}
			bufferedStream.close();
			return sb.toString();
		} catch (Throwable t) {
			// fall back to loading from disk; a NullPointerException is not logged
			if (!(t instanceof NullPointerException)) {
				Main.println(t);
			}
			return loadTextSystem(new File(file));
		}
	}

	/**
	 * Returns default DTX dir either picked from saved settings or
	 * set by this class to user dir home + "LanmeRen saved files" if not in settings.
	 */
	public static String getDTXDir() {
		File defaultDTXDir = new File(System.getProperty("user.home") +  File.separator + "LanmeRen saved files" + File.separator);

		// create the default directory if needed
		if (!defaultDTXDir.exists()) {
			defaultDTXDir.mkdir();
		}

		// use the default directory if none has been saved yet
		if (PSM.getIns().getGRoot().getLastUsedDTXDir() == null) {
			PSM.getIns().getGRoot().setLastUsedDTXDir(defaultDTXDir.toString());
		}

		return PSM.getIns().getGRoot().getLastUsedDTXDir();
	}

	/**
	 * Sets the last used DTX dir
	 */
	public static void setDTXDir(String dir) {
		PSM.getIns().getGRoot().setLastUsedDTXDir(dir);
	}

	/**
	 * Returns the default profile export import dir either picked from saved settings or
	 * set by this class to user dir home if not in settings.
	 */
	public static String getProfileExportImportDir() {
		File defaultDir = new File(System.getProperty("user.home") + File.separator);

		// create the default directory if needed
		if (!defaultDir.exists()) {
			defaultDir.mkdir();
		}

		// use the default directory if none has been saved yet
		if (PSM.getIns().getGRoot().getLastUsedProfileExportDir() == null) {
			PSM.getIns().getGRoot().setLastUsedProfileExportDir(defaultDir.toString());
		}

		return PSM.getIns().getGRoot().getLastUsedProfileExportDir();
	}

	/**
	 * Sets default profile export dir
	 */
	public static void setProfileExportImportDir(String dir) {
		PSM.getIns().getGRoot().setLastUsedProfileExportDir(dir);
	}

	/**
	 * Prepends the given date (in textual format) to the filename
	 * passed as an argument. Inserts after the last file separator.
	 */
	public static String prependDateToFileName(String fileName, long millis) {
		// find the last file separator
		int lastSlashPos = -1;
		for (int i = 0; i < fileName.length(); ++i) {
			if (fileName.charAt(i) == File.separatorChar) {
				lastSlashPos = i;
			}
		}
		StringBuffer sb = new StringBuffer(fileName);

		// colons in the date are replaced so the result is a usable file name
		TextUtils tu = new TextUtils();
		sb.insert(lastSlashPos + 1, tu.replaceAll(new Date(millis).toString(), ":", '.') + " ");
		return sb.toString();
	}

	/**
	 * Trust all HTTPS certificates, if the user has enabled this setting. Don't do this
	 * in mission-critical applications as it defeats the object of HTTPS security!
	 */
	public static void trustAllHTTPSCerts() {
		// don't install certificate manager if user doesn't need it (enables https urls with self-signed certificates)
		if (!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isTrustAllSSLCerts()) {
			return;
		}

		try {

			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return null;
					}

					@Override
					public void checkClientTrusted(X509Certificate[] certs, String authType) {
					}

					@Override
					public void checkServerTrusted(X509Certificate[] certs, String authType) {
					}
				}
			};

			// Install the all-trusting trust manager
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			// wrap the SSLSocketFactory so that failed createSocket calls can be retried
			HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactoryWrapper(sc.getSocketFactory()));

			// Create all-trusting host name verifier
			HostnameVerifier hv = new HostnameVerifier() {
				@Override
				public boolean verify(String urlHostName, SSLSession session) {
					return true;
				}
			};

			// Install the all-trusting host verifier
			HttpsURLConnection.setDefaultHostnameVerifier(hv);
		} catch (Exception e) {
			Main.println("Exception installing certificate manager: " + e);
		}
	}

	// UTF-8 on mac, otherwise the JVM default charset
	/**
	 * Returns the name of the platform's default character encoding.
	 * Returns UTF-8 if platform is Mac
	 */
	public static String getDefaultEncodingForPlatform() {
		if (Utils.isMac()) {
			return "UTF-8";
		}

		return Charset.defaultCharset().name();
	}
	
	// waits the configured delay between requests, if any
	/**
	 * Causes thread to sleep for the configured time in milliseconds between requests
	 * to the network
	 */
	public static void threadRequestSleep() {		
		int sleepTime = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getDelayBetweenRequestsMS();
		
		if (sleepTime < 1) {
			return;
		}

		Utils.safeSleep(sleepTime);
	}
}
