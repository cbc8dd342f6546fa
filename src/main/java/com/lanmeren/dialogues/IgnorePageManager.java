package com.lanmeren.dialogues;

import com.lanmeren.main.Utils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Provides the ability to view/edit all elements which are currently being
 * ignored. Each element a user chooses to ignore will be shown, along with the
 * following details:
 * <p>
 * <li>The date it was added</li>
 * <li>The url ignored</li>
 * <p>
 * Once a user views the list of URLS being ignored, they also have the ability
 * to delete unwanted ignores.
 * 
 */
public class IgnorePageManager extends JPanel {
	/* Variables used for the UI */
	private JTable table;
	private IgnorePageTableModel tableModel;

	/**
	 * Constructor for when someone wishes to view/edit a currently persisted
	 * ignore list.
	 */
	public IgnorePageManager() {
		setLayout(new BorderLayout());
		setOpaque(false);

		JPanel innerLayout = new JPanel(new BorderLayout());
		innerLayout.setOpaque(false);
		// The model reads the persisted ignore pages once, here; edits stay in the model until
		// save().
		tableModel = new IgnorePageTableModel();

		TableSorter tableSorter = new TableSorter(tableModel);
		// sort on the date column, descending
		tableSorter.setSortingStatus(1, -1);
		table = new JTable(tableSorter);
		tableSorter.setTableHeader(table.getTableHeader());
		table.getTableHeader().setToolTipText(
				"Click to specify sorting, control click to specify "
						+ "secondary sorting");
		// Only the last column, the URL, takes up width changes when the dialogue is resized.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setSelectionForeground(table.getSelectionBackground());
		
		JScrollPane scroller = new JScrollPane(table);

		innerLayout.add(Utils.getSpacerPanel(scroller, 5, 5, 5, 5),
				BorderLayout.CENTER);

		// Column 0 holds the tick boxes; pinning min and max to 30 keeps it fixed while other
		// columns resize.
		table.getColumnModel().getColumn(0).setMaxWidth(30);
		table.getColumnModel().getColumn(0).setMinWidth(30);
		innerLayout.add(tableModel.getSelectAllNone(), BorderLayout.NORTH);

		add(innerLayout, BorderLayout.CENTER);
	}

	/**
	 * This method is called when the user has hit the save button, to store any
	 * changes made to the list of ignored pages.
	 * 
	 * @return Whether the errors views require a refresh.
	 */
	public boolean save() {
		// True only when a deleted ignore was also in the after-trawl ignore page list.
		return tableModel.save();
	}
}
