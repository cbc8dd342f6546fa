package com.lanmeren.dialogues;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted on one or more of its columns. A click on a
 * column header cycles that column through ascending, descending and unsorted, dropping any other
 * sort column; a control-click keeps the others, so the column sorts within them. Row indexes
 * passed in are view rows: modelIndex maps one back to the wrapped model's row.
 */
public class TableSorter extends AbstractTableModel {

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private TableModel tableModel;
	private JTableHeader tableHeader;

	/** Sort columns, the first deciding first. */
	private List<SortingColumn> sortingColumns = new ArrayList<SortingColumn>();

	/** Model row for each view row; null until next needed after any change. */
	private int[] viewToModel;

	public TableSorter(TableModel _tableModel) {
		tableModel = _tableModel;
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				viewToModel = null;
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
					sortingColumns.clear();
					fireTableStructureChanged();
				}
				// While sorted, the changed rows may now sit anywhere, so the whole table is
				// redrawn. Unsorted, view rows equal model rows and the event passes as it is.
				else if (sortingColumns.isEmpty())
					fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
				else
					fireTableDataChanged();
			}
		});
	}

	/**
	 * Makes clicks on the header sort the table, and shows the look and feel's sort arrow beside
	 * the name of each sort column.
	 */
	public void setTableHeader(JTableHeader _tableHeader) {
		tableHeader = _tableHeader;
		tableHeader.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewColumn = tableHeader.columnAtPoint(e.getPoint());
				if (viewColumn == -1)
					return;
				int column = tableHeader.getColumnModel().getColumn(viewColumn).getModelIndex();
				int status = getSortingStatus(column);
				if (!e.isControlDown())
					sortingColumns.clear();
				if (status == NOT_SORTED)
					status = ASCENDING;
				else if (status == ASCENDING)
					status = DESCENDING;
				else
					status = NOT_SORTED;
				setSortingStatus(column, status);
			}
		});

		final TableCellRenderer headerRenderer = tableHeader.getDefaultRenderer();
		tableHeader.setDefaultRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component component = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (component instanceof JLabel) {
					JLabel label = (JLabel)component;
					label.setHorizontalTextPosition(JLabel.LEFT);
					label.setIcon(getHeaderIcon(table.convertColumnIndexToModel(column)));
				}
				return component;
			}
		});
	}

	/**
	 * Status is ASCENDING (1), DESCENDING (-1) or NOT_SORTED (0). A column already sorting keeps
	 * its place among the sort columns; a new one is added last.
	 */
	public void setSortingStatus(int column, int status) {
		SortingColumn sortingColumn = getSortingColumn(column);
		if (status == NOT_SORTED) {
			if (sortingColumn != null)
				sortingColumns.remove(sortingColumn);
		} else if (sortingColumn != null)
			sortingColumn.status = status;
		else
			sortingColumns.add(new SortingColumn(column, status));

		viewToModel = null;
		fireTableDataChanged();
		if (tableHeader != null)
			tableHeader.repaint();
	}

	public int getSortingStatus(int column) {
		SortingColumn sortingColumn = getSortingColumn(column);
		return sortingColumn == null ? NOT_SORTED : sortingColumn.status;
	}

	public int modelIndex(int viewIndex) {
		return getViewToModel()[viewIndex];
	}

	private SortingColumn getSortingColumn(int column) {
		for (SortingColumn sortingColumn : sortingColumns)
			if (sortingColumn.column == column)
				return sortingColumn;
		return null;
	}

	private Icon getHeaderIcon(int column) {
		int status = getSortingStatus(column);
		if (status == ASCENDING)
			return UIManager.getIcon("Table.ascendingSortIcon");
		if (status == DESCENDING)
			return UIManager.getIcon("Table.descendingSortIcon");
		return null;
	}

	/**
	 * Also rebuilt when the wrapped model's row count changed without an event. Rows that compare
	 * equal on every sort column keep the model's order.
	 */
	private int[] getViewToModel() {
		int rowCount = tableModel.getRowCount();
		if (viewToModel == null || viewToModel.length != rowCount) {
			Integer[] rows = new Integer[rowCount];
			for (int i = 0; i < rowCount; i++)
				rows[i] = Integer.valueOf(i);
			if (!sortingColumns.isEmpty()) {
				Arrays.sort(rows, new Comparator<Integer>() {
					public int compare(Integer row1, Integer row2) {
						for (SortingColumn sortingColumn : sortingColumns) {
							int comparison = compareValues(tableModel.getValueAt(row1.intValue(), sortingColumn.column),
									tableModel.getValueAt(row2.intValue(), sortingColumn.column));
							if (comparison != 0)
								return sortingColumn.status == DESCENDING ? -comparison : comparison;
						}
						return row1.intValue() - row2.intValue();
					}
				});
			}
			viewToModel = new int[rowCount];
			for (int i = 0; i < rowCount; i++)
				viewToModel[i] = rows[i].intValue();
		}
		return viewToModel;
	}

	/**
	 * Nulls come first. Strings compare ignoring case, other values of one Comparable class by
	 * their own order, and anything else by its text.
	 */
	@SuppressWarnings("unchecked")
	private int compareValues(Object value1, Object value2) {
		if (value1 == null)
			return value2 == null ? 0 : -1;
		if (value2 == null)
			return 1;
		if (value1 instanceof String && value2 instanceof String)
			return ((String)value1).compareToIgnoreCase((String)value2);
		if (value1 instanceof Comparable && value1.getClass() == value2.getClass())
			return ((Comparable<Object>)value1).compareTo(value2);
		return value1.toString().compareToIgnoreCase(value2.toString());
	}

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int col) {
		return tableModel.getColumnName(col);
	}

	public Class<?> getColumnClass(int col) {
		return tableModel.getColumnClass(col);
	}

	public boolean isCellEditable(int row, int col) {
		return tableModel.isCellEditable(modelIndex(row), col);
	}

	public Object getValueAt(int row, int col) {
		return tableModel.getValueAt(modelIndex(row), col);
	}

	public void setValueAt(Object value, int row, int col) {
		tableModel.setValueAt(value, modelIndex(row), col);
	}

	private static class SortingColumn {
		private int column;
		private int status;

		public SortingColumn(int _column, int _status) {
			column = _column;
			status = _status;
		}
	}
}
