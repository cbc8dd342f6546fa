package com.lanmeren.main;

import com.lanmeren.persistence.impl.PSProblem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

//--------------problem object------------------
public class Problem implements Serializable {
	/**
	 * Each sub-problem i is one entry at index i in startPositions, endPositions, lineNumbers and
	 * edited, so these lists grow together.
	 */
	private List<Integer> startPositions; // a problem may have many start
	// positions
	private List<Integer> endPositions; // and many end positions

	// a problem may have multiple sub-problems p1, p2, p3 etc.
	// For each sub-problem one can store a separate start and end
	// position. However these 'viewable problems' refer to a
	// subset of all the sub-problems and these indexes store
	// the index's for the viewable problems.
	private List<Integer> userViewableProblemIndexes;

	// line number of each sub-problem
	private List<Integer> lineNumbers;

	private String resultsListName;
	private String info;
	private String searcherSubType;
	private String plainTextName;
	private String wronglySpelledWord;
	private boolean hidden = false;
	private int searcherHashCode;

	// If a problem has multiple sub-problems and each of them are to be set
	// 'edited' together, then all the fields of this list must indicate
	// 'true'.
	private List<Boolean> edited;

	// a list of objects registered as highlighters
	private List<Object> highlighters;

	public Problem(int startPos, int endPos, int lineNo, String resultsListName, String info, int searcherHashCode,
			String searcherSubType) {
		startPositions = new ArrayList<>();
		endPositions = new ArrayList<>();
		userViewableProblemIndexes = new ArrayList<>();
		lineNumbers = new ArrayList<>();
		edited = new ArrayList<>();
		highlighters = new ArrayList<>();

		// Now add the fields of the first sub-problem.
		startPositions.add(startPos);
		endPositions.add(endPos);
		lineNumbers.add(lineNo);
		edited.add(false);

		this.resultsListName = resultsListName;
		this.plainTextName = resultsListName;
		this.info = info;
		this.searcherHashCode = searcherHashCode;
		this.searcherSubType = searcherSubType;
	}

	/**
	 * Rebuilds a problem from its persisted form; edited and highlighters are not read from it.
	 */
	public Problem(PSProblem ps) {
		this.startPositions = ps.getStartPositions();
		this.endPositions = ps.getEndPositions();
		this.userViewableProblemIndexes = ps.getUserViewableProblemIndexes();
		this.lineNumbers = ps.getLineNumbers();
		this.resultsListName = ps.getResultsListName();
		this.info = ps.getInfo();
		this.searcherSubType = ps.getSearcherSubType();
		this.plainTextName = ps.getPlainTextName();
		this.wronglySpelledWord = ps.getWronglySpelledWord();
		this.hidden = ps.isHidden();
		this.searcherHashCode = ps.getSearcherHashCode();
		this.edited = new ArrayList<>(Collections.nCopies(startPositions.size(), false));
		this.highlighters = new ArrayList<>();
	}

	public PSProblem getPS() {
		PSProblem ps = new PSProblem();
		ps.setStartPositions(this.startPositions);
		ps.setEndPositions(this.endPositions);
		ps.setUserViewableProblemIndexes(this.userViewableProblemIndexes);
		ps.setLineNumbers(this.lineNumbers);
		ps.setResultsListName(this.resultsListName);
		ps.setInfo(this.info);
		ps.setSearcherSubType(this.searcherSubType);
		ps.setPlainTextName(this.plainTextName);
		ps.setWronglySpelledWord(this.wronglySpelledWord);
		ps.setHidden(this.hidden);
		ps.setSearcherHashCode(searcherHashCode);
		return ps;
	}

	//---------------- sub problem methods -----------------------------
	
	public void addSubProblem(int startPos, int endPos, int lineNo) {
		startPositions.add(startPos);
		endPositions.add(endPos);
		if (lineNumbers != null) { // lineNumbers may be null
			lineNumbers.add(lineNo);
		}
		edited.add(false);
	}

	//------------User viewable indexes methods -------------------------------
	public void setUserViewableIndexes(List<Integer> _userViewableProblemIndexes) {
		this.userViewableProblemIndexes = _userViewableProblemIndexes;
	}

	public void addUserViewableIndex(int index) {
		userViewableProblemIndexes.add(index);
	}

	public boolean isSubproblemUserViewable(int subProblemIndex) {
		return userViewableProblemIndexes.contains(subProblemIndex);
	}

	public boolean hasOneOrMoreViewableSubProblem() {
		return userViewableProblemIndexes.size() != 0 ? true : false;
	}

	/**
	 * Works out whether the first sub problem is viewable and if so marks it
	 * as user viewable.
	 */
	public void evaluateFirstSubProblemViewableOutsideIndexes(ParserPrep parserPrep) {
		// Only sub-problem 0 is tested: the character just before its start and the character at
		// its end must both be user viewable. Example: start 10, end 15 tests offsets 9 and 15.
		int startIndex = startPositions.get(0);
		int endIndex = endPositions.get(0);
		// A start of 0 or an end at or past the page length can't be tested, so the sub-problem is
		// never marked.
		if (startIndex - 1 < 0 || endIndex >= parserPrep.getPage().length()) {
			return;
		}

		if (parserPrep.isUserViewable(startIndex - 1) && parserPrep.isUserViewable(endIndex)) {
			// Got a viewable problem!
			addUserViewableIndex(0);
		}
	}

	/**
	 * Works out whether the last sub problem is viewable and if so marks it
	 * as user viewable.
	 */
	public void evaluateLastSubProblemViewableOutsideIndexes(ParserPrep parserPrep) {
		// Same test as for the first sub-problem, applied to the last one; with a single
		// sub-problem both test index 0.
		int startIndex = startPositions.get(startPositions.size() - 1);
		int endIndex = endPositions.get(endPositions.size() - 1);
		if (startIndex - 1 < 0 || endIndex >= parserPrep.getPage().length()) {
			return;
		}

		if (parserPrep.isUserViewable(startIndex - 1) && parserPrep.isUserViewable(endIndex)) {
			// Got a viewable problem!
			addUserViewableIndex(startPositions.size() - 1);
		}
	}

	/**
	 * Marks every sub-problem that passes the same test. The first out-of-range sub-problem ends
	 * the whole scan, so the ones after it stay unmarked.
	 */
	public void evaluateAllSubProblemsViewableOutsideIndexes(ParserPrep parserPrep) {
		for (int i = 0; i < startPositions.size(); i++) {
			int startIndex = startPositions.get(i);
			int endIndex = endPositions.get(i);
			if (startIndex - 1 < 0 || endIndex >= parserPrep.getPage().length()) {
				return;
			}

			if (parserPrep.isUserViewable(startIndex - 1) && parserPrep.isUserViewable(endIndex)) {
				// Got a viewable problem!
				addUserViewableIndex(i);
			}
		}
	}

	//-----------------------------------------------------------------------	
	
	public List<Integer> getStartPositions() {
		return startPositions;
	}

	public List<Integer> getEndPositions() {
		return endPositions;
	}

	/**
	 * Returns true if this problem has one or more sub-problems!
	 */
	public boolean hasSubProblems() {
		// A single entry at (-1, -1) means the problem has no sub-problems. An empty start list
		// throws here.
		int startPos1 = startPositions.get(0);
		int endPos1 = endPositions.get(0);
		if (startPos1 == -1 && endPos1 == -1 && startPositions.size() == 1) {
			return false;
		} else {
			return true;
		}
	}

	public int getSubProblemEntryCount() {
		return startPositions.size();
	}

	public void setEdited(List<Boolean> _edited) {
		this.edited = _edited;
	}

	public List<Boolean> getEdited() {
		return edited;
	}

	/**
	 * An empty list counts as not edited; otherwise every entry must be true.
	 */
	public boolean allEdited() {
		if (edited.size() == 0) {
			return false;
		}
		for (int i = 0; i < edited.size(); i++) {
			if (!edited.get(i).booleanValue()) {
				return false;
			}
		}
		return true;
	}

	public void addHighlighter(Object hp) {
		highlighters.add(hp);
	}

	public List<Object> getHighlighters() {
		return highlighters;
	}

	public void setResultsListName(String _resultsListName) {
		this.resultsListName = _resultsListName;
	}

	public String getResultsListName() {
		return resultsListName;
	}

	public void setInfo(String _info) {
		this.info = _info;
	}

	public String getInfo() {
		return info;
	}

	public int getSearcherHashCode() {
		return searcherHashCode;
	}

	public String getSearcherSubType() {
		return searcherSubType;
	}

	// a non-null combination of the searcher and searcher type!
	public int getSearcherAndSubTypeHash() {
		// Example: hash 42 with subtype "x" gives "42x".hashCode().
		if (searcherSubType != null) {
			return (getSearcherHashCode() + getSearcherSubType()).hashCode();
		} else {
			// This is integer addition, not string joining, so the result can wrap on overflow.
			return getSearcherHashCode() + "--".hashCode();
		}
	}

	public void setPlainTextName(String _plainTextName) {
		this.plainTextName = _plainTextName;
	}

	public String getPlainTextName() {
		return plainTextName;
	}

	public void setWronglySpelledWord(String word) {
		this.wronglySpelledWord = word;
	}

	public String getWronglySpelledWord() {
		return wronglySpelledWord;
	}

	public void setHidden(boolean _hidden) {
		this.hidden = _hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	public List<Integer> getLineNumbers() {
		return lineNumbers;
	}

	/**
	 * resultsListName, info and searcherSubType must be non-null, since new String(null) throws.
	 * Line numbers become -1, edited flags reset to false and highlighters start empty.
	 */
	public Problem cloneMeNoLineNumbers() {
		Problem problem = new Problem(startPositions.get(0), endPositions.get(0), -1, new String(resultsListName),
				new String(info), searcherHashCode, new String(searcherSubType));
		problem.setPlainTextName(getPlainTextName());
		problem.setWronglySpelledWord(getWronglySpelledWord());

		// Holds one false per sub-problem and replaces the list that the constructor and
		// addSubProblem built, which has the same contents.
		List<Boolean> edited = new ArrayList<>();
		edited.add(new Boolean(false));

		for (int i = 1; i < startPositions.size(); i++) {
			edited.add(false);
			problem.addSubProblem(startPositions.get(i), endPositions.get(i), -1);
		}

		// copy the user viewable indexes
		List<Integer> newUserViewableProblemIndexes = new ArrayList<>();
		// The indexes go into a new list, so later marks on either problem don't reach the other.
		for (int i = 0; i < userViewableProblemIndexes.size(); i++) {
			newUserViewableProblemIndexes.add(userViewableProblemIndexes.get(i));
		}
		problem.setUserViewableIndexes(newUserViewableProblemIndexes);

		problem.setEdited(edited);
		problem.setHidden(isHidden());
		return problem;
	}

	/**
	 * Returns a 1-based line number, or -1 when the position or offsets are unknown. The offsets
	 * must be sorted ascending for the binary search.
	 */
	public static int getLineNoForStartPos(int startPos, PageWrapper pw) {
		if (startPos == -1 || pw == null || pw.getReturnCarriageOffsets() == null) {
			return -1;
		}
		//This finds line number for start pos! 
		int bResult = Arrays.binarySearch(pw.getReturnCarriageOffsets(), startPos);
		if (bResult >= 0) {
			// an exact match on a line offset belongs to the following line
			return bResult + 1;
		} else {
			// A miss returns -(insertion point) - 1, so the absolute value is the insertion point
			// + 1. Example: offsets {10, 20, 30}; positions 5 and 10 give 1, positions 15 and 20
			// give 2, position 25 gives 3.
			return Math.abs(bResult);
		}
	}

}
