/*
 * Shows the spider's html and css results as a scrollable, paged list inside a tab. The
 * PagedResultHandler built in the constructor receives this view as its display and supplies the
 * top and bottom navigation panels, while each result row goes into resultsInnerPanel.
 * Spider-facing callbacks (loadResult, provideResult, loadFinished, spiderDone) queue their work
 * with invokeLater, so the handler is only touched on the Swing event thread. addResults reads
 * enginesVisualSearchResults, so removeAllResults must have run once first to create that list.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.NoScrollPanel;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.StyledTextPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Paged display of all html and css files found by the spider.
 */

public class AllPagesView implements PagedResultDisplay, TabView {
	
	/**
	 * Outer page-axis panel that wraps the scroller; this is what getView hands to the tab.
	 */
	private JComponent view;

	
	private JScrollPane scroller;

	/**
	 * The glue currently last in resultsInnerPanel; addResults swaps it for a new one after each
	 * row so exactly one glue stays at the bottom and rows pack at the top.
	 */
	private Component oldVerticalGlue;
	
	/**
	 * The panel where nav links are added to
	 */
	public StyledTextPanel resultsPanel;

	/**
	 * Each result gets added as a Swing JComponent to the resultsInnerPanel
	 */
	public JPanel resultsInnerPanel;
	
	public final StyledEditorPane
	prevLink = new StyledEditorPane(),
	nextLink = new StyledEditorPane();

	
	/**
	 * Stays null until removeAllResults first runs.
	 */
	private List<EnginesVisualSearchResult> enginesVisualSearchResults;
	
	private Spider spider;

	private volatile PagedResultHandler prh;
	
	private final String titleStart = "All html & css";
	
	private String title = titleStart;
	
	public AllPagesView() {
		// Results per page come from the advanced settings; the storage folder is built under the
		// app's absolute path.
		prh = new PagedResultHandler(this, PSM.getIns().getGRoot().getAdvancedSettingsUI().getResultsPerPageConstrained(), 10, IO.getAbsPath() + "app/" + "allPages");

		resultsPanel = new StyledTextPanel();
		resultsPanel.setLayout(new BorderLayout());
		resultsPanel.add(prh.getNavigation(), BorderLayout.NORTH);
		resultsPanel.add(prh.getNavigation2(), BorderLayout.SOUTH);
		
		resultsInnerPanel = new JPanel();
		
		resultsInnerPanel.setOpaque(false);
		
		
		resultsInnerPanel.setLayout(new BoxLayout(resultsInnerPanel, BoxLayout.PAGE_AXIS));

		resultsPanel.add(resultsInnerPanel, BorderLayout.CENTER);
		resultsPanel.setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));
		
		// Horizontal scrolling is off, so rows must fit the width; each scroll unit moves 10
		// pixels.
		scroller = new JScrollPane(resultsPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setBackground(Main.background);
	    scroller.getVerticalScrollBar().setUnitIncrement(10);
	    scroller.setOpaque(true);
	    scroller.setBorder(null);

	    view = new JPanel();
	    view.setLayout(new BoxLayout(view, BoxLayout.PAGE_AXIS));
	    view.setOpaque(false);
	    view.add(scroller);
	}

	public void updateResultsCount(int count) {
		if (count == 0) {
			title = titleStart;
		} else {
			// For example, 1 gives "All html & css (1 file found)" and 3 gives "All html & css (3
			// files found)"; the tab title is then refreshed for this view.
			title = titleStart + " (" + count + " file" + (count == 1 ? "" : "s") + " found)";
		}

		DtChromeTabs.getInstance().setTabTitleForView(this);
	}
	
	public String getTitle() {
		return title;
	}

	
	public Spider getSpider() {
		return spider;
	}
	
	public void pauseIncomingItems(boolean b) {
		// spider is null until the first search, so pausing before then does nothing.
		if (spider != null)
			spider.pause(b);
	}
	
    public void addResults(List<PageWrapper> results) {
    	// Taken before rows are added so the scroll reset below only happens for the first batch.
    	boolean wasEmpty = enginesVisualSearchResults.size() == 0;
		for (int i = 0; i < results.size(); i++) {
			PageWrapper result = results.get(i);
			// Each row is a line-axis panel with trailing horizontal glue, keeping the result
			// pinned to the left.
			NoScrollPanel resultLayout = new NoScrollPanel();
			resultLayout.setLayout(new BoxLayout(resultLayout, BoxLayout.LINE_AXIS));
			resultLayout.setOpaque(false);
			
			EnginesVisualSearchResult vsr = new EnginesVisualSearchResult(result);
			resultLayout.add(vsr);
			resultLayout.add(Box.createHorizontalGlue());

			
			resultsInnerPanel.add(resultLayout);
			
			//After each panel is added we've got to add a vertical glue panel at the bottom. We can then remove the old one...
			if (oldVerticalGlue != null)
				resultsInnerPanel.remove(oldVerticalGlue);
			oldVerticalGlue = Box.createVerticalGlue();
			resultsInnerPanel.add(oldVerticalGlue);

			enginesVisualSearchResults.add(vsr);
		}
		// Layout is redone once after the whole batch rather than per row.
		resultsPanel.invalidate();
		resultsPanel.validate();
		
		//If we were previously empty, scroll immediately to the top
		if (wasEmpty) {
			scroller.getVerticalScrollBar().setValue(0);
		}			
    }
    
    public void removeAllResults() {
		// This also drops the bottom glue; removing that stale glue later does nothing, as
		// Container.remove ignores non-children.
		resultsInnerPanel.removeAll();
		resultsPanel.invalidate();
		resultsPanel.validate();
	
		// A fresh list is made rather than clearing the old one.
		enginesVisualSearchResults = new ArrayList<EnginesVisualSearchResult>();
	}
    
	public void search(String url) {

		// Tallies and pages are cleared before the new Spider is created for the url.
		ChecksView.resetTallys();
		prh.removeAllResults();
		spider = new Spider(url);
    }
	
    public void reset() {
		ChecksView.resetTallys();
		prh.removeAllResults();
    }
	
	/*
	 * Implementation of Page Result Display
	 */
	
	public void loadResult(final PageWrapper pw) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				//Immediately show the user the result..
				prh.addResult(pw);
			}
		});
	}
	
	/**
	 * The content-free clone is made on the calling thread; the visibility check and adding both
	 * happen later on the event thread.
	 */
	public synchronized void provideResult(final PageWrapper result) {
		//Ensure the visibility info is set
		final PageWrapper pwClone = result.getContentFreeClone();
	
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {		
				pwClone.checkVisibility();		

				//Immediately show the user the result..
				prh.addResult(pwClone);
			}
		});
	}
	
	public void loadFinished() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {		
				prh.finished();
			}
		});
	}
	
	/**
	 * Main is told the spider finished before the handler is marked finished, both on the event
	 * thread.
	 */
	public synchronized void spiderDone() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Main.spiderFinished();
				prh.finished();
			}
		});	
	}
	
	public JComponent getView() {
		return view;
	}
	
	public PagedResultHandler getPagedResultHandler() {
		return prh;
	}
	
}
