package com.lanmeren.searchers;

import com.lanmeren.main.IO;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * This class can be used to search for people's credit card numbers in HTML pages
 */
public class CreditCards extends Searcher {
    /**
     * A check box representing whether this check should be included in page checks or not.
     */
    public StyledCheckBox button;

    /* A tally used to hold the number of times this check has been raised when checking pages. */
    private static int tally;

    /**
     * Constructor.
     */

    public CreditCards() {
        button = new StyledCheckBox();
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PSM.getIns().getPRoot().getCheckTypeCreditCards().setOn(button.isSelected());
            }
        });
        button.setSelected(PSM.getIns().getPRoot().getCheckTypeCreditCards().isOn());
        setOptionsListName("Check for credit card numbers");
        setShortDescription("Searches for numbers in sixteen digit cluters which may be card numbers.");
        setLongDescription("The release of internal employee or customer credit card numbers may leave your organization open to possible law suits this search checks for four clusters of four numbers within 3 characters of each other. For example:<BR>1652458621547584 or <BR>5946 7424 9648 4521 or <BR>4215x7854x6532x7854.");
        setResultsListName("Possible credit card number(s) found");
    }

    /**
     * This method returns the URL name for the page at the
     * TrawlerWeb for help on this searcher
     *
     * @return the filename of a page which should exist at the
     * TrawlerWeb for help on this searcher
     */
    public String getHelpURL() {
        return "checkforcreditcardnumbers";
    }

    /**
     * Resets the tally.
     */
    public void resetTally() {
        tally = 0;
    }

    /**
     * Increments the tally.
     */
    protected synchronized static void incrementTally() {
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
     * @return A hash of the string "CreditCards.java".
     */
    public int hashCode() {
        return "CreditCards.java".hashCode();
    }

    /**
     * This method returns whether this check is active or not.
     *
     * @return whether this check is active
     */
    public boolean isOn() {
        return PSM.getIns().getPRoot().getCheckTypeCreditCards().isOn();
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
     * @param pw The page to check.
     * @link PageWrapper page to search
     */
    public PageWrapper checkHTMLDocument(PageWrapper pw) {
        Problem problem = null;
        String page = pw.getParserPrep().getPage();

        for (int pos = 0; pos < page.length(); pos++) {

            if (Character.isDigit(page.charAt(pos)) == true) {
                int cardNoLength = isCardNoAtPos(page, pos);

                boolean inNonNumbers = false;
                // The characters just before and just after the span must both exist and be
                // non-digits. This rejects longer digit runs, and a match touching the first or
                // last character of the page is never reported.
                if (pos >= 1 && (pos + cardNoLength + 1) < page.length() &&
                        !Character.isDigit(page.charAt(pos - 1)) &&
                        !Character.isDigit(page.charAt(pos + cardNoLength + 1)))
                    inNonNumbers = true;

                if (cardNoLength != -1 && inNonNumbers) {
                    if (problem == null) {
                        // The first match becomes the main problem and later ones its
                        // sub-problems, so a page yields at most one problem.
                        problem = new Problem(pos, pos + cardNoLength + 1,
                                Problem.getLineNoForStartPos(pos, pw), getResultsListName(), "", hashCode(), "-");

                    } else {
                        problem.addSubProblem(pos, pos + cardNoLength + 1,
                                Problem.getLineNoForStartPos(pos, pw));
                        problem.evaluateLastSubProblemViewableOutsideIndexes(pw.getParserPrep());
                    }
                    // With the loop's increment, scanning resumes after the character that follows
                    // the match, which is known to be a non-digit.
                    pos = pos + cardNoLength;
                }
            }
        }
        if (problem != null) {
            // The info text is built only after the scan, when all match positions are known. It
            // lists the text of each span, separators included.
            problem.setInfo(getInfoText(page, problem));
            pw.addProblem(problem);
            problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
            // The tally counts pages, not card numbers.
            incrementTally();
        }
        return pw;
    }

    private boolean charIsDigit(String page, int pos) {
        // Offsets past the page end count as non-digits, so a pattern cut off by the end never
        // matches.
        if (pos > (page.length() - 1)) return false;
        return Character.isDigit(page.charAt(pos));
    }

    private boolean checkPattern(String page, int pos, int[] pattern) {
        for (int i = 0; i < pattern.length; i++) {
            if (charIsDigit(page, pos + pattern[i]) == false) return false;
        }
        return true;
    }

    private int isCardNoAtPos(String page, int pos) {
        for (int i = 0; i < patterns.length; i++) {
            // Returns the last offset of the matched row, 15, 18 or 21, so the match spans that
            // plus one: 16, 19 or 22 characters. -1 means no row matched.
            if (checkPattern(page, pos, patterns[i])) return patterns[i][patterns[i].length - 1];
        }
        return -1;
    }

    /**
     * Each row lists the offsets from the start position that must hold digits. Separator offsets
     * are not checked, so any character, a digit included, may sit there. Rows are tried in order
     * and the first match wins, so a plain run of sixteen digits always matches the first row.
     */
    private int[][] patterns = {
            //nnnnnnnnnnnnnnnn
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15},
            //nnnn*nnnn*nnnn*nnnn
            {0, 1, 2, 3, 5, 6, 7, 8, 10, 11, 12, 13, 15, 16, 17, 18},
            //nnnn**nnnn**nnnn**nnnn
            {0, 1, 2, 3, 6, 7, 8, 9, 12, 13, 14, 15, 18, 19, 20, 21}
    };

    private String getInfoText(String page, Problem problem) {
        StringBuffer text = new StringBuffer();

        text.append("The page contains the following possible credit card numbers:<BR>");

        List<Integer> startPositions = problem.getStartPositions();
        List<Integer> endPositions = problem.getEndPositions();

        for (int i = 0; i < startPositions.size(); i++) {
            int startPos = startPositions.get(i);
            int endPos = endPositions.get(i);

            text.append(page.substring(startPos, endPos));
            text.append("<BR>");
        }
        return text.toString();
    }

    /**
     * This method returns a new instance of this check.
     */
    public synchronized Searcher cloneMe() {
        return new CreditCards();
    }

    private static ImageIcon icon48 = IO.getImageIcon("checks/creditCards48.png");

    /**
     * Gets the icon to be used in the check listing table
     */
    public ImageIcon getIcon48() {
        return icon48;
    }

    /**
     * The GUI icon which should be used when the check is disabled.
     */
    private static ImageIcon icon48Disabled = IO.getImageIcon("checks/creditCards48Disabled.png");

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
    private static ImageIcon icon16 = IO.getImageIcon("checks/creditCards16.png");

    public ImageIcon getIcon16() {
        return icon16;
    }

}
