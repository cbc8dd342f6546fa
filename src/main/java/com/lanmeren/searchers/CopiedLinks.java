package com.lanmeren.searchers;

import com.lanmeren.dialogues.CopiedLinksSettingsDialogue;
import com.lanmeren.main.HyperLink;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to search web pages for multiple identical or similar hyperlinks.
 * The user can specify the number of repeated links which are allowed.
 */
public class CopiedLinks extends Searcher implements DeprecatedCheck {
    /**
     * A check box representing whether this check should be included in page checks or not.
     */
    public StyledCheckBox button = new StyledCheckBox();

    /* A tally used to hold the number of times this check has been raised */
    private static int tally;

    /**
     * Constructor.
     */

    public CopiedLinks() {
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PSM.getIns().getPRoot().getCheckTypeLinkSpamming().setOn(button.isSelected());
            }
        });
        button.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isOn());
        setOptionsListName("Multiple identical / similar hyperlinks (link spamming)");
        setShortDescription("Checks for multiple similar links posted by users to increase their search engine rankings.");
        setLongDescription("It is a frequent occurrence that users will post multiple copies of identical or similar hyperlinks to their web site in order to increase their search engine ranking. Although effective this strategy annoys other users. This check type allows you to identify and remove these copied links. <BR><BR> This check type can be configure to search for identical links only or multiple links to the same domain. It is also possible to ignore links to the same domain as the page being trawled. You may also select the maximum amount of similar / identical links which are allowed on one page.");
        setResultsListName("Multiple identical / similar hyperlinks");
    }

    /**
     * This method returns the URL name for the page at the
     * TrawlerWeb for help on this searcher
     *
     * @return the filename of a page which should exist at the
     * TrawlerWeb for help on this searcher
     */
    public String getHelpURL() {
        // Returns null: this check has no help page name.
        return null;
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
     * @return A hash of the string "CopiedLinks.java".
     */
    public int hashCode() {
        return "CopiedLinks.java".hashCode();
    }

    /**
     * This method returns whether this check is active or not.
     *
     * @return whether this check is active
     */
    public boolean isOn() {
        return PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isOn();
    }

    /**
     * Returns whether this check has options.
     *
     * @return always returns true since this check has options
     */
    public boolean hasSettings() {
        return true;
    }

    /**
     * This method is used to open a dialogue to allow the user to configure
     * options for this check.
     */
    public void showSettings() {
        // The wait cursor shows while the settings dialogue is being built.
        Main.setWaitCursor(true);
        new CopiedLinksSettingsDialogue();
        Main.setWaitCursor(false);
    }

    /**
     * Checks for multiple links.
     *
     * @param pw The page to check.
     * @link PageWrapper page to search
     */
    public PageWrapper checkHTMLDocument(PageWrapper pw) {
        List<HyperLink> links = pw.getHyperLinks();
        // Computed once and compared with the host of every group below.
        String pageHost = getHost(pw.getURL());
        boolean shouldIncrementTally = false;
        // The capacity of 10 is only a sizing hint; the list grows as needed.
        List<URLLinkList> urlLinkLists = new ArrayList<URLLinkList>(10);

        //First scan page and tally all the links - grouping those with the same URL
        for (int linkNo = 0; linkNo < links.size(); linkNo++) {
            HyperLink hyperLink = links.get(linkNo);
            String url = hyperLink.getURL().toLowerCase();

            // Links with a malformed URL are left out of every group.
            if (hyperLink.getMalformedURLException() != null) continue;

            // When the whole URL need not match, links are grouped by scheme and host, so
            // different pages on one site count as repeats.
            if (PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isMustBeEntireURL() == false) {
                url = getHost(url);
            }

            boolean listFound = false;
            // The linear search keeps groups in first-seen order. Each group's first link is the
            // one reported as the main problem.
            for (int urlLinkListsNo = 0; urlLinkListsNo < urlLinkLists.size() && !listFound; urlLinkListsNo++) {
                URLLinkList urlLinkList = urlLinkLists.get(urlLinkListsNo);
                if (urlLinkList.getURL().equals(url)) {
                    urlLinkList.addLink(hyperLink.getStartPos(), hyperLink.getEndPos());
                    listFound = true;
                }
            }

            if (!listFound) {
                URLLinkList urlLinkList = new URLLinkList(url, hyperLink.getStartPos(), hyperLink.getEndPos());
                urlLinkLists.add(urlLinkList);
            }
        }

        //Then go through each list and see if the page host needs to be ignored
        for (int urlLinkListsNo = 0; urlLinkListsNo < urlLinkLists.size(); urlLinkListsNo++) {

            URLLinkList urlLinkList = urlLinkLists.get(urlLinkListsNo);

            // A group is skipped only when its host matches the page's host and the ignore setting
            // is on. Otherwise the first link is not counted as a repeat, so with a maximum of 2,
            // three links pass and four are flagged.
            if (pageHost.equals(getHost(urlLinkList.getURL())) == false ||
                    PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isIgnoreLinksToDomainBeingTrawled() == false) {

                //If the number of links within the list exceeds the permitted
                //amount then flag this up to the user
                if ((urlLinkList.getLinkCount() - 1) >
                        PSM.getIns().getPRoot().getCheckTypeLinkSpamming().getMaxRepeatsConstrained()) {
                    String resultsListName = null;
                    String plainTextName = null;

                    // The wording follows the grouping mode, because in host mode getURL() holds
                    // only the scheme and host.
                    if (!PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isMustBeEntireURL()) {
                        resultsListName = "Multiple (" + urlLinkList.getLinkCount() + ") Hyperlinks to Domain: <A HREF=\"" + urlLinkList.getURL() + "\">" + urlLinkList.getURL() + "</A>";
                        plainTextName = "Multiple (" + urlLinkList.getLinkCount() + ") Hyperlinks to Domain: " + urlLinkList.getURL();
                    } else {
                        resultsListName = "Multiple (" + urlLinkList.getLinkCount() + ") Hyperlinks to URL: <A HREF=\"" + urlLinkList.getURL() + "\">" + urlLinkList.getURL() + "</A>";
                        plainTextName = "Multiple (" + urlLinkList.getLinkCount() + ") Hyperlinks to URL: " + urlLinkList.getURL();
                    }

                    Problem problem = new Problem(
                            urlLinkList.getLinkStartPos(0),
                            urlLinkList.getLinkEndPos(0),
                            Problem.getLineNoForStartPos(urlLinkList.getLinkStartPos(0), pw),
                            resultsListName,
                            getInfoText(urlLinkList),
                            hashCode(), "-");

                    problem.setPlainTextName(plainTextName);

                    // Index 0 is the main problem, and each further link becomes a sub-problem.
                    // Each one is evaluated at once, so "last" refers to the one just added.
                    for (int i = 1; i < urlLinkList.getLinkCount(); i++) {
                        //Create a problem subobject for each link
                        problem.addSubProblem(urlLinkList.getLinkStartPos(i),
                                urlLinkList.getLinkEndPos(i),
                                Problem.getLineNoForStartPos(urlLinkList.getLinkStartPos(i), pw));
                        problem.evaluateLastSubProblemViewableOutsideIndexes(pw.getParserPrep());
                    }
                    pw.addProblem(problem);
                    // The first sub-problem is evaluated only after the problem has been added to
                    // the page.
                    problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
                    shouldIncrementTally = true;
                }
            }
        }
        // The tally counts pages with at least one flagged group, not the groups themselves.
        if (shouldIncrementTally) {
            incrementTally();

        }
        return pw;
    }

    private String getInfoText(URLLinkList urlLinkList) {

        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }

    /**
     * This method is used to get the host name from a URL
     *
     * @param url the URL for which we want to get the host name
     * @return the host name part of the URL
     */
    private String getHost(String url) {
        URL urlObj = null;
        try {
            urlObj = new URL(url.toLowerCase());
            // Port, path, query and user info are dropped but the scheme stays, so http and https
            // links to one host fall into different groups. The URL is lowercased first, so hosts
            // compare without regard to case.
            return urlObj.getProtocol() + "://" + urlObj.getHost();
        } catch (Exception e) {
            Main.println("Copied links had error making a URL. SHOULD NOT HAPPEN! " + e);
            e.printStackTrace();
            Main.println("The URL in question: " + url);
            System.exit(0);
            return null;
        }
    }

    /**
     * This method returns a new instance of this check.
     */
    public synchronized CopiedLinks cloneMe() {
        return new CopiedLinks();
    }

    /**
     * This method is used to determine whether the check should be visible in
     * the results list for a given job or not.
     *
     * @return true if this check should show in the results list - otherwise false
     */
    public boolean isDeprecatedCheckVisible() {
        // The forced override shows the check even when it is switched off; otherwise it shows
        // only while it is on.
        if (PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isForceOverrideDeprecation() == true) return true;
        return isOn();
    }

}
