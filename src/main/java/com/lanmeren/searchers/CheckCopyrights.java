package com.lanmeren.searchers;

import com.lanmeren.main.IO;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.ParserPrep;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * This class can be used to search web pages to check the copyright years are correct.
 */
public class CheckCopyrights extends Searcher {
    /**
     * A check box representing whether this check should be included in page checks or not.
     */
    public StyledCheckBox button = new StyledCheckBox();

    /* A tally used to hold the number of times this check has been raised */
    private static int tally;

    /**
     * Constructor.
     */

    public CheckCopyrights() {
        // The checkbox writes straight to the stored setting, and isOn() reads from there, so the
        // setting, not the button, decides whether the check runs.
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PSM.getIns().getPRoot().getCheckTypeCopyrights().setOn(button.isSelected());
            }
        });
        button.setSelected(PSM.getIns().getPRoot().getCheckTypeCopyrights().isOn());
        setOptionsListName("Check copyright dates");
        setShortDescription("Checks copyright years are current.");
        setLongDescription("");
        setResultsListName("");
    }

    /**
     * This method returns the URL name for the page at the
     * TrawlerWeb for help on this searcher
     *
     * @return the filename of a page which should exist at the
     * TrawlerWeb for help on this searcher
     */
    public String getHelpURL() {
        return "checkcopyrightdates";
    }

    /**
     * Resets the tally.
     */
    public void resetTally() {
        // tally is static, so this resets the count shared by every instance, clones included.
        tally = 0;
    }

    /**
     * Increments the tally.
     */
    protected synchronized static void incrementTally() {
        // Static synchronized locks on the class, so increments from instances running at the same
        // time are not lost.
        tally++;
    }

    /**
     * Returns the tally for the number of times the check has been raised.
     *
     * @return the tally
     */
    public int getTally() {
        return tally;
    }

    /**
     * Returns the checkbox associated with this check.
     *
     * @return the checkbox associated with this check
     */
    public StyledCheckBox getButton() {
        return button;
    }

    /**
     * Returns a hash code based on the class file name.
     *
     * @return A hash of the string "CheckCopyrights.java".
     */
    public int hashCode() {
        // Constant across instances, so every clone passes the same value to the problems it
        // raises.
        return "CheckCopyrights.java".hashCode();
    }

    /**
     * This method returns whether this check is active or not.
     *
     * @return whether this check is active
     */
    public boolean isOn() {
        return PSM.getIns().getPRoot().getCheckTypeCopyrights().isOn();
    }

    /**
     * Returns whether this check has options.
     *
     * @return always returns false since this check has no options
     */
    public boolean hasSettings() {
        return false;
    }

    /**
     * This check has no options, so nothing is shown.
     */
    public void showSettings() {
    }

    /**
     * Number of characters after to be searched.
     */
    private final static int YEAR_MAX_CHARS_AFTER = 100;

    /**
     * Checks for copyright years.
     *
     * @param pw The page to check.
     * @link PageWrapper page to search
     */
    public PageWrapper checkHTMLDocument(PageWrapper pw) {
        boolean errorAdded = false;
        if (check(pw, "&copy;")) {
            errorAdded = true;
        }
        if (check(pw, "&#169;")) {
            errorAdded = true;
        }
        if (check(pw, "copyright")) {
            errorAdded = true;
        }
        if (check(pw, "©")) {
            errorAdded = true;
        }
        // The tally counts pages, not problems: it rises at most once per call, however many
        // markers were flagged.
        if (errorAdded) {
            incrementTally();
        }
        return pw;
    }

    /**
     * A helper function which checks a given start string.
     *
     * @param pw          The page wrapper to search.
     * @param startString String to check immediately after.
     * @return Whether the error has been added or not.
     */
    private boolean check(PageWrapper pw, String startString) {
        ParserPrep pp = pw.getParserPrep();
        String pageLowerCase = pp.getLowerCaseOriginalPage();
        int startStringPos = 0;
        boolean errorAdded = false;
        // Stops when no further marker is found (-1) or the position reaches the last character.
        // Each pass moves at least one character forward, so overlapping matches are still
        // visited.
        while (
                startStringPos != -1 && startStringPos < pageLowerCase.length() - 1
        ) {
            startStringPos = pp.findNextString(startStringPos, startString, false);
            if (startStringPos == -1) continue;
            // A marker the user cannot see is skipped without looking for a year after it.
            if (!pp.isUserViewable(startStringPos, startStringPos + startString.length())) {
                startStringPos++;
                continue;
            }

            int startIndex = startStringPos + startString.length();
            // Only the 100 characters after the marker are searched for years, clipped at the page
            // end.
            int endIndex = startIndex + YEAR_MAX_CHARS_AFTER;
            if (endIndex > pageLowerCase.length()) endIndex = pageLowerCase.length();
            // A marker that ends exactly at the page end leaves nothing to scan.
            if (startIndex >= endIndex) {
                startStringPos++;
                continue;
            }

            String substringAfter = pageLowerCase.substring(startIndex, endIndex);
            List<Integer> numberBlocks = getNumberBlocks(substringAfter);
            // Date.getYear() counts from 1900, so the offset is added back. The year comes from
            // the local clock in the default time zone.
            final int currentYear = new Date().getYear() + 1900;
            boolean hasYear = false, hasThisYear = false;
            for (Integer number : numberBlocks) {
                // Only 1991 to 2149 count as years, so other numbers near the marker are ignored.
                // The notice is flagged when some year is present but none equals the current
                // year, so a range that ends in the current year passes.
                if (number > 1990 && number < 2150) hasYear = true;
                if (number == currentYear) hasThisYear = true;
                if (hasYear && hasThisYear) break;
            }
            if (hasYear && !hasThisYear) {
                String info = "LanmeRen found what appears to be a copyright notice which has the wrong year after it.";
                // The problem spans the marker itself, not the year found after it.
                Problem problem = new Problem(
                        startStringPos,
                        startStringPos + startString.length(),
                        Problem.getLineNoForStartPos(startStringPos, pw),
                        "Incorrect copyright year",
                        info, hashCode(), "-");
                pw.addProblem(problem);
                errorAdded = true;
            }
            startStringPos++;
        }
        return errorAdded;
    }

    /* Parses out the numbers within a string */
    private List<Integer> getNumberBlocks(String string) {
        // Commas and dots split numbers, so "1,999" yields 1 and 999, never 1999.
        string = string.replace(",", " ");
        string = string.replace(".", " ");
        List<Integer> numbers = new ArrayList<Integer>();
        StringBuilder currentBlock = null;
        for (int i = 0; i < string.length(); i++) {
            if (!Character.isDigit(string.charAt(i))) {
                if (currentBlock != null) {
                    try {
                        // A digit run too long for an int, eleven digits or more, throws and is
                        // dropped.
                        numbers.add(new Integer(currentBlock.toString()));
                    } catch (NumberFormatException e) {
                        //ignorable - too many numbers / boring exceptions
                    }
                    currentBlock = null;
                }
            } else {
                if (currentBlock == null) currentBlock = new StringBuilder();
                currentBlock.append(string.charAt(i));
            }
        }
        // Keeps a number that runs to the very end of the string.
        if (currentBlock != null) {
            try {
                numbers.add(new Integer(currentBlock.toString()));
            } catch (NumberFormatException e) {
                //ignorable - too many numbers / boring exceptions
            }
        }
        return numbers;
    }

    /**
     * This method returns a new instance of this check.
     */
    public synchronized Searcher cloneMe() {
        // A fresh instance rereads the checkbox state from the stored settings; the tally stays
        // shared.
        return new CheckCopyrights();
    }

    /**
     * Icons are static and are loaded once, when the class loads.
     */
    private static ImageIcon icon48 = IO.getImageIcon("checks/copyright48.png");

    /**
     * Gets the icon to be used in the check listing table
     */
    public ImageIcon getIcon48() {
        return icon48;
    }

    /**
     * The GUI icon which should be used when the check is disabled.
     */
    private static ImageIcon icon48Disabled = IO.getImageIcon("checks/copyright48Disabled.png");

    /**
     * Gets an icon which can be used as a greyed out version of the standard icon
     * for this check.  This method is used to draw icons for checks when this
     * check has been removed from the current campaign.
     *
     * @return A 48x48 greyed out icon for this check or this check may not be
     * recommended in which case it should return a special icon
     * to recommend that the check should be active.
     */
    public ImageIcon getIcon48Disabled() {
        return icon48Disabled;
    }

    /**
     * Returns the small version of the icon to be used in the results table.
     */
    private static ImageIcon icon16 = IO.getImageIcon("checks/copyright16.png");

    public ImageIcon getIcon16() {
        return icon16;
    }

    /**
     * This method returns the short campaign check ID for the check.
     *
     * @return a short unique ID aiding the check to be identified in campaign
     * management files
     */
    public String getCampaignCheckID() {
        return "copyright";
    }

    /**
     * Returns a short descriptive name for this check - used when a
     * check is added or removed from a campaign.
     *
     * @return the name of this check type
     */
    public String getCampaignCheckName() {
        return "copyright checking";
    }

}
