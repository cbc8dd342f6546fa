/*
 * Collects the settings for a new filter tab: a name, an optional set of check types a page must
 * have errors from, and an optional text that a page's url must contain. The check-type boxes are
 * built from the visible check types, and each box's label is mapped to that check's hash code so
 * that ok() can turn ticked boxes into hashes. enableDisable keeps the dependent controls in step
 * with the two main checkboxes. ok() validates the input, then builds a PSFilter and hands it to
 * FilteringDialogue.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.ChecksView;
import com.lanmeren.main.FilteringDialogue;
import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFilter;
import com.lanmeren.searchers.DeprecatedCheck;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateFilterDialogue extends StyledDialogue2 {

	/**
	 * Pre-filled with the first free default name, which is computed during field initialisation
	 * by reading the existing filters through PSM.
	 */
	private JTextField txtName = new JTextField(getUniqueName(), 30);
	private JCheckBox chkfilterOnErrorsEnabled = new JCheckBox("Filter by error type");
	/**
	 * Filled by getCheckTypesList with one box per visible check type, in ChecksView order; it
	 * stays null until the constructor reaches that call.
	 */
	private JCheckBox[] trawlTypeChecks;
	/**
	 * Maps each check box label to the hash code of its check type; getSelectedCheckHashes looks
	 * ticked boxes up here by their text.
	 */
	private HashMap<String, Integer> namesAndHashes = new HashMap<String, Integer>();
	private JCheckBox chkHideOtherErrors = new JCheckBox("Hide other error types in this tab");
	private JCheckBox chkFilterOnURLEnabled = new JCheckBox("Filter by url");
	private JTextField txtUrlMustInclude = new JTextField(30);

	public CreateFilterDialogue() {

		super(Main.focusedFrame, true, true, "Create Filter Tab");

		setHelpPage("filtertabs");

		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});

		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel panel = getContentPanel(5, 10, 5, 5);
		panel.setLayout(new GridBagLayout());

		JPanel pnlName = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		pnlName.setOpaque(false);
		pnlName.add(Box.createHorizontalStrut(4));
		pnlName.add(new JLabel("Name:"));
		pnlName.add(Box.createHorizontalStrut(3));
		pnlName.add(txtName);
		// Selecting the default name lets the user replace it just by typing.
		txtName.selectAll();
		panel.add(pnlName, GBH.gbcBottomInset(0, 0, 2, 1, 20));

		chkfilterOnErrorsEnabled.setSelected(true);
		chkfilterOnErrorsEnabled.setOpaque(false);
		panel.add(chkfilterOnErrorsEnabled, GBH.gbc(0, 1, 2, 1));
		panel.add(Box.createHorizontalStrut(40), GBH.gbc(0, 2));
		panel.add(getInfoHTMLLabel("Pages will only appear in this filter tab if they have one or more<br />errors from the check types selected below."), GBH
				.gbc(1, 2));
		// This must run before enableDisable below, which iterates over the trawlTypeChecks array
		// built here.
		JPanel checksList = getCheckTypesList();
		checksList.setPreferredSize(new Dimension(380, 120));
		checksList.setMinimumSize(new Dimension(380, 120));
		checksList.setMaximumSize(new Dimension(380, 120));
		checksList.setSize(new Dimension(380, 120));
		panel.add(checksList, GBH.gbc(1, 3));

		chkHideOtherErrors.setSelected(true);
		chkHideOtherErrors.setOpaque(false);
		panel.add(chkHideOtherErrors, GBH.gbcWithInsets(1, 4, 3, 0, 20, 3));

		chkFilterOnURLEnabled.setOpaque(false);
		panel.add(chkFilterOnURLEnabled, GBH.gbc(0, 5, 2, 1));
		panel.add(getInfoHTMLLabel("Pages will only appear in this filter tab if their url includes the text<br />entered here."), GBH.gbc(1, 6));
		JPanel pnlPartURL = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		pnlPartURL.setOpaque(false);
		pnlPartURL.add(new JLabel("Part url:"));
		pnlPartURL.add(Box.createHorizontalStrut(3));
		pnlPartURL.add(txtUrlMustInclude);
		panel.add(pnlPartURL, GBH.gbc(1, 7));

		// Sets the starting enabled state: the error-type options are enabled because their box
		// starts ticked, and the url field is disabled because its box starts unticked.
		enableDisable();

		// One shared listener, so toggling either main checkbox recomputes every dependent enabled
		// state.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableDisable();
			}
		};
		chkfilterOnErrorsEnabled.addActionListener(al);
		chkFilterOnURLEnabled.addActionListener(al);

		setVisible();
	}

	/**
	 * Enables the check boxes and the hide option only while filtering by error type is on, and
	 * the url text only while filtering by url is on; values in disabled controls are kept.
	 */
	private void enableDisable() {
		for (int i = 0; i < trawlTypeChecks.length; i++) {
			trawlTypeChecks[i].setEnabled(chkfilterOnErrorsEnabled.isSelected());
		}
		chkHideOtherErrors.setEnabled(chkfilterOnErrorsEnabled.isSelected());
		txtUrlMustInclude.setEnabled(chkFilterOnURLEnabled.isSelected());
	}

	/**
	 * Skips deprecated checks whose isDeprecatedCheckVisible is false, then any check whose
	 * isVisible is false, adding a labelled box and a label-to-hash entry for each one left, and
	 * wraps the boxes in a StyledCheckboxList.
	 */
	private JPanel getCheckTypesList() {

		List<JCheckBox> checkBoxList = new ArrayList<JCheckBox>();
		for (Searcher checkType : ChecksView.getAllCheckTypes()) {

			if (checkType instanceof DeprecatedCheck) {
				if (!((DeprecatedCheck) checkType).isDeprecatedCheckVisible()) {
					continue;
				}
			}
			if (checkType.isVisible()) {
				checkBoxList.add(new JCheckBox(checkType.getOptionsListName()));
				namesAndHashes.put(checkType.getOptionsListName(), new Integer(checkType.hashCode()));
			}
		}
		trawlTypeChecks = checkBoxList.toArray(new JCheckBox[checkBoxList.size()]);
		return new StyledCheckboxList(trawlTypeChecks);
	}

	/**
	 * Returns hash codes in box order, one per ticked box, looked up by label; the list is empty
	 * when no box is ticked.
	 */
	private List<Integer> getSelectedCheckHashes() {

		List<Integer> selectedCheckHashes = new ArrayList<Integer>();
		for (int i = 0; i < trawlTypeChecks.length; i++) {
			if (trawlTypeChecks[i].isSelected()) {
				Integer selectedHash = namesAndHashes.get(trawlTypeChecks[i].getText());
				selectedCheckHashes.add(selectedHash);
			}
		}
		return selectedCheckHashes;
	}

	/**
	 * Tries Filter, then Filter (1), Filter (2) and so on; if Filter and Filter (1) are taken, the
	 * result is Filter (2).
	 */
	private String getUniqueName() {

		String name = "Filter";
		int i = 0;
		while (!unique(name)) {
			i++;
			name = "Filter (" + i + ")";
		}
		return name;
	}

	/**
	 * Uses an exact, case-sensitive comparison against each stored filter name; returns true when
	 * there are no filters.
	 */
	private boolean unique(String name) {

		for (PSFilter filter : PSM.getIns().getPRoot().getFilters()) {
			if (filter.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks run in order, and the first failure shows a warning and returns with the dialogue
	 * still open: a non-empty name, an unused name, at least one filter mode, at least one check
	 * type when filtering by error, and url text when filtering by url.
	 */
	private void ok() {

		if (txtName.getText() == null || txtName.getText().length() == 0) {
			new InfoDialogue("Please enter a name", InfoDialogue.WARNING);
			return;
		}
		if (!unique(txtName.getText())) {
			new InfoDialogue("A filter with this name already exists", InfoDialogue.WARNING);
			return;
		}
		if (!chkfilterOnErrorsEnabled.isSelected() && !chkFilterOnURLEnabled.isSelected()) {
			new InfoDialogue("Please select either 'Filter by error type' or 'Filter by url'", InfoDialogue.WARNING);
			return;
		}
		List<Integer> selectedCheckHashes = getSelectedCheckHashes();
		if (chkfilterOnErrorsEnabled.isSelected() && selectedCheckHashes.size() == 0) {
			new InfoDialogue("Please select one or more check types to filter on", InfoDialogue.WARNING);
			return;
		}
		if ((chkFilterOnURLEnabled.isSelected()) && (txtUrlMustInclude.getText() == null || txtUrlMustInclude.getText().length() == 0)) {
			new InfoDialogue("Please enter some url filter text", InfoDialogue.WARNING);
			return;
		}

		// Check hashes and url text are stored even when their filter mode is off; the enabled
		// flags record which of them apply.
		PSFilter psFilter = new PSFilter();
		psFilter.setName(txtName.getText());
		psFilter.setFilterOn(selectedCheckHashes);
		psFilter.setFilterOnErrorsEnabled(chkfilterOnErrorsEnabled.isSelected());
		psFilter.setHideOtherErrors(chkHideOtherErrors.isSelected());
		psFilter.setFilterOnURLEnabled(chkFilterOnURLEnabled.isSelected());
		psFilter.setUrlMustInclude(txtUrlMustInclude.getText());

		// The new filter is passed to FilteringDialogue before this dialogue closes.
		new FilteringDialogue(psFilter);
		dispose();
	}
}
