/*
 * Flags pages whose HTTP last-modified timestamp breaks a date rule held in the persisted
 * settings. checkHTMLDocument first deals with pages that report no date, then runs either the
 * legacy rule or the mode-based rule. Date and period strings are converted to milliseconds there,
 * and any parse failure becomes a settings-error problem. Each problem is attached to the
 * PageWrapper and counted in a static tally shared by all instances. The checkbox and isOn both go
 * through the same persisted on/off flag.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.LastModifiedSettings;
import com.lanmeren.main.IO;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSCheckTypeLastModified;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;

public class LastModified extends Searcher
{
  public StyledCheckBox button = new StyledCheckBox();
  
  /**
   * Static, so every instance, including those made by cloneMe, adds to one count. Increments are
   * serialized on the class lock.
   */
  private static int tally;

  /**
   * Stored as long so that multiples such as 30 days (2,592,000,000 ms) stay out of int overflow.
   */
  private static final long MS_PER_DAY = 86400000; // 24 * 60 * 60 * 1000
  
  /**
   * Shared by all threads. SimpleDateFormat keeps internal state while it formats, so getInfoText
   * locks on it.
   */
  private static final SimpleDateFormat DATE_FORMAT = new
    SimpleDateFormat("HH:mm MMM-dd-yyyy z");
  
  /**
   * The listener writes each user click back to the persisted flag, and the initial selection is
   * loaded from that same flag. The checkbox therefore shows the saved state whenever an instance
   * is built.
   */
  public LastModified()
  {
    button.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          PSM.getIns().getPRoot().getCheckTypeLastModified().setOn(button.isSelected());
        }
      }
    );
    
    button.setSelected(PSM.getIns().getPRoot().getCheckTypeLastModified().isOn());
    
    setOptionsListName("Check last-modified date");

    setShortDescription("Shows an error when a page's last-modified date is out of range. Press Settings for more.");

    setLongDescription("");
    
    setResultsListName("Page not modified recently:");
  }
  
  public String getHelpURL()
  {
    return "checklastmodified";
  }
  
  public void resetTally()
  {
    tally = 0;
  }

  protected static synchronized void incrementTally()
  {
    tally++;
  }
  
  public int getTally()
  {
    return tally;
  }

  public StyledCheckBox getButton()
  {
    return button;
  }
  
  /**
   * The hash of a fixed string gives the same value for every instance, and it is used as the ID
   * of every problem this check adds.
   */
  public int hashCode()
  {
    return "LastModified.java".hashCode();
  }
  
  public boolean isOn()
  {
    return PSM.getIns().getPRoot().getCheckTypeLastModified().isOn();
  }

  public boolean hasSettings()
  {
    return true;
  }

  public void showSettings()
  {
    new LastModifiedSettings();
  }
  
  /**
   * A last-modified value of 0 is treated as "no date". The method returns early in that case, so
   * no date rule is evaluated. Problems use -1 positions because they concern the whole page
   * rather than a span of its text.
   */
  public PageWrapper checkHTMLDocument(PageWrapper pw)
  {
    if (pw.getLastModified() == 0)
    {
      if (PSM.getIns().getPRoot().getCheckTypeLastModified().isShowProblemIfNoDate())
      {
        Problem problem = new Problem(-1, // start
                                      -1, // end
                                      -1, // length
                                      "No last-modified date provided by server", // problem text
                                      "The server did not provide a last-modified date in the HTTP header.", // info text
                                      hashCode(), // ID
                                      "No date");

        pw.addProblem(problem);

        incrementTally();
      }

      return pw;
    }

    try
    {
      // Settings that are not marked as v4 still use the single legacy rule. Otherwise the rule is
      // chosen by the stored mode.
      if (!PSM.getIns().getPRoot().getCheckTypeLastModified().isNewSettingsV4())
        checkLegacy(pw);
      else
        check(pw);
    }
    catch (DateException e)
    {
      // Any unparsable date, month or year, or any period string other than the five accepted
      // ones, ends up here as one settings error.
      Problem problem = new Problem(-1, // start
                                    -1, // end
                                    -1, // length
                                    "Settings error: invalid date provided",
                                    getInfoText(pw.getLastModified()),
                                    hashCode(),
                                    "Settings-Error");

      pw.addProblem(problem);

      incrementTally();
    }

    return pw;
  }

  /**
   * Each mode compares the page date with a boundary and adds at most one problem. Timeframe modes
   * count back from the current time. If the stored mode matches none of the six constants,
   * nothing is reported.
   */
  private void check(PageWrapper pw)
    throws DateException
  {
    long lastModified = pw.getLastModified();

    if (PSM.getIns().getPRoot().getCheckTypeLastModified().getMode() == PSCheckTypeLastModified.MODE_ERROR_MODIFIED_TIMEFRAME)
    {
      // For example, with "1 week" the boundary is now minus 604,800,000 ms. A page dated at or
      // after that boundary counts as modified within the period.
      long startTime = System.currentTimeMillis() -
        getPeriodMS(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedTimeframe());

      if (lastModified >= startTime)
        addError(pw, "Page was modified within the specified period");
    }
    else if (PSM.getIns().getPRoot().getCheckTypeLastModified().getMode() == PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_TIMEFRAME)
    {
      long startTime = System.currentTimeMillis() -
        getPeriodMS(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedTimeframe());

      if (lastModified < startTime)
        addError(pw, "Page was not modified with the specified period");
    }
    else if (PSM.getIns().getPRoot().getCheckTypeLastModified().getMode() == PSCheckTypeLastModified.MODE_ERROR_MODIFIED_SINCE)
    {
      long startTime = getDateMS(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedSinceMM(),
                                 PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedSinceDD(),
                                 PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedSinceYYYY(),
                                 false);

      if (lastModified >= startTime)
        addError(pw, "Page was modified since the specified date");
    }
    else if (PSM.getIns().getPRoot().getCheckTypeLastModified().getMode() == PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_SINCE)
    {
      long startTime = getDateMS(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedSinceMM(),
                                 PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedSinceDD(),
                                 PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedSinceYYYY(),
                                 false);

      if (lastModified < startTime)
        addError(pw, "Page was not modified since the specified date");
    }
    else if (PSM.getIns().getPRoot().getCheckTypeLastModified().getMode() == PSCheckTypeLastModified.MODE_ERROR_MODIFIED_IN_RANGE)
    {
      // Range start is midnight of the start day and is inclusive. Range end is midnight after the
      // end day and is exclusive, so pages modified anywhere on the end day count as inside the
      // range.
      long startTime = getDateMS(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeStartMM(),
                                 PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeStartDD(),
                                 PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeStartYYYY(),
                                 false);

      long endTime = getDateMS(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeEndMM(),
                               PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeEndDD(),
                               PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeEndYYYY(),
                               true);

      if (lastModified >= startTime && lastModified < endTime)
        addError(pw, "Page was modified in the specified date range");
    }
    else if (PSM.getIns().getPRoot().getCheckTypeLastModified().getMode() == PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_IN_RANGE)
    {
      long startTime = getDateMS(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeStartMM(),
                                 PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeStartDD(),
                                 PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeStartYYYY(),
                                 false);

      long endTime = getDateMS(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeEndMM(),
                               PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeEndDD(),
                               PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeEndYYYY(),
                               true);

      // This is the exact complement of the in-range test above, so each date falls into exactly
      // one of the two modes.
      if (lastModified < startTime || lastModified >= endTime)
        addError(pw, "Page was not modified in the specified date range");
    }
  }

  /**
   * The boundary is either now minus the stored time frame or midnight of the stored date. Only
   * pages dated strictly before it are reported.
   */
  private void checkLegacy(PageWrapper pw)
    throws DateException
  {
    // Works out the date by which the page should have been modified
    long shouldHaveBeenModifiedBy;

    if (PSM.getIns().getPRoot().getCheckTypeLastModified().isUseTimeFrame())
    {
      shouldHaveBeenModifiedBy = System.currentTimeMillis() -
        getPeriodMS(PSM.getIns().getPRoot().getCheckTypeLastModified().
                    getTimeFrameConstrained());
    }
    else
    {
      shouldHaveBeenModifiedBy = getDateMS
        (PSM.getIns().getPRoot().getCheckTypeLastModified().getMonthConstrained(),
         PSM.getIns().getPRoot().getCheckTypeLastModified().getDayConstrained(),
         PSM.getIns().getPRoot().getCheckTypeLastModified().getYearConstrained(),
         false);
    }

    if (pw.getLastModified() < shouldHaveBeenModifiedBy)
      addError(pw, "Page has not been updated recently");
  }

  private void addError(PageWrapper pw, String text)
  {
      // Every date-rule problem records the page's header date as readable info text. This lets
      // the user see why the page was flagged.
      Problem problem = new Problem(-1, // start
                                      -1, // end
                                      -1, // length
                                      text, // problem text
                                      getInfoText(pw.getLastModified()), // info text
                                      hashCode(), // ID
                                      "-");

    pw.addProblem(problem);

    incrementTally();
  }
  
  /**
   * Parses the three strings and returns local-time midnight of that day in milliseconds, using
   * the default time zone. Non-numeric or null strings make the Integer constructor throw, and
   * that surfaces as DateException.
   */
  private long getDateMS(String mm, String dd, String yyyy, boolean endOfDay)
    throws DateException
  {
    try
    {
      int intYear = new Integer(yyyy).intValue();
      int intMonth = new Integer(mm).intValue() - 1; // Months start at 0
      int intDate = new Integer(dd).intValue();
      
      // GregorianCalendar is lenient by default, so out-of-range values are not rejected. A day of
      // 32 rolls into the following month instead of failing.
      GregorianCalendar gc = new GregorianCalendar(intYear, intMonth, intDate);
      
      long timeMS = gc.getTimeInMillis();

      if (endOfDay)
        // Adds a whole day to the date
        // Otherwise if the user enters today's date, any page last modified
        // today will be reported as an error
        timeMS = timeMS + MS_PER_DAY;
      
      return timeMS;
    }
    catch (Exception e)
    {
      throw new DateException();
    }
  }
  
  /**
   * Only the exact strings "1 day", "3 days", "1 week", "2 weeks" and "30 days" are accepted. For
   * example, "2 weeks" gives 86,400,000 × 14 = 1,209,600,000 ms.
   */
  private long getPeriodMS(String period)
    throws DateException
  {
    long periodMS = 0;

    if (period.equals("1 day"))
      periodMS = MS_PER_DAY;
    else if (period.equals("3 days"))
      periodMS = MS_PER_DAY * 3;
    else if (period.equals("1 week"))
      periodMS = (MS_PER_DAY * 7);
    else if (period.equals("2 weeks"))
      periodMS = (MS_PER_DAY * 7 * 2);
    else if (period.equals("30 days"))
      periodMS = (MS_PER_DAY * 30);
    else
      throw new DateException();

    return periodMS;
  }

  private String getInfoText(long modifiedMS)
  {
    synchronized (DATE_FORMAT)
    {
      return "Date from the http last-modified header: " + DATE_FORMAT.format(new Date(modifiedMS));
    }
  }
  
  /**
   * Returns a fresh instance rather than a copy. Settings are re-read from persistence, and the
   * tally stays shared because it is static.
   */
  public synchronized Searcher cloneMe()
  {
    return new LastModified();
  }

  public boolean isUseableInEditor()
  {
    return false;
  }

  /**
   * Loaded once, when the class is initialised, and shared by every instance.
   */
  private static ImageIcon
    icon48 = IO.getImageIcon("checks/lastModified48.png"),
    icon48Disabled = IO.getImageIcon("checks/lastModified48Disabled.png"),
    icon16 = IO.getImageIcon("checks/lastModified16.png");

  public ImageIcon getIcon48()
  {
    return icon48;
  }

  public ImageIcon getIcon48Disabled()
  {
    return icon48Disabled;
  }

  public ImageIcon getIcon16()
  {
    return icon16;
  }
}
