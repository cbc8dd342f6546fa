/*
 * The constructor does the whole job. If alerts are off it returns at once. Otherwise it builds a
 * GET URL with the format, recipient, page and problem counts from the DtChromeTabs views, and the
 * trawled URL. For the email format it also adds per-check tallies, their names and the elapsed
 * time. It then downloads the URL and shows a warning dialog if the request fails or the reply is
 * not "ok".
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.searchers.DeprecatedCheck;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.searchers.UserSearch;
import com.lanmeren.widgets.StyledDialogue2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Alert {

    /**Sends a summary of the trawl to the alert servlet when alerts are switched on.
     */
    public Alert() {
        if (!PSM.getIns().getPRoot().isAlertOn()) {
            return;
        }
        TextUtils tu = new TextUtils();
        StringBuffer url = new StringBuffer();
        url.append("http://alerts.example/AlertEmailServlet2657845249/AlertEmailServlet2657845249?");
        //AlertEmailServlet2657845249 request params:
        if (PSM.getIns().getPRoot().getAlertFormat().equals("email")) {
            url.append("type=plain");
        } else {
            url.append("type=sms");
        }
        url.append("&to=" + encodeParam(PSM.getIns().getPRoot().getAlertEMail()));
        url.append("&totalTrawled=" + new Integer(DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems()).toString());
        url.append("&totalProblems=" + new Integer(DtChromeTabs.getInstance().getDefaultErrorsView().getProblemCount()).toString());
        url.append("&pagesWithProblems=" + new Integer(DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler().getTotalItems()).toString());
        url.append("&url=" + encodeParam(Main.url.getText()));
        if (PSM.getIns().getPRoot().getAlertFormat().equals("email")) {
            //include tally names and totals
            List<Searcher> hardCodedSearchers = ChecksView.getHardCodedSearchers();
            int hardCodedSearchersCount = ChecksView.getHardcodedVisibleNonDeprecatedSearchersCount();
            List<UserSearch> userSearchers = ChecksView.getUserSearchers();
            int userSearchCount = 0;
            if (userSearchers.size() != 0) {
                userSearchCount = 1;
            }
            StringBuffer trawlTypeNames = new StringBuffer();
            int searcherIncrement = 0;
            // Hidden checks, and deprecated checks not currently visible, are skipped without
            // using up an index, so the tally numbers have no gaps. For example, visible checks
            // "Broken links" with tally 3 and "Alt" with tally 0 give tally0=3, tally1=0 and names
            // "Broken_links£Alt£", in matching order.
            for (Searcher searcher : hardCodedSearchers) {
                if (!searcher.isVisible() || (searcher instanceof DeprecatedCheck && !(((DeprecatedCheck) searcher).isDeprecatedCheckVisible()))) {
                    continue; //ignore invisible or not currently visible checks
                }
                //replace spaces in the name with underscores
                trawlTypeNames.append(tu.replaceAll(searcher.getOptionsListName(), " ", '_') + "£");
                url.append("&tally" + searcherIncrement + "=" + new Integer(searcher.getTally()).toString());
                searcherIncrement++;
            }
            // All user searches are reported as one entry, and its value comes from the first user
            // search only. Its index is the count from
            // getHardcodedVisibleNonDeprecatedSearchersCount(), which follows the last hard-coded
            // tally when that count equals the number of checks appended above.
            if (userSearchCount == 1) {
                //tally for one combined search of all the user searches: User created trawl types: (one or more pages)
                Searcher firstUserSearcher = userSearchers.get(0);
                //userSearchCount never == 0
                if (firstUserSearcher.getTally() > 0) {
                    url.append("&tally" + hardCodedSearchersCount + "=One_or_more_pages");
                } else {
                    url.append("&tally" + hardCodedSearchersCount + "=0");
                }
                trawlTypeNames.append("All_user_created_trawl_types");
            }
            // The names travel as one encoded parameter, so the "£" separators survive the query
            // string.
            url.append("&talliesTrawlTypeNames=" + encodeParam(trawlTypeNames.toString()));
            int time;
            if (Main.currentTimer != null) {
                url.append("&wasTimer=true");
            }
            // A stopTime of -1 means the trawl is still running, so the current time is used
            // instead. Paused time is subtracted either way.
            if (Main.stopTime != -1) {
                time = (int) (Main.stopTime - Main.startTime - Main.totalPauseTime);
            } else {
                time = (int) (System.currentTimeMillis() - Main.startTime - Main.totalPauseTime);
            }
            //now always in ms
            time /= 1000;
            //now in s
            int hrs = time / 3600;
            time -= hrs * 3600;
            //now minus hours
            int mins = time / 60;
            time -= mins * 60;
            int secs = time;
            url.append("&time=" + hrs + "h_" + mins + "m_" + secs + "s");
        }
        String result = null;
        try {
            // A failed request logs the exception, shows a warning and returns. Otherwise the
            // reply must trim to exactly "ok", and any other reply is logged and also warned
            // about.
            result = IO.httpPageDownloadWithoutCatch(url.toString());
        } catch (IOException e) {
            Main.println(e);
            new InfoDialogue("E-mail alert could not be sent because the LanmeRen server couldn't be contacted.", StyledDialogue2.WARNING, false);
            return;
        }
        if (result == null || !result.trim().equals("ok")) {
            if (result != null) {
                Main.println("Alert response: " + result);
            }
            new InfoDialogue("E-mail alert could not be sent because of a problem with the LanmeRen server.", StyledDialogue2.WARNING, false);
        }
    }

    /** Encodes a value so it can be safely used as a query parameter.
     */
    private static String encodeParam(String value) {
        // A null value is sent as the literal text "null". The catch branch returns the value
        // unencoded, although UTF-8 is a charset every Java platform supports.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
