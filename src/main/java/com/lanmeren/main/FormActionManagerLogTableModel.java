/*
 * Shows the spider's form-action log as a read-only Swing table with three columns: a success
 * tick, the action's name, and either the error description or a success message. The list
 * reference is fetched once at construction and again by refresh, which also makes any attached
 * table redraw.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.impl.PSFormAction;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class FormActionManagerLogTableModel extends AbstractTableModel {
	private String[] colNames = {" ","Form Action Name","Result"};
	private List<FormActionLogEntry> logEntries;
	public FormActionManagerLogTableModel() {
		logEntries=Spider.getFormActionLog();
	}
	public int getColumnCount() {
		return colNames.length;
	}
	
	public String getColumnName(int col){
		return colNames[col];
	}		
	public int getRowCount() {
		return logEntries.size();
	}
	public Object getValueAt(int row, int col) {
		FormActionLogEntry fale=logEntries.get(row);
		if (col==0) {
			// The value is true when the submit had no error. Because column 0 reports
			// Boolean.class, a Swing table normally draws it as a tick box.
			return !fale.wasError();
		}else if (col==1) {
			return fale.getFormAction().getName();
		}else {
			if (fale.wasError()) {
				return fale.getErrorDescription();
			}else {
				return "Form submit successful";
			}
		}
	}
	public Class<?> getColumnClass(int col){
		if (col==0) {
			return Boolean.class;
		}else {
			return String.class;
		}	
	}
	/* Un-editable.  */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

	public void refresh() {
		logEntries=Spider.getFormActionLog();
		fireTableDataChanged();
	}
	/**
	 * rowNo is a view-independent row index into the log list as last fetched.
	 */
	public PSFormAction getFormAction(int rowNo) {
		return logEntries.get(rowNo).getFormAction();
	}
	
}
