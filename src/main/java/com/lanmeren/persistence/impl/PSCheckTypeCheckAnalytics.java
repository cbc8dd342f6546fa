/*
 * Stores the strings the analytics check looks for, registered as a PFD of type "String" with 1 as
 * its fourth argument, under node name "checkAnalytics". The constructor fills the list with
 * nineteen defaults, and the synchronized accessors expose the stored list directly.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

public class PSCheckTypeCheckAnalytics extends PSCheckType {

    private List<String> analyticsStringsLowerCase = new ArrayList<String>();

    /**
     * The PFD is registered before the defaults are added; the list field is already initialised,
     * because field initialisers run before this constructor body.
     */
    public PSCheckTypeCheckAnalytics() {
        this.addPFD(new PFD("analyticsStringsLowerCase", 0, "String", 1, "The page must include at least one of these strings inside script tags (case insensitive)"));
        // Each literal is passed through toLowerCase, so every default entry is lowercase even
        // where the literal has capitals, as with "YWATracker".
        analyticsStringsLowerCase.add("google-analytics.com/ga.js".toLowerCase());
        analyticsStringsLowerCase.add("google-analytics.com/analytics.js".toLowerCase());
        analyticsStringsLowerCase.add("clicky.com".toLowerCase());
        analyticsStringsLowerCase.add("YWATracker".toLowerCase());
        analyticsStringsLowerCase.add("dnn506yrbagrg.cloudfront.net/pages/scripts/".toLowerCase());
        analyticsStringsLowerCase.add("omniture".toLowerCase());
        analyticsStringsLowerCase.add("sitecatalyst.js".toLowerCase());
        analyticsStringsLowerCase.add("coremetrics.com".toLowerCase());
        analyticsStringsLowerCase.add("webtrendslive.com".toLowerCase());
        analyticsStringsLowerCase.add("/mint/?js".toLowerCase());
        analyticsStringsLowerCase.add("cdn.mxpnl.com".toLowerCase());
        analyticsStringsLowerCase.add("kissmetrics.com".toLowerCase());
        analyticsStringsLowerCase.add("d3316uyqscnvke.cloudfront.net/scripts/".toLowerCase());
        analyticsStringsLowerCase.add("static.woopra.com".toLowerCase());
        analyticsStringsLowerCase.add("piwik.js".toLowerCase());
        analyticsStringsLowerCase.add("goingup.com".toLowerCase());
        analyticsStringsLowerCase.add("owa.tracker-combined-min.js".toLowerCase());
        analyticsStringsLowerCase.add("statcounter.com/counter/".toLowerCase());
        analyticsStringsLowerCase.add("sitemeter.com/js/".toLowerCase());
    }
    
    @Override
    public String getXMLNodeName() {
        return "checkAnalytics";
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * setting.
     */
    public synchronized List<String> getAnalyticsStringsLowerCase() {
        return analyticsStringsLowerCase;
    }

    /**
     * Replaces the whole list with the caller's object, as given.
     */
    public synchronized void setAnalyticsStringsLowerCase(List<String> analyticsStringsLowerCase) {
        this.analyticsStringsLowerCase = analyticsStringsLowerCase;
    }

}
