package com.lanmeren.main;

import com.lanmeren.main.synchronizers.SXIgnore;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSIgnoreProblemDef;

import java.util.ArrayList;
import java.util.List;

public class IgnoreResultChecker {
	private List<PSIgnoreProblemDef> ignorePageList;
	private List<PSIgnoreProblemDef> ignoreProblemList;
	
	public IgnoreResultChecker() {
		// copy the ignore lists while holding the ignore lock
		synchronized (SXIgnore.getIns()) {
			ignorePageList = new ArrayList<PSIgnoreProblemDef>(PSM.getIns().getPRoot().getIgnorePages());
			ignoreProblemList = new ArrayList<PSIgnoreProblemDef>(PSM.getIns().getPRoot().getIgnoreProblems());
		}
	}
	
	public IgnoreResultChecker(List<PSIgnoreProblemDef> ignorePages, List<PSIgnoreProblemDef> ignoreProblems) {
		ignorePageList = ignorePages;
		ignoreProblemList = ignoreProblems;
	}
	
	// applies this ignore definitions object against the input page, and returns true if the whole page is to be ignored
	// note this also has the side effect of removing ignored problems from the input pagewrapper
	public boolean check(PageWrapper pw) {

		// check for an ignore whole page match
		if (isIgnorePage(pw)) {
			return true;

		} else {
			// remove problems matching an ignore problem definition
			List<Integer> ignoreProblems = getIgnoreProblems(pw);
			List<Problem> pageProblems = pw.getProblems();
			List<Problem> newPageProblems = new ArrayList<Problem>();

			for (int i = 0; i < pageProblems.size(); i++) {
				if (!ignoreProblems.contains(i)) {
					newPageProblems.add(pageProblems.get(i));
				}
			}

			pw.setProblems(newPageProblems);
		}
		return false;
	}
	
	// for a given pagewrapper, checks to see if we have a matching page to be ignored
	public boolean isIgnorePage(PageWrapper pw) {
		boolean isIgnore = false;
		for (PSIgnoreProblemDef ignoreDef : ignorePageList) {
			if (ignoreDef.getUrl().equalsIgnoreCase(pw.getURL())) {
				isIgnore = true;
				break;
			}
		}
		return isIgnore;
	}

	// Returns a List of Integers corresponding to index of problems to ignore
	public List<Integer> getIgnoreProblems(PageWrapper pw) {
		List<Integer> ignoreProblemIndexes = new ArrayList<Integer>(7);
		List<Problem> pageProblems = pw.getProblems();
		int problemNo = 0;

		for (Problem problem : pageProblems) {
			for (PSIgnoreProblemDef ignoreDef : ignoreProblemList) {
				// match on selection ranges, check type and subtype, and URL
				if (subProblemsEqual(problem, ignoreDef) && problem.getSearcherHashCode() == ignoreDef.getCheckTypeHashCode() && problem.getSearcherSubType().equals(ignoreDef.getCheckSubtype()) && pw.getURL().equalsIgnoreCase(ignoreDef.getUrl())) {
					// match
					ignoreProblemIndexes.add(problemNo);
				}
			}
			problemNo++;
		}
		return ignoreProblemIndexes;
	}
	
	// simple utility function to do a subsection check, as in makes sure the start and end positions of all section definitions match up exactly
	// note this will disallow matching of partial selections that are not included as a part of the selection in the problem where sections are of a varying number
	private boolean subProblemsEqual(Problem problem, PSIgnoreProblemDef ignoreProblemDef) {
		List<Integer> problemStartPosList = problem.getStartPositions();
		List<Integer> problemEndPosList = problem.getEndPositions();

		// first make sure we have the same number of sections
		if (problemStartPosList.size() != ignoreProblemDef.getSelectionRanges().size() || problemEndPosList.size() != ignoreProblemDef.getSelectionRanges().size()) {
			return false;
		}

		// then go through them making sure whole range matches, drop out on single mismatch
		boolean mismatch = false;
		int offs = 0;
		for (SelectionRange defSelection : ignoreProblemDef.getSelectionRanges()) {
			int startPos = problemStartPosList.get(offs);
			int endPos = problemEndPosList.get(offs);

			if (defSelection.getStartPos() != startPos || defSelection.getEndPos() != endPos) {
				mismatch = true;
				break;
			}
			offs++;
		}

		return !mismatch;
	}
}
