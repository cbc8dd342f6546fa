package com.lanmeren.main;

import javax.swing.table.AbstractTableModel;

/**
 * One row per spider thread for the progress monitor, with the texts ColapsibleMonitor sets:
 * thread number, activity, bytes total, bytes per second and URL. Setting a value does not fire
 * an event; the monitor fires one after its updates.
 */
class ThreadMonitorTableModel extends AbstractTableModel {
	private String[] colNames = {"No.", "Activity", "Bytes total", "Bytes/s", "URL"};
	private String[][] cells = new String[0][colNames.length];

	public ThreadMonitorTableModel() {
	}

	/**
	 * Keeps the texts of rows that remain; new rows start blank.
	 */
	public void setThreadCount(int threadCount) {
		if (threadCount == cells.length)
			return;
		String[][] newCells = new String[threadCount][colNames.length];
		for (int row = 0; row < threadCount; row++) {
			for (int col = 0; col < colNames.length; col++) {
				newCells[row][col] = row < cells.length ? cells[row][col] : "";
			}
		}
		cells = newCells;
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return colNames.length;
	}

	public String getColumnName(int col) {
		return colNames[col];
	}

	public int getRowCount() {
		return cells.length;
	}

	public Object getValueAt(int row, int col) {
		return cells[row][col];
	}

	public Class<?> getColumnClass(int col) {
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
		cells[row][col] = (String)value;
	}
}
