/*
 * Checks the secondary resources a page depends on: frames, iframes, meta refresh targets,
 * stylesheets, scripts and fonts. Six persisted toggles in the PSM settings choose which groups
 * are checked, and six inline checkboxes both show and edit those toggles. For each HTML or CSS
 * document, checkHTMLDocument or checkCSSDocument builds a link list from the enabled groups.
 * checkDocumentLinks then creates a fresh SpiderIO and passes each link to GenericLinkChecker. The
 * static tally is shared by every instance, including clones, and counts documents that gained at
 * least one problem.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.ValidatorSettingsDialogue;
import com.lanmeren.main.Downloader;
import com.lanmeren.main.IO;
import com.lanmeren.main.Link;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.RandomIterator;
import com.lanmeren.main.SpiderIO;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Settings are read from PSM at each use rather than cached, so a toggle changed between documents
 * takes effect on the next document.
 */
public class OtherLinkValidator extends Searcher {

  public StyledCheckBox button = new StyledCheckBox();
  /**
   * Replaced by every checkDocumentLinks call, so it holds the downloader of the most recent
   * document check and is null before the first one.
   */
  private SpiderIO spiderIO;
  /**
   * Static, so all clones running on different threads add to one count; incrementTally is
   * synchronized for that reason.
   */
  private static int tally;
  private JCheckBox checkCSSLinks;
  private JCheckBox checkJSLinks;
  private JCheckBox checkIFrameLinks;
  private JCheckBox checkHttpRefreshLinks;
  private JCheckBox checkFrameLinks;
  private JCheckBox checkFontLinks;
  
  public OtherLinkValidator() {
    super();
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Writes the on/off choice straight to the persisted settings, which isOn reads back, so
        // the button and isOn stay in step.
        PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setOn(OtherLinkValidator.this.button.isSelected());
      }
    });
    button.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isOn());
    setOptionsListName("Check dependencies");
    setShortDescription("Check links to:");
    setLongDescription("");
    setResultsListName("Broken Link");
  }
  

  public String getHelpURL() {
    return "checkdependencies";
  }

  public void resetTally() {
    tally = 0;
  }

  protected static synchronized void incrementTally() {
    tally++;
  }

  public int getTally() {
    return tally;
  }

  public StyledCheckBox getButton() {
    return button;
  }

  public int hashCode() {
    // Every instance returns the same constant, so clones share one identity; this value is passed
    // to GenericLinkChecker.checkLink with each link.
    return "OtherLinkValidator.java".hashCode();
  }

  public int getMaxPagesInTrial() {
    // Overrides the base default of 3, so this check is limited to one page in a trial.
    return 1;
  }

  public boolean isOn() {
    return PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isOn();

  }

  public boolean hasSettings() {
    return true;
  }

  public void showSettings() {
    // The wait cursor covers only the construction of the dialogue, which is built for the
    // LINK_OTHER mode.
    Main.setWaitCursor(true);
    ValidatorSettingsDialogue linkSettingsDialogue = new ValidatorSettingsDialogue(ValidatorSettingsDialogue.LINK_OTHER);
    Main.setWaitCursor(false);
  }
  
  
  /**
   * Assigns the six checkbox fields, so it must run before updateInlineControls is called from
   * anywhere else; it makes that call itself once the boxes exist.
   */
  public JComponent getInlineControls() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    panel.setOpaque(false);
    
   
    checkCSSLinks = new JCheckBox("css");
    Utils.styleForInlineChecksView(checkCSSLinks);
    panel.add(checkCSSLinks);
    
    
    
    checkJSLinks = new JCheckBox("javascript");
    Utils.styleForInlineChecksView(checkJSLinks);
    // The 3-pixel strut goes before every box except the first, so the row has no leading gap.
    panel.add(Box.createHorizontalStrut(3));
    panel.add(checkJSLinks);
    
    
    
    checkIFrameLinks = new JCheckBox("iframes");
    Utils.styleForInlineChecksView(checkIFrameLinks);
    panel.add(Box.createHorizontalStrut(3));
    panel.add(checkIFrameLinks);  
    
    checkFrameLinks = new JCheckBox("frames");
    Utils.styleForInlineChecksView(checkFrameLinks);
    panel.add(Box.createHorizontalStrut(3));
    panel.add(checkFrameLinks);  
    
    checkFontLinks = new JCheckBox("fonts");
    Utils.styleForInlineChecksView(checkFontLinks);
    panel.add(Box.createHorizontalStrut(3));
    panel.add(checkFontLinks); 
    
    checkHttpRefreshLinks = new JCheckBox("meta refresh");
    Utils.styleForInlineChecksView(checkHttpRefreshLinks);
    panel.add(Box.createHorizontalStrut(3));
    panel.add(checkHttpRefreshLinks);
    
    updateInlineControls();
    
    // One listener serves all six boxes and uses the event source to decide which persisted flag
    // to write; a box not listed here would change nothing.
    ActionListener al = new ActionListener () {
      public void actionPerformed(ActionEvent e) {
          if (e.getSource() == checkCSSLinks) {
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckCSSLinks(checkCSSLinks.isSelected());
          } else if (e.getSource() == checkJSLinks) {
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckJSLinks(checkJSLinks.isSelected());
          } else if (e.getSource() == checkIFrameLinks) {
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckIFrameLinks(checkIFrameLinks.isSelected());
          } else if (e.getSource() == checkHttpRefreshLinks) {
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckHttpRefreshLinks(checkHttpRefreshLinks.isSelected());
          } else if (e.getSource() == checkFrameLinks) {
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckFrameLinks(checkFrameLinks.isSelected());
          } else if (e.getSource() == checkFontLinks) {
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().setCheckFontLinks(checkFontLinks.isSelected());
          } 
        }
    };
    checkCSSLinks.addActionListener(al);
    checkJSLinks.addActionListener(al);
    checkIFrameLinks.addActionListener(al);     
    checkHttpRefreshLinks.addActionListener(al);
    checkFrameLinks.addActionListener(al);
    checkFontLinks.addActionListener(al);
    
    return panel;
  }

  
  
  /**
   * Copies the six persisted flags into the boxes and disables them all while Main reports busy,
   * so settings cannot change mid-run.
   */
  public void updateInlineControls() {
    checkCSSLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckCSSLinks());
    checkJSLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckJSLinks());
    checkIFrameLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckIFrameLinks());
    checkHttpRefreshLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckHttpRefreshLinks());
    checkFrameLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckFrameLinks());
    checkFontLinks.setSelected(PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckFontLinks());
    boolean enabled = !com.lanmeren.main.Main.isBusy();
    checkCSSLinks.setEnabled(enabled);
    checkJSLinks.setEnabled(enabled);
    checkIFrameLinks.setEnabled(enabled);
    checkHttpRefreshLinks.setEnabled(enabled);
    checkFrameLinks.setEnabled(enabled);
    checkFontLinks.setEnabled(enabled);
  }  
  
  
  /**
   * Only the enabled groups are collected; with every toggle off the list is empty, no link is
   * checked and the tally is unchanged. The page is returned whether or not the check was stopped.
   */
  public PageWrapper checkHTMLDocument(PageWrapper pw) {
    List <Link> links = new ArrayList();
    if (PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckFrameLinks()) {
      links.addAll(pw.getFrameLinks());
    }
    if (PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckIFrameLinks()) {
      links.addAll(pw.getIFrameLinks());
    }
    if (PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckHttpRefreshLinks()) {
      links.addAll(pw.getHttpRefreshLinks());
    }
    if (PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckCSSLinks()){
      links.addAll(pw.getCssLinks());   
    }
    if (PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckJSLinks()) {
      links.addAll(pw.getJSLinks());
    }
    if (PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckFontLinks()) {
      links.addAll(pw.getCssFontLinks());
    }
    checkDocumentLinks(pw,links);
    return pw;
  }  
  
  
  /**
   * Returning true marks this check as one that also receives CSS documents through
   * checkCSSDocument.
   */
  public boolean isCssDocumentChecker() {
    return true;
  }

  
  
  /**
   * A stylesheet can only contain CSS and font references, so only those two toggles apply here.
   */
  public void checkCSSDocument(PageWrapper pw) {
    List <Link> links = new ArrayList();
    if (PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckCSSLinks()){
      links.addAll(pw.getCssLinks());   
    }
    if (PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isCheckFontLinks()) {
      links.addAll(pw.getCssFontLinks());
    }
    checkDocumentLinks(pw,links);
  } 
  
 
  /**
   * The problem count taken before the loop lets the tally grow by one per document, not per
   * broken link; for example 2 problems before and 5 after adds exactly 1.
   */
  private PageWrapper checkDocumentLinks(PageWrapper pw, List<Link>links) {
    RandomIterator < Link > ri = new RandomIterator < Link > (links);
    // A new SpiderIO per document, built from this searcher's spider and thread number, so each
    // document's fetches use their own downloader.
    spiderIO = new SpiderIO(getSpider(),getThreadNo(),true); 
    spiderIO.setGenerateParserPrepUserViewableMap(false);
    int problemCountBeforeCheck = pw.getProblems().size();
    // The link number passed on is the iterator's returned count, read after the item is fetched.
    while (ri.getItemsReturned() < ri.getItemCount()) {
      checkLink(ri.getNextItem(), ri.getItemsReturned(), pw);
      if (Main.waitingToStop) {
        // Returning as soon as a stop is requested skips the remaining links and the tally update.
        return null;
      }  
    }
    if( pw.getProblems().size() > problemCountBeforeCheck) {
      incrementTally();
    }
    return pw;
  }
  
  private void checkLink(Link link, int linkNo, PageWrapper pw) {
    // Every option is read from the persisted settings on each call, so a settings change during a
    // run applies from the next link.
    GenericLinkCheckerResult genericLinkCheckerResult = GenericLinkChecker.checkLink(spiderIO,link,linkNo,pw,hashCode(),PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isFindMalforedURLs(), 
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isShowErrorForTimeouts(), false, -1, PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isFollowRedirects(), PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isShowErrorForMaxRedirects(), 
            PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().getIgnoreHTTPCodes(),PSM.getIns().getPRoot().getCheckTypeOtherLinkValidator().isFindDownloadExceptions(),false);
    if ( !genericLinkCheckerResult.isGotContentOK()) {
      return;  
    }
  }
  
  

  public Downloader getDownloader() {
    return spiderIO;
  }

  public synchronized Searcher cloneMe() {
    // A fresh instance reads its state from PSM again; the checkboxes and spiderIO of this
    // instance are not carried over.
    return new OtherLinkValidator();
  }

  /**
   * The icons are loaded once when the class is initialised and shared by all instances.
   */
  private static ImageIcon icon48 = IO.getImageIcon("checks/otherLinks48.png");
  private static ImageIcon icon48Disabled = IO.getImageIcon("checks/otherLinks48Disabled.png");
  private static ImageIcon icon16 = IO.getImageIcon("checks/otherLinks16.png");

  
  public ImageIcon getIcon48() {
    return icon48;
  }


  public ImageIcon getIcon48Disabled() {
    return icon48Disabled;
  }


  public ImageIcon getIcon16() {
    return icon16;
  }
  
public String getCampaignCheckID() {
  // Reuses the link-checking campaign constants from Searcher, so this check is grouped with link
  // checking.
  return CAMPAIGN_ID_LINKS;
}

public String getCampaignCheckName() {
  return CAMPAIGN_NAME_LINKS;
}

}
