/*
 * Shows the pages in which a crawl found errors as a scrollable, paged tab, either for every page
 * or only for pages that pass a PSFilter. Results come in through provideResult (live, counted) or
 * loadResult (reloaded, uncounted). Both hand off to the Swing event thread, where the filter is
 * applied and accepted pages go to a PagedResultHandler that was given this view as its display.
 * addResults and removeAllResults build and clear the visible rows. The tab title, problem count
 * and "no errors" message are kept in step as results arrive and as a crawl starts and ends.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFilter;
import com.lanmeren.widgets.NoScrollPanel;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.StyledTextPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ErrorsView implements PagedResultDisplay, TabView, ErrorResultViewContainer {
	private JComponent view;
	private JScrollPane scroller;
	/**
	 * userShownHiddenProblems starts null and is only created by reset, so reset must run before
	 * didUserSelectToShow or setUserSelectedToShow.
	 */
	private Set<String> userShownHiddenProblems, shownOptions = new HashSet<String>();
	private Component oldVerticalGlue;
	public StyledTextPanel resultsPanel;
	/**
	 * Created by removeAllResults, so removeAllResults must run before addResults; stays null
	 * until then, which refreshView allows for.
	 */
	private List<ErrorResultView> visualSearchResults;
	private Spider spider;
	private volatile PagedResultHandler prh;
	private int lastTrawlProblemCount = 0;
	public JPanel resultsInnerPanel;
	public final StyledEditorPane prevLink = new StyledEditorPane(), nextLink = new StyledEditorPane();
	PSFilter psFilter = null;
	private String titleStart;
	private String title;

	public ErrorsView() {
		init();
	}
	public ErrorsView(final PSFilter psFilter) {
		this.psFilter = psFilter;
		init();
	}

	private void init() {
		if (psFilter == null) {
			titleStart = "Errors";
			prh = new PagedResultHandler(this, PSM.getIns().getGRoot().getAdvancedSettingsUI().getResultsPerPage(), 40, IO.getAbsPath() + "app/" + "problemPages");
		} else {
			titleStart = psFilter.getName();
			// Each filter gets its own page-storage directory keyed by the String hashCode of its
			// name, so filters whose names hash alike share a directory.
			String dirName = "app/problemPages/" + psFilter.getName().hashCode() + "_dtFilterDir";
			prh = new PagedResultHandler(this, PSM.getIns().getGRoot().getAdvancedSettingsUI().getResultsPerPage(), 40, IO.getAbsPath() + dirName);
		}
		title = titleStart;
		// ----- Results ------
		resultsPanel = new StyledTextPanel();
		resultsPanel.setLayout(new BorderLayout());

		// The same handler supplies navigation above and below the rows.
		resultsPanel.add(prh.getNavigation(), BorderLayout.NORTH);
		resultsPanel.add(prh.getNavigation2(), BorderLayout.SOUTH);
		resultsPanel.setBorder(new EmptyBorder(new Insets(2,2,2,2)));
		resultsInnerPanel = new JPanel();
		resultsInnerPanel.setOpaque(false);
		resultsInnerPanel.setLayout(new BoxLayout(resultsInnerPanel, BoxLayout.Y_AXIS));
		resultsPanel.add(resultsInnerPanel, BorderLayout.CENTER);
		scroller = new JScrollPane(resultsPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setBackground(Main.background);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		scroller.setOpaque(true);
		scroller.setBorder(null);
		view = new JPanel();
		view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
		view.setOpaque(false);
		view.add(scroller);

	}

	public String getFilterUUID() {
		return psFilter.getUid();
	}

	public void updateResultsCount(int count) {
		// A count of zero restores the bare title; otherwise count 1 unfiltered gives "Errors (in
		// 1 file)", and count 3 under a filter named X gives "X (errors in 3 files)".
		if (count == 0) {
			title = titleStart;
		} else {
			if (psFilter == null) {
				title = titleStart + " (in " + count + " file" + (count == 1 ? "" : "s") + ")";
			} else {
				title = titleStart + " (errors in " + count + " file" + (count == 1 ? "" : "s") + ")";
			}
		}
		DtChromeTabs.getInstance().setTabTitleForView(this);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void pauseIncomingItems(boolean b) {
		if (spider != null) {
			spider.pauseMatches(b);
		}
	}

	/**
	 * Checked before the loop, so the scroll reset below happens only when this batch is the first
	 * on a freshly cleared page.
	 */
	public void addResults(List<PageWrapper> results) {
		boolean wasEmpty = visualSearchResults.size() == 0;
		ErrorResultView firstVSR = null;
		for (int i = 0; i < results.size(); i++) {
			PageWrapper result = results.get(i);
			NoScrollPanel resultLayout = new NoScrollPanel();
			// Each result sits in its own horizontal row, with trailing glue that keeps it
			// left-aligned.
			resultLayout.setLayout(new BoxLayout(resultLayout, BoxLayout.X_AXIS));
			resultLayout.setOpaque(false);
			ErrorResultView vsr = new ErrorResultView(result, this);
			if (firstVSR == null) {
				firstVSR = vsr;
			}
			resultLayout.add(vsr);
			resultLayout.add(Box.createHorizontalGlue());
			resultsInnerPanel.add(resultLayout);
			// Only one vertical glue is kept; the previous one is removed before a new one is
			// added, so the glue always stays below the last row and pushes rows to the top.
			if (oldVerticalGlue != null) {
				resultsInnerPanel.remove(oldVerticalGlue);
			}
			oldVerticalGlue = Box.createVerticalGlue();
			resultsInnerPanel.add(oldVerticalGlue);
			visualSearchResults.add(vsr);
			if(RemoteControlServer.getIns().isRunning()) {
				RemoteControlServer.getIns().addToResultsHTMLBuffer(vsr.getBodyPaneText());
			}
		}
		resultsPanel.invalidate();
		resultsPanel.validate();
		if (wasEmpty) {
			scroller.getVerticalScrollBar().setValue(0);
		}
		// The tip is shown on the first row of the batch and deferred with invokeLater so it runs
		// after the layout above has been validated.
		final ErrorResultView tipVSR = firstVSR;
		if (tipVSR != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TourManager.getIns().showMVSRTip(tipVSR);
				}
			});
		}
	}

	public void removeAllResults() {
		resultsInnerPanel.removeAll();
		resultsPanel.invalidate();
		resultsPanel.validate();
		// A new list rather than clear(), so it also serves as the first creation of the list.
		visualSearchResults = new ArrayList<ErrorResultView>();
	}

	public void reset() {
		// Clears the user's show-hidden choices, the shown options, the paged results, the count
		// and the message, then rebuilds the title from the filter name.
		userShownHiddenProblems = new HashSet<String>();
		shownOptions = new HashSet<String>();
		prh.removeAllResults();
		lastTrawlProblemCount = 0;
		resultsPanel.clearMessage();
		if (psFilter == null) {
			titleStart = "Errors";
		} else {
			titleStart = psFilter.getName();
		}
		title = titleStart;
	}

	/**
	 * Stops the result counter in the paged result handler from polling this
	 * view.
	 */
	public void killResultCountUpdater() {
		prh.killResultCountUpdater();
	}

	public String getFilterName() {
		return psFilter.getName();
	}

	public PSFilter getPSFilter() {
		return psFilter;
	}

	public boolean isFilterMode() {
		return (psFilter != null);
	}

	public void loadResult(PageWrapper pw) {
		if (psFilter == null) {
			provideResultImpl(pw, false);
		} else {
			provideResultFilteredImpl(pw, false);
		}
	}

	public synchronized void provideResult(PageWrapper result) {
		// A content-free clone is passed on. Live results are counted, unlike those from
		// loadResult; synchronized so concurrent callers queue their hand-offs one at a time.
		PageWrapper pwClone = result.getContentFreeClone();
		if (psFilter == null) {
			provideResultImpl(pwClone, true);
		} else {
			provideResultFilteredImpl(pwClone, true);
		}
	}

	private void provideResultImpl(final PageWrapper result, final boolean updateCountAndDisplay) {
		// The work runs on the event thread, so the handler, the message and lastTrawlProblemCount
		// are only changed there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				result.checkVisibility();
				resultsPanel.clearMessage();
				prh.addResult(result);
				if (updateCountAndDisplay) {// during loading don't count stuff
					lastTrawlProblemCount = lastTrawlProblemCount + result.getProblems().size();
				}
			}
		});
	}

	private void provideResultFilteredImpl(final PageWrapper result, final boolean incrementCount) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				result.checkVisibility();
				List<Integer> filterOn = psFilter.getFilterOn();
				// With both checks enabled a page must pass both: at least one problem whose
				// searcher hash is listed in getFilterOn, and a URL holding the required text,
				// compared case-insensitively.
				if (psFilter.isFilterOnErrorsEnabled()) {
					boolean errorsMatchFound = false;
					List<Problem> problems = result.getProblems();
					for (int i = 0; i < problems.size() && !errorsMatchFound; i++) {
						Problem problem = problems.get(i);
						if (filterOn.contains(new Integer(problem.getSearcherHashCode()))) {
							errorsMatchFound = true;
						}
					}
					// page doesn't have a problem on this filter (and we care)
					if (!errorsMatchFound) {
						return;
					}
				}
				if (psFilter.isFilterOnURLEnabled()) {
					// page doesn't match the url filter - return
					if (!result.getURL().toLowerCase().contains(psFilter.getUrlMustInclude().toLowerCase())) {
						return;
					}
				}
				resultsPanel.clearMessage();
				// Numbers pages within this filter, so the third page accepted gets number 3.
				result.setProblemResultNo(prh.getTotalItems() + 1);
				prh.addResult(result);

				if (incrementCount) {// during loading don't count stuff
					lastTrawlProblemCount = lastTrawlProblemCount + result.getProblems().size();
				}
			}
		});
	}

	/**
	 * Same closing steps as spiderDone, but without telling the remote control server that a crawl
	 * finished.
	 */
	public void loadFinished() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				prh.finished();
				updateMessageOnNoMoreResults();
			}
		});
	}

	public synchronized void spiderStarting() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				resultsPanel.setMessage("No errors found yet", "Please wait a little while, " + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") + " is checking your site.", true);
			}
		});
	}

	public synchronized void spiderDone() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				prh.finished();
				updateMessageOnNoMoreResults();
				if(RemoteControlServer.getIns().isRunning()) {
					RemoteControlServer.getIns().signalTrawlFinished();
				}
			}
		});
	}
	
	public void updateMessageOnNoMoreResults() {
		// "No errors" is shown only when this view is empty while the all-pages view holds items
		// and the message is not suppressed; in all other cases any message is cleared.
		if (prh.getTotalItems() == 0 && (DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems() != 0) && !Main.isSuppressNoErrorsFoundMessage()) {
			resultsPanel.setMessage("Cool - no errors found!", "Try adding more check types to find other gremlins.", false);
		} else {
			resultsPanel.clearMessage();
		}
	}

	public JComponent getView() {
		return view;
	}

	public void refreshView() {
		if (visualSearchResults == null) {
			return;
		}
		for (int i = visualSearchResults.size() - 1; i >= 0; i--) {
			ErrorResultView mvsr = visualSearchResults.get(i);
			mvsr.render();
		}
	}

	public PagedResultHandler getPagedResultHandler() {
		return prh;
	}

	public int getProblemCount() {
		return lastTrawlProblemCount;
	}

	// whether the user chose to show a hidden problem on a page
	public boolean didUserSelectToShow(int pageNo, long problemHash) {
		// Key is page number and problem hash joined by an underscore, so page 4 with hash 99
		// gives "4_99".
		return userShownHiddenProblems.contains(pageNo + "_" + problemHash);
	}

	public void setUserSelectedToShow(int pageNo, long problemHash) {
		userShownHiddenProblems.add(pageNo + "_" + problemHash);
	}

	@Override
	public Set<String> getProblemOptionsShownHash() {
		return shownOptions;
	}

}
