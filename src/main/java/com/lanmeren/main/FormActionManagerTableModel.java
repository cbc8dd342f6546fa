/*
 * Backs an editable Swing table for managing form actions. It works on clones of the saved
 * actions, and save writes actionList back to the persistence root. Column 0 holds one tick per
 * row, kept in a ticks array parallel to actionList. The buttons and radio buttons returned by
 * getSelectAllNone act on the ticked rows, and setValueAt keeps their selected and enabled states
 * in step with the ticks. Each change of list size in this class rebuilds ticks as all false, so
 * the array length matches the row count.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.FormActionWarningDialogue;
import com.lanmeren.main.synchronizers.SXFormAction;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFormAction;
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

class FormActionManagerTableModel extends AbstractTableModel {
	private String[] colNames={" ","Name","Form Page URL","Status"};
	private List<PSFormAction> actionList;
	/**
	 * Per-row tick state, indexed like actionList. It must be the same length, since getValueAt
	 * and setValueAt index it by row.
	 */
	private Boolean[] ticks;
	private JButton add=new JButton("Add");
	private JRadioButton selectAll=new JRadioButton("Select All");
	private JRadioButton selectNone=new JRadioButton("Select None");
	private JButton activate=new JButton("Activate selected");
	private JButton deactivate=new  JButton("Deactivate selected");
	private JButton delete=new JButton("Delete selected");
	/**
	 * Actions removed with the delete button, appended in list order.
	 */
	private List<PSFormAction> deletedItems;
	
	/**
	 * Builds the control strip from the button instances this model owns and wires. The struts pad
	 * 10 pixels at each end.
	 */
	public JPanel getSelectAllNone() {
		JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT,5,10));
		panel.add(Box.createHorizontalStrut(10));
		panel.setOpaque(false);
		panel.add(add);
		panel.add(selectAll);
		panel.add(selectNone);	
		panel.add(delete);
		panel.add(activate);
		panel.add(deactivate);
		panel.add(Box.createHorizontalStrut(10));
		return panel;
	}
	public FormActionManagerTableModel() {
			//Make clones of all saved form actions.
			actionList=new ArrayList<PSFormAction>();
			for (PSFormAction fa:PSM.getIns().getPRoot().getFormActions()){
				// Edits made in this model go to these clones; save is what replaces the persisted
				// list with actionList.
				actionList.add(fa.clone());
			}
			//List of items the user has deleted.
			deletedItems=new ArrayList<PSFormAction>();
			//Create the ticks array
			ticks=new Boolean[actionList.size()];
			for (int i=0;i<ticks.length;i++){
				ticks[i]=new Boolean(false);
			}
			
			//Set up listeners for various buttons.
			selectAll.setOpaque(false);
			selectNone.setOpaque(false);
			// The starting state matches the all-false ticks: Select None is on, and every
			// bulk-action button stays disabled until setValueAt sees a tick.
			selectNone.setSelected(true);		
			delete.setEnabled(false);
			activate.setEnabled(false);
			deactivate.setEnabled(false);
			
			//All radiobutton events are processed here
			ActionListener selectListener=new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					Main.setWaitCursor(true);

					// Clearing both and then re-selecting the source makes the two radio buttons
					// behave as exclusive.
					selectAll.setSelected(false);
					selectNone.setSelected(false);
					((JRadioButton)(e.getSource())).setSelected(true);
					boolean select=e.getSource().equals(selectAll);
					// Each setValueAt call updates one cell and re-evaluates the button states, so
					// after the loop the buttons reflect the new ticks. With no rows the loop does
					// nothing.
					for (int i=0;i<ticks.length;i++){
						setValueAt(new Boolean(select),i,0);
					}
					Main.setWaitCursor(false);
				}			
			};
			selectAll.addActionListener(selectListener);
			selectNone.addActionListener(selectListener);
			
			//Listener for 'add' button
			add.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					boolean proceed=true;
					// The warning dialogue appears only when the global setting does not hide it,
					// and declining it stops the add.
					if (!PSM.getIns().getGRoot().isHideFormActionsWarning()){
						FormActionWarningDialogue formActionWarningDialogue=new FormActionWarningDialogue();
						if (!formActionWarningDialogue.isOK()){
							proceed=false;
						}
					}
					if (!proceed) {
						return;
					}
					Main.setWaitCursor(true);
					FormActionManagerEditDialogue famed=new FormActionManagerEditDialogue(Main.focusedFrame);					
					Main.setWaitCursor(false);
					// Nothing is added if the edit dialogue was cancelled.
					if (!famed.wasOK()){
						return;
					}					
					add(famed.getFormAction());
				}			
			});
			
			//Listener for 'Delete selected' button
			delete.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {	
					Main.setWaitCursor(true);
					YNRequestDialogue tnr=new YNRequestDialogue("Are you sure you wish to delete these items?",StyledDialogue2.QUESTION);
					if (!tnr.wasOK()){
						Main.setWaitCursor(false);
						return;
					}					
					List<PSFormAction> newActionList=new ArrayList<PSFormAction>();
					// Unticked rows are kept in their order; ticked rows move to deletedItems.
					for (int i=0;i<actionList.size();i++){
						if (!ticks[i]){
							newActionList.add(actionList.get(i));
						}else {
							//it's ticked for deletion. Add to delete log.
							deletedItems.add(actionList.get(i));
						}
					}
					actionList=newActionList;
					// All-false ticks sized to the shortened list. Since nothing is ticked after a
					// delete, the bulk-action buttons are disabled below.
					ticks=new Boolean[actionList.size()];
					for (int i=0;i<ticks.length;i++){
						ticks[i]=new Boolean(false);
					}
					fireTableDataChanged();
					delete.setEnabled(false);
					selectAll.setSelected(false);
					activate.setEnabled(false);
					deactivate.setEnabled(false);

					Main.setWaitCursor(false);
				}			
			});
			
			//Listener for activate selected button
			activate.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					Main.setWaitCursor(true);
					for (int i=0;i<actionList.size();i++){
						PSFormAction formAction=actionList.get(i);
						// Only ticked rows change, and the ticks are kept, so a following activate
						// or deactivate applies to the same rows.
						if (ticks[i]){
							formAction.setActivated(true);
						}
					}
					// Refreshes the Status column, which reads isActivated for every row.
					fireTableDataChanged();
					Main.setWaitCursor(false);
				}			
			});
		
			//Listener for deactivate selected button
			deactivate.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					Main.setWaitCursor(true);
					for (int i=0;i<actionList.size();i++){
						PSFormAction formAction=actionList.get(i);
						if (ticks[i]){
							formAction.setActivated(false);
						}
					}
					fireTableDataChanged();
					Main.setWaitCursor(false);
				}			
			});
	}
	
	public int getColumnCount() {
		return colNames.length;
	}
	public int getRowCount() {
		return actionList.size();
	}
	public String getColumnName(int col){
		return colNames[col];
	}
	
	public Object getValueAt(int row, int col) {
		if (col==0){
			return ticks[row];
		}else {
			PSFormAction formAction=actionList.get(row);
			if (col==1){
				return formAction.getName();
			}else if (col==2){
				return formAction.getFormPageURL();
			}else if (col==3){
				if (formAction.isActivated()){
					return "Activated";
				}else {
					return "Deactivated";
				}
			}
		}
		// Reached only for column numbers above 3.
		return null;
	}
	public Class<?> getColumnClass(int col){
		if (col==0){
			return Boolean.class;
		}else {
			return String.class;
		}	
	}
	public void setValueAt(Object value, int row, int col) {
		if (col!=0){
			//The tick states is the only editable state
			return;
		}
		// value must be a non-null Boolean, because the loop below unboxes every element of ticks.
		ticks[row]=(Boolean)value;
		fireTableCellUpdated(row,col);
		boolean allOn=true;
		boolean allOff=true;
		boolean oneOn=false;
		// Example: ticks [true, false] gives allOn false, allOff false and oneOn true, so neither
		// radio button is selected and the three action buttons are enabled.
		for (int i=0;i<ticks.length;i++){
			if (ticks[i]){
				allOff=false;
				oneOn=true;
			}
			if (!ticks[i]){
				allOn=false;
			}
		}
		selectAll.setSelected(allOn);
		selectNone.setSelected(allOff);
		delete.setEnabled(oneOn);
		activate.setEnabled(oneOn);
		deactivate.setEnabled(oneOn);
	}
    public boolean isCellEditable(int row, int col){
        return (col==0);
    }

	public void add(PSFormAction formAction) {
		actionList.add(formAction);
		// Adding resets every tick to false, dropping earlier selections, and clears both radio
		// buttons.
		ticks=new Boolean[actionList.size()];
		for (int i=0;i<ticks.length;i++){
			ticks[i]=new Boolean(false);
		}
		fireTableDataChanged();
		selectNone.setSelected(false);
		selectAll.setSelected(false);
		
	}
	public PSFormAction getFormAction(int formActionNo) {
		return actionList.get(formActionNo);
	}
	/**
	 * Linear search comparing uids with ==; returns null when no row matches.
	 */
	public PSFormAction getFormAction(double uid) {
		for (int i=0;i<actionList.size();i++){
			PSFormAction action=actionList.get(i);
			if (action.getUid()==uid){
				return action;
			}
		}
		return null;
	}
	public void save() {
		Main.setWaitCursor(true);
		// Holds the SXFormAction instance's monitor while the list is replaced, so this cannot
		// interleave with other code synchronizing on that instance.
		synchronized (SXFormAction.getIns()) {
			PSM.getIns().getPRoot().setFormActions(actionList);
		}
		Main.setWaitCursor(false);
	}
}
