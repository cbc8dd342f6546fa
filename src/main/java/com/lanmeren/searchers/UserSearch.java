/*
 * Runs one user-defined search over a page's HTML or CSS content and reports all matches as a
 * single Problem added to the page. The persisted PSUserSearch supplies the search terms, the
 * on/off state, case sensitivity, regex mode and which document kinds are checked, and the check
 * box writes its selection back to it. checkHTMLDocument and checkCSSDocument both hand off to
 * regexScan or booleanScan. Each scan builds one Problem from the first match, adds the remaining
 * matches as sub-problems and then bumps a tally shared by every instance.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.BooleanTextSearcher;
import com.lanmeren.main.BooleanTextSearcherSelection;
import com.lanmeren.main.IO;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.impl.PSUserSearch;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;

public class UserSearch extends Searcher {

    private StyledCheckBox button;
    private transient Component visualComponent;

    /**
     * Holds the parsed boolean query, and getSelections is read from it right after scan, so each
     * clone gets its own copy rather than sharing one.
     */
    private volatile BooleanTextSearcher booleanTextSearcher;

    /**
     * Shared by every UserSearch instance. It rises by one per page that produced a Problem, not
     * per match. resetTally on any instance clears it for all of them.
     */
    private static int tally;

    private volatile PSUserSearch psUserSearch;

    public UserSearch(PSUserSearch psUserSearch) {
        this.psUserSearch = psUserSearch;
        button = new StyledCheckBox();
        // Parses the stored search terms into a fresh searcher. The second constructor instead
        // takes a ready-made one, which is how cloneMe avoids reparsing.
        booleanTextSearcher = new BooleanTextSearcher(psUserSearch.getSearchTerms(), true);
        addButtonListener();
    }

    public UserSearch(PSUserSearch psUserSearch, BooleanTextSearcher booleanTextSearcher) {
        this.psUserSearch = psUserSearch;
        this.booleanTextSearcher = booleanTextSearcher;
        button = new StyledCheckBox();
        addButtonListener();
    }

    /**
     * Both constructors call this once, and each further call adds another listener. The anonymous
     * listener reads the psUserSearch field at click time, so after setPersistanceObject it writes
     * to the new object.
     */
    public void addButtonListener() {
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                psUserSearch.setOn(button.isSelected());
            }
        });
    }

    public String getOptionsListName() {
        return psUserSearch.getOptionsListName();
    }

    public String getShortDescription() {
        return psUserSearch.getShortDescription();
    }

    public String getLongDescription() {
        return psUserSearch.getLongDescription();
    }

    public String getHelpURL() {
        return "";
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

    /**
     * Reloads the selection from the persisted state on every fetch, so a change made to
     * psUserSearch elsewhere shows on the check box.
     */
    public StyledCheckBox getButton() {
        button.setSelected(psUserSearch.isOn());
        return button;
    }

    public boolean hasSettings() {
        return false;
    }

    public void showSettings() {
    }

    public boolean isOn() {
        return psUserSearch.isOn();
    }

    /**
     * Every Problem this search reports carries this value as its identifier, so it follows the
     * persisted object rather than this instance; clones therefore share it.
     */
    public int hashCode() {
        return psUserSearch.getHashCode();
    }

    // ********************************* HTML
    // ***************************************

    /**
     * Check the given page using the user's search terms.
     * Any problems found will be appended to the page wrapper's list of
     * reported problems.
     * 
     * @param pw
     *            the page wrapper with the problem list to append to.
     * @return a reference to the passed in PageWrapper (for convenience).
     */
    public PageWrapper checkHTMLDocument(PageWrapper pw) {
        // When HTML checking is off, the page comes back untouched and no tally change happens.
        if (!psUserSearch.isCheckHTML())
            return pw;
        if (!psUserSearch.isRegex()) {
            booleanScan(pw);
            return pw;
        }

        regexScan(pw);

        return pw;
    }

    // ********************************* CSS
    // ***************************************

    /**
     * Indicates whether this searcher manages its own CSS document checks.
     * @return true if it does manage the CSS checks, false otherwise.
     */
    public boolean isCssDocumentChecker() {
        return true;
    }

    /**
     * Check the given CSS document.
     * @param pw The PageWrapper containing the document data.
     */
    public void checkCSSDocument(PageWrapper pw) {
        // Same dispatch as the HTML check, but gated by the CSS flag instead.
        if (!psUserSearch.isCheckCSS())
            return;
        if (!psUserSearch.isRegex()) {
            booleanScan(pw);
            return;
        }

        regexScan(pw);
    }

    // ********************************* General
    // ***************************************

    private void regexScan(PageWrapper pw) {
        // Matching against an empty string only serves to compile the terms. An invalid pattern
        // makes the scan report nothing instead of throwing; the pattern is compiled again below.
        try {
            "".matches(psUserSearch.getSearchTerms());
        } catch (PatternSyntaxException pse) {
            return;
        }

        // Choose case-sensitive or case-insensitive matching.
        Pattern pattern = null;
        if (!psUserSearch.isCaseSensitive())
            pattern = Pattern.compile(psUserSearch.getSearchTerms(), Pattern.CASE_INSENSITIVE);
        else
            pattern = Pattern.compile(psUserSearch.getSearchTerms());

        // All offsets are collected before any Problem exists because the message needs the total
        // match count up front.
        Matcher matcher = pattern.matcher(pw.getContent());
        List<Integer> start = new ArrayList<Integer>();
        List<Integer> end = new ArrayList<Integer>();
        while (matcher.find()) {
            start.add(matcher.start());
            end.add(matcher.end());
        }

        // For example, matches at 5–8, 20–23 and 40–43 give one Problem at 5–8 with the message
        // "Found 3 matches" plus the terms, then sub-problems for 20–23 and 40–43. Each entry
        // whose span is user-viewable in an HTML page is marked by the index
        // getSubProblemEntryCount() - 1, the entry just added.
        if (start.size() > 0) {
            // Create the new problem and add all any matches within this
            // page to it.
            Problem problem = new Problem(start.get(0), end.get(0), Problem.getLineNoForStartPos(start.get(0), pw),
                    getOptionsListName(),
                    "Found " + start.size() + " match" + (start.size() > 1 ? "es " : " ")
                            + " for regular expression: " + psUserSearch.getSearchTerms(), this.hashCode(), "-");

            // Check whether problem is user-viewable.
            if (pw.isHTML() && pw.getParserPrep().isUserViewable(start.get(0), end.get(0)))
                // Indicate that the latest problem is user viewable.
                problem.addUserViewableIndex(problem.getSubProblemEntryCount() - 1);

            // Starts at 1 because match 0 already went into the Problem's constructor.
            for (int i = 1; i < start.size(); i++) {
                int selStart = start.get(i);
                int selEnd = end.get(i);

                problem.addSubProblem(selStart, selEnd, Problem.getLineNoForStartPos(selStart, pw));

                // Check whether problem is user-viewable.
                if (pw.isHTML() && pw.getParserPrep().isUserViewable(selStart, selEnd))
                    // Indicate that the latest problem is user viewable.
                    problem.addUserViewableIndex(problem.getSubProblemEntryCount() - 1);

            }
            pw.addProblem(problem);

            // Counted once per page with matches, regardless of how many matches it had.
            UserSearch.incrementTally();
        }
    }

    private void booleanScan(PageWrapper pw) {
        String conent = pw.getContent();
        // The scan gets the inverse of the case-sensitive flag. Its boolean result decides whether
        // anything is reported, and its selections are only read afterwards.
        if (booleanTextSearcher.scan(conent, !psUserSearch.isCaseSensitive())) {
            Problem problem = null;
            List<BooleanTextSearcherSelection> selections = booleanTextSearcher.getSelections();
            // Create the new problem and add all any matches within this page
            // to it.
            if (selections.size() > 0) {
                BooleanTextSearcherSelection firstSelection = selections.get(0);
                problem = new Problem(firstSelection.getStartIndex(), firstSelection.getEndIndex(),
                        Problem.getLineNoForStartPos(firstSelection.getStartIndex(), pw), getOptionsListName(),
                        getInfoBooleanScan(selections), this.hashCode(), "-");

                // Check whether problem is user-viewable.
                if (pw.isHTML()
                        && pw.getParserPrep().isUserViewable(firstSelection.getStartIndex(), firstSelection.getEndIndex()))
                    // Indicate that the latest problem is user viewable.
                    problem.addUserViewableIndex(problem.getSubProblemEntryCount() - 1);

                for (int i = 1; i < selections.size(); i++) {
                    BooleanTextSearcherSelection selection = selections.get(i);
                    int selStart = selection.getStartIndex();
                    int selEnd = selection.getEndIndex();

                    problem.addSubProblem(selStart, selEnd, Problem.getLineNoForStartPos(selStart, pw));

                    // Check whether problem is user-viewable.
                    if (pw.isHTML() && pw.getParserPrep().isUserViewable(selStart, selEnd))
                        // Indicate that the latest problem is user viewable.
                        problem.addUserViewableIndex(problem.getSubProblemEntryCount() - 1);
                }
            } else {
                // The criteria can be satisfied with no selections. The Problem is then reported
                // with -1 for start, end and line, carrying only the info text.
                problem = new Problem(-1, -1, -1, getOptionsListName(), getInfoBooleanScan(selections), this.hashCode(), "-");
            }
            pw.addProblem(problem);
            UserSearch.incrementTally();
        }

    }

    /**
     * Builds the HTML info text, which is the original terms followed by each distinct matched
     * text with its count, in order of first appearance. Without case sensitivity texts are stored
     * lower-cased and compared ignoring case, so selections "Cat", "cat" and "dog" give "cat (2)"
     * and "dog (1)". With no selections only the terms are shown.
     */
    private String getInfoBooleanScan(List<BooleanTextSearcherSelection> selections) {
        StringBuffer sb = new StringBuffer();
        if (selections.size() > 0) {
            sb.append("<B>The document satisfied the search criteria:</B><BR>");
            sb.append(booleanTextSearcher.getOriginalTerms() + "<BR>");
            sb.append("<B>The following matches were found:</B><BR>");

            // Count the number of times each word occurs.
            List<String> words = new ArrayList<String>();

            // Get each unique word.
            for (BooleanTextSearcherSelection selection : selections) {
                String wordToCheck = selection.getText();
                boolean found = false;
                for (String word : words) {
                    // The inner loop does not stop at the first hit; found only has to end up
                    // true.
                    if (!psUserSearch.isCaseSensitive() && wordToCheck.equalsIgnoreCase(word))
                        found = true;
                    else if (psUserSearch.isCaseSensitive() && wordToCheck.equals(word))
                        found = true;
                }
                if (!found && !psUserSearch.isCaseSensitive())
                    words.add(wordToCheck.toLowerCase());
                else if (!found && psUserSearch.isCaseSensitive())
                    words.add(wordToCheck);
            }

            // Count the occurrences for each unique word.
            int[] counts = new int[words.size()];
            for (BooleanTextSearcherSelection selection : selections) {
                String wordToCheck = selection.getText();
                boolean found = false;
                // Stops at the first equal word, so each selection adds to exactly one count.
                for (int j = 0; j < words.size() && !found; j++) {
                    String word = words.get(j);
                    if (!psUserSearch.isCaseSensitive() && wordToCheck.equalsIgnoreCase(word)) {
                        found = true;
                        counts[j]++;
                    } else if (psUserSearch.isCaseSensitive() && wordToCheck.equals(word)) {
                        found = true;
                        counts[j]++;
                    }
                }
            }

            for (int i = 0; i < words.size(); i++)
                sb.append(words.get(i) + " (" + counts[i] + ")<BR>");

        } else {
            sb.append("<B>The document satisfied the search criteria:</B><BR>");
            sb.append(booleanTextSearcher.getOriginalTerms() + "<BR>");
        }
        return sb.toString();
    }

    public synchronized Searcher cloneMe() {
        // The copy shares psUserSearch, so terms, on/off state and the hash stay common. It gets a
        // new check box and a cloned boolean searcher, and no visual component.
        return new UserSearch(psUserSearch, getBooleanTextSearcher().cloneMe());
    }

    public void setVisualComponent(Component _visualComponent) {
        this.visualComponent = _visualComponent;
    }

    public Component getVisualComponent() {
        return visualComponent;
    }

    public void setBooleanTextSearcher(BooleanTextSearcher booleanTextSearcher) {
        this.booleanTextSearcher = booleanTextSearcher;
    }

    public BooleanTextSearcher getBooleanTextSearcher() {
        return booleanTextSearcher;
    }

    public PSUserSearch getPersistanceObject() {
        return psUserSearch;
    }

    /**
     * Only the reference is swapped. booleanTextSearcher is not rebuilt, so boolean scans keep
     * using the previous terms until setBooleanTextSearcher is called.
     */
    public void setPersistanceObject(PSUserSearch psUserSearch) {
        this.psUserSearch = psUserSearch;
    }

    // *************************** ICON METHODS
    // **************************************

    private static ImageIcon icon48 = IO.getImageIcon("checks/user48.png");

    /**
     * Icons are loaded once when the class initialises and are shared by all instances.
     */
    private static ImageIcon icon48Disabled = IO.getImageIcon("checks/user48Disabled.png");

    public static ImageIcon icon16 = IO.getImageIcon("checks/user16.png");

    public ImageIcon getIcon48() {
        return icon48;
    }

    public ImageIcon getIcon48Disabled() {
        return icon48Disabled;
    }

    public ImageIcon getIcon16() {
        return icon16;
    }

}
