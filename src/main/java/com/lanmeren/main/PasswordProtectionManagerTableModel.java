/*
 * Holds working copies of the persisted authentication entries, plus a parallel tick array, and
 * shows them as four columns: tick, URL, username and masked password. It also owns the Add,
 * Select All, Select None and Delete controls, whose listeners change the list and the ticks and
 * keep the radio buttons and Delete in step. Changes stay local until save() writes the list back.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSPasswordProtectionEntry;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.AbstractTableModel;

class PasswordProtectionManagerTableModel extends AbstractTableModel {
	private String[] colNames = {" ", "Part/full URL", "Username", "Password"};
	
	private List<PSPasswordProtectionEntry> pageList;
	/**
	 * Holds one tick per entry in pageList, at the same index. Every change to the list's size
	 * rebuilds this array with all ticks false.
	 */
	private Boolean[] ticks;
	
	private JButton add = new JButton ("Add");
	private JRadioButton selectAll = new JRadioButton ("Select All");
	private JRadioButton selectNone = new JRadioButton ("Select None");
	private JButton delete = new JButton ("Delete selected");
	
	private List<PSPasswordProtectionEntry> deletedItems;

	public PasswordProtectionManagerTableModel() {
		pageList = new ArrayList<PSPasswordProtectionEntry>();
		// Each stored entry is copied into a new object, so edits in the table change only these
		// copies until save() hands the list over.
		for (PSPasswordProtectionEntry entry : PSM.getIns().getPRoot().getPasswordProtectionEntries()) {
			PSPasswordProtectionEntry newEntry = new PSPasswordProtectionEntry (entry.getUrl(), entry.getUsername(), entry.getPassword());
			pageList.add (newEntry);
		}
		deletedItems = new ArrayList<PSPasswordProtectionEntry>();
		
		ticks = new Boolean[pageList.size()];
		for (int i = 0; i < ticks.length; i++)
			ticks[i] = new Boolean(false);
		
		selectAll.setOpaque (false);
		selectNone.setOpaque(false);
		// Nothing starts ticked, so Select None starts selected and Delete starts disabled.
		selectNone.setSelected (true);
		delete.setEnabled(false);
		
		ActionListener selectListener = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				Main.setWaitCursor(true);
				selectAll.setSelected (false);
				selectNone.setSelected(false);
				((JRadioButton)e.getSource()).setSelected (true);
				// Both radio buttons share this listener, and the source decides whether every row
				// is ticked or cleared. Each tick goes through setValueAt, so the radio and Delete
				// states are recomputed.
				boolean select = e.getSource().equals (selectAll);
				for (int i = 0; i < ticks.length; i++)
					setValueAt (new Boolean (select), i, 0);
				Main.setWaitCursor(false);
			}
		};
		
		selectAll.addActionListener (selectListener);
		selectNone.addActionListener(selectListener);
		this.add.addActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				Main.setWaitCursor (true);
				PasswordProtectionManagerEditDialogue ppmed = new PasswordProtectionManagerEditDialogue();
				Main.setWaitCursor (false);
				if (ppmed.wasOK() == false) return;
				add (ppmed.getURL(), ppmed.getUserName(), ppmed.getPassword());
			}
		});
		
		delete.addActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				Main.setWaitCursor (true);
				YNRequestDialogue tnr = new YNRequestDialogue
					("Are you sure you wish to delete these items?", StyledDialogue2.QUESTION);
			    if (tnr.wasOK() == false) {
			    	Main.setWaitCursor(false);
			    	return;
			    }
				List<PSPasswordProtectionEntry> newPageList = new ArrayList<PSPasswordProtectionEntry>();
				for (int i = 0; i < pageList.size(); i++) {
					// Unticked entries are kept in their order, and ticked ones move to
					// deletedItems. For example, with ticks [false, true, false], rows 0 and 2
					// stay and row 1 is removed.
					if (ticks[i] == false)
						newPageList.add (pageList.get(i));
					else
						deletedItems.add (pageList.get(i));
					}
				pageList = newPageList;
				// The kept rows shift to new indices, so the tick array is rebuilt all false to
				// match the shorter list.
				ticks = new Boolean[pageList.size()];
				for (int i = 0; i < ticks.length; i++)
					ticks[i] = new Boolean(false);
				fireTableDataChanged();
				delete.setEnabled(false);
				selectAll.setSelected (false);
				Main.setWaitCursor(false);
			}
		});
	}
	
	public JPanel getSelectAllNone() {
		JPanel panel = new JPanel (new FlowLayout (FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		panel.add (add);
		panel.add (Box.createHorizontalStrut(5));
		panel.add (selectAll);
		panel.add (Box.createHorizontalStrut(5));
		panel.add (selectNone);
		panel.add (Box.createHorizontalStrut(5));
		panel.add (delete);
		return panel;
	}
	
	// Inherit below
    public int getColumnCount() {
        return colNames.length;
    }

    public int getRowCount() {
        return pageList.size();
    }

    public String getColumnName(int col) {
        return colNames[col];
    }

    public Object getValueAt(int row, int col) {
        // The Boolean itself is returned, and getColumnClass reports Boolean.class for column 0,
        // so the table draws and edits this column as a checkbox.
        if (col == 0) return ticks[row];
        PSPasswordProtectionEntry page = pageList.get(row);
        if (col == 1) 
        	return page.getUrl();
        if (col == 2) 
        	return page.getUsername();
        if (col == 3) {
        	// the password itself is masked with one asterisk per character
        	int passworLength = page.getPassword().length();
        	StringBuffer password = new StringBuffer();
        	for (int i = 0; i < passworLength; i++)
        		password.append("*");
        	return password.toString();
        }
        
        return null;
    }
    
    public Class<?> getColumnClass (int col) {
    	if (col == 0) return Boolean.class;
    	if (col == 5) return JButton.class;
    	return String.class;
    }
    
    public void setValueAt (Object value, int row, int col) {
        // Only the tick column is writable; values for other columns are ignored.
        if (col != 0) return;
        ticks[row] = (Boolean)value;
        fireTableCellUpdated(row, col);
        // After the tick is stored, all ticks are rescanned. For [true, false], neither radio ends
        // up selected and Delete is enabled. When all are false, Select None is selected and
        // Delete is disabled.
        boolean allOn = true;
        boolean allOff = true;
        boolean oneOn = false;
        for (int i = 0; i < ticks.length; i++) {
        	if (ticks[i]) {
        		allOff = false;
        		oneOn = true;
        	} 
        	if (ticks[i] == false) allOn = false;
        }
        selectAll.setSelected (allOn);
        selectNone.setSelected (allOff);
        delete.setEnabled (oneOn);
    }

    public boolean isCellEditable(int row, int col) {
        if (col == 0 || col == 5) return true; 
        return false;
    }
    
    public void add (String url, String userName, String password) {
    	// Adding a row discards all existing ticks, because the array is rebuilt all false at the
    	// new size.
    	pageList.add (new PSPasswordProtectionEntry (url, userName, password));
		ticks = new Boolean[pageList.size()];
		for (int i = 0; i < ticks.length; i++)
			ticks[i] = new Boolean(false);
		fireTableDataChanged();
		selectNone.setSelected (false);
		selectAll.setSelected (false);
    }
    
    /**
     * Indices here are model indices, so callers working from the sorted table must map view rows
     * first.
     */
    public PSPasswordProtectionEntry getPage (int pageNo) {
    	return pageList.get(pageNo);
    }
    
    public void setPage (int pageNo, PSPasswordProtectionEntry entry) {
    	pageList.set (pageNo, entry);
    	fireTableDataChanged();
    }

	public void save() {
		Main.setWaitCursor(true);
		// The working list itself is passed to the persistence root, and edits, additions and
		// deletions reach persistence through this call.
		PSM.getIns().getPRoot().setPasswordProtectionEntries (pageList);
		Main.setWaitCursor(false);
	}
}
