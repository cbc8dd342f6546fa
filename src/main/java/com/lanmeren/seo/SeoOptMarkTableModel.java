/*
 * Swing table model for editing SEO opt marks, working on a private copy taken from
 * SeoOptMarkManager at construction. Column 0 is an editable tick per row, held in the ticks array
 * parallel to optMarks. The Select All and Select None radio buttons and the Delete button from
 * getButtons are kept consistent with the ticks by setValueAt. Delete only removes ticked rows
 * from the copy; nothing reaches the manager until save is called.
 */
package com.lanmeren.seo;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.impl.PSSeoOptMark;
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

class SeoOptMarkTableModel extends AbstractTableModel {

	private String[] colNames = { " ", "Keyword", "Auto-unmark", "Page URL" };
	/**
	 * ticks[i] belongs to optMarks.get(i), so the array must be rebuilt whenever optMarks changes
	 * size.
	 */
	private Boolean[] ticks;
	
	private JRadioButton selectAll = new JRadioButton("Select All");
	private JRadioButton selectNone = new JRadioButton("Select None");
	private JButton delete = new JButton("Delete selected");
	
	private List<PSSeoOptMark> optMarks = new ArrayList<PSSeoOptMark>();
	/**
	 * Accumulates every mark removed by Delete during the life of this model.
	 */
	private List<PSSeoOptMark> deletedItems = new ArrayList<PSSeoOptMark>();
	
	public SeoOptMarkTableModel() {
		optMarks.addAll(SeoOptMarkManager.getInstance().getOptMarkListCopy());
		ticks = new Boolean[optMarks.size()];
		for (int i=0; i<ticks.length; i++) ticks[i] = false;
		
		this.selectAll.setOpaque(false);
		this.selectNone.setOpaque(false);
		// Starts selected because every tick starts false.
		this.selectNone.setSelected(true);
		
		this.delete.setEnabled(false);
		
		final ActionListener selectListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each setValueAt call below recomputes both radio states from the ticks, so with
				// rows present the end state reflects them; with no rows the clicked button simply
				// stays selected.
				selectAll.setSelected(false);
				selectNone.setSelected(false);
				((JRadioButton)e.getSource()).setSelected(true);
				final boolean select = e.getSource().equals(selectAll);
				for(int i=0; i<ticks.length; i++)
					setValueAt(new Boolean(select), i, 0);
				Main.setWaitCursor(false);
			}
		};
		
		this.selectAll.addActionListener(selectListener);
		this.selectNone.addActionListener(selectListener);
		
		this.delete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final YNRequestDialogue tnr = new YNRequestDialogue("Are you sure you wish to delete the selected items?", StyledDialogue2.QUESTION);
				
				// Cancelling leaves both rows and ticks untouched.
				if(tnr.wasOK() == false) return;
				
				Main.setWaitCursor(true);
				
				final List<PSSeoOptMark> newList = new ArrayList<PSSeoOptMark>();				
				// i walks ticks in step with optMarks: ticks [false, true, false] keeps rows 0 and
				// 2 and moves row 1 into deletedItems.
				int i=0; for(final PSSeoOptMark optMark : optMarks) {
					if(ticks[i]==false) newList.add(optMark);
					else deletedItems.add(optMark);
					i++;
				}
				
				optMarks.clear();
				optMarks.addAll(newList);
				// The new all-false ticks array matches the shorter list, so the controls are
				// reset to Select None with Delete disabled.
				ticks = new Boolean[optMarks.size()];
				for (i=0; i<ticks.length; i++) ticks[i] = false;
				
				fireTableDataChanged();
				
				delete.setEnabled(false);
				selectAll.setSelected(false);
				selectNone.setSelected(true);
				Main.setWaitCursor(false);
			}
		});
	}
	
	public JPanel getButtons() { 
		final JPanel panel = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		
		panel.add(this.selectAll);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(this.selectNone);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(this.delete);
		
		return panel; 
	}
	
	@Override
	public int getColumnCount() { return colNames.length; }
	
	@Override
	public int getRowCount() { return optMarks.size(); }
    
	@Override
	public String getColumnName(int col) {return colNames[col]; }
    
	@Override
	public Object getValueAt(int row, int col) {
		if(col==0) return ticks[row];
		if(col==1) return optMarks.get(row).getKeywordLowerCase();
		if(col==2) return optMarks.get(row).isRemoveOnContentChange() ? "Yes" : "No";
		if(col==3) return optMarks.get(row).getUrl();
		return null;
	}

	@Override
	public Class<?> getColumnClass(int col) { return col == 0 ? Boolean.class : String.class; }

	@Override
	public void setValueAt(Object aValue, int row, int col) {
		// Only the tick column is editable, matching isCellEditable; writes to other columns are
		// ignored.
		if(col!=0) return;
		ticks[row] = (Boolean)aValue;
		fireTableCellUpdated(row, col);
		
		// Rescans all ticks after each change: ticks [true, false] give allOn false, allOff false,
		// oneOn true, so neither radio is selected and Delete is enabled.
		boolean allOn = true, allOff = true, oneOn = false;
		for(int i=0; i<this.ticks.length; i++) {
			if(this.ticks[i]==true) { allOff = false; oneOn = true; }
			if(this.ticks[i]==false) allOn = false;
		}
		
		selectAll.setSelected(allOn);
		selectNone.setSelected(allOff);
		delete.setEnabled(oneOn);
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		if (column == 0) return true;
		return false;
	}
	
	public void save() {
		Main.setWaitCursor(true);
		// Replaces the persisted marks with the rows left after deletions.
		SeoOptMarkManager.getInstance().setOptMarks(optMarks);
		Main.setWaitCursor(false);
	}

}
