/*
 * Shows the stored HTTP Basic Authentication entries in a sortable table backed by
 * PasswordProtectionManagerTableModel, with the model's Add, Select All, Select None and Delete
 * controls below it. Double-clicking a row opens PasswordProtectionManagerEditDialogue prefilled
 * with that entry and writes the edited values back into the model. OK saves the model's working
 * list and closes; Cancel closes without saving, so adds, edits and deletes made here are dropped.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.TableSorter;
import com.lanmeren.persistence.impl.PSPasswordProtectionEntry;
import com.lanmeren.widgets.JComponentEditor;
import com.lanmeren.widgets.JComponentRenderer;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PasswordProtectionManager extends StyledDialogue2 {
	private JTable table;
	
	private PasswordProtectionManagerTableModel tableModel;
	
	public PasswordProtectionManager() {
		super (Main.focusedFrame, true, true, "HTTP Basic Authentication Manager");
		setHelpPage("basicauthenticationmanager");
		
		getOK().addActionListener (new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {
				// Saving has to happen before dispose, because the model edits copies of the
				// stored entries and nothing reaches persistence without this call.
				tableModel.save();
				dispose();
			}
		});
		
		getCancel().addActionListener (new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {
				dispose();
			}
		});
		
		
		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new BoxLayout (panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		
		tableModel = new PasswordProtectionManagerTableModel();
		// The table is given the sorter rather than the model, so view row numbers can differ from
		// model row numbers. Any row taken from the table has to go through modelIndex before it
		// reaches the model.
		final TableSorter tableSorter = new TableSorter(tableModel);
		tableSorter.setSortingStatus(1, 1); 
		table = new JTable(tableSorter);
		tableSorter.setTableHeader(table.getTableHeader());
		
		table.getTableHeader().setToolTipText ("Click to specify sorting, control click to specify secondary sorting");
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setSelectionForeground(table.getSelectionBackground());
		
		final JScrollPane scroller = new JScrollPane(table,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setPreferredSize (new Dimension (600, 450));
		JPanel scrollerPanel = new JPanel();
		scrollerPanel.setOpaque(false);
		scrollerPanel.setLayout (new BoxLayout (scrollerPanel, BoxLayout.Y_AXIS));
		scrollerPanel.setOpaque(false);
		scrollerPanel.add (scroller);
		


		// The tick column is pinned to 30 pixels so the text columns share the rest of the
		// scroller's width.
		table.getColumnModel().getColumn(0).setMaxWidth(30);
		table.getColumnModel().getColumn(0).setMinWidth(30);
		
		panel.add(scrollerPanel);

		panel.add (Box.createVerticalStrut(10));
		JPanel deleteLayout = tableModel.getSelectAllNone();
		deleteLayout.setOpaque (false);
		panel.add (deleteLayout);
		
		
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased (MouseEvent e) {
	    	  // Only double-clicks open the editor. Clicks in the tick column (0) are left to its
	    	  // checkbox, and -1 means no cell is selected.
	    	  if (e.getClickCount() != 2) return;
	    	  if (table.getSelectedColumn() == 0) return;
	    	  if (table.getSelectedColumn() == -1) return;
	    	  // The sorted view row is mapped to its model index, so the entry that is edited is
	    	  // the one shown under the cursor, whatever the sort order.
	    	  PSPasswordProtectionEntry page = tableModel.getPage (tableSorter.modelIndex (table.getSelectedRow()));
	    	  Main.setWaitCursor (true);
	    	  PasswordProtectionManagerEditDialogue ppmed = new PasswordProtectionManagerEditDialogue (page.getUrl(), page.getUsername(), page.getPassword());
	    	  Main.setWaitCursor (false);
	    	  if (ppmed.wasOK() == false) return;
	    	  page.setUrl(ppmed.getURL());
	    	  page.setUsername(ppmed.getUserName());
	    	  page.setPassword(ppmed.getPassword());
			  // The entry object was already changed in place. setPage stores it again and fires a
			  // data change so the table repaints the new values.
			  tableModel.setPage (tableSorter.modelIndex (table.getSelectedRow()), page);
	      }
	    });
		
		table.setDefaultRenderer(JButton.class, new JComponentRenderer());
		table.setDefaultEditor (JButton.class, new JComponentEditor());

		
		setVisible();
	}
}
