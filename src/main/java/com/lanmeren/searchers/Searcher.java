/*
 * Base class for a check type: it holds the display names, thread number and spider that the
 * caller sets. It declares what every check must supply, such as its tally, button, on state,
 * clone and HTML document check. It also gives defaults for optional parts: no CSS checking, no
 * downloader, no inline controls, no campaign and the default icons.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.CheckView;
import com.lanmeren.main.Downloader;
import com.lanmeren.main.IO;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Spider;
import com.lanmeren.widgets.StyledCheckBox;

import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public abstract class Searcher implements Serializable, CheckView {



  /**
   * Fixed so that serialized searchers stay readable while this value is unchanged.
   */
  private static final long serialVersionUID = 28L;
  private String resultsListName;
  private String optionsListName;
  private String shortDescription;
  private String longDescription;
  private int threadNo;
  private Spider spider;

  public abstract void resetTally();

  /**
   * Static methods are hidden rather than overridden, so calling this one through Searcher does
   * nothing; each subclass declares its own synchronized version acting on its own static tally.
   */
  protected static void incrementTally() {}

  public abstract int getTally();

  public void setOptionsListName(String optionsListName) {
    this.optionsListName = optionsListName;
  }

  public String getOptionsListName() {
    return optionsListName;
  }

  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public void setLongDescription(String longDescription) {
    this.longDescription = longDescription;
  }

  public String getLongDescription() {
    return longDescription;
  }

  public void setResultsListName(String resultsListName) {
    this.resultsListName = resultsListName;
  }

  public String getResultsListName() {
    return resultsListName;
  }

  public abstract boolean hasSettings();

  public abstract void showSettings();

  public abstract String getHelpURL();

  public void setThreadNo(int threadNo) {
    this.threadNo = threadNo;
  }

  public int getThreadNo() {
    return threadNo;
  }


  public void setSpider(Spider spider) {
    this.spider = spider;
  }

  public Spider getSpider() {
    return spider;
  }


  /**
   * Forces each subclass to choose its own hash; the subclasses shown return a constant per class,
   * so all their instances hash alike.
   */
  public abstract int hashCode();

  
  public int getMaxPagesInTrial() {
    // Used unless a subclass overrides it; OtherLinkValidator lowers it to 1.
    return 3;
  }

  public abstract StyledCheckBox getButton();

  public abstract boolean isOn();

  public abstract Searcher cloneMe();

  public abstract PageWrapper checkHTMLDocument(PageWrapper pw);
  
  public boolean isCssDocumentChecker() {
    return false;
  }
  
  /**
   * Called only for checks whose isCssDocumentChecker returns true; this default does nothing.
   */
  public void checkCSSDocument(PageWrapper pw) {
    
  }
  
  public Downloader getDownloader() {
    // Null means the check has no downloader of its own.
    return null;
  }
  
  public boolean isVisible() {
    return true;
  }
  
  public boolean isUseableInEditor() {
    return true;
  }

private static ImageIcon icon48 = IO.getImageIcon("checks/default48.png");
private static ImageIcon icon48Disabled = IO.getImageIcon("checks/default48Disabled.png");
private static ImageIcon icon16 = IO.getImageIcon("checks/default16.png");

/**
 * Paired ID and display-name constants; a subclass returns one pair from getCampaignCheckID and
 * getCampaignCheckName.
 */
public static final String CAMPAIGN_ID_LINKS="links";
public static final String CAMPAIGN_NAME_LINKS="link checking";

public static final String CAMPAIGN_ID_SPELLING="spelling";
public static final String CAMPAIGN_NAME_SPELLING="spell checking";

public static final String CAMPAIGN_ID_HTMLVALIDATOR="htmlValidator";
public static final String CAMPAIGN_NAME_HTMLVALIDATOR="html validation";

public static final String CAMPAIGN_ID_CSSVALIDATOR="cssValidator";
public static final String CAMPAIGN_NAME_CSSVALIDATOR="css validation";

public static final String CAMPAIGN_ID_ANALYTICS="analytics";
public static final String CAMPAIGN_NAME_ANALYTICS="analytics checking";

public static final String CAMPAIGN_ID_COPYRIGHT="copyright";
public static final String CAMPAIGN_NAME_COPYRIGHT="copyright checking";

public ImageIcon getIcon48() {
  return icon48;
}


public ImageIcon getIcon48Disabled() {
  return icon48Disabled;
}


public ImageIcon getIcon16() {
  return icon16;
}

  public JComponent getInlineControls() {
    return null;
  }
  
  public JComponent getBigInlineControls() { 
    return null;
  }

  public void updateInlineControls() {}
  
public String getCampaignCheckID() {
  // Null by default, meaning the check belongs to no campaign until a subclass returns one of the
  // IDs above.
  return null;
}

public String getCampaignCheckName() {
  return null;
}

public boolean isAvailableInMTrawl() {
  return false;
}
}
