/*
 * Collects the automatic-archive settings in a three-page wizard: page 0 picks the format (dtx,
 * HTML or CSV), page 1 picks the target file names, and page 2 picks between overwriting and
 * adding the date to names. Page 1 is a single container whose content is swapped between a
 * one-file panel for dtx and a multi-file panel for HTML/CSV each time the user moves onto it.
 * Default file names are written to the stored settings on demand and then copied into the labels,
 * so the labels always start from the stored values. Settings are written back only when the Done
 * button is pressed on the last page; any other way of closing leaves the stored values unchanged
 * except for those defaults.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.FileNameChecker;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.FileNameLabel;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledWizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Wizard that gets from the user all necessary settings relating to automatic archive of the results of a full crawl. The
 * methods of the wizard do NOT actually archive anything, they only handle the collecting and validation of user input.
 */
public class AutomaticArchiveSettingsWizard extends StyledWizard {

	/**
	 * Format choice on page 0; the three buttons are not grouped, so the shared listener in
	 * createFormatPanel keeps exactly one of them selected after each click.
	 */
	private JPanel formatPanel;
	private JRadioButton dtx;
	private JRadioButton html;
	private JRadioButton csv;
	
	private JPanel filePanelContainer; // This is what is actually added to the wizard

	private JPanel saveFilePanel;
	private FileNameLabel saveFileName;
	private JButton saveFileButton;
	
	private JPanel exportFilePanel;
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
	 * Holds the HTML selection seen on the previous call to exportFilePanelInView, so that call
	 * can tell whether the user switched between HTML and CSV since then.
	 */
	private boolean wasHTMLLastTimeExportFilePanelInViewWasCalled;
	private boolean firstTimeFilePanelShown = true;
	
	/**
	 * Starts true and is cleared only in doneButtonPressed, so closing through Cancel or the
	 * window leaves it true.
	 */
	private boolean wasCancel = true;

	/**
	 * Page 2: whether archives replace existing files or get the time and date added to their
	 * names.
	 */
	private JPanel overwritePanel;
	private JRadioButton appendDate;
	private JRadioButton overwrite;

	/**
	 * Used to create and display the wizard.
	 */
	public AutomaticArchiveSettingsWizard() {

		// The format panel must be built first, because the later create methods read dtx and html
		// to decide which default names to create and whether the SEO option is enabled.
		createFormatPanel();
		createSaveFilePanel();
		createExportFilePanel();
		createOverwritePanel();

		filePanelContainer = new JPanel(new BorderLayout());
		filePanelContainer.setOpaque(false);
		// The export panel is the larger of the two file panels, so sizing the container to it
		// keeps page 1 the same size whichever panel it holds.
		filePanelContainer.setPreferredSize(exportFilePanel.getPreferredSize());
		
		// The array order gives the page indexes the button handlers test: 0 is the format, 1 the
		// file names, 2 the overwrite choice.
		init("Automatic Archive settings wizard", new JPanel[] {formatPanel, filePanelContainer, overwritePanel});
		setHelpPage("automaticarchivesettingswizard");
		
		// On page 0 the user can only go forward; Done becomes active only on page 2.
		getPrev().setEnabled(false);
        getNext().setEnabled(true);
        getDone().setEnabled(false);
        getDone().setText("Save settings");

        // Respond to user input
		
        getCancel().addActionListener(new ActionListener() {
			// Closes without saving, so wasCancel keeps its initial true.
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
        });

        getPrev().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Going back from page 1 returns to the format page and disables Prev again.
				if (getPanelInView() == 1) {
					getPrev().setEnabled(false);
					getNext().setEnabled(true);
					getDone().setEnabled(false);
					showPanel(0);
				} else if (getPanelInView() == 2) {
					getPrev().setEnabled(true);
					getNext().setEnabled(true);
					getDone().setEnabled(false);
					// Decide whether we need the saveFilePanel or the exportFilePanel
					filePanelContainer.removeAll();
					if (dtx.isSelected()) filePanelContainer.add(saveFilePanel);
					else {
						filePanelContainer.add(exportFilePanel);
						// Re-running this recomputes Next from the current checkboxes and names;
						// the format cannot have changed while on page 2, so the labels are not
						// reloaded.
						exportFilePanelInView();
					}
					showPanel(1);
				}
			}
        });
        
        getNext().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getPanelInView() == 0) {
					getPrev().setEnabled(true);
					getNext().setEnabled(true);
					getDone().setEnabled(false);
					// Decide whether we need the saveFilePanel or the exportFilePanel
					filePanelContainer.removeAll();
					if (dtx.isSelected()) {
						// Stores the default dtx name if none is stored yet, then copies it into
						// the label only when the label is empty. For example, with no stored name
						// the label ends up as "<user.home>/LanmeRen archive/Results.dtx", while a
						// name the user already picked stays.
						createFileNamesIfNeeded();
						if (saveFileName.getText() == null || saveFileName.getText().length() == 0)
							saveFileName.setText(PSM.getIns().getPRoot().getAutomaticArchiveFilenameForDTX());
						filePanelContainer.add(saveFilePanel);
					}
					else {
						filePanelContainer.add(exportFilePanel);
						exportFilePanelInView();
					}
					showPanel(1);
				} else if (getPanelInView() == 1) {
					getPrev().setEnabled(true);
					// Page 2 is the last page, so Next is turned off and Done turned on.
					getNext().setEnabled(false);
					getDone().setEnabled(true);
					showPanel(2);
				}
			}
        });
        
        getDone().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Done is enabled only on page 2, and this check keeps the save from running from
				// any other page.
				if (getPanelInView() == 2) doneButtonPressed();
			}
        });
        
        // The first page is selected before the wizard is displayed.
        showPanel(0);
		showIt();
	}
	
	private void createFormatPanel() {

		formatPanel = new JPanel(new BorderLayout());
		formatPanel.setOpaque(false);

        dtx = new JRadioButton("Save as dtx file (can be loaded back into LanmeRen)");
		dtx.setOpaque(false);
		// Each button starts from its stored flag; these calls alone do not enforce a single
		// selection.
		dtx.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveDTX());
		
        html = new JRadioButton("Export as a web page (HTML)");
		html.setOpaque(false);
		html.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveHTML());

        csv = new JRadioButton("Export as a spreadsheet (CSV)");
		csv.setOpaque(false);
		csv.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveCSV());
		
		// Clicking an ungrouped radio button that is already on would turn it off; setting the
		// source back to selected prevents that and clears the other two.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == dtx) {
					html.setSelected(false);
					csv.setSelected(false);
					dtx.setSelected(true);
				} else if (e.getSource() == html) {
					dtx.setSelected(false);
					csv.setSelected(false);
					html.setSelected(true);
				} else {
					html.setSelected(false);
					dtx.setSelected(false);
					csv.setSelected(true);
				}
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

	private void createSaveFilePanel() {

		// Only the format selected when the wizard opens gets default names here.
		// exportFilePanelInView and the Next button repeat the call to cover a later format switch.
		createFileNamesIfNeeded();
		
		saveFilePanel = new JPanel(new BorderLayout());
		saveFilePanel.setOpaque(false);
		
		saveFileName = new FileNameLabel();
		// The stored dtx name is copied into the label; the Next handler fills the label again
		// later only if it is empty.
		saveFileName.setText(PSM.getIns().getPRoot().getAutomaticArchiveFilenameForDTX());

		saveFileButton = new JButton("Change");
		saveFileButton.setMargin(new Insets(0, 5, 0, 5));

		JPanel innerFilePanel = new JPanel();
		innerFilePanel.setLayout(new BoxLayout(innerFilePanel, BoxLayout.X_AXIS));
		innerFilePanel.setOpaque(false);
		innerFilePanel.add(Box.createHorizontalStrut(5));
		innerFilePanel.add(new JLabel("File:"));
		innerFilePanel.add(Box.createHorizontalStrut(5));
		innerFilePanel.add(saveFileName);
		innerFilePanel.add(Box.createHorizontalStrut(5));
		innerFilePanel.add(saveFileButton);

		saveFilePanel.add(innerFilePanel);

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == saveFileButton) dtxFileButtonPressed();
			}
		};

		saveFileButton.addActionListener(al);
	}

	private void createExportFilePanel() {
		
		// Only stores default names for the current format; the labels are filled later by
		// exportFilePanelInView, not here.
		createFileNamesIfNeeded();

		exportFilePanel = new JPanel();
		exportFilePanel.setLayout(new BoxLayout(exportFilePanel, BoxLayout.Y_AXIS));
		exportFilePanel.setOpaque(false);

		exportAllPages = new JCheckBox("Export list of all pages & css files");
		exportAllPages.setOpaque(false);
		exportAllPages.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveAllPages());
		
		JPanel exportAllPagesPanel = new JPanel();
		exportAllPagesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		exportAllPagesPanel.setOpaque(false);
		exportAllPagesPanel.add(exportAllPages);

		exportFilePanel.add(exportAllPagesPanel);
		
		// Left empty here; exportFilePanelInView sets the text from the stored HTML or CSV name.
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

		exportFilePanel.add(allPagesFilePanel);

		exportFilePanel.add(Box.createVerticalStrut(10));
		
		exportProblemPages = new JCheckBox("Export list of all pages & css files with errors");
		exportProblemPages.setOpaque(false);
		exportProblemPages.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveProblemPages());
		
		JPanel exportProblemPagesPanel = new JPanel();
		exportProblemPagesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		exportProblemPagesPanel.setOpaque(false);
		exportProblemPagesPanel.add(exportProblemPages);

		exportFilePanel.add(exportProblemPagesPanel);
		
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

		exportFilePanel.add(problemPagesFilePanel);

		exportFilters = new JCheckBox("Export filtered results to the same directory");
		// Filtered results are only offered when the problem-pages export is on, and the checkbox
		// listener keeps this in step.
		exportFilters.setEnabled(exportProblemPages.isSelected());
		exportFilters.setOpaque(false);
		exportFilters.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveFilterPages());

		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		filterPanel.setOpaque(false);
		filterPanel.add(Box.createHorizontalStrut(Utils.isMac() ? 42 : 38));
		filterPanel.add(exportFilters);

		exportFilePanel.add(filterPanel);

		exportFilePanel.add(Box.createVerticalStrut(9));
		
		exportSeo = new JCheckBox("Export SEO results when check enabled");
		exportSeo.setOpaque(false);
		exportSeo.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveSeo());
		
		JPanel exportSeoPanel = new JPanel();
		exportSeoPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		exportSeoPanel.setOpaque(false);
		exportSeoPanel.add(exportSeo);

		// The SEO rows are shown only when the SEO check is enabled or forced, but their
		// components are still created and wired, so the other methods and saveSettings can read
		// them either way.
		if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() ||
			PSM.getIns().getPRoot().getSeo().isEnabled()) {
			
			exportFilePanel.add(exportSeoPanel);
		}
		
		exportSeoFileName = new FileNameLabel();

		exportSeoFileButton = new JButton("Change");
		exportSeoFileButton.setMargin(new Insets(0, 5, 0, 5));
		
		JPanel seoFilePanel = new JPanel();
		seoFilePanel.setLayout(new BoxLayout(seoFilePanel, BoxLayout.X_AXIS));
		seoFilePanel.setOpaque(false);

		seoFilePanel.add(Box.createHorizontalStrut(43));
		seoFilePanel.add(exportSeoFileName);
		seoFilePanel.add(Box.createHorizontalStrut(5));
		seoFilePanel.add(exportSeoFileButton);

		if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() ||
			PSM.getIns().getPRoot().getSeo().isEnabled()) {
			
			exportFilePanel.add(seoFilePanel);
		}
		
		exportOtherErrorsWithSeo = new JCheckBox("Include errors from other checks");
		// Extra errors can only be added to an SEO export in HTML, and only when the SEO export is
		// on.
		exportOtherErrorsWithSeo.setEnabled(html.isSelected() && exportSeo.isSelected());
		exportOtherErrorsWithSeo.setOpaque(false);
		exportOtherErrorsWithSeo.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveSeoOtherErrors());

		JPanel exportOtherErrorsWithSeoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		exportOtherErrorsWithSeoPanel.setOpaque(false);
		exportOtherErrorsWithSeoPanel.add(Box.createHorizontalStrut(Utils.isMac() ? 42 : 38));
		exportOtherErrorsWithSeoPanel.add(exportOtherErrorsWithSeo);

		if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() ||
			PSM.getIns().getPRoot().getSeo().isEnabled()) {
			
			exportFilePanel.add(exportOtherErrorsWithSeoPanel);
		}
		
		exportFilePanel.add(Box.createVerticalStrut(10));

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == exportAllFileButton) allFileButtonPressed();
				else if (e.getSource() == exportProblemFileButton) problemsFileButtonPressed();
				else if (e.getSource() == exportSeoFileButton) seoFileButtonPressed();
				else if (e.getSource() == exportAllPages || e.getSource() == exportProblemPages || e.getSource() == exportSeo) {
					enableFileFieldsAndButtons();
					// Here Next depends only on the checkboxes; whether the selected rows have
					// file names is checked only in exportFilePanelInView.
					getNext().setEnabled(exportAllPages.isSelected() || exportProblemPages.isSelected() || exportSeo.isSelected());
					exportFilters.setEnabled(exportProblemPages.isSelected());
					exportOtherErrorsWithSeo.setEnabled(html.isSelected() && exportSeo.isSelected());
				}
			}
		};

		exportAllFileButton.addActionListener(al);
		exportAllPages.addActionListener(al);
		exportProblemFileButton.addActionListener(al);
		exportProblemPages.addActionListener(al);
		exportSeoFileButton.addActionListener(al);
		exportSeo.addActionListener(al);

		// Sets the initial enabled state of the file rows from the stored checkbox values.
		enableFileFieldsAndButtons();
	}

	private void exportFilePanelInView() {

		createFileNamesIfNeeded();

		// Reload the file names when the panel is first shown or the format was switched between HTML and CSV
		
		boolean htmlCSVStateChanged = firstTimeFilePanelShown;
		if (html.isSelected() != wasHTMLLastTimeExportFilePanelInViewWasCalled) htmlCSVStateChanged = true;
		
		// If HTML is selected but nothing changed, control falls into the else branch, where the
		// inner test skips the reload and the user's picks are kept.
		if (html.isSelected() && htmlCSVStateChanged) {
			exportAllFileName.setText(PSM.getIns().getPRoot().getAutomaticArchiveAllPagesFileNameForHTML());
			exportProblemFileName.setText(PSM.getIns().getPRoot().getAutomaticArchiveProblemPagesFileNameForHTML());
			exportSeoFileName.setText(PSM.getIns().getPRoot().getAutomaticArchiveSeoFileNameForHTML());
		} else {
			if (htmlCSVStateChanged) {
				exportAllFileName.setText(PSM.getIns().getPRoot().getAutomaticArchiveAllPagesFileNameForCSV());
				exportProblemFileName.setText(PSM.getIns().getPRoot().getAutomaticArchiveProblemPagesFileNameForCSV());
				exportSeoFileName.setText(PSM.getIns().getPRoot().getAutomaticArchiveSeoFileNameForCSV());
			}
		}

		exportOtherErrorsWithSeo.setEnabled(html.isSelected() && exportSeo.isSelected());

		// Next needs at least one export chosen and a non-empty file name for every chosen export.
		getNext().setEnabled(
			(exportAllPages.isSelected() || exportProblemPages.isSelected() || exportSeo.isSelected()) && activeTextFieldsHaveText());

		// Both fields are updated last, so the next call compares against what this call has just
		// shown.
		wasHTMLLastTimeExportFilePanelInViewWasCalled = html.isSelected();

		firstTimeFilePanelShown = false;
	}
	
	private void dtxFileButtonPressed() {
		
		// A null result from the dialog leaves the label unchanged.
		String path = FileDialogUtils.getSaveFileFullPath(saveFileName.getText(), "Select file name");
		if (path == null) return;

		FileNameChecker fnc = new FileNameChecker();
		// Names longer than 200 characters are refused by the checker.
		fnc.setMaxFileNameLength(200);
		
		String filename = appendExtension(path);
		
		// The extension for the current format is added before the check, and the label changes
		// only if the checker accepts the name; otherwise the previous name stays.
		if (fnc.check(filename, true, false, false)) saveFileName.setText(filename);
	}
	
	/**
	 * Same steps as dtxFileButtonPressed, applied to the all-pages label; the next two methods do
	 * the same for the problem-pages and SEO labels.
	 */
	private void allFileButtonPressed() {

		String path = FileDialogUtils.getSaveFileFullPath(exportAllFileName.getText(), "Select file name");
		if (path == null) return;

		FileNameChecker fnc = new FileNameChecker();
		fnc.setMaxFileNameLength(200);

		String filename = appendExtension(path);
		
		if (fnc.check(filename, true, false, false)) exportAllFileName.setText(filename);
	}

	private void problemsFileButtonPressed() {

		String path = FileDialogUtils.getSaveFileFullPath(exportProblemFileName.getText(), "Select file name");
		if (path == null) return;

		FileNameChecker fnc = new FileNameChecker();
		fnc.setMaxFileNameLength(200);

		String filename = appendExtension(path);
		
		if (fnc.check(filename, true, false, false)) exportProblemFileName.setText(filename);
	}

	private void seoFileButtonPressed() {

		String path = FileDialogUtils.getSaveFileFullPath(exportSeoFileName.getText(), "Select file name");
		if (path == null) return;

		FileNameChecker fnc = new FileNameChecker();
		fnc.setMaxFileNameLength(200);

		String filename = appendExtension(path);
		
		if (fnc.check(filename, true, false, false)) exportSeoFileName.setText(filename);
	}

	/**
	 * Adds the extension for the selected format only when it is missing, testing in lower case
	 * but returning the name with its own case. For example, "report.HTM" with HTML stays as it
	 * is, while "report" with CSV becomes "report.csv".
	 */
	private String appendExtension(String filename) {

		if (dtx.isSelected()) {
			if (! filename.toLowerCase().endsWith(".dtx")) {
				return filename + ".dtx";
			}
		} else if (html.isSelected()) {
			// Either ".htm" or ".html" is accepted for HTML; ".html" is added only when neither is
			// present.
			if (! filename.toLowerCase().endsWith(".htm") && ! filename.toLowerCase().endsWith(".html")) {
				return filename + ".html";
			}
		} else {
			if (! filename.toLowerCase().endsWith(".csv")) {
				return filename + ".csv";
			}
		}

		return filename; // No extension appended
	}
	
	private void createOverwritePanel() {

		overwritePanel = new JPanel(new BorderLayout());
		overwritePanel.setOpaque(false);

        overwrite = new JRadioButton("Overwrite existing files");
		overwrite.setOpaque(false);
		// Both buttons derive from the one stored flag, so exactly one of them starts selected.
		overwrite.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveOverwrite());
		
        appendDate = new JRadioButton("Automatically add time and date to all file names");
		appendDate.setOpaque(false);
		appendDate.setSelected(! PSM.getIns().getPRoot().isAutomaticArchiveOverwrite());

		// As with the format buttons, the listener enforces the single selection itself, since the
		// buttons share no group.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == overwrite) {
					overwrite.setSelected(true);
					appendDate.setSelected(false);
				} else {
					overwrite.setSelected(false);
					appendDate.setSelected(true);
				}
			}
		};
	
		overwrite.addActionListener(al);
		appendDate.addActionListener(al);

		JPanel internalPanel = new JPanel(new GridBagLayout());
		internalPanel.setOpaque(false);
		internalPanel.add(appendDate, GBH.gbc(0, 0));
		internalPanel.add(overwrite, GBH.gbcWithTopInsets(0, 1, 7));

		overwritePanel.add(internalPanel, BorderLayout.CENTER);
	}

	private void doneButtonPressed() {
		// wasCancel is cleared before the save and dispose, so a caller reading it after the
		// dialog closes sees the Done result.
		wasCancel = false;
		saveSettings();
		dispose();
	}

	/**
	 * Writes the format flags, then only the file names that belong to the chosen format, leaving
	 * the stored names of the other formats as they were.
	 */
	private void saveSettings() {
		
		PSM.getIns().getPRoot().setAutomaticArchiveDTX(dtx.isSelected());
		PSM.getIns().getPRoot().setAutomaticArchiveHTML(html.isSelected());
		PSM.getIns().getPRoot().setAutomaticArchiveCSV(csv.isSelected());

		// Stored whatever the format, even though the checkbox can only be changed when HTML and
		// SEO are both on.
		PSM.getIns().getPRoot().setAutomaticArchiveSeoOtherErrors(exportOtherErrorsWithSeo.isSelected());

		if (dtx.isSelected()) {
			PSM.getIns().getPRoot().setAutomaticArchiveFilenameForDTX(saveFileName.getText());
		} else {
			// The export checkboxes are stored only for HTML or CSV; with dtx they keep their
			// previous stored values.
			PSM.getIns().getPRoot().setAutomaticArchiveFilterPages(exportFilters.isSelected());
			PSM.getIns().getPRoot().setAutomaticArchiveAllPages(exportAllPages.isSelected());
			if (html.isSelected()) {
				PSM.getIns().getPRoot().setAutomaticArchiveAllPagesFileNameForHTML(exportAllFileName.getText());
			} else {
				PSM.getIns().getPRoot().setAutomaticArchiveAllPagesFileNameForCSV(exportAllFileName.getText());
			}

			PSM.getIns().getPRoot().setAutomaticArchiveProblemPages(exportProblemPages.isSelected());
			if (html.isSelected()) {
				PSM.getIns().getPRoot().setAutomaticArchiveProblemPagesFileNameForHTML(exportProblemFileName.getText());
			} else {
				PSM.getIns().getPRoot().setAutomaticArchiveProblemPagesFileNameForCSV(exportProblemFileName.getText());
			}

			PSM.getIns().getPRoot().setAutomaticArchiveSeo(exportSeo.isSelected());
			if (html.isSelected()) {
				PSM.getIns().getPRoot().setAutomaticArchiveSeoFileNameForHTML(exportSeoFileName.getText());
			} else {
				PSM.getIns().getPRoot().setAutomaticArchiveSeoFileNameForCSV(exportSeoFileName.getText());
			}
		}

		// Only one flag is stored; the overwrite choice is saved as the opposite of the date
		// option.
		PSM.getIns().getPRoot().setAutomaticArchiveOverwrite(! appendDate.isSelected());
	}

	/**
	 * True unless the user finished the wizard with Done.
	 */
	public boolean wasCancel() {
		return wasCancel;
	}
	
	/**
	 * Creates default file names under the user home for the selected format where none are set yet.
	 */
	private void createFileNamesIfNeeded() {

		// Only a null stored name is replaced; an empty stored name is left as it is.
		if (dtx.isSelected()) {
			if (PSM.getIns().getPRoot().getAutomaticArchiveFilenameForDTX() == null) {
				PSM.getIns().getPRoot().setAutomaticArchiveFilenameForDTX(
						System.getProperty("user.home") + File.separator + "LanmeRen archive" + File.separator + "Results.dtx");
			}
		} else if (html.isSelected()) {
			// Each of the three HTML names is defaulted on its own, so names the user already
			// stored are kept and only the missing ones are filled.
			if (PSM.getIns().getPRoot().getAutomaticArchiveAllPagesFileNameForHTML() == null) {
				PSM.getIns()
					.getPRoot()
					.setAutomaticArchiveAllPagesFileNameForHTML(createFileNameForExport("All html and css"));
			}
			if (PSM.getIns().getPRoot().getAutomaticArchiveProblemPagesFileNameForHTML() == null) {
				PSM.getIns()
					.getPRoot()
					.setAutomaticArchiveProblemPagesFileNameForHTML(createFileNameForExport("Errors"));
			}
			if (PSM.getIns().getPRoot().getAutomaticArchiveSeoFileNameForHTML() == null) {
				PSM.getIns()
					.getPRoot()
					.setAutomaticArchiveSeoFileNameForHTML(createFileNameForExport("Seo"));
			}
		} else {
			// This branch covers CSV and any state where neither dtx nor HTML is selected.
			if (PSM.getIns().getPRoot().getAutomaticArchiveAllPagesFileNameForCSV() == null) {
				PSM.getIns()
					.getPRoot()
					.setAutomaticArchiveAllPagesFileNameForCSV(createFileNameForExport("All html and css"));
			}
			if (PSM.getIns().getPRoot().getAutomaticArchiveProblemPagesFileNameForCSV() == null) {
				PSM.getIns()
					.getPRoot()
					.setAutomaticArchiveProblemPagesFileNameForCSV(createFileNameForExport("Errors"));
			}
			if (PSM.getIns().getPRoot().getAutomaticArchiveSeoFileNameForCSV() == null) {
				PSM.getIns()
					.getPRoot()
					.setAutomaticArchiveSeoFileNameForCSV(createFileNameForExport("Seo"));
			}
		}
	}

	/**
	 * Any format other than HTML gets ".csv". For example, "Errors" with HTML selected gives
	 * "<user.home>/LanmeRen archive/Errors.html".
	 */
	private String createFileNameForExport(String name) {
		String extension = null;
		if (html.isSelected())
			extension = ".html";
		else
			extension = ".csv";

		StringBuffer fileName = new StringBuffer();
		// The name sits in a "LanmeRen archive" folder directly under the user's home directory,
		// built with the platform's separator.
		fileName.append(System.getProperty("user.home") + File.separator + "LanmeRen archive"+File.separator);
		fileName.append(name);
		fileName.append(extension);

		return fileName.toString();
	}

	/**
	 * Returns false if any selected export has an empty name. For example, with all pages and SEO
	 * selected and only the SEO name empty, the result is false, while an empty name for an
	 * unselected export has no effect.
	 */
	private boolean activeTextFieldsHaveText() {
		boolean yes = true;
		if (exportAllPages.isSelected() && exportAllFileName.getText().length() == 0) yes = false;
		if (exportProblemPages.isSelected() && exportProblemFileName.getText().length() == 0) yes = false;
		if (exportSeo.isSelected() && exportSeoFileName.getText().length() == 0) yes = false;
		return yes;
	}
	
	/**
	 * Each file label and its Change button can be used only while its export checkbox is
	 * selected.
	 */
	private void enableFileFieldsAndButtons() {
		exportAllFileName.setEnabled(exportAllPages.isSelected());
		exportAllFileButton.setEnabled(exportAllPages.isSelected());
		exportProblemFileName.setEnabled(exportProblemPages.isSelected());
		exportProblemFileButton.setEnabled(exportProblemPages.isSelected());
		exportSeoFileName.setEnabled(exportSeo.isSelected());
		exportSeoFileButton.setEnabled(exportSeo.isSelected());
	}
}
