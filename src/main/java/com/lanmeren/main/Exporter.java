package com.lanmeren.main;

import com.lanmeren.dialogues.DiskErrorDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFilter;
import com.lanmeren.persistence.impl.PSTimer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits the results of one view into a sequence of HTML or CSV export files, keeping its place in
 * the paged results between calls so each call continues where the last one stopped.
 */
public class Exporter
{
	public static int HTML = 0;
	public static int CSV = 1;

	private int format;
	private ErrorsView matches;
	private PagedResultHandler prh;

	private boolean firstFile = true;
	private StringBuffer csvSB = null;
	private int totalProblemCount;
	private int prhPageCount;
	private int prhPageNo;
	private List<PageWrapper> results;
	private int resultNo;
	private int resultsPerFile;
	private PSTimer timer;
	private java.util.List<String> currentFilePageEncodings = new ArrayList<String>();

	private String tabName;

	// for html exports
	private int currentExportFileNo = 1;
	private int totalFilesToExport;

	/**
	 * A null matches exports every page from the all-pages view; otherwise only that view's pages
	 * are exported. The file count is rounded up, e.g. 250 items at 100 per file gives 3 files.
	 * Zero items still gives one file, which becomes the "no results" file.
	 */
	public Exporter(int format, ErrorsView matches)
	{
		this.format = format;
		this.matches = matches;

		if (matches == null)
		{
			prh = DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler();
			tabName = "All html & css";
		}
		else
		{
			prh = matches.getPagedResultHandler();
			tabName = matches.getTitle();
		}

		if (format == HTML)
			resultsPerFile = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getExportMaxPagesPerFileHTMLConstrained();
		else
			resultsPerFile = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getExportMaxPagesPerFileCSVConstrained();

		totalProblemCount = 0;
		prhPageCount = prh.getPageCount();
		prhPageNo = 0;
		resultNo = 0;

		if (prh.getTotalItems() == 0)
			// need exactly one in this case as this will produce a no results
			// file
			totalFilesToExport = 1;
		else
		{
			totalFilesToExport = prh.getTotalItems() / resultsPerFile;
			if (prh.getTotalItems() % resultsPerFile > 0)
				totalFilesToExport++;
		}
	}

	public int getTotalFilesToExport()
	{
		return totalFilesToExport;
	}

	public boolean hasMoreFileContents()
	{
		// results stays null until the first page is fetched, so before then only the page counter
		// decides.
		return prhPageNo < prhPageCount || (results != null && resultNo < results.size());
	}

	/**
	 * @return the content of the next export file, as HTML or CSV depending on
	 *         the format
	 */
	public String getNextFileContent(String prevPageFilename, String nextPageFilename)
	{
		// reset csv sb for this file
		csvSB = new StringBuffer();

		// The column header row goes into every file, but the title line only appears while
		// firstFile is still true.
		appendCSVHeaderIfNeeded();

		currentFilePageEncodings.clear();

		StringBuilder htmlSB = new StringBuilder();
		IndentToken htmlIT = new IndentToken(2 * 4);
		Set<Integer> usedIconNames = new HashSet<Integer>();

		// special case: user results are EXACTLY 0 (N.B. this is different to
		// showing zero results due to filter matching none)
		if (prh.getTotalItems() == 0)
		{
			// this is needed for the internal system
			prhPageNo++;

			// if CSV exit early
			if (format == Exporter.CSV)
			{
				appendCSVFooterIfNeeded();
				return csvSB.toString();
			}

			HTMLExportGenerator.prependHeader(Main.url.getText(), tabName,
											  prevPageFilename, nextPageFilename,
											  currentExportFileNo,
											  totalFilesToExport, new IndentToken(),
											  htmlSB, usedIconNames, matches != null,
											  false);
			HTMLExportGenerator.appendFooter(htmlSB, htmlIT,
											 prevPageFilename, nextPageFilename,
											 currentExportFileNo,
											 totalFilesToExport);
			return htmlSB.toString();
		}

		// get next batch (pages)

		// add up to resultsPerFile
		for (int resultsInFile = 0; resultsInFile < resultsPerFile && hasMoreFileContents(); resultsInFile++)
		{
			// firstFile forces the first page load because results is still null. After that, a
			// new page is fetched only once every result of the current one has been consumed.
			if (firstFile || resultNo == results.size())
			{
				firstFile = false;
				results = prh.getPage(prhPageNo);
				prhPageNo++;
				resultNo = 0;
			}

			PageWrapper pw = results.get(resultNo);

			// This count builds up across all files and feeds the "Total errors" line in the last
			// file's footer.
			totalProblemCount += pw.getProblems().size();
			if (format == Exporter.CSV && matches != null) // show only problem
														   // pages
				markupResultProblemPagesCSV(pw, matches.getPSFilter());
			else if (format == Exporter.CSV) // show all pages
				markupResultAllPagesCSV(pw);
			else if (matches != null) // show only problem pages
				HTMLExportGenerator.appendErrorPage(pw, htmlSB, htmlIT, usedIconNames, matches.getPSFilter());
			else
				// show all pages
				HTMLExportGenerator.appendAllPagesFile(pw, htmlSB, htmlIT);

			// Collected for getCurrentPageAgreedEncoding and cleared at the start of each file, so
			// the agreed encoding covers only this file's pages.
			currentFilePageEncodings.add(pw.getEncoding());

			resultNo++;
		}

		if (format == Exporter.HTML)
		{
			// complete html and add headers, "next" button, etc...
			HTMLExportGenerator.prependHeader(Main.url.getText(), tabName,
											  prevPageFilename, nextPageFilename,
											  currentExportFileNo,
											  totalFilesToExport, new IndentToken(),
											  htmlSB, usedIconNames, matches != null,
											  false);
			HTMLExportGenerator.appendFooter(htmlSB, htmlIT,
											 prevPageFilename, nextPageFilename,
											 currentExportFileNo,
											 totalFilesToExport);
		}

		// The footer is added only when nothing is left to export, so only the last file gets the
		// totals.
		appendCSVFooterIfNeeded();

		// The number shown in the header and footer navigation; the zero-items path returns before
		// this and leaves it unchanged.
		currentExportFileNo++;

		return format == Exporter.HTML ? htmlSB.toString() : csvSB.toString();
	}

	/**
	 * Only applicable to CSV format.<br>
	 * <br>
	 * Writes the next part of the export *directly* to <code>file</code>,
	 * stopping before the configured maximum file size is reached.
	 * 
	 * @return false if an error occurred while writing and the user chose not
	 *         to retry, otherwise true
	 */
	public boolean writeNextCSVFileToMaxSize(File file)
	{
		// Position snapshot, so that after a disk error a retry rewrites this file from the same
		// page and result rather than from where the failed attempt stopped.
		int prhPageNoRetry = prhPageNo;
		boolean firstFileRetry = firstFile;
		int resultNoRetry = resultNo;
		int totalProblemCountRetry = totalProblemCount;
		List<PageWrapper> resultsRetry = results;

		FileOutputStream fos = null;

		while (true)
		{
			try
			{
				// Each attempt recreates the file, discarding whatever a failed attempt had
				// written.
				fos = new FileOutputStream(file);
				OutputStreamWriter osw = new OutputStreamWriter(fos);

				csvSB = new StringBuffer();

				appendCSVHeaderIfNeeded();

				// write header to file
				write(csvSB, osw);

				// special case: user results are EXACTLY 0
				if (prh.getTotalItems() == 0)
				{
					// this is needed for the internal system
					prhPageNo++;

					appendCSVFooterIfNeeded();

					// write footer to file
					write(csvSB, osw);
					return true;
				}

				// get next batch (pages)

				// add 1 page at a time
				while (hasMoreFileContents())
				{
					if (firstFile || resultNo == results.size())
					{
						firstFile = false;
						results = prh.getPage(prhPageNo);
						prhPageNo++;
						resultNo = 0;
					}

					PageWrapper pw = results.get(resultNo);
					if (matches != null) // show only problem pages
						markupResultProblemPagesCSV(pw, matches.getPSFilter());
					else
						// show all pages
						markupResultAllPagesCSV(pw);

					// The page is rendered before the size check. If it does not fit, resultNo and
					// the problem count are left unchanged, and csvSB is reset at the next call,
					// so the same page starts the next file.
					if (isEnoughSpace(file, csvSB))
					{
						// write next page 
						write(csvSB, osw);
						totalProblemCount += pw.getProblems().size();
						resultNo++;
					}
					else
						// file is full; this page goes into the next file
						return true;
				}

				appendCSVFooterIfNeeded();

				// write footer to file
				write(csvSB, osw);

				return true;
			}
			catch (IOException e)
			{
				DiskErrorDialogue ded = new DiskErrorDialogue(e);
				if (!ded.isRetry())
					return false;

				prhPageNo = prhPageNoRetry;
				firstFile = firstFileRetry;
				resultNo = resultNoRetry;
				totalProblemCount = totalProblemCountRetry;
				results = resultsRetry;
			}
			finally
			{
				try
				{
					fos.flush();
					fos.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Flushing and then emptying the buffer keeps csvSB holding only unwritten text. isEnoughSpace
	 * measures that text against the current file length.
	 */
	private void write(StringBuffer sb, OutputStreamWriter osw) throws IOException
	{
		String string = sb.toString();
		osw.write(string, 0, string.length());
		osw.flush();
		sb.setLength(0);
	}

	/**
	 * Assumes 2 bytes per char and reserves 100 KB for the header or footer. Example with a 10 MB
	 * limit: 9,437,184 in the file plus 200,000 chars (400,000 bytes) plus 102,400 is 9,939,584,
	 * which is below 10,485,760, so the page fits.
	 */
	private boolean isEnoughSpace(File file, StringBuffer newData)
	{
		// estimate 2 bytes per java char

		// reserve 100k for header and/or footer
		long footerFudge = 100 * 1024;

		long newDataBytes = newData.length() * 2L;

		long maxSizeBytes = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getExportMaxMBPerFileCSV() * 1024L * 1024L;

		return file.length() + newDataBytes + footerFudge < maxSizeBytes;
	}

	/**
	 * @return the agreed page encoding or null if there was no agreement on the
	 *         encoding of pages (another encoding needs to be used) or if there
	 *         was no pages in the file
	 */
	public String getCurrentPageAgreedEncoding()
	{
		// An empty list means no pages are in this file, so there is no agreed encoding.
		if (currentFilePageEncodings.size() == 0) // safety first
			return null;

		// A single page without an encoding is enough to rule out agreement.
		for (String encoding : currentFilePageEncodings)
			if (encoding == null) // page header doesn't specify encoding
				return null;

		if (currentFilePageEncodings.size() == 1)
			return currentFilePageEncodings.get(0);
		else
		{
			boolean match = true;
			String firstItem = currentFilePageEncodings.get(0);
			for (int i = 1; i < currentFilePageEncodings.size(); i++)
			{
				if (!currentFilePageEncodings.get(i).equals(firstItem))
				{
					match = false;
					break;
				}
			}

			return match ? firstItem : null;
		}
	}

	/**
	 * Writes one row per problem. When the filter hides other errors, only problems whose searcher
	 * hash code is in the filter are written.
	 */
	public void markupResultProblemPagesCSV(PageWrapper pageWrapper, PSFilter psFilter)
	{
		for (Problem p : pageWrapper.getProblems())
		{
			if (psFilter != null && psFilter.isFilterOnErrorsEnabled() &&
				psFilter.isHideOtherErrors() &&
				!psFilter.getFilterOn().contains(p.getSearcherHashCode()))
			{
				continue;
			}

			// In restricted trial mode a hidden problem still produces a row, but with placeholder
			// text in place of its name.
			if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && p.isHidden())
				csvSB.append(removeCommas(pageWrapper.getDisplayableTitle()) + "," +
							 removeCommas(pageWrapper.getURL()) + "," +
							 removeCommas("Please buy now to see this error\n"));
			else
				csvSB.append(removeCommas(pageWrapper.getDisplayableTitle()) + "," +
							 removeCommas(pageWrapper.getURL()) + "," +
							 removeCommas(p.getPlainTextName()) + "\n");
		}
	}

	/**
	 * Markup for browsing through all pages found in trawl
	 */
	public void markupResultAllPagesCSV(PageWrapper pw)
	{
		// Writes one row per page, with no error column.
		csvSB.append(removeCommas(pw.getDisplayableTitle()) + "," +
					 removeCommas(pw.getURL()) + "\n");
	}

	private void appendCSVHeaderIfNeeded()
	{
		if (firstFile)
		{
			if (matches == null)
				csvSB.append("LanmeRen exported file: All pages\n");
			else if (matches.isFilterMode())
				csvSB.append("LanmeRen exported file: Filter: " + matches.getFilterName() + "\n");
			else
				csvSB.append("LanmeRen exported file: Errors\n");
		}

		if (matches == null)
			csvSB.append("Page Title,Page URL\n");
		else
			csvSB.append("Page Title,Page URL,Error\n");

	}

	/**
	 * Totals are written only to the last file. "Total pages" always comes from the all-pages
	 * view, whichever view is being exported.
	 */
	private void appendCSVFooterIfNeeded()
	{
		if (!hasMoreFileContents()) // only append to end of last page results
		{
			// this is for last file gen
			if (matches == null)
			{
				csvSB.append("\n");
				csvSB.append("Total pages: " +
							 DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems() +
							 "\n");
				csvSB.append("Date file generated: " + new Date(System.currentTimeMillis()) + "\n");
			}
			else if (matches.isFilterMode())
			{
				csvSB.append("\n");
				csvSB.append("Total pages: " +
							 DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems() +
							 "\n");
				csvSB.append("Total pages in filtered results: " + prh.getTotalItems() + "\n");
				csvSB.append("Date file generated: " + new Date(System.currentTimeMillis()) + "\n");
			}
			else
			{
				csvSB.append("\n");
				csvSB.append("Total pages: " +
							 DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems() +
							 "\n");
				csvSB.append("Total pages with errors: " + prh.getTotalItems() + "\n");
				csvSB.append("Total errors: " + totalProblemCount + "\n");
				csvSB.append("Date file generated: " + new Date(System.currentTimeMillis()) + "\n");
			}

			if (timer != null)
			{
				csvSB.append(getTimerInfoCSV());
			}
		}
		else if (format == HTML)
			// this is for internal links to next file gen
			csvSB.append("</BODY></HTML>");
	}

	public void setTimer(PSTimer _timer)
	{
		this.timer = _timer;
	}

	/**
	 * Describes the timer that started the trawl; only the date field matching the interval type
	 * is added.
	 */
	private String getTimerInfoCSV()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("\n");
		sb.append("Trawl started by timer:\n");
		sb.append("Title:," + removeCommas(timer.getName()) + "\n");
		sb.append("Type:," + removeCommas(PSTimer.INTERVAL_TYPE_NAMES[timer.getIntervalTypeConstrained()]) + "\n");
		sb.append("Profile:," + removeCommas(timer.getProfileName()) + "\n");
		Utils utils = new Utils();
		sb.append("Time:," + timer.getHourConstrained() + ":" + utils.getMinuteTexts()[timer.getMinuteConstrained()] + "\n");
		if (timer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_WEEKLY)
			sb.append("Day of week:," + utils.getDayOfWeekTexts()[timer.getDayOfWeekConstrained()] + "\n");
		if (timer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_MONTHLY)
			sb.append("Day of month:," + utils.getDateTexts()[timer.getDateConstrained()] + "\n");
		if (timer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_ONCE)
			sb.append("Date:," + utils.getMonthTexts()[timer.getMonthConstrained()] + "/" + 
							     utils.getDateTexts()[timer.getDateConstrained()] + "/" +
							     timer.getYearConstrained() + "\n");

		return sb.toString();
	}

	/**
	 * Fields are not quoted, so commas are removed to keep the column count, e.g. "a, b" becomes
	 * "a b". A null argument throws NullPointerException.
	 */
	public static String removeCommas(String string)
	{
		return string.replace(",", "");
	}
}
