/*
 * Writes the selected result tabs to HTML or CSV files on a worker thread started through
 * ThreadedResultHandler. The constructor copies the options into volatile fields and calls start;
 * threadedProcessSubImpl then exports the all-pages tab, the errors tab, each filter tab and the
 * keyword SEO tab in that order. Each tab goes either to size-limited CSV parts or to page-count
 * parts, named by one shared filename mode. savedOK starts true and is cleared by any failed
 * write, refused overwrite or early exit.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.ErrorsView;
import com.lanmeren.main.Exporter;
import com.lanmeren.main.FileNameChecker;
import com.lanmeren.main.IO;
import com.lanmeren.main.OpenDTXManager;
import com.lanmeren.main.SeoExporter;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSTimer;

import java.io.File;

import javax.swing.JFrame;

public class ExporterDialogue extends ThreadedResultHandler {
	/**
	 * PREPEND_DATES adds the export start time to each name, OVERWRITE_WITH_PROMPT asks through
	 * fnc before using a name, and OVERWRITE_NO_PROMPT uses names unchanged.
	 */
	public static final int PREPEND_DATES = 0;
	public static final int OVERWRITE_WITH_PROMPT = 1;
	public static final int OVERWRITE_NO_PROMPT = 2;

	private volatile int filenameMode;
	private volatile int formatMode;
	private volatile String allFilename;
	private volatile String problemPagesFilename;
	private volatile String seoFilename;
	private volatile boolean exportAllPages;
	private volatile boolean exportProblemPages;
	private volatile boolean exportFilters;
	private volatile boolean exportSeo;
	private volatile boolean exportOtherErrorsWithSeo;
	private volatile PSTimer timer = null;
	private volatile FileNameChecker fnc;
	private volatile boolean savedOK = true;
	private volatile String activityName;
	private volatile boolean archiving;
	/**
	 * Captured once, so every file of one export gets the same date prefix and the page links
	 * computed in getURLEncodedRelativeFileName match the written names.
	 */
	private volatile long startTimeMS = System.currentTimeMillis();

	public ExporterDialogue(JFrame frame, final boolean exportAllPages, final boolean exportProblemPages,
			final boolean exportFilters, final boolean exportSeo, final boolean exportOtherErrorsWithSeo,
			final int filenameMode, final int formatMode, final String allFilename, final String problemPagesFilename,
			final String seoFilename, final PSTimer timer, final boolean archiving) {
		super(frame);

		this.exportAllPages = exportAllPages;
		this.exportProblemPages = exportProblemPages;
		this.exportFilters = exportFilters;
		this.exportSeo = exportSeo;
		this.exportOtherErrorsWithSeo = exportOtherErrorsWithSeo;
		this.filenameMode = filenameMode;
		this.formatMode = formatMode;
		this.allFilename = allFilename;
		this.problemPagesFilename = problemPagesFilename;
		this.seoFilename = seoFilename;
		this.timer = timer;
		fnc = new FileNameChecker();
		fnc.setYesToAllAllowed(true);
		activityName = archiving ? "Exporting to archive: " : "Exporting";
		this.archiving = archiving;
		start();
	}

	public boolean isSavedOK() {
		return savedOK;
	}

	/**
	 * checkExit runs between steps, and isExitEarly guards each later step. The SEO step also
	 * needs SEO to be enabled in the project settings.
	 */
	protected void threadedProcessSubImpl() {
		setLabelThreadSafe("Exporting");
		if (exportAllPages) {
			setLabelThreadSafe(activityName + " 'All html & css' tab");
			export(allFilename, null);
		}

		checkExit();
		if (exportProblemPages && !isExitEarly()) {
			setLabelThreadSafe(activityName + " 'Errors' tab");
			export(problemPagesFilename, DtChromeTabs.getInstance().getDefaultErrorsView());
		}

		checkExit();
		if (exportFilters && !isExitEarly()) {
			// Each filter tab is written next to the errors file under a name built from the
			// filter's own name.
			for (final ErrorsView errorsView : DtChromeTabs.getInstance().getFilterErrorViews()) {
				setLabelThreadSafe(activityName + " '" + errorsView.getFilterName() + "' filter tab");
				final String filename = getFilterFilename(problemPagesFilename, errorsView.getFilterName());
				export(filename, errorsView);
				checkExit();
			}
		}

		if (exportSeo && PSM.getIns().getPRoot().getSeo().isEnabled() && !isExitEarly()) {
			setLabelThreadSafe(activityName + " 'Keyword SEO' tab");
			exportKeywordSeo();
		}

		// archiveCompleted is called only when archiving and the global setting is on.
		if (archiving && PSM.getIns().getGRoot().getAdvancedSettingsOther()
				.isDontWarnOnTimerStartAfterExportArchive())
			OpenDTXManager.getInstance().archiveCompleted();
	}

	protected void earlyExitCleanupSubImpl() {
		savedOK = false;
	}

	private void export(final String filename, final ErrorsView matches) {
		// Only CSV with the max-MB option switched on is split by size; HTML, and CSV without the
		// option, are split by page count.
		if (formatMode == Exporter.CSV
				&& PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther()
						.isExportMaxMBPerFileCSVEnabled())
			exportFixedFileSize(filename, matches);
		else
			exportFixedPageCount(filename, matches);
	}

	public int getFormatMode() {
		return formatMode;
	}

	public boolean isExportOtherErrorsWithSeo() {
		return exportOtherErrorsWithSeo;
	}

	/**
	 * The first part keeps the plain name and later parts get "(n)". The loop stops when the
	 * exporter runs out, the worker exits early, a name is refused, or the CSV writer returns
	 * false; the last two clear savedOK.
	 */
	private void exportFixedFileSize(final String filename, final ErrorsView matches) {
		final Exporter exporter = new Exporter(formatMode, matches);
		exporter.setTimer(timer);
		int fileNo = 0;
		boolean doContinue = true;
		File file = null;
		while (doContinue && exporter.hasMoreFileContents() && !isExitEarly()) {
			++fileNo;
			file = prepareFileForWrite(filename, fileNo);
			if (file == null) {
				doContinue = false;
				break;
			}
			doContinue = exporter.writeNextCSVFileToMaxSize(file);
		}
		if (!doContinue)
			savedOK = false;
	}

	/**
	 * For example, "report.csv" with fileNo 3 becomes "report(3).csv", which is then date-prefixed
	 * or checked for overwrite depending on filenameMode. Returns null when the user refuses the
	 * overwrite.
	 */
	private File prepareFileForWrite(String filename, final int fileNo) {
		if (fileNo > 1)
			filename = appendFilenameIncrement(filename, fileNo);
		if (filenameMode == PREPEND_DATES)
			filename = IO.prependDateToFileName(filename, startTimeMS);
		else if (filenameMode == OVERWRITE_WITH_PROMPT)
			if (!fnc.check(filename, false, true, false))
				return null;
		return new File(filename);
	}

	private void exportFixedPageCount(final String filename, final ErrorsView matches) {
		final Exporter exporter = new Exporter(formatMode, matches);
		exporter.setTimer(timer);
		int fileNo = 1;
		final int totalFilesToExport = exporter.getTotalFilesToExport();
		boolean doContinue = true;
		while (doContinue && exporter.hasMoreFileContents() && !isExitEarly()) {
			// A single-file export passes -1, so it gets no suffix; with several files even the
			// first is numbered, giving "errors(1).html", "errors(2).html" and so on.
			final String nextFilename = checkNewFileName(filename, totalFilesToExport == 1 ? -1 : fileNo);
			if (nextFilename == null)
				break;

			// The first part gets no previous link and the last gets no next link; fileNo advances
			// only after a successful write, and null content skips the write.
			final String nextFileContent = exporter.getNextFileContent(
					fileNo == 1 ? null : getURLEncodedRelativeFileName(filename, fileNo - 1),
					fileNo == totalFilesToExport ? null : getURLEncodedRelativeFileName(filename, fileNo + 1));
			// HTML is always written as UTF-8; CSV uses the encoding the exporter agreed for the
			// page it has just produced.
			final String encoding = (formatMode == Exporter.HTML) ? "UTF-8" : exporter.getCurrentPageAgreedEncoding();

			if (nextFileContent == null)
				continue;

			if (writeFile(nextFilename, nextFileContent, encoding))
				++fileNo;
		}
	}

	/**
	 * Applies the same suffix and date prefix as checkNewFileName, then keeps only the bare file
	 * name with spaces as %20, so "my report.html" with fileNo 2 gives "my%20report(2).html".
	 */
	private String getURLEncodedRelativeFileName(String filename, final int fileNo) {
		if (fileNo < 1)
			return null;
		filename = appendFilenameIncrement(filename, fileNo);
		if (filenameMode == PREPEND_DATES)
			filename = IO.prependDateToFileName(filename, startTimeMS);
		return new File(filename).getName().replace(" ", "%20");
	}

	private String checkNewFileName(String filename, final int fileNo) {
		if (fileNo != -1)
			filename = appendFilenameIncrement(filename, fileNo);
		if (filenameMode == PREPEND_DATES)
			filename = IO.prependDateToFileName(filename, startTimeMS);
		else if (filenameMode == OVERWRITE_WITH_PROMPT)
			if (!fnc.check(filename, false, true, false)) {
				// A refused overwrite stops the page loop and marks the whole export as not saved.
				savedOK = false;
				return null;
			}
		return filename;
	}

	/**
	 * Any single failed save clears savedOK for the whole export.
	 */
	private boolean writeFile(final String filename, final String text, final String encoding) {
		final boolean savedFileOK = IO.saveText(new File(filename), text, encoding);
		if (!savedFileOK)
			savedOK = false;
		return savedFileOK;
	}

	private void exportKeywordSeo() {
		// The content is built before the name check, and it is not written if the name is refused
		// or an early exit was requested meanwhile.
		final String fileContent = SeoExporter.export(this);
		final String filename = getSeoFileName(seoFilename);
		if (filename == null || isExitEarly())
			return;
		writeFile(filename, fileContent, "UTF-8");
	}

	private String getSeoFileName(String filename) {
		if (filenameMode == PREPEND_DATES)
			filename = IO.prependDateToFileName(filename, startTimeMS);
		else if (filenameMode == OVERWRITE_WITH_PROMPT)
			if (!fnc.check(filename, false, true, false)) {
				savedOK = false;
				return null;
			}
		return filename;
	}

	/**
	 * Inserts "(n)" before the last dot in the path, or appends it when there is no dot:
	 * "out/report.csv" with 2 gives "out/report(2).csv", and "report" gives "report(2)".
	 */
	private String appendFilenameIncrement(final String filename, final int fileNo) {
		int lastDotPos = -1;
		for (int i = 0; i < filename.length(); ++i)
			if (filename.charAt(i) == '.')
				lastDotPos = i;
		if (lastDotPos == -1)
			return filename + "(" + fileNo + ")";
		return filename.substring(0, lastDotPos) + "(" + fileNo + ")"
				+ filename.substring(lastDotPos, filename.length());
	}

	private String getFilterFilename(final String problemPagesFileName, final String filterName) {
		int lastSlashPos = -1;
		for (int i = 0; i < problemPagesFileName.length(); ++i)
			if (problemPagesFileName.charAt(i) == File.separatorChar)
				lastSlashPos = i;

		// Keeps the errors file's directory up to its last separator and appends the filter name,
		// so on a '/' system "/exp/errors.csv" with filter "Broken" gives "/exp/Broken.csv"; with
		// no separator, only the filter name and extension remain.
		String filtername = problemPagesFileName.substring(0, lastSlashPos + 1) + filterName;
		if (formatMode == Exporter.HTML)
			filtername += ".html";
		else
			filtername += ".csv";

		return filtername;
	}
}
