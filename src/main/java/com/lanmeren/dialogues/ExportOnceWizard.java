/*
 * Builds a two-step Swing wizard for a one-off save or export of the current results. The first
 * panel chooses a format, and those three radio buttons are kept exclusive by hand. The second
 * panel chooses which reports to write and their file names, and it is skipped when the dtx format
 * is picked. Every choice is read from and written back to the persisted root settings from `PSM`.
 * `doneButtonPressed` then either streams a zip through `SavingDTXDialogue` or hands the options
 * to `ExporterDialogue`. After that, `isSavedOK` reports the outcome of whichever of those two
 * dialogues was created.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Exporter;
import com.lanmeren.main.FileNameChecker;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.SavingDTXDialogue;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.FileNameLabel;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledWizard;

import de.schlichtherle.util.zip.ZipOutputStream;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * A wizard popup that allows a user to select export options for the current
 * crawl.
 * 
 */
public class ExportOnceWizard extends StyledWizard {

	/**
	 * Format chooser shown as panel 0; the radio buttons are not in a ButtonGroup, so the format
	 * listener has to clear the other two itself.
	 */
	private JPanel formatPanel;
	private JRadioButton dtx;
	private JRadioButton html;
	private JRadioButton csv;

	/**
	 * Report chooser shown as panel 1; its file-name labels hold either the HTML or the CSV names,
	 * depending on the format in effect when it was last shown.
	 */
	private JPanel filePanel;
	private JCheckBox exportAllPages;
	private FileNameLabel exportAllFileName;
	private JButton exportAllFileButton;
	private JCheckBox exportProblemPages;
	private FileNameLabel exportProblemFileName;
	private JButton exportProblemFileButton;
	private JCheckBox exportFilters;
	private JCheckBox exportSeo;
	private FileNameLabel exportSeoFileName;
	private JButton exportSeoFileButton;
	private JCheckBox exportOtherErrorsWithSeo;

	/**
	 * Records whether HTML was selected on the previous visit to the file panel, so
	 * `filePanelInView` can tell if the set of names on show must change.
	 */
	private boolean wasHTMLLastTimeFilePanelInViewWasCalled;
	/**
	 * Forces the first visit to load the stored names, whatever the HTML state was.
	 */
	private boolean firstTimeFilePanelShown = true;

	/**
	 * Stays null until a dtx save gets past the directory dialog and the name check; `isSavedOK`
	 * treats null as not saved.
	 */
	private SavingDTXDialogue savingDTXDialogue = null;
	private ExporterDialogue exporterDialogue = null;

	/**
	 * Both panels must exist before `init` receives them, and `createFormatPanel` must run before
	 * `createFilePanel` because the latter reads `html.isSelected()` to choose default names.
	 */
	public ExportOnceWizard() {
		createFormatPanel();
		createFilePanel();
		init("Save as / export", new JPanel[] { formatPanel, filePanel });
		setHelpPage("saveasexport");
		// Prev, Next and Done states are managed by hand, because the Next and Prev listeners only
		// act from panel 0 and panel 1 respectively.
		getPrev().setEnabled(false);
		getNext().setEnabled(true);
		getDone().setEnabled(false);
		getDone().setText("Export");
		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getPrev().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getPanelInView() == 1) {
					getPrev().setEnabled(false);
					getNext().setEnabled(true);
					getDone().setEnabled(false);
					showPanel(0);
				}
			}
		});
		getNext().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getPanelInView() == 0) {
					getPrev().setEnabled(true);
					getNext().setEnabled(false);
					getDone().setEnabled(true);
					// Names are refreshed before the panel becomes visible, so the labels already
					// match the chosen format when it appears.
					filePanelInView();
					showPanel(1);
				}
			}
		});

		getDone().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doneButtonPressed();
			}
		});

		// These lines override the Export label and button states set above, using the loaded
		// format. For example, a stored dtx choice gives Next disabled and an enabled Save button,
		// so the whole wizard is one step.
		showPanel(0);
		getNext().setEnabled(!dtx.isSelected());
		getDone().setText(dtx.isSelected() ? "Save" : "Done");
		getDone().setEnabled(dtx.isSelected());
		showIt();
	}

	private void createFormatPanel() {
		formatPanel = new JPanel(new BorderLayout());
		formatPanel.setOpaque(false);

		dtx = new JRadioButton("Save as dtx file (can be loaded back into LanmeRen)");
		dtx.setOpaque(false);
		// Each button starts from its own persisted flag, and the listener below restores
		// exclusivity once the user clicks.
		dtx.setSelected(PSM.getIns().getPRoot().isExportOnceDTX());
		html = new JRadioButton("Export as a web page (HTML)");
		html.setOpaque(false);
		html.setSelected(PSM.getIns().getPRoot().isExportOnceHTML());
		csv = new JRadioButton("Export as a spreadsheet (CSV)");
		csv.setOpaque(false);
		csv.setSelected(PSM.getIns().getPRoot().isExportOnceCSV());

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any source other than dtx or html is taken to be csv, since only these three
				// buttons share this listener.
				if (e.getSource() == dtx) {
					html.setSelected(false);
					csv.setSelected(false);
					dtx.setSelected(true);
				}
				else if (e.getSource() == html) {
					dtx.setSelected(false);
					csv.setSelected(false);
					html.setSelected(true);
				}
				else {
					html.setSelected(false);
					dtx.setSelected(false);
					csv.setSelected(true);
				}
				// Picking dtx makes the first panel final: Next is off and Done reads Save. HTML
				// or CSV turns Next on and keeps Done off until the file panel is reached.
				getNext().setEnabled(!dtx.isSelected());
				getDone().setText(dtx.isSelected() ? "Save" : "Done");
				getDone().setEnabled(dtx.isSelected());
			}
		};
		dtx.addActionListener(al);
		html.addActionListener(al);
		csv.addActionListener(al);

		JPanel internalPanel = new JPanel();
		internalPanel.setLayout(new GridBagLayout());
		internalPanel.setOpaque(false);
		internalPanel.add(dtx, GBH.gbc(0, 0));
		internalPanel.add(html, GBH.gbcWithTopInsets(0, 1, 7));
		internalPanel.add(csv, GBH.gbcWithTopInsets(0, 2, 7));

		formatPanel.add(internalPanel, BorderLayout.CENTER);
	}

	private void createFilePanel() {
		// Makes sure the stored names for the current format are non-null before any label could
		// be filled from them.
		createFileNamesIfNeeded();

		filePanel = new JPanel();
		filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.Y_AXIS));
		filePanel.setOpaque(false);

		// All pages panel code
		exportAllPages = new JCheckBox("Export list of all pages & css files");
		exportAllPages.setOpaque(false);
		exportAllPages.setSelected(PSM.getIns().getPRoot().isExportOnceAllPages());
		JPanel exportAllPagesPanel = new JPanel();
		exportAllPagesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		exportAllPagesPanel.setOpaque(false);
		exportAllPagesPanel.add(exportAllPages);
		filePanel.add(exportAllPagesPanel);
		exportAllFileName = new FileNameLabel();
		exportAllFileButton = new JButton("Change");
		exportAllFileButton.setMargin(new Insets(0, 5, 0, 5));
		JPanel allPagesFilePanel = new JPanel();
		allPagesFilePanel.setLayout(new BoxLayout(allPagesFilePanel, BoxLayout.X_AXIS));
		allPagesFilePanel.setOpaque(false);
		allPagesFilePanel.add(Box.createHorizontalStrut(43));
		allPagesFilePanel.add(exportAllFileName);
		allPagesFilePanel.add(Box.createHorizontalStrut(5));
		allPagesFilePanel.add(exportAllFileButton);
		filePanel.add(allPagesFilePanel);
		filePanel.add(Box.createVerticalStrut(15));

		// Problem pages panel code
		exportProblemPages = new JCheckBox("Export list of all pages & css files with errors");
		exportProblemPages.setOpaque(false);
		exportProblemPages.setSelected(PSM.getIns().getPRoot().isExportOnceProblemPages());
		JPanel exportProblemPagesPanel = new JPanel();
		exportProblemPagesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		exportProblemPagesPanel.setOpaque(false);
		exportProblemPagesPanel.add(exportProblemPages);
		filePanel.add(exportProblemPagesPanel);
		exportProblemFileName = new FileNameLabel();
		exportProblemFileButton = new JButton("Change");
		exportProblemFileButton.setMargin(new Insets(0, 5, 0, 5));
		JPanel problemPagesFilePanel = new JPanel();
		problemPagesFilePanel.setLayout(new BoxLayout(problemPagesFilePanel, BoxLayout.X_AXIS));
		problemPagesFilePanel.setOpaque(false);
		problemPagesFilePanel.add(Box.createHorizontalStrut(43));
		problemPagesFilePanel.add(exportProblemFileName);
		problemPagesFilePanel.add(Box.createHorizontalStrut(5));
		problemPagesFilePanel.add(exportProblemFileButton);
		filePanel.add(problemPagesFilePanel);
		exportFilters = new JCheckBox("Export filtered results to the same directory");
		// The filtered-results option only applies alongside the error report, so it follows that
		// checkbox both here and in the listener below.
		exportFilters.setEnabled(exportProblemPages.isSelected());
		exportFilters.setOpaque(false);
		exportFilters.setSelected(PSM.getIns().getPRoot().isExportOnceFilterPages());
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		filterPanel.setOpaque(false);
		filterPanel.add(Box.createHorizontalStrut(Utils.isMac() ? 42 : 38));
		filterPanel.add(exportFilters);
		filePanel.add(filterPanel);

		filePanel.add(Box.createVerticalStrut(9));
		// Seo error pages panel code
		exportSeo = new JCheckBox("Export SEO results");
		// SEO export is possible only when no crawl is running and SEO checks are enabled in the
		// settings.
		exportSeo.setEnabled(!Main.isBusy() && PSM.getIns().getPRoot().getSeo().isEnabled());
		exportSeo.setOpaque(false);
		exportSeo.setSelected(PSM.getIns().getPRoot().isExportOnceSeo());
		JPanel exportSeoPanel = new JPanel();
		exportSeoPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		exportSeoPanel.setOpaque(false);
		exportSeoPanel.add(exportSeo);
		// The SEO rows are laid out only when SEO is enabled or its deprecation override is set.
		// The controls are still created, because other methods read their state.
		if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()) {
			filePanel.add(exportSeoPanel);
		}
		exportSeoFileName = new FileNameLabel();
		exportSeoFileName.setEnabled(!Main.isBusy() && PSM.getIns().getPRoot().getSeo().isEnabled());
		exportSeoFileButton = new JButton("Change");
		exportSeoFileButton.setEnabled(!Main.isBusy() && PSM.getIns().getPRoot().getSeo().isEnabled());
		exportSeoFileButton.setMargin(new Insets(0, 5, 0, 5));
		JPanel seoFilePanel = new JPanel();
		seoFilePanel.setLayout(new BoxLayout(seoFilePanel, BoxLayout.X_AXIS));
		seoFilePanel.setOpaque(false);
		seoFilePanel.add(Box.createHorizontalStrut(43));
		seoFilePanel.add(exportSeoFileName);
		seoFilePanel.add(Box.createHorizontalStrut(5));
		seoFilePanel.add(exportSeoFileButton);
		if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()) {
			filePanel.add(seoFilePanel);
		}
		exportOtherErrorsWithSeo = new JCheckBox("Include errors from other checks");
		// Including other errors with SEO is offered only for HTML output with SEO checked and
		// usable.
		exportOtherErrorsWithSeo
				.setEnabled(html.isSelected() && exportSeo.isEnabled() && exportSeo.isSelected());
		exportOtherErrorsWithSeo.setOpaque(false);
		exportOtherErrorsWithSeo.setSelected(PSM.getIns().getPRoot().isExportOnceSeoOtherErrors());
		JPanel exportOtherErrorsWithSeoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		exportOtherErrorsWithSeoPanel.setOpaque(false);
		exportOtherErrorsWithSeoPanel.add(Box.createHorizontalStrut(Utils.isMac() ? 42 : 38));
		exportOtherErrorsWithSeoPanel.add(exportOtherErrorsWithSeo);
		if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()) {
			filePanel.add(exportOtherErrorsWithSeoPanel);
		}
		filePanel.add(Box.createVerticalStrut(9));

		// One listener serves all six controls: the three Change buttons open file choosers, and
		// the three checkboxes recompute which fields and buttons are live.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == exportAllFileButton) {
					allFileButtonPressed();
				}
				else if (e.getSource() == exportProblemFileButton) {
					problemsFileButtonPressed();
				}
				else if (e.getSource() == exportSeoFileButton) {
					seoFileButtonPressed();
				}
				else if ((e.getSource() == exportAllPages) || (e.getSource() == exportProblemPages)
						|| (e.getSource() == exportSeo)) {
					enableFileFieldsAndButtons();
					// Done needs at least one report checked. Unlike `filePanelInView`, this path
					// does not check that the labels are non-empty.
					getDone()
							.setEnabled(
									exportAllPages.isSelected() || exportProblemPages.isSelected()
											|| exportSeo.isSelected());
					exportFilters.setEnabled(exportProblemPages.isSelected());
					exportOtherErrorsWithSeo.setEnabled(html.isSelected() && exportSeo.isEnabled()
							&& exportSeo.isSelected());
				}
			}
		};
		exportAllFileButton.addActionListener(al);
		exportAllPages.addActionListener(al);
		exportProblemPages.addActionListener(al);
		exportProblemFileButton.addActionListener(al);
		exportSeoFileButton.addActionListener(al);
		exportSeo.addActionListener(al);

		// Brings the enabled state of labels and buttons in line with the restored checkbox
		// values.
		enableFileFieldsAndButtons();
	}

	private void filePanelInView() {
		createFileNamesIfNeeded();

		// Names are reloaded from the settings only on the first visit or when the HTML state
		// differs from the last visit. For example, visiting with HTML, going back, picking CSV
		// and returning loads the CSV names. Returning again without a change keeps any names the
		// user edited.
		boolean htmlCSVStateChanged = firstTimeFilePanelShown;
		if (html.isSelected() != wasHTMLLastTimeFilePanelInViewWasCalled) {
			htmlCSVStateChanged = true;
		}

		// This branch runs only when HTML is selected and a reload is due. Any other case falls
		// into the else branch, which reloads the CSV names only if a reload is due.
		if (html.isSelected() && htmlCSVStateChanged) {
			exportAllFileName.setText(PSM.getIns().getPRoot().getExportOnceAllPagesFileNameForHTML());
			exportProblemFileName.setText(PSM.getIns().getPRoot().getExportOnceProblemPagesFileNameForHTML());
			exportSeoFileName.setText(PSM.getIns().getPRoot().getExportOnceSeoFileNameForHTML());
		}
		else {
			if (htmlCSVStateChanged) {
				exportAllFileName.setText(PSM.getIns().getPRoot().getExportOnceAllPagesFileNameForCSV());
				exportProblemFileName.setText(PSM.getIns().getPRoot().getExportOnceProblemPagesFileNameForCSV());
				exportSeoFileName.setText(PSM.getIns().getPRoot().getExportOnceSeoFileNameForCSV());
			}
		}

		exportOtherErrorsWithSeo.setEnabled(html.isSelected() && exportSeo.isEnabled() && exportSeo.isSelected());

		// Enable the Done button only if each of the active text fields
		// contains a filename.
		getDone()
				.setEnabled(
						(exportAllPages.isSelected() || exportProblemPages.isSelected() || exportSeo.isSelected())
								&& activeTextFieldsHaveText());
		// Updated after the labels are set, so the next visit compares against what is shown now.
		wasHTMLLastTimeFilePanelInViewWasCalled = html.isSelected();
		firstTimeFilePanelShown = false;
	}

	private void allFileButtonPressed() {
		// A null path means the chooser was dismissed, and the label is left unchanged.
		String path = FileDialogUtils.getSaveFileFullPath(exportAllFileName.getText(), "Select file name");
		if (path == null) {
			return;
		}
		FileNameChecker fnc = new FileNameChecker();
		// These exported file names are limited to 220 characters, while dtx names below use 200.
		fnc.setMaxFileNameLength(220);
		String filename = appendExtension(path);
		// The label changes only if the checker accepts the name with the extension added.
		if (fnc.check(filename, true, false, false)) {
			exportAllFileName.setText(filename);
		}
	}

	private void problemsFileButtonPressed() {
		String path = FileDialogUtils.getSaveFileFullPath(exportProblemFileName.getText(), "Select file name");
		if (path == null) {
			return;
		}
		FileNameChecker fnc = new FileNameChecker();
		fnc.setMaxFileNameLength(220);
		String filename = appendExtension(path);
		if (fnc.check(filename, true, false, false)) {
			exportProblemFileName.setText(filename);
		}
	}

	private void seoFileButtonPressed() {
		String path = FileDialogUtils.getSaveFileFullPath(exportSeoFileName.getText(), "Select file name");
		if (path == null) {
			return;
		}
		FileNameChecker fnc = new FileNameChecker();
		fnc.setMaxFileNameLength(220);
		String filename = appendExtension(path);
		if (fnc.check(filename, true, false, false)) {
			exportSeoFileName.setText(filename);
		}
	}

	/**
	 * Adds the extension for the current format unless one is present, compared
	 * case-insensitively. With HTML, "report" becomes "report.html" and "report.HTM" is kept. With
	 * CSV, "data.txt" becomes "data.txt.csv".
	 */
	private String appendExtension(String filename) {
		if (html.isSelected()) {
			if (!filename.toLowerCase().endsWith(".htm") && !filename.toLowerCase().endsWith(".html")) {
				return filename + ".html";
			}
		}
		else {
			if (!filename.toLowerCase().endsWith(".csv")) {
				return filename + ".csv";
			}
		}
		return filename;
	}

	private void doneButtonPressed() {
		Main.setWaitCursor(true);
		// Settings are saved before branching, so the format and checkbox choices persist even if
		// the save or export later fails or is cancelled.
		saveSettings();
		if (dtx.isSelected()) {
			IO.saveSettings();
			// Only a directory and file name are chosen here; a null result skips saving, so
			// `savingDTXDialogue` stays null.
			FduTuple fduTuple = FileDialogUtils.getSaveFileDirOnly(IO.getDTXDir(),
					"Save LanmeRen results");
			if (fduTuple != null) {
				IO.setDTXDir(fduTuple.getDirectory());

				boolean tryAgain = true;
				// Each failed attempt may be repeated if the error dialogue reports a retry; any
				// other outcome ends the loop.
				while (tryAgain) {
					tryAgain = false;
					ZipOutputStream out = null;
					try {
						String filename;
						boolean appendedExtension = false;
						// The ".dtx" suffix is added when missing, and `appendedExtension` tells
						// the checker that the suffix was added.
						if (fduTuple.getFile().toLowerCase().endsWith(".dtx")) {
							filename = fduTuple.getDirectory() + fduTuple.getFile();
						}
						else {
							filename = fduTuple.getDirectory() + fduTuple.getFile() + ".dtx";
							appendedExtension = true;
						}

						FileNameChecker fnc = new FileNameChecker();
						fnc.setMaxFileNameLength(200);
						if (!fnc.check(filename, true, appendedExtension, false)) {
							// A rejected name leaves the loop without saving; the finally block
							// still runs before the loop exits.
							break;
						}

						// The zip is written to a randomly named file in the target directory, and
						// `SavingDTXDialogue` receives both this name and the final one.
						String tempFileName = fduTuple.getDirectory() + "dtx-tempfile-" + Math.random();
						out = new ZipOutputStream(new FileOutputStream(tempFileName));

						savingDTXDialogue = new SavingDTXDialogue(Main.focusedFrame, filename, tempFileName,
								out);
					} catch (IOException ioe) {
						DiskErrorDialogue ded = new DiskErrorDialogue(ioe);
						tryAgain = ded.isRetry();
					} catch (Exception e) {
						UnexpectedErrorDialogue ued = new UnexpectedErrorDialogue(e);
						tryAgain = ued.isRetry();
					} finally {
						try {
							// The stream is closed once the dialogue constructor returns or fails;
							// the empty catch also covers the case where `out` was never opened.
							out.close();
						} catch (Exception igoreIt) {
						}
					}
				}
			}
		}
		else {
			// Relative names are resolved to absolute paths against the working directory before
			// they are handed to the exporter; unchecked reports keep their text.
			if (exportAllPages.isSelected()) {
				exportAllFileName.setText(new File(exportAllFileName.getText()).getAbsolutePath());
			}
			if (exportProblemPages.isSelected()) {
				exportProblemFileName.setText(new File(exportProblemFileName.getText()).getAbsolutePath());
			}
			if (exportSeo.isSelected()) {
				exportSeoFileName.setText(new File(exportSeoFileName.getText()).getAbsolutePath());
			}

			// Any non-CSV choice exports as HTML, since dtx was handled in the other branch.
			int formatMode;
			if (csv.isSelected()) {
				formatMode = Exporter.CSV;
			}
			else {
				formatMode = Exporter.HTML;
			}

			// Filtered results are requested only together with the error report, and SEO only
			// when no crawl is busy.
			exporterDialogue = new ExporterDialogue(Main.focusedFrame, exportAllPages.isSelected(),
					exportProblemPages.isSelected(), exportProblemPages.isSelected()
							&& exportFilters.isSelected(), exportSeo.isSelected() && !Main.isBusy(),
					exportOtherErrorsWithSeo.isSelected(), 1, formatMode,
					exportAllFileName.getText(), exportProblemFileName.getText(),
					exportSeoFileName.getText(), null, false);
		}
		Main.setWaitCursor(false);
		dispose();
	}

	/**
	 * Looks at the dialogue that matches the current format and returns false when that dialogue
	 * was never created, for example after a cancelled directory chooser.
	 */
	public boolean isSavedOK() {
		if (dtx.isSelected()) {
			if (savingDTXDialogue != null) {
				return savingDTXDialogue.isSavedOK();
			}
		}
		else {
			if (exporterDialogue != null) {
				return exporterDialogue.isSavedOK();
			}
		}
		return false;
	}

	private void saveSettings() {
		PSM.getIns().getPRoot().setExportOnceDTX(dtx.isSelected());
		PSM.getIns().getPRoot().setExportOnceHTML(html.isSelected());
		PSM.getIns().getPRoot().setExportOnceCSV(csv.isSelected());
		PSM.getIns().getPRoot().setExportOnceFilterPages(exportFilters.isSelected());
		PSM.getIns().getPRoot().setExportOnceSeoOtherErrors(exportOtherErrorsWithSeo.isSelected());

		PSM.getIns().getPRoot().setExportOnceAllPages(exportAllPages.isSelected());
		// File names are stored separately per format; with dtx selected neither branch runs, so
		// no names are written.
		if (html.isSelected()) {
			PSM.getIns().getPRoot().setExportOnceAllPagesFileNameForHTML(exportAllFileName.getText());
		}
		else if (csv.isSelected()) {
			PSM.getIns().getPRoot().setExportOnceAllPagesFileNameForCSV(exportAllFileName.getText());
		}

		PSM.getIns().getPRoot().setExportOnceProblemPages(exportProblemPages.isSelected());
		if (html.isSelected()) {
			PSM.getIns().getPRoot().setExportOnceProblemPagesFileNameForHTML(exportProblemFileName.getText());
		}
		else if (csv.isSelected()) {
			PSM.getIns().getPRoot().setExportOnceProblemPagesFileNameForCSV(exportProblemFileName.getText());
		}

		PSM.getIns().getPRoot().setExportOnceSeo(exportSeo.isSelected());
		if (html.isSelected()) {
			PSM.getIns().getPRoot().setExportOnceSeoFileNameForHTML(exportSeoFileName.getText());
		}
		else if (csv.isSelected()) {
			PSM.getIns().getPRoot().setExportOnceSeoFileNameForCSV(exportSeoFileName.getText());
		}
	}

	/**
	 * Fills in default names for the current format only, and only where none are stored yet, so
	 * names chosen earlier survive.
	 */
	private void createFileNamesIfNeeded() {
		if (html.isSelected()) {
			if (PSM.getIns().getPRoot().getExportOnceAllPagesFileNameForHTML() == null) {
				PSM.getIns().getPRoot().setExportOnceAllPagesFileNameForHTML(createFileName("All html and css"));
			}
			if (PSM.getIns().getPRoot().getExportOnceProblemPagesFileNameForHTML() == null) {
				PSM.getIns().getPRoot().setExportOnceProblemPagesFileNameForHTML(createFileName("Errors"));
			}
			if (PSM.getIns().getPRoot().getExportOnceSeoFileNameForHTML() == null) {
				PSM.getIns().getPRoot().setExportOnceSeoFileNameForHTML(createFileName("Seo"));
			}
		}
		else {
			if (PSM.getIns().getPRoot().getExportOnceAllPagesFileNameForCSV() == null) {
				PSM.getIns().getPRoot().setExportOnceAllPagesFileNameForCSV(createFileName("All html and css"));
			}
			if (PSM.getIns().getPRoot().getExportOnceProblemPagesFileNameForCSV() == null) {
				PSM.getIns().getPRoot().setExportOnceProblemPagesFileNameForCSV(createFileName("Errors"));
			}
			if (PSM.getIns().getPRoot().getExportOnceSeoFileNameForCSV() == null) {
				PSM.getIns().getPRoot().setExportOnceSeoFileNameForCSV(createFileName("Seo"));
			}
		}
	}

	/**
	 * For "Errors" with HTML selected this gives user.home + "/LanmeRen export/Errors.html",
	 * using the platform separator.
	 */
	private String createFileName(String name) {
		String extension = null;
		if (html.isSelected()) {
			extension = ".html";
		}
		else {
			extension = ".csv";
		}
		// The path is only built here; nothing checks that the directory exists or creates it.
		StringBuffer fileName = new StringBuffer();
		fileName.append(System.getProperty("user.home") + File.separator + "LanmeRen export" + File.separator);
		fileName.append(name);
		fileName.append(extension);
		return fileName.toString();
	}

	/**
	 * Reports false when any checked report has an empty name. Unchecked rows are ignored, so with
	 * nothing checked it returns true, which is why callers also require a checked box.
	 */
	private boolean activeTextFieldsHaveText() {
		boolean yes = true;
		if (exportAllPages.isSelected() && (exportAllFileName.getText().length() == 0)) {
			yes = false;
		}
		if (exportProblemPages.isSelected() && (exportProblemFileName.getText().length() == 0)) {
			yes = false;
		}
		if (exportSeo.isSelected() && (exportSeoFileName.getText().length() == 0)) {
			yes = false;
		}
		return yes;
	}

	private void enableFileFieldsAndButtons() {
		exportAllFileName.setEnabled(exportAllPages.isSelected());
		exportAllFileButton.setEnabled(exportAllPages.isSelected());
		exportProblemFileName.setEnabled(exportProblemPages.isSelected());
		exportProblemFileButton.setEnabled(exportProblemPages.isSelected());
		// The SEO name and button use the same busy and SEO-enabled conditions as when they were
		// built, plus the checkbox.
		exportSeoFileName
				.setEnabled(exportSeo.isSelected() && !Main.isBusy()
						&& PSM.getIns().getPRoot().getSeo().isEnabled());
		exportSeoFileButton
				.setEnabled(exportSeo.isSelected() && !Main.isBusy()
						&& PSM.getIns().getPRoot().getSeo().isEnabled());
	}

}
