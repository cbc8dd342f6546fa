package com.lanmeren.dialogues;

import com.lanmeren.main.ChecksView;
import com.lanmeren.searchers.DeprecatedCheck;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.searchers.UserSearch;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class TallyTableModel extends AbstractTableModel {
	private String [] colNames = { "Check name", "Found on..." };
	private String [][] cells;

	public TallyTableModel() {
		List<Searcher> hardCodedSearchers = ChecksView.getHardCodedSearchers();
		List<UserSearch> userSearchers = ChecksView.getUserSearchers();

		int visibleHardcodedSearcherCount = 0;
		for(Searcher s : hardCodedSearchers)
			// We show all visible hard-coded checks even if they
			// have a tally of 0, unless the check is a "deprecated" check
			// yet deselected for viewing.
			if(s.isVisible())
				if(!(s instanceof DeprecatedCheck) || ((DeprecatedCheck)s).isDeprecatedCheckVisible())
					visibleHardcodedSearcherCount++;

		// If there is at least one user-created search type
		// on the system, we'll display it, even if it has no pages matching.
		int userSearchCount = 0;
		// However many user searches exist, they fold into a single row.
		if(userSearchers.size() != 0) {
			userSearchCount = 1;
		}

		// The counting filter above must match the filling filter below exactly, otherwise rows
		// are left null or the index overruns.
		cells = new String[visibleHardcodedSearcherCount+userSearchCount][2];

		int cellIndex = 0;
		for(Searcher s : hardCodedSearchers)
			if(s.isVisible())
				if(!(s instanceof DeprecatedCheck) || ((DeprecatedCheck)s).isDeprecatedCheckVisible()) {
					cells[cellIndex][0] = s.getOptionsListName();
					// For example, a tally of 12 shows as "12 pages".
					cells[cellIndex][1] = new Integer(s.getTally()).toString() + " pages";
					cellIndex++;
				}
		if(userSearchCount == 1) {
			// One row stands for all user checks, using the first one's tally.
			Searcher s = userSearchers.get(0);
			// The user row is always the last one. After the loop, cellIndex equals cells.length-1
			// here.
			cells[cells.length-1][0] = "All user created check types";
			// Only the first user search's tally is checked. Any positive value shows as "One or
			// more pages".
			if(s.getTally() > 0)
				cells[cells.length-1][1] = "One or more pages";
			else	cells[cells.length-1][1] = "0 pages";
		}
	}

	public int getColumnCount() { return 2; }
	public int getRowCount() { return cells.length; }
	public String getColumnName(int col) {
		return colNames[col];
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
		// Doesn't have to do anything in this class.
	}
}
