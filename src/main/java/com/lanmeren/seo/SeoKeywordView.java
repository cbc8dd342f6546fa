/*
 * Builds the Swing panel for one keyphrase, showing either a trial-mode notice or the real
 * content: a clickable title row with an open/close icon, an optimization icon, a status line and
 * one SeoPageResultView per page report. checkForDataChange compares the phrase's current
 * page-report copy with the snapshot taken at the last refresh, then rebuilds, reorders and lays
 * out the child views to match before refreshing the open/close state and the status. A click
 * anywhere on the header flips the open flag and shows or hides every child view.
 * updateStatus(true) latches the finished state, after which a keyword with no fully optimized or
 * marked pages shows the not-optimized icon.
 */
package com.lanmeren.seo;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.TabSectionLabel;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 *  View representing one keyword being researched. Includes information about
 *  whether the keyword is "optimized", an "open/close" label which shows or
 *  hides pages being analyzed for the keyword, a title and a status line.
 *  Open/close affects views representing results for each page. After each page
 *  results have been produced, this should refresh itself so it's ready for any
 *  change to the open/close state.
 */
////////////////////////////////////////////////////////////////////////////////
public class SeoKeywordView
  extends JPanel
{
  //--------------------------------------------------------------------------
  // Private static constants
  //--------------------------------------------------------------------------
  
  private static final ImageIcon optimizedIcon = 
    IO.getImageIcon("seoKeywordOptimized20.png");
  private static final ImageIcon notOptimizedIcon = 
    IO.getImageIcon("seoKeywordNotOptimized20.png");
  private static final ImageIcon openIcon = 
      IO.getImageIcon("seoOpen24.png");
  private static final ImageIcon closeIcon = 
    IO.getImageIcon("seoClose24.png");

  //--------------------------------------------------------------------------
  // Private vars
  //--------------------------------------------------------------------------
  
  private PSSeoKeyphrase phrase;
  /**
   * Holds the page reports the child views were last built from. checkForDataChange compares
   * against it with List.equals, and updateStatus passes its size to the status text as the page
   * count.
   */
  private List<PSSeoPageReport> pageReportsAtLastRefresh =
    new ArrayList<PSSeoPageReport>();
  /**
   * Only one of the two is visible at a time: trialMode picks one in the constructor, and
   * unsetTrialMode switches to the non-trial panel.
   */
  private JPanel pnlTrialOuter, pnlNonTrialOuter;
  private TabSectionLabel title;
  private JLabel openCloseLabel = new JLabel();
  /**
   * Starts with the optimized icon but is hidden by the first updateStatus call until at least one
   * page counts as optimized.
   */
  private JLabel lblOptimizationState = new JLabel(optimizedIcon);
  private JLabel lblStatus = new JLabel();
  /**
   * Kept in the same order as the phrase's page reports and laid out in pnlNonTrialOuter from grid
   * row 2 downward.
   */
  private List<SeoPageResultView> views = new ArrayList<SeoPageResultView>();
  private JPanel pnlOpenCloseLabel, pnlTitle;
  private boolean open = true;
  /**
   * Set only by updateStatus(true) and never cleared here, so once finished the keyword stays
   * finished.
   */
  private boolean finished = false;
  private boolean optimizedAtFinish = false;
  /**
   * Ensures the hand cursor is applied only once, the first time any child view is laid out.
   */
  private boolean cursorChanged = false;
  
  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------

  public SeoKeywordView(PSSeoKeyphrase phrase, boolean trialMode)
  {
    this.phrase = phrase;
    setLayout(new GridBagLayout());
    getInsets().set(0, 100, 0, 0);
    setOpaque(false);
    
    // The trial panel takes grid row 0 and the non-trial panel row 1; with one of them hidden,
    // only the visible one takes up space.
    pnlTrialOuter = new JPanel(new GridBagLayout());
    pnlTrialOuter.setOpaque(false);
    pnlTrialOuter.setVisible(trialMode);
    add(pnlTrialOuter, GBH.gbc(0, 0));
    
    final JPanel pnlTrialTitle = new JPanel();
    pnlTrialTitle.setLayout(new BoxLayout(pnlTrialTitle, BoxLayout.X_AXIS));
    pnlTrialTitle.setOpaque(false);
    TabSectionLabel trialTitle = new TabSectionLabel(phrase.getKeywordLowerCase());
    trialTitle.setEnabled(false);
    pnlTrialTitle.add(trialTitle);
    pnlTrialTitle.add(Box.createHorizontalStrut(5));
    pnlTrialOuter.add(pnlTrialTitle, GBH.gbc(0, 0, 2, 1));
    
    StyledEditorPane trialLabel = new StyledEditorPane();
    trialLabel.setOpaque(false);
    trialLabel.setContentType("text/html");
    trialLabel.setEditable(false);
    // Main.programLinkFont styles the link text; which link is clicked does not matter, because
    // the listener below ignores the href.
    trialLabel.setText(
        "<FONT size=\"4\" face=\"arial\" color=\"#828282\">" +
        "This keyword is hidden because SiteProbe is in evaluation mode. Please</FONT>" +
        Main.programLinkFont + " <A href='http://BUY'>Buy Now</A></FONT>"+
        "<FONT size=\"4\" face=\"arial\" color=\"#828282\"> to see the results.");
    trialLabel.addHyperlinkListener(new HyperlinkListener()
    {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent e)
      {
        // Reacts only to ACTIVATED (a click), not to the ENTERED or EXITED events that fire while
        // the mouse hovers over the link.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
          Utils.launchBrowser("http://www.siteprobe.example/purchase.htm");
      }
    });
    pnlTrialOuter.add(trialLabel, GBH.gbcWithInsets(1, 1, 0, 3, 3, 3));

    pnlNonTrialOuter = new JPanel(new GridBagLayout());
    pnlNonTrialOuter.setOpaque(false);
    pnlNonTrialOuter.setVisible(!trialMode);
    add(pnlNonTrialOuter, GBH.gbc(0, 1));
    
    pnlTitle = new JPanel();
    pnlTitle.setLayout(new BoxLayout(pnlTitle, BoxLayout.X_AXIS));
    pnlTitle.setOpaque(false);
    title = new TabSectionLabel(phrase.getKeywordLowerCase());
    pnlTitle.add(title);
    pnlTitle.add(Box.createHorizontalStrut(5));
    pnlOpenCloseLabel = new JPanel(new BorderLayout());
    pnlOpenCloseLabel.setOpaque(false);
    pnlOpenCloseLabel.add(openCloseLabel, BorderLayout.CENTER);
    pnlOpenCloseLabel.add(Box.createVerticalStrut(2), BorderLayout.NORTH);
    pnlOpenCloseLabel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
    // Stays hidden while there are no page views; updateViewForOpenClose reveals it once the first
    // views exist.
    openCloseLabel.setVisible(false);
    pnlTitle.add(pnlOpenCloseLabel);
    pnlNonTrialOuter.add(pnlTitle, GBH.gbc(0, 0, 2, 1));
    
    pnlNonTrialOuter.add(
      lblOptimizationState, GBH.gbcWithInsets(0, 1, 0, 6, 3, 0));
    lblStatus.setForeground(new Color(66, 66, 66));
    lblStatus.setFont(new Font("arial", Font.BOLD, 14));
    pnlNonTrialOuter.add(
      lblStatus, GBH.gbcWithInsets(1, 1, 0, 6, 3, 3));
    // At this point views is empty and finished is false, so both counts are 0, the optimization
    // icon is hidden and the status text is built for 0 pages.
    updateStatus(false);
    
    // A single listener is shared by all five header components, so a click on any part of the
    // header toggles the same state.
    MouseListener ml = new MouseAdapter()
    {
      @Override
      public void mouseReleased(MouseEvent e)
      {
        // The flag flips even when no views exist yet; updateViewForOpenClose then returns early,
        // but views created later start with this value, so they can begin hidden.
        open = !open;
        updateViewForOpenClose();
      }
    };
    pnlTitle.addMouseListener(ml);
    lblOptimizationState.addMouseListener(ml);
    openCloseLabel.addMouseListener(ml);
    lblStatus.addMouseListener(ml);
    pnlOpenCloseLabel.addMouseListener(ml);
  }
  
  //--------------------------------------------------------------------------
  // Public methods
  //--------------------------------------------------------------------------
  
  public void unsetTrialMode()
  {
    pnlTrialOuter.setVisible(false);
    pnlNonTrialOuter.setVisible(true);
  }

  /**
   * Does nothing if the view is already open, so repeated calls do not trigger a relayout.
   */
  public void expand()
  {
    if (open)
      return;
    
    open = true;
    updateViewForOpenClose();
  }
  
  public void collapse()
  {
    if (!open)
      return;
    
    open = false;
    updateViewForOpenClose();
  }
  
  /**
   * Field initializers run in textual order, so this copies open's initial value of true.
   */
  private boolean lastOpenState = open;
  
  private void updateViewForOpenClose()
  {
    // With no page views there is nothing to show or hide, and the open/close label stays hidden.
    if (views.size() == 0)
      return;

    // Don't refresh unless the open state has changed - avoids flicker
    if (open == lastOpenState && openCloseLabel.isVisible())
      return;
    
    lastOpenState = open;
    
    // The isVisible test in the guard above lets the first call through even when open has not
    // changed: open and lastOpenState are both true, but the label is still hidden, so this call
    // reveals it.
    openCloseLabel.setVisible(true);
    // While the view is open the close icon is shown, offering the next action; while it is
    // closed, the open icon is shown.
    openCloseLabel.setIcon(open ? closeIcon : openIcon);
    for (SeoPageResultView view : views)
    {
      view.setVisible(open);
    }
    
    // invalidate and validate force a relayout so the shown or hidden views resize the panel right
    // away.
    invalidate();
    validate();
  }
  
  public void updateStatus(boolean finalUpdate)
  {
    int fullyOptimizedCount = 0;
    int markedAsOptimizedCount = 0;
    for (SeoPageResultView view : views)
    {
      // A view can be counted in both tallies, since being fully optimized and being manually
      // marked are checked independently.
      if (view.getPageReport().isFullyOptimized())
        fullyOptimizedCount++;
      
      // Marks are looked up by the page URL together with the lowercase keyword, the same form
      // used for the title.
      if (SeoOptMarkManager.getInstance().isPageMarkedAsOptimizedForKeyword(
          view.getPageReport().getPageURL(),
          phrase.getKeywordLowerCase()))
        markedAsOptimizedCount++;
    }
    // Only a final update sets finished and optimizedAtFinish, and neither is set back to false
    // here, so a later non-final update cannot undo them.
    if (finalUpdate)
    {
      finished = true;
      if (fullyOptimizedCount != 0 || markedAsOptimizedCount != 0)
        optimizedAtFinish = true;
    }

    // Example: after the final update with three views, none of them optimized or marked, the
    // not-optimized icon is shown. Before the final update, the same counts just hide the icon.
    if (finished && fullyOptimizedCount == 0 && markedAsOptimizedCount == 0)
    {
      lblOptimizationState.setIcon(notOptimizedIcon);
      lblOptimizationState.setVisible(true);
    }
    else
    {
      lblOptimizationState.setVisible(
        fullyOptimizedCount != 0 || markedAsOptimizedCount != 0);
      // The icon is set only when it differs, which also replaces notOptimizedIcon once a page
      // becomes optimized or marked.
      if ((fullyOptimizedCount != 0 || markedAsOptimizedCount != 0) &&
           lblOptimizationState.getIcon() != optimizedIcon)
        lblOptimizationState.setIcon(optimizedIcon);
    }
    
    // Uses the snapshot size rather than views.size(); the two match after checkForDataChange has
    // rebuilt the views.
    lblStatus.setText(
      SeoViewUtils.getStatusText(
        pageReportsAtLastRefresh.size(),
        finished,
        fullyOptimizedCount,
        markedAsOptimizedCount));
  }
  
  public boolean isOptimizedAtFinish()
  {
    return optimizedAtFinish;
  }
  
  /**
   * Re-renders each page view and then recomputes the counts, so the icon and status text follow
   * any changed optimization marks.
   */
  public void reRenderStatusAndPageViews()
  {
    for (SeoPageResultView view : views)
      view.render();
    updateStatus(false);
  }
  
  /**
   * Returns false and leaves the layout untouched when the current copy equals the snapshot
   * element by element and in order; otherwise it rebuilds the layout and returns true.
   */
  public boolean checkForDataChange()
  {
    final List<PSSeoPageReport> pageReportsListCopy =
      phrase.getPageReportsListCopy();
    if (pageReportsListCopy.equals(pageReportsAtLastRefresh))
      return(false);

    // Every view is taken out of the panel so that the kept views can be added back in their new
    // order.
    for (SeoPageResultView view : views)
      pnlNonTrialOuter.remove(view);
    
    // Only reports missing from the snapshot get a new view; reports already shown keep their
    // existing view, matched using equals through contains.
    for (PSSeoPageReport pageReport : pageReportsListCopy)
      if (!pageReportsAtLastRefresh.contains(pageReport))
      {
        SeoPageResultView view =
          new SeoPageResultView(this, pageReport,
                                phrase.getKeywordLowerCase());
        view.setVisible(open);
        views.add(view);
      }
    
    // Views whose report is gone are collected first and removed afterwards, because removing from
    // views inside the for-each loop would throw ConcurrentModificationException.
    List<SeoPageResultView> viewsToRemove =
      new ArrayList<SeoPageResultView>();
    for (SeoPageResultView view : views)
      if (!pageReportsListCopy.contains(view.getPageReport()))
        viewsToRemove.add(view);
    views.removeAll(viewsToRemove);
    
    // Sorts views by the index of each view's report in the current list. Every remaining view's
    // report is in that list, so no index is -1.
    Comparator<SeoPageResultView> comparator =
      new Comparator<SeoPageResultView>()
      {
        @Override
        public int compare(SeoPageResultView o1, SeoPageResultView o2)
        {
          // Views follow the order of the page reports list
          if (pageReportsListCopy.indexOf(o1.getPageReport()) <
              pageReportsListCopy.indexOf(o2.getPageReport()))
            return(-1);
          else if (pageReportsListCopy.indexOf(o1.getPageReport()) >
              pageReportsListCopy.indexOf(o2.getPageReport()))
            return(1);
          else
            return(0);
        }
      };
    
    Collections.sort(views, comparator);
    
    // Grid rows 0 and 1 hold the title and status, so page views start at row 2. After the loop, y
    // is 2 plus the number of views.
    int y = 2;
    for (SeoPageResultView view : views)
      pnlNonTrialOuter.add(view, GBH.gbc(0, y++, 2, 1));
    
    // y greater than 2 means at least one view was laid out, which is when the header becomes
    // clickable and gets the hand cursor.
    if (y > 2 && !cursorChanged)
    {
      cursorChanged = true;
      pnlTitle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      lblOptimizationState.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      openCloseLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      lblStatus.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      pnlOpenCloseLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    // The snapshot is refreshed in place only after the views are rebuilt, so the next call
    // compares against this state.
    pageReportsAtLastRefresh.clear();
    pageReportsAtLastRefresh.addAll(pageReportsListCopy);
    // On the first rebuild that adds views, this reveals the open/close label and sets its icon.
    updateViewForOpenClose();
    updateStatus(false);
    
    return(true);
  }
  
  /**
   * Sorting and trimming can change the order or membership of the phrase's reports, which
   * checkForDataChange then reflects in the views.
   */
  public void markAsOptmizedChanged()
  {
    phrase.sortAndTrimPageReports();
    checkForDataChange();
    // Called again because checkForDataChange updates the status only when the report list
    // changed, while a mark change alone leaves the list equal.
    updateStatus(false);
    invalidate();
    validate();
  }
}
