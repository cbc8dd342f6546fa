package com.lanmeren.dialogues;

import com.lanmeren.main.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Provides the ability to view/edit all elements which are currently being
 * ignored. Each problem a user chooses to ignore will be shown, along with the
 * following details:
 * <p>
 * <li>The date it was added</li>
 * <li>The url ignored</li>
 * <li>The type of check being ignored</li>
 * <li>The sub-type of check being ignored</li>
 * <li>The character range being ignored</li>
 * <p>
 * Once a user views the list of problems being ignored, they also have the
 * ability to delete unwanted ignores.
 * 
 */
public class IgnoreProblemManager extends JPanel {
	/* Variables used for the UI */
	private JTable table;
	private IgnoreProblemTableModel tableModel;

	/**
	 * Constructor for when someone wishes to view/edit a currently persisted
	 * ignore list.
	 */
	public IgnoreProblemManager() {
		setLayout(new BorderLayout());
		setOpaque(false);

		JPanel innerLayout = new JPanel(new BorderLayout());
		innerLayout.setOpaque(false);
		// The model reads the persisted ignore problems once, here; edits stay in the model until
		// save().
		tableModel = new IgnoreProblemTableModel();

		TableSorter tableSorter = new TableSorter(tableModel);
		// sort on the date column, descending
		tableSorter.setSortingStatus(1, -1);
		table = new JTable(tableSorter);
		tableSorter.setTableHeader(table.getTableHeader());
		table.getTableHeader().setToolTipText(
				"Click to specify sorting, control click to specify "
						+ "secondary sorting");
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setSelectionForeground(table.getSelectionBackground());
		
		JScrollPane scroller = new JScrollPane(table);
		// JTabbedPane sizes itself to its largest tab, so this 720 x 420 preferred size also
		// governs the space given to the page tab.
		scroller.setPreferredSize(new Dimension(720,420));

		innerLayout.add(Utils.getSpacerPanel(scroller, 5, 5, 5, 5),
				BorderLayout.CENTER);

		// Column 0 holds the tick boxes; min and max of 30 keep it fixed while other columns
		// resize.
		table.getColumnModel().getColumn(0).setMaxWidth(30);
		table.getColumnModel().getColumn(0).setMinWidth(30);
		innerLayout.add(tableModel.getSelectAllNone(), BorderLayout.NORTH);

		add(innerLayout, BorderLayout.CENTER);
	}

	/**
	 * This method is called when the user has hit the save button, to store any
	 * changes made to the list of user problem ignores.
	 * 
	 * @return A boolean indicator as to whether any of the errors this ignore
	 *         list referred to have been cleared (and therefore the errors view
	 *         requires a refresh)
	 */
	public boolean save() {
		// True only when a deleted ignore was also in the after-trawl ignore problem list.
		return tableModel.save();
	}
}
