package com.lanmeren.seo;

import com.lanmeren.dialogues.SettingsLoadErrorDialogue;
import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.LoadingDTXDialogue;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.SavingDTXDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.PersistenceBase;
import com.lanmeren.persistence.impl.PSSeo;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.checks.SeoCheckAlt;
import com.lanmeren.seo.checks.SeoCheckBold;
import com.lanmeren.seo.checks.SeoCheckDensity;
import com.lanmeren.seo.checks.SeoCheckDescriptionMeta;
import com.lanmeren.seo.checks.SeoCheckH1;
import com.lanmeren.seo.checks.SeoCheckKeywordsMeta;
import com.lanmeren.seo.checks.SeoCheckMinContentLength;
import com.lanmeren.seo.checks.SeoCheckPageBodyHasPhrase;
import com.lanmeren.seo.checks.SeoCheckPreOpt;
import com.lanmeren.seo.checks.SeoCheckTitle;
import com.lanmeren.seo.checks.SeoCheckURL;

import de.schlichtherle.util.zip.ZipEntry;
import de.schlichtherle.util.zip.ZipOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Process-wide single instance that runs the keyword SEO checks. A trawl calls start, then
 * processPage for every page from the spider threads, then finished. The key phrase list is
 * replaced whole, never changed in place, so a thread that read it keeps a consistent list; each
 * phrase guards its own page reports.
 */
public class SeoEngine {

	private static final String KEYPHRASE_END_TAG = "</" + PSSeoKeyphrase.XML_NODE_NAME + ">";

	private static SeoEngine instance = null;

	private volatile List<PSSeoKeyphrase> keyPhrases = new ArrayList<PSSeoKeyphrase>();

	private SeoEngine() { }

	public static synchronized SeoEngine getInstance() {
		if (instance == null)
			instance = new SeoEngine();
		return instance;
	}

	/**
	 * Problems found by the SEO checks carry this hash, like a searcher's "X.java" hash.
	 */
	public int getSeoCheckHashCode() {
		return "SeoCheck.java".hashCode();
	}

	/**
	 * Marks pages shown as optimized for a keyword.
	 */
	public int getSeoCheckOptimizedHashCode() {
		return "SeoOptimized.java".hashCode();
	}

	/**
	 * One new instance of every SEO check, in the order of the settings dialogue.
	 */
	public static List<SeoCheck> getNewCheckInstanceSet() {
		List<SeoCheck> checks = new ArrayList<SeoCheck>();
		checks.add(new SeoCheckURL());
		checks.add(new SeoCheckTitle());
		checks.add(new SeoCheckDescriptionMeta());
		checks.add(new SeoCheckH1());
		checks.add(new SeoCheckAlt());
		checks.add(new SeoCheckBold());
		checks.add(new SeoCheckDensity());
		checks.add(new SeoCheckMinContentLength());
		checks.add(new SeoCheckKeywordsMeta());
		checks.add(new SeoCheckPreOpt());
		checks.add(new SeoCheckPageBodyHasPhrase());
		return checks;
	}

	public List<PSSeoKeyphrase> getKeyPhrases() {
		return keyPhrases;
	}

	/**
	 * Runs on the event thread when a trawl starts. With the SEO check off the phrase list is
	 * empty, so processPage does nothing. Each stored phrase is made keyword friendly, like the
	 * page text it is matched against, and blank or repeated phrases are dropped.
	 */
	public void start() {
		List<PSSeoKeyphrase> newKeyPhrases = new ArrayList<PSSeoKeyphrase>();
		PSSeo seo = PSM.getIns().getPRoot().getSeo();
		if (seo.isEnabled()) {
			Set<String> seen = new HashSet<String>();
			for (String phrase : new ArrayList<String>(seo.getKeyPhrases())) {
				String keywordLowerCase = SeoParserPrep.makeKeywordFriendly(phrase).trim();
				if (keywordLowerCase.length() == 0 || !seen.add(keywordLowerCase))
					continue;
				PSSeoKeyphrase keyphrase = new PSSeoKeyphrase();
				keyphrase.setKeywordLowerCase(keywordLowerCase);
				newKeyPhrases.add(keyphrase);
			}
		}
		keyPhrases = newKeyPhrases;

		SeoView seoView = DtChromeTabs.getInstance().getSeoView();
		seoView.reset();
		if (newKeyPhrases.size() > 0)
			seoView.updateResults(newKeyPhrases);
	}

	/**
	 * Called from the spider threads, once for each new page. Marks whose page content changed are
	 * dropped first, so the reports below already see the remaining marks. The view is only asked
	 * to refresh when some phrase's list of best pages changed.
	 */
	public void processPage(PageWrapper pw) {
		final List<PSSeoKeyphrase> phrases = keyPhrases;
		if (phrases.size() == 0 || !pw.isHTML())
			return;

		SeoOptMarkManager.getInstance().removeMarkedAsOptimizedForContentChangeIfNeeded(pw.getURL(), pw.getContent());

		SeoParserPrep parserPrep = new SeoParserPrep(pw);
		boolean changed = false;
		for (PSSeoKeyphrase phrase : phrases) {
			PSSeoPageReport pageReport = getPageReport(pw, phrase, parserPrep, false);
			if (phrase.addNewPageReport(pageReport))
				changed = true;
		}

		if (changed) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DtChromeTabs.getInstance().getSeoView().updateResults(phrases);
				}
			});
		}
	}

	/**
	 * Scores one page for one phrase with a fresh set of checks. The percentage is the score
	 * against the sum of the maximum scores of the checks that are on, and only a page reaching
	 * the full sum is fully optimized. A re-check of editor text has no place in the result tabs,
	 * so its report keeps the default tab numbers.
	 */
	public PSSeoPageReport getPageReport(PageWrapper pw, PSSeoKeyphrase phrase, SeoParserPrep parserPrep, boolean reCheck) {
		PSSeoPageReport pageReport = new PSSeoPageReport();
		pageReport.setPageURL(pw.getURL());
		pageReport.setPageTitle(pw.getDisplayableTitle());
		pageReport.setContentMD5(pw.getContentMD5());
		if (!reCheck) {
			pageReport.setAllPagesTabResultNo(pw.getResultNo());
			pageReport.setErrorsTabResultNo(pw.getProblemResultNo());
			pageReport.setErrorsTabErrorCount(pw.getProblemResultNo() == -1 ? 0 : pw.getProblems().size());
		}

		int maxScore = 0;
		for (SeoCheck seoCheck : getNewCheckInstanceSet()) {
			seoCheck.scorePageForPhrase(phrase, pageReport, parserPrep);
			maxScore += seoCheck.getMaxOptScore();
		}

		int score = pageReport.getOptimizationScore();
		int percent = 0;
		if (maxScore > 0 && score > 0)
			percent = (int) Math.min(100L, (long) score * 100L / maxScore);
		pageReport.setOptimizedPercent(percent);
		pageReport.setFullyOptimized(maxScore > 0 && score >= maxScore);
		return pageReport;
	}

	/**
	 * Runs on the event thread once every spider thread is done.
	 */
	public void finished() {
		if (keyPhrases.size() > 0)
			DtChromeTabs.getInstance().getSeoView().updateStatusesForFinish();
	}

	/**
	 * Drops the results, e.g. when the profile changes, and empties the SEO tab.
	 */
	public void resetModelAndView() {
		keyPhrases = new ArrayList<PSSeoKeyphrase>();
		DtChromeTabs.getInstance().getSeoView().reset();
	}

	/**
	 * Writes every phrase with its page reports into the "Seo" entry as one XML document per
	 * phrase, one after another, as the result tabs write their pages. With no phrases no entry is
	 * made.
	 */
	public void saveXMLToZipFile(ZipOutputStream zos, SavingDTXDialogue savingDTXDialogue) throws IOException {
		List<PSSeoKeyphrase> phrases = keyPhrases;
		if (phrases.size() == 0)
			return;

		zos.putNextEntry(new ZipEntry(SavingDTXDialogue.ENTRY_KEY_SEO));
		for (PSSeoKeyphrase phrase : phrases) {
			String xml;
			try {
				xml = getXMLString(phrase);
			} catch (Exception e) {
				throw new IllegalStateException("Keyword SEO results could not be written: " + e, e);
			}
			byte[] bytes = xml.getBytes("UTF-8");
			zos.write(bytes, 0, bytes.length);
			zos.flush();

			savingDTXDialogue.checkExit();
			// Left open like the result tabs do; the dialogue closes the stream and deletes the file.
			if (savingDTXDialogue.isExitEarly())
				return;
		}
		zos.closeEntry();
	}

	/**
	 * Reads the documents written by saveXMLToZipFile, splitting the stream at each phrase's end
	 * tag, and shows them in the SEO tab as a finished trawl. Returns false after a parse error,
	 * which has been reported in a dialogue. Cancelling keeps the current results.
	 */
	public boolean loadKeywordsFromXMLStream(InputStream is, LoadingDTXDialogue loadingDTXDialogue) throws IOException {
		final List<PSSeoKeyphrase> loadedPhrases = new ArrayList<PSSeoKeyphrase>();
		Reader reader = new InputStreamReader(is, "UTF-8");
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[10240];
		int len;
		while ((len = reader.read(buf)) != -1) {
			sb.append(buf, 0, len);

			int endIndex;
			while ((endIndex = sb.indexOf(KEYPHRASE_END_TAG)) != -1) {
				String xml = sb.substring(0, endIndex + KEYPHRASE_END_TAG.length()).trim();
				sb.delete(0, endIndex + KEYPHRASE_END_TAG.length());
				try {
					loadedPhrases.add(getKeyphraseFromXML(xml));
				} catch (Exception e) {
					new SettingsLoadErrorDialogue(e, "Keyword SEO results", new String[] { "OK" });
					return false;
				}
			}

			loadingDTXDialogue.checkExit();
			if (loadingDTXDialogue.isExitEarly())
				return true;
		}

		keyPhrases = loadedPhrases;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SeoView seoView = DtChromeTabs.getInstance().getSeoView();
				seoView.reset();
				if (loadedPhrases.size() > 0) {
					seoView.updateResults(loadedPhrases);
					seoView.updateStatusesForFinish();
				}
			}
		});
		return true;
	}

	private static String getXMLString(PersistenceBase persistenceBase) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		persistenceBase.writeToDOM(doc, null);

		StringWriter sw = new StringWriter();
		Transformer trans = TransformerFactory.newInstance().newTransformer();
		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		trans.transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}

	private static PSSeoKeyphrase getKeyphraseFromXML(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Don't resolve external entities or DTDs from the loaded file:
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		doc.getDocumentElement().normalize();

		PSSeoKeyphrase keyphrase = new PSSeoKeyphrase();
		keyphrase.loadFromDOM(doc, null);
		return keyphrase;
	}
}
