/*
 * Builds a plain-text list of pages, either every crawled page or the pages in an errors view with
 * their problems, by walking a PagedResultHandler page by page, then hands the text and a job name
 * to TextPrinter. Constructing a ResultsPrinter performs the whole print.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.util.List;

public class ResultsPrinter {

	/**
	 * Type codes for the first constructor; any other value leaves text and name null when they
	 * reach TextPrinter.
	 */
	public static int ALL = 0, PROBLEMS = 1;

	public ResultsPrinter(int type) {
		//Generate plain text
		String text = null;
		String name = null;
		if (type == ALL) {
			text = printAll();
			name = "All pages list";
		}else if (type == PROBLEMS) {
			text = printProblems(DtChromeTabs.getInstance().getDefaultErrorsView());
			name = "Pages with errors list";
		}

		//Create new TextPrinter to print the text
		new TextPrinter(TextPrinter.MEDIUM, TextPrinter.BLACK, TextPrinter.DEFAULT_LINE_SPACING, TextPrinter.DEFAULT_HORIZONTAL_ALLOWANCE, TextPrinter.DEFAULT_VERTICAL_ALLOWANCE, text, name, true, '>', 4, 2);
	}

	public ResultsPrinter(ErrorsView matches) {
		//Generate plain text
		String text = printProblems(matches);
		String name = "Filter: " + matches.getFilterName();

		//Create new TextPrinter to print the text
		new TextPrinter(TextPrinter.MEDIUM, TextPrinter.BLACK, TextPrinter.DEFAULT_LINE_SPACING, TextPrinter.DEFAULT_HORIZONTAL_ALLOWANCE, TextPrinter.DEFAULT_VERTICAL_ALLOWANCE, text, name, true, '>', 4, 2);
	}

	private String printAll() {
		StringBuffer sb = new StringBuffer();
		PagedResultHandler prh = DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler();
		if (prh.getTotalItems() > 0) {
			for (int pageNo=0; pageNo<prh.getPageCount(); pageNo++) {
				List<PageWrapper> results = prh.getPage(pageNo);
				//Iterate each result
				for (int resultNo=0; resultNo<results.size(); resultNo++) {
					PageWrapper pw = results.get(resultNo);
					//Output it
					sb.append(pw.getResultNo() + ". " + pw.getDisplayableTitle() + "\n");
					if (!pw.getDisplayableTitle().equals(pw.getURL()))
						sb.append(pw.getURL() + "\n");
					sb.append("\n");
				}
			}
		}

		return sb.toString();
	}

	private String printProblems(ErrorsView matches) {
		StringBuffer sb = new StringBuffer();
		PagedResultHandler prh = matches.getPagedResultHandler();
		int pageCount = 0;
		if (prh.getTotalItems() > 0) {
			for (int pageNo=0; pageNo<prh.getPageCount(); pageNo++) {
				List<PageWrapper> results = prh.getPage(pageNo);
				//Iterate each result
				for (int resultNo=0; resultNo<results.size(); resultNo++) {
					PageWrapper pw = results.get(resultNo);
					//Output it
					sb.append(pw.getProblemResultNo() + ". "  + pw.getDisplayableTitle() + "\n");
					if (!pw.getDisplayableTitle().equals(pw.getURL()))
						sb.append(pw.getURL() + "\n");
					List<Problem> problems = pw.getProblems();
					//Loop through, printing each problem
				    for (int problemNo=0; problemNo<problems.size(); problemNo++) {
				        Problem problem = problems.get(problemNo);
				        // In restricted trial mode, hidden problems print a purchase placeholder
				        // instead of their name.
				        if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problem.isHidden())
				        	sb.append("> Please buy now to see this error\n");
				        else
				        	sb.append("> " + problem.getPlainTextName() + "\n");
				    }
				    pageCount++;
					sb.append("\n");
				}
			}
		}

		return sb.toString();
	}

}
