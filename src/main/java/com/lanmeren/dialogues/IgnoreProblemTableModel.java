package com.lanmeren.dialogues;

import com.lanmeren.main.AfterTrawlIgnoreLists;
import com.lanmeren.main.ChecksView;
import com.lanmeren.main.Main;
import com.lanmeren.main.SelectionRange;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSIgnoreProblemDef;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.AbstractTableModel;

/**
 * The table model for viewing and editing users selected ignored problems.
 * 
 */
class IgnoreProblemTableModel extends AbstractTableModel {

	/* Variables */
	private String[] colNames = { " ", "Date Added", "URL", "Check type",
			"Check sub-type", "Char range" };
	/**
	 * Read once when the model is built. Deleting swaps in a new list, so nothing persisted
	 * changes until save(); Cancel discards the edits.
	 */
	private List<PSIgnoreProblemDef> ignoreProblemList = PSM.getIns()
			.getPRoot().getIgnoreProblems();
	/**
	 * One tick per row, index for index with ignoreProblemList, so it must be rebuilt whenever
	 * that list is replaced.
	 */
	private Boolean[] ticks;
	private JRadioButton selectAll = new JRadioButton("Select All");
	private JRadioButton selectNone = new JRadioButton("Select None");
	private JButton delete = new JButton("Delete selected");

	// the list of deleted items, which will be removed from the after trawl
	// ignore lists on save
	private List<PSIgnoreProblemDef> deletedItems = new ArrayList<PSIgnoreProblemDef>();

	/**
	 * The constructor is responsible for adding listeners etc.
	 */
	public IgnoreProblemTableModel() {
		ticks = new Boolean[ignoreProblemList.size()];
		for (int i = 0; i < ticks.length; i++)
			ticks[i] = new Boolean(false);

		selectAll.setOpaque(false);
		selectNone.setOpaque(false);
		selectNone.setSelected(true);
		delete.setEnabled(false);

		ActionListener selectListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Main.setWaitCursor(true);
				// No button group joins the radios, so both are cleared first. setValueAt then
				// recomputes both; with no rows the clicked radio stays on.
				selectAll.setSelected(false);
				selectNone.setSelected(false);

				((JRadioButton) e.getSource()).setSelected(true);
				boolean select = e.getSource().equals(selectAll);
				// Each setValueAt call rescans every tick, so n rows cost n * n checks; hence the
				// wait cursor.
				for (int i = 0; i < ticks.length; i++)
					setValueAt(new Boolean(select), i, 0);
				Main.setWaitCursor(false);
			}
		};
		selectAll.addActionListener(selectListener);
		selectNone.addActionListener(selectListener);

		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				YNRequestDialogue tnr = new YNRequestDialogue(
						"Are you sure you wish to delete these items?",
						StyledDialogue2.QUESTION);
				if (!tnr.wasOK())
					return;

				Main.setWaitCursor(true);
				List<PSIgnoreProblemDef> newIgnoreProblemList = new ArrayList<PSIgnoreProblemDef>();
				// Unticked rows keep their order. deletedItems keeps growing across repeated
				// deletes until save().
				for (int i = 0; i < ignoreProblemList.size(); i++)
					if (!ticks[i])
						newIgnoreProblemList.add(ignoreProblemList.get(i));
					else
						deletedItems.add(ignoreProblemList.get(i));

				ignoreProblemList = newIgnoreProblemList;
				ticks = new Boolean[ignoreProblemList.size()];
				for (int i = 0; i < ticks.length; i++)
					ticks[i] = new Boolean(false);
				selectAll.setSelected(false);
				delete.setEnabled(false);
				fireTableDataChanged();
				Main.setWaitCursor(false);
			}
		});
	}

	/**
	 * Gets the "select all" and "select none" buttons and the delete button
	 * packaged as a single panel.
	 * 
	 * @return panel The panel with the radio buttons.
	 */
	public Component getSelectAllNone() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setOpaque(false);
		panel.add(selectAll);
		panel.add(selectNone);
		panel.add(delete);

		return panel;
	}

	/**
	 * Gets the total number of columns for this model.
	 * 
	 * @return The column count.
	 */
	public int getColumnCount() {
		return colNames.length;
	}

	/**
	 * Gets the total number of rows for this model.
	 * 
	 * @return The row count.
	 */
	public int getRowCount() {
		return ignoreProblemList.size();
	}

	/**
	 * Gets the name of a particular column.
	 * 
	 * @param col
	 *            The index of the column to return the name of.
	 * @return The name of the column.
	 */
	public String getColumnName(int col) {
		return colNames[col];
	}

	/**
	 * Gets the data required to display the value at the given row and column.
	 * 
	 * @param row
	 *            The row of the table.
	 * @param col
	 *            The column of the table.
	 * @return object The object to display.
	 */
	public Object getValueAt(int row, int col) {
		// The row is fetched before the column is checked, so row must be valid for every column.
		PSIgnoreProblemDef ignoreDef = ignoreProblemList.get(row);
		if (col == 0)
			return ticks[row];
		else if (col == 1)
			return new Date(ignoreDef.getDate());
		else if (col == 2)
			return ignoreDef.getUrl();
		else if (col == 3)
			return ChecksView.getTypeName(ignoreDef.getCheckTypeHashCode());
		else if (col == 4)
			return ignoreDef.getCheckSubtype();
		else if (col == 5) {
			List<SelectionRange> selections = ignoreDef.getSelectionRanges();
			// A single range starting at -1 is shown as "-". Otherwise each range becomes "(start,
			// end) ", so (10, 20) and (30, 35) give "(10, 20) (30, 35) ". An empty list gives an
			// empty string.
			if (selections.size() == 1 && selections.get(0).getStartPos() == -1)
				return "-";
			else {
				StringBuffer sb = new StringBuffer();
				for (SelectionRange selection : selections)
					sb.append("(" + selection.getStartPos() + ", "
							+ selection.getEndPos() + ") ");
				return sb.toString();
			}
		}

		return null;
	}

	/**
	 * Gets the class of an object in the given column.
	 * 
	 * @param col
	 *            The index of the column to return the object class for.
	 * @return class The class of objects in the given column.
	 */
	public Class<?> getColumnClass(int col) {
		if (col == 0)
			return Boolean.class;
		else if (col == 1)
			return Date.class;
		else
			return String.class;
	}

	/**
	 * This method is overrided so that if a user clicks on a check box to
	 * select an ignored problem, and when the value changes, this is reflected
	 * visually and in the list of ticks.
	 * 
	 * @param value
	 *            The actual object to set.
	 * @param row
	 *            The row to insert the object in.
	 * @param col
	 *            The column to insert the object in.
	 */
	public void setValueAt(Object value, int row, int col) {
		switch (col) {
		case 0:
			// Boolean
			ticks[row] = (Boolean) value;
			fireTableCellUpdated(row, col);

			// update the select all/none radios
			boolean allOn = true;
			// Recomputed on every change: all ticked turns on "Select All", none ticked turns on
			// "Select None", any tick enables delete.
			boolean allOff = true;
			boolean oneOn = false;
			for (int i = 0; i < ticks.length; i++) {
				if (ticks[i]) {
					allOff = false;
					oneOn = true;
				}
				if (!ticks[i])
					allOn = false;
			}
			selectAll.setSelected(allOn);
			selectNone.setSelected(allOff);
			delete.setEnabled(oneOn);
		}
	}

	/**
	 * This method figures out whether a particular cell is editable or not.
	 * Returns true for the check box column, false otherwise.
	 * 
	 * @param row
	 *            The row to check.
	 * @param col
	 *            The column to check.
	 * @return Whether the given cell is editable or not.
	 */
	public boolean isCellEditable(int row, int col) {
		return (col == 0);
	}

	/**
	 * This method is called when the user has hit the save button, to store any
	 * changes made to the list of ignored problems.
	 * 
	 * @return A boolean indicator as to whether any of the errors this ignore
	 *         list referred to have been cleared (and therefore the errors view
	 *         requires a refresh)
	 */
	public boolean save() {
		Main.setWaitCursor(true);

		// save it to the persistence layer first
		PSM.getIns().getPRoot().setIgnoreProblems(ignoreProblemList);

		// if anything at all has been deleted from our problem ignore list,
		// then the after trawl ignore list should be updated.
		boolean shouldRefresh = false;
		// True only if an after-trawl entry equals a deleted item. Deletions absent from that list
		// return false.
		shouldRefresh = removeIgnoresFromAfterTrawlList(shouldRefresh);

		Main.setWaitCursor(false);
		return shouldRefresh;
	}

	/**
	 * Checks to see whether the after trawl ignore lists contains any
	 * reference to a deleted item, and therefore needs to be updated.
	 * 
	 * @param shouldRefresh
	 *            Whether the errors view should be refreshed, this may have
	 *            been changed to true by other aspects and is passed in.
	 * @return The shouldRefresh variable, updated for the state this list may
	 *         have changed it to.
	 */
	private boolean removeIgnoresFromAfterTrawlList(boolean shouldRefresh) {
		// iterate through all items in the matches ignore list - if any fall
		// inside the deleted list then remove them and set refresh to true
		List<PSIgnoreProblemDef> matchesIgnoreProblemList = AfterTrawlIgnoreLists
				.getInstance().getIgnoreProblemList();

		// Removing at i shifts the next item into slot i, so i is stepped back to check it.
		// Example: [A, B] with A deleted removes index 0, i goes to -1, then 0, which holds B.
		for (int i = 0; i < matchesIgnoreProblemList.size(); i++) {
			boolean found = false;
			// found ends the inner loop after a removal, so index i is not read again in that
			// pass.
			for (int j = 0; j < deletedItems.size() && !found; j++) {
				PSIgnoreProblemDef matchesObj = matchesIgnoreProblemList.get(i);
				PSIgnoreProblemDef deletedObj = deletedItems.get(j);
				if (matchesObj.equals(deletedObj)) {
					matchesIgnoreProblemList.remove(i);
					i--;
					found = true;
					shouldRefresh = true;
				}
			}
		}
		AfterTrawlIgnoreLists.getInstance().setIgnoreProblemList(
				matchesIgnoreProblemList);

		return shouldRefresh;
	}
}
