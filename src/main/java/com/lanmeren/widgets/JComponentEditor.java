package com.lanmeren.widgets;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits JComponents: the cell value itself becomes the editor, so a click on a button cell
 * reaches the button. Counterpart of JComponentRenderer.
 */
public class JComponentEditor extends AbstractCellEditor implements TableCellEditor {

	private Object value;

	/**
	 * Each cell value must itself be a Component, or the cast fails.
	 */
	public Component getTableCellEditorComponent(JTable table,
	                                             Object _value,
	                                             boolean isSelected,
	                                             int row,
	                                             int column) {
		value = _value;
		return (Component)value;
	}

	public Object getCellEditorValue() {
		return value;
	}
}
