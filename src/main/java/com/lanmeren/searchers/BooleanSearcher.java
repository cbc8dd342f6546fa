package com.lanmeren.searchers;

import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used for locating simple search term occurrences, with any number of such
 * occurrences acceptable, including zero.
 * 
 */
public class BooleanSearcher
{
	/**
	 * Reports every match of the pattern in the page content as one Problem: the first match is
	 * the main entry and later matches become subproblems. Returns true only if there was at least
	 * one match, so the caller counts a page once however many matches it has.
	 */
	public static boolean search(PageWrapper pw, Pattern pattern, int checkType, String optionsListName)
	{
		Matcher m = pattern.matcher(pw.getContent());
		List<Integer> start = new ArrayList<Integer>();
		List<Integer> end = new ArrayList<Integer>();
		boolean incrementTally = false;
		while (m.find())
		{
			start.add(m.start());
			end.add(m.end());
		}
		// If we have at least one match...
		if (start.size() > 0)
		{
			// ...we fire off a problem for the first match...
			Problem p = new Problem(start.get(0), end.get(0), Problem.getLineNoForStartPos(start.get(0), pw),
					optionsListName, "Found " + start.size() + " match" + (start.size() > 1 ? "es " : " "), checkType, "-");
			// ...and for subsequent matches, we create subproblems.
			for (int i = 1; i < start.size(); i++)
			{
				int selStart = start.get(i);
				int selEnd = end.get(i);
				p.addSubProblem(selStart, selEnd, Problem.getLineNoForStartPos(selStart, pw));
				if (pw.isHTML() &&
					pw.getParserPrep().isUserViewable(selStart, selEnd))
				{
					// Must follow addSubProblem: count minus one is the index of the subproblem
					// just added.
					p.addUserViewableIndex(p.getSubProblemEntryCount() - 1);
				}
			}
			pw.addProblem(p);
			incrementTally = true;
		}
		return incrementTally;
	}
}
