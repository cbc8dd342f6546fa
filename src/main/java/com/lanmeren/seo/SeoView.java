/*
 * Builds a scrollable tab that shows one SeoKeywordView per keyphrase, under a header of links and
 * icons that collapse or expand all of them. The keyword views are built only on the first call to
 * updateResults after construction or reset, and each later call just asks every existing view
 * whether its data changed, re-laying out when any did. The views list is shared by the collapse,
 * expand, trial, re-render and finish methods. reset empties the list and clears the built flag so
 * the next updateResults lays out a new phrase list. updateStatusesForFinish gives each view its
 * final status and puts the optimized count into the tab title through DtChromeTabs.
 */
package com.lanmeren.seo;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.TabView;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.widgets.NoScrollPanel;
import com.lanmeren.widgets.StyledLinkButton;
import com.lanmeren.widgets.StyledTextPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class SeoView implements TabView {

	private JComponent view;
	private JScrollPane scroller;
	private StyledTextPanel resultsPanel;
	/**
	 * Gates the one-time build in updateResults; only reset sets it back to false.
	 */
	private boolean phraseViewsCreated = false; // after first load, this is true.

	/**
	 * Holds one view per phrase, in phrase order, which is also the grid row order.
	 */
	private List<SeoKeywordView> views = new ArrayList<>();
	
	private static final String title_Default = "Keyword SEO";
	/**
	 * After a finish it carries the counts, e.g. "Keyword SEO (2 / 3 keywords ok)".
	 */
	private String title = title_Default; // includes state

	
	public SeoView() {
		init();
	}


	private void init() {

		// create a header bar to collapse & expand views
		JPanel pnlHeader = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnlHeader.setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));
		pnlHeader.setOpaque(false);

		// COLLAPSE ALL link.
		StyledLinkButton btnCollapseAll = new StyledLinkButton("Collapse All", false);
		pnlHeader.add(btnCollapseAll);
		JLabel lblCollapseAll = new JLabel(IO.getImageIcon("seoClose16.png"));
		lblCollapseAll.setBorder(new EmptyBorder(new Insets(4, 0, 0, 0)));
		pnlHeader.add(lblCollapseAll);

		pnlHeader.add(Box.createHorizontalStrut(10));

		// EXPAND ALL link.
		StyledLinkButton btnExpandAll = new StyledLinkButton("Expand All", false);
		pnlHeader.add(btnExpandAll);
		JLabel lblExpandAll = new JLabel(IO.getImageIcon("seoOpen16.png"));
		lblExpandAll.setBorder(new EmptyBorder(new Insets(4, 0, 0, 0)));
		pnlHeader.add(lblExpandAll);

		HyperlinkListener hyperlinkListener = new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only ACTIVATED events act, so hovering over a link does nothing.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					// Collapse all.
					if (e.getSource() == btnCollapseAll) {
						collapseAll();
					} else {
						// Expand all.
						expandAll();
					}
				}
			}
		};
		btnCollapseAll.addHyperlinkListener(hyperlinkListener);
		btnExpandAll.addHyperlinkListener(hyperlinkListener);

		MouseListener mouseListener = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The label listener uses the same rule: anything but the collapse icon expands.
				if (e.getSource() == lblCollapseAll) {
					collapseAll();
				} else {
					expandAll();
				}
			}
		};
		lblCollapseAll.addMouseListener(mouseListener);
		lblExpandAll.addMouseListener(mouseListener);

		resultsPanel = new StyledTextPanel();
		// The message stays until the first updateResults calls clearMessage.
		setEmptyMessage();

		// create layout for results panel, for individual keyword views
		// (titled panels etc.)
		resultsPanel.setLayout(new GridBagLayout());
		resultsPanel.setOpaque(false);

		JPanel pnlResultsAndHeader = new StyledTextPanel();
		pnlResultsAndHeader.setLayout(new BorderLayout());
		pnlResultsAndHeader.setOpaque(false);
		pnlResultsAndHeader.add(resultsPanel, BorderLayout.CENTER);
		pnlResultsAndHeader.add(pnlHeader, BorderLayout.NORTH);

		// The header sits inside the scrolled panel, so it scrolls away with the results rather
		// than staying fixed.
		scroller = new JScrollPane(pnlResultsAndHeader,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setBackground(Main.background);
		scroller.getVerticalScrollBar().setUnitIncrement(10);

		scroller.setOpaque(true);
		scroller.setBorder(null);

		// Wrapper.
		view = new JPanel();
		view.setLayout(new BorderLayout());
		view.setOpaque(false);
		view.add(scroller, BorderLayout.CENTER);
	}


	private void setEmptyMessage() {
		resultsPanel.setMessage("No SEO results", "Run a trawl with the 'Keyword SEO' check enabled", true);
	}


	private void collapseAll() {
		for (SeoKeywordView view : views) {
			view.collapse();
		}
	}


	private void expandAll() {
		for (SeoKeywordView view : views) {
			view.expand();
		}
	}

	
	/**
	 * Also resets the title and pushes it to the tab, because the tab host reads getTitle.
	 */
	public void reset() {
		phraseViewsCreated = false;
		resultsPanel.removeAll();
		views.clear();
		setEmptyMessage();
		title = title_Default;
		DtChromeTabs.getInstance().setTabTitleForView(this);
	}
	
	
	private void setTitleCounts(int optimizedCount, int keywordCount) {
		// Pluralises on keywordCount: 1 of 1 gives "Keyword SEO (1 / 1 keyword ok)", 2 of 5 gives
		// "Keyword SEO (2 / 5 keywords ok)".
		title = title_Default + " (" + optimizedCount + " / " + keywordCount + " keyword" + (keywordCount == 1 ? "" : "s") + " ok)";
		DtChromeTabs.getInstance().setTabTitleForView(this);
	}

	

	// ********************************************************************
	// ************************************************** TAB VIEW STUFF **
	// ********************************************************************

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public JComponent getView() {
		return view;
	}


	/**
	 * Stops all restrictions on display
	 */
	public void notTrialMode() {
		for (SeoKeywordView view : views) {
			view.unsetTrialMode();
		}
		
		// Force re-layout
		view.invalidate();
		view.validate();
	}


	/**
	 * Called while trawling, adds views as they are needed and updates the
	 * status panel for each one to reflect the current state of processing.
	 */
	public void updateResults(List<PSSeoKeyphrase> keyPhrases) {

		// Firstly, create any keyword views required.
		if (!phraseViewsCreated) {

			// remove the default empty message
			resultsPanel.clearMessage();

			// lay out the views
			int keywordNo = 0;
			// Each phrase takes grid row keywordNo: the view goes in column 0 and a glue with
			// weightx 1 in column 1 takes the spare width, which keeps the views left-aligned.
			for (PSSeoKeyphrase phrase : keyPhrases) {
				
				// in a restricted trial only the first 3 keywords are shown
				boolean hiddenForTrial = keywordNo >= 3 && Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial();
		        SeoKeywordView view = new SeoKeywordView(phrase, hiddenForTrial);
				views.add(view);

				// Add view to results panel. Need a layout panel first!
				NoScrollPanel resultLayout = new NoScrollPanel();
				resultLayout.setOpaque(false);
				resultLayout.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
				resultLayout.add(view);

				// left align the view if got room
				GridBagConstraints gbcNoFill = new GridBagConstraints();
				gbcNoFill.anchor = GridBagConstraints.NORTHWEST;
				gbcNoFill.fill = GridBagConstraints.NONE;
				gbcNoFill.gridx = 0;
				gbcNoFill.gridy = keywordNo;
				// Leaves 15 pixels on the left, 3 on the right and 30 below each keyword row.
				gbcNoFill.insets = new Insets(0, 15, 30, 3);

				// take up left room
				GridBagConstraints gbcHorizontalFill = new GridBagConstraints();
				gbcHorizontalFill.anchor = GridBagConstraints.NORTHWEST;
				gbcHorizontalFill.fill = GridBagConstraints.HORIZONTAL;
				gbcHorizontalFill.weightx = 1;
				gbcHorizontalFill.gridx = 1;
				gbcHorizontalFill.gridy = keywordNo;

				// add
				resultsPanel.add(resultLayout, gbcNoFill);
				resultsPanel.add(Box.createHorizontalGlue(), gbcHorizontalFill);
				keywordNo++;
			}

			// take up the remaining vertical space
			GridBagConstraints gbcVerticalFill = new GridBagConstraints();
			// The glue goes in the row after the last phrase (gridy equals the phrase count) with
			// weighty 1, so it absorbs extra height and the rows stay at the top; with an empty
			// list it sits alone in row 0.
			gbcVerticalFill.anchor = GridBagConstraints.NORTHWEST;
			gbcVerticalFill.fill = GridBagConstraints.VERTICAL;
			gbcVerticalFill.weighty = 1;
			gbcVerticalFill.gridx = 1;
			gbcVerticalFill.gridy = keywordNo;

			// add
			resultsPanel.add(Box.createVerticalGlue(), gbcVerticalFill);

			// From here on, later calls ignore the phrases passed in, and only reset allows a
			// rebuild.
			phraseViewsCreated = true;
		}

		// Update views with the current data
		boolean needsRevalidate = false;
		// Every view is asked, even after one has reported a change.
		for (SeoKeywordView view : views) {
			if (view.checkForDataChange()) {
				needsRevalidate = true;
			}
		}

		// Only re-layout if the status in any view has changed
		if (needsRevalidate) {
			// This is the wrapper field, not a keyword view, so the whole tab is laid out again.
			view.invalidate();
			view.validate();
		}
	}
	


	// this updates the text ie color, font &c.
	public void reRenderAllKeywordViews() {
		for (SeoKeywordView view : views) {
			view.reRenderStatusAndPageViews();
		}
	}


	public void updateStatusesForFinish() {
		int optimizedCount = 0;
		for (SeoKeywordView view : views) {
			// updateStatus(true) runs before isOptimizedAtFinish so that the count reads each
			// view's final state.
			view.updateStatus(true);
			optimizedCount += view.isOptimizedAtFinish() ? 1 : 0;
		}
		
		// The number of views is the number of phrases laid out, so it serves as the keyword
		// total.
		setTitleCounts(optimizedCount, views.size());
	}
	

}
