package com.lanmeren.main;

import com.lanmeren.dialogues.DiskErrorDialogue;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.SettingsLoadErrorDialogue;
import com.lanmeren.dialogues.ThreadedResultHandler;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSPageWrapper;
import com.lanmeren.seo.SeoEngine;

import de.schlichtherle.util.zip.ZipEntry;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Progress dialogue for loading a .DTX file.
 * <p>
 * The entries are read in order: the embedded profile, the 'All html &amp; css' results, the 'Errors' results and the 'Keyword SEO' results.
 * <p>
 * The embedded profile is loaded through the use of SwingUtilities.invokeAndWait and runs in the Swing UI thread.
 * 
 */
public class LoadingDTXDialogue extends ThreadedResultHandler {

	/**
	 * Volatile because the constructor sets these on the caller's thread while the worker thread
	 * started by start() reads them.
	 */
	private volatile DTZipFile zis;
	private volatile String filename = null;
	private volatile List<ErrorsView> filterErrorsViews = null;
	/**
	 * The embedded profile is the first entry. The other entries are fetched by name, because a
	 * tab with no results is saved with no entry.
	 */
	private volatile Enumeration entries;

	private final String PAGE_ENTRY_END_TAG = "</pageWrapper>";

	public LoadingDTXDialogue(final JFrame frame, final DTZipFile zis, final String filename) {
		super(frame);
		this.zis = zis;
		this.filename = filename;
		entries = zis.entries();
		// Must stay last, because the worker reads the fields set above.
		start(); // threaded not in this class, but in ThreadedResultHandler
	}

	protected void threadedProcessSubImpl() {
		setLabelThreadSafe("Loading embedded Profile");
		Main.setBusySinceLastLoad(false);
		// Load the profile through the use of SwingUtilities.invokeAndWait:
		boolean noError = loadProfile();
		checkExit();

		if (noError && !isExitEarly()) {
			setLabelThreadSafe("Loading 'All html & css' tab");
			noError = loadResultsToPRH(DtChromeTabs.getInstance().getAllPagesView(), "AllPages");
		}
		checkExit();
		// Needed before the Errors step, which copies each Errors result into these filter views.
		filterErrorsViews = DtChromeTabs.getInstance().getFilterErrorViews();

		if (noError && !isExitEarly()) {
			setLabelThreadSafe("Loading 'Errors' tab");
			noError = loadResultsToPRH(DtChromeTabs.getInstance().getDefaultErrorsView(), "Errors");
		}
		checkExit();

		if (noError && !isExitEarly()) {
			setLabelThreadSafe("Loading 'Keyword SEO' tab");
			noError = loadSeoResults();
		}
		checkExit();

		if (noError && !isExitEarly()) {
			OpenDTXManager.getInstance().resultsLoadedOrSaved(filename);
		}

		// Any failure after the embedded profile may have been switched in puts the default
		// profile back.
		if (!noError) {
			earlyExitCleanupSubImpl();
		}
	}

	/**
	 * Returns true when the entry is missing, fully read or the user exits early. Returns false
	 * after a read or parse error, which has already been reported in a dialogue.
	 */
	private boolean loadResultsToPRH(final PagedResultDisplay prd, final String entryKey) {
		Reader entryReader = null;
		try {
			StringBuffer sb = new StringBuffer();
			if (zis.getEntry(entryKey) == null) {
				signalLoadFinishedToPRDs(prd, entryKey);
				return true;
			}
			entryReader = new InputStreamReader(zis.getInputStream(entryKey, false, true), "UTF-8");
			char[] buf = new char[10240];
			int len;
			while ((len = entryReader.read(buf)) > 0) {
				sb.append(buf, 0, len);

				int pageEndIndex;
				// Each result item is a separate XML document ending in the page entry end tag:
				while ((pageEndIndex = sb.indexOf(PAGE_ENTRY_END_TAG)) != -1) {
					if (!loadPRHXML(prd, entryKey, sb.substring(0, pageEndIndex + (PAGE_ENTRY_END_TAG.length())))) {
						return false;
					}
					sb.delete(0, pageEndIndex + (PAGE_ENTRY_END_TAG.length()));
				}

				checkExit();
				if (isExitEarly()) {
					// Early exit is not an error; the caller checks isExitEarly and skips the
					// remaining steps.
					return true;
				}
			}
			signalLoadFinishedToPRDs(prd, entryKey);
		} catch (IOException ioe) {
			new DiskErrorDialogue(ioe, false);
			return false;
		} finally {
			closeQuietly(entryReader);
		}
		return true;
	}

	private static void closeQuietly(final Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}

	private boolean loadSeoResults() {
		InputStream entryIS = null;
		try {
			if (zis.getEntry(SavingDTXDialogue.ENTRY_KEY_SEO) == null) {
				return true;
			}
			entryIS = zis.getInputStream(SavingDTXDialogue.ENTRY_KEY_SEO, false, true);
			return SeoEngine.getInstance().loadKeywordsFromXMLStream(entryIS, this);
		} catch (IOException ioe) {
			new DiskErrorDialogue(ioe, false);
			return false;
		} finally {
			closeQuietly(entryIS);
		}
	}

	private boolean loadPRHXML(final PagedResultDisplay prd, final String entryKey, String xml) {
		xml = xml.trim();
		try {
			DocumentBuilder db;
			Document doc;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Don't resolve external entities or DTDs from the loaded file:
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			doc = db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			doc.getDocumentElement().normalize();
			PSPageWrapper psPageWrapper = PSPageWrapper.class.newInstance();
			psPageWrapper.loadFromDOM(doc, null);
			loadResultToPRDs(prd, entryKey, new PageWrapper(psPageWrapper));
		} catch (Exception e) {
			new SettingsLoadErrorDialogue(e, filename + " (Result Item)", new String[] { "OK" });
			return false;
		}
		return true;
	}

	private void loadResultToPRDs(final PagedResultDisplay prd, final String entryKey, final PageWrapper pw) {
		prd.loadResult(pw);
		// If it's the Errors entry, load the results into all the filter tabs:
		if (entryKey.equals("Errors")) {
			Iterator<ErrorsView> it = filterErrorsViews.iterator();
			while (it.hasNext()) {
				ErrorsView errorsView = it.next();
				// Each filter view gets its own content-free clone, not the shared PageWrapper.
				errorsView.loadResult(pw.getContentFreeClone());
			}
		}
	}

	private void signalLoadFinishedToPRDs(final PagedResultDisplay prd, final String entryKey) {
		prd.loadFinished();
		// If it's the Errors entry, signal load finished to all the filter tabs:
		if (entryKey.equals("Errors")) {
			Iterator<ErrorsView> it = filterErrorsViews.iterator();
			while (it.hasNext()) {
				ErrorsView errorsView = it.next();
				errorsView.loadFinished();
			}
		}
	}

	private boolean loadProfile() {
		StringBuffer sb = new StringBuffer();
		Reader entryReader = null;
		try {
			entryReader = new InputStreamReader(zis.getInputStream((((ZipEntry) entries.nextElement()).getName()), false, true), "UTF-8");
			sb = new StringBuffer();
			char[] buf = new char[10240];
			int len;
			while ((len = entryReader.read(buf)) > 0) {
				sb.append(buf, 0, len);
			}
		} catch (IOException ioe) {
			new DiskErrorDialogue(ioe, false);
			return false;
		} finally {
			closeQuietly(entryReader);
		}
		final String pRootString = sb.toString();
		if (!pRootString.contains("profileSettingsRoot")) {
			new InfoDialogue("Cannot open, file is corrupted (embedded profile not found as expected)", 64);
			return false;
		}
		try {
			// Blocks the worker until the switch finishes on the UI thread, so later steps load
			// under the embedded profile.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						PSM.getIns().switchToEmbeddedProfile(pRootString, filename);
					} catch (Exception pe) {
						new SettingsLoadErrorDialogue(pe, filename + " (Embedded profile)", new String[] { "OK" });
						// Rethrown so invokeAndWait fails and loadProfile returns false; the error
						// dialogue has already been shown.
						throw new IllegalStateException(pe);
					}
				}
			});
		} catch (Exception ise) {
			return false;
		}
		return true;
	}

	/**
	 * Invokes switchToDefaultProfile in the UI thread with SwingUtilities.invokeLater, to restore the profile that was overwritten by
	 * loadProfile.
	 */
	protected void earlyExitCleanupSubImpl() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PSM.getIns().switchToDefaultProfile();
			}
		});
	}
}
