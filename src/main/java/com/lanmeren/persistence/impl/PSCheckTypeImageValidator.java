/*
 * Holds the image check's options as synchronized accessors, six registered PFD entries and the
 * node name "imageValidator". The central setting is a list of HTTP status codes, taken as strings
 * from Utils. The constructor fills it with every code in that table except 404 and 410, and
 * callers can replace it or add and remove single entries.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

public class PSCheckTypeImageValidator extends PSCheckType {

    private boolean findMalforedURLs = true;
    
    private boolean findDownloadExceptions = true;

    /**
     * Holds code strings such as "404". It is filled in the constructor and may hold duplicates,
     * since nothing here checks for them.
     */
    private List<String> ignoreHTTPCodes = new ArrayList<String>();
    
    private boolean followRedirects = true;
    
    private boolean showErrorForMaxRedirects = true;
    
    private boolean showErrorForTimeouts = true;

    /**
     * The ignore list is filled before the PFD entries are registered. This works because the list
     * field's initialiser runs before this body.
     */
    public PSCheckTypeImageValidator() {
        this.addCodeHTTPCodeIgnores();
        this.addPFD(new PFD("findMalforedURLs", 0, "boolean", 0, "If false malformed URLs will be ignored"));
        this.addPFD(new PFD("findDownloadExceptions", 0, "boolean", 0, "If false exception captured when downloading an image will be ignored"));
        this.addPFD(new PFD("ignoreHTTPCodes", 0, "String", 1, "A list of http error codes to be ignored"));
        this.addPFD(new PFD("followRedirects", 0, "boolean", 0, "If true the validator will follow redirects, if false redirects will be shown as errors"));
        this.addPFD(new PFD("showErrorForMaxRedirects", 0, "boolean", 0, "If true the validator show an error if the maximum redirection count has been exceeded"));
        this.addPFD(new PFD("showErrorForTimeouts", 1, "boolean", 0, "If true the validator show an error if the download timed out"));
    }
    
    @Override
    public String getXMLNodeName() {
        return "imageValidator";
    }
    
    /**
     * Reads column 0 of each row of the Utils table as the code string; any other columns are not
     * used here.
     */
    private void addCodeHTTPCodeIgnores() {
        String allCodes[][] = new Utils().getHTTPErrorCodes();
        for (int i = 0; i < allCodes.length; i++) {
            String code = allCodes[i][0];
            // Skips only these two codes, so they are the only codes from the table left off the
            // ignore list. If the table held "404" twice, both copies would be skipped.
            if (!code.equals("404") && !code.equals("410")) {
                ignoreHTTPCodes.add(code);
            }
        }
    }

    public synchronized boolean isFindMalforedURLs() {
        return findMalforedURLs;
    }

    public synchronized void setFindMalforedURLs(boolean findMalforedURLs) {
        this.findMalforedURLs = findMalforedURLs;
    }

    public synchronized boolean isFindDownloadExceptions() {
        return findDownloadExceptions;
    }

    public synchronized void setFindDownloadExceptions(boolean findDownloadExceptions) {
        this.findDownloadExceptions = findDownloadExceptions;
    }

    /**
     * Returns the live list rather than a copy, so edits through it change the setting directly.
     */
    public synchronized List<String> getIgnoreHTTPCodes() {
        return ignoreHTTPCodes;
    }

    public synchronized void setIgnoreHTTPCodes(List<String> ignoreHTTPCodes) {
        this.ignoreHTTPCodes = ignoreHTTPCodes;
    }
    
    /**
     * List.remove(Object) drops only the first equal entry, so a code added twice stays listed
     * once. It does nothing if the code is absent.
     */
    public synchronized void removeIgnoreHTTPCodes(String string) {
        this.ignoreHTTPCodes.remove(string);
    }

    /**
     * Appends without checking for duplicates; see removeIgnoreHTTPCodes for the effect of adding
     * a code twice.
     */
    public synchronized void addIgnoreHTTPCodes(String string) {
        this.ignoreHTTPCodes.add(string);
    }

    public synchronized boolean isFollowRedirects() {
        return followRedirects;
    }

    public synchronized void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public synchronized boolean isShowErrorForMaxRedirects() {
        return showErrorForMaxRedirects;
    }

    public synchronized void setShowErrorForMaxRedirects(boolean showErrorForMaxRedirects) {
        this.showErrorForMaxRedirects = showErrorForMaxRedirects;
    }

    public synchronized boolean isShowErrorForTimeouts() {
        return showErrorForTimeouts;
    }

    public synchronized void setShowErrorForTimeouts(boolean showErrorForTimeouts) {
        this.showErrorForTimeouts = showErrorForTimeouts;
    }

}
