/*
 * Shows the latest check tallies in a sortable table inside a non-modal window. TallyTableModel
 * supplies the rows, and TableSorter wraps it and is bound to the table header so that header
 * clicks change the sort. Close disposes the window.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Display the latest check tallies
 */

public class ViewTallys extends StyledDialogue2{
	
	private JTable table;
	private TallyTableModel tableModel;

	/**
	 * Construct the dialogue
	 */

	public ViewTallys(){
		super(Main.focusedFrame, true, false, "Check tallies");
		setHelpPage("checktallies");
		
		// Non-modal, so the user can keep working in the main window while the tallies stay open.
		setModal(false);
		
		getOK().setText("Close");
			
		getOK().addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			}
		);
		
		JPanel panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		
		panel.add(Box.createVerticalStrut(3));
		
		tableModel = new TallyTableModel();
	
		TableSorter tableSorter = new TableSorter(tableModel);
		// Sets the initial sort on column 1 before the table is built.
		tableSorter.setSortingStatus(1, 1);
		
		table = new JTable(tableSorter);
		// Binding the header is what lets header clicks drive the sorter.
		tableSorter.setTableHeader(table.getTableHeader());
		table.getTableHeader().setToolTipText("Click to specify sorting, control click to specify secondary sorting");
		
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		// Selection is switched off and selected text would be painted in the selection background
		// colour, so cells never show a highlight.
		table.setSelectionForeground(table.getSelectionBackground());
		
		JScrollPane scroller = new JScrollPane(table, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);	
	
		JPanel scrollerPanel = new JPanel();
		scrollerPanel.setOpaque(false);
		scrollerPanel.setLayout(new BorderLayout());
		scrollerPanel.add(scroller, BorderLayout.CENTER);
		scrollerPanel.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
		scrollerPanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		scrollerPanel.add(scroller);
		
		// Equal minimum and maximum widths pin column 1 at 120 pixels, which leaves any resizing
		// to the other columns.
		table.getColumnModel().getColumn(1).setMaxWidth(120);
		table.getColumnModel().getColumn(1).setMinWidth(120);
		
		panel.add(scrollerPanel);
		panel.add(Box.createVerticalStrut(10));
		
		setVisible();
	}
}
