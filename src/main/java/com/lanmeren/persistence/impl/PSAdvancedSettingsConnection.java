/*
 * Holds connection options whose defaults come from the field initialisers, and registers a PFD
 * for each of the eleven fields under the default subsection. Each int option has a raw getter
 * returning the stored value and a Constrained getter that passes it through constrainIntegerValue
 * with fixed bounds. The setters store values unchanged. Every accessor is synchronized on the
 * instance, so one object can be read and written from several threads without torn updates.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * Stores config file values for the 'connection' advanced settings tab.
 */
public class PSAdvancedSettingsConnection extends PersistenceBase {
    private int retryTimes = 5;

    private int retryDelaySecs = 3;

    private int timeoutSecs = 40;

    private String userAgent = "Mozilla/4.0 (compatible;MSIE 6.0; Windows NT 5.0; H010818)";

    private boolean allowCookies = false;

    private boolean subsequentPageRequestsUseOriginalCookieInfo = false;

    private int maxRedirections = 5;

    private boolean sendPostDataForRedirectedURLs = false;

    private boolean convertDomainToLowerCase = true;

    private boolean sendReferrer = true;

    private boolean trustAllSSLCerts = false;

    public PSAdvancedSettingsConnection() {
        super();
        // Every entry uses the five-argument constructor, so the subsection is General settings
        // and encryption is off; names follow bean rules, e.g. "allowCookies" maps to
        // isAllowCookies and setAllowCookies.
        addPFD(new PFD("retryTimes", PFD.REQ, PFD.INT, PFD.SINGLE,
                "The number of times to retry after a failed connection"));
        addPFD(new PFD("retryDelaySecs", PFD.REQ, PFD.INT, PFD.SINGLE,
                "The amount of time (in seconds) to wait before retrying a connection"));
        addPFD(new PFD("timeoutSecs", PFD.REQ, PFD.INT, PFD.SINGLE,
                "The amount of time (in seconds) before a connection times out"));
        addPFD(new PFD("userAgent", PFD.REQ, PFD.STRING, PFD.SINGLE,
                "The user-agent string used in http requests"));
        addPFD(new PFD("allowCookies", PFD.REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true cookies will be accepted and used within a trawl"));
        addPFD(new PFD("subsequentPageRequestsUseOriginalCookieInfo", PFD.REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true when a page is re-requested later (e.g. for the text editor) the cookie data will be reused to get the page"));
        addPFD(new PFD("maxRedirections", PFD.REQ, PFD.INT, PFD.SINGLE,
                "The maximum amount of chained redirections to follow"));
        addPFD(new PFD("sendPostDataForRedirectedURLs", PFD.REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true post data (if any) will be sent to redirected urls"));
        addPFD(new PFD("convertDomainToLowerCase", PFD.REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true the domain (and sub-domains) of all requests will be transparently converted to lower case before every request"));
        // sendReferrer and trustAllSSLCerts are the only NOT_REQ entries here, so only these two
        // are optional.
        addPFD(new PFD("sendReferrer", PFD.NOT_REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true the http referrer will be used sent when available"));
        addPFD(new PFD("trustAllSSLCerts", PFD.NOT_REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true, trust any ssl certificate for https requests, regardless of validity"));
    }

    @Override
    public String getXMLNodeName() {
        return "advancedSettingsConnection";
    }

    public synchronized int getRetryTimes() {
        return retryTimes;
    }

    /**
     * Passes bounds 0 and 20 to constrainIntegerValue; the stored retryTimes is only read, never
     * changed.
     */
    public synchronized int getRetryTimesConstrained() {
        return constrainIntegerValue(retryTimes, 0, 20);
    }

    /**
     * Stores any int, negatives included; bounds are applied only by the Constrained getter.
     */
    public synchronized void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public synchronized int getRetryDelaySecs() {
        return retryDelaySecs;
    }

    /**
     * Uses the same 0 and 20 bounds as the retry count.
     */
    public synchronized int getRetryDelaySecsConstrained() {
        return constrainIntegerValue(retryDelaySecs, 0, 20);
    }

    public synchronized void setRetryDelaySecs(int retryDelaySecs) {
        this.retryDelaySecs = retryDelaySecs;
    }

    public synchronized int getTimeoutSecs() {
        return timeoutSecs;
    }

    /**
     * Timeout uses bounds 0 and 80, wider than the retry settings.
     */
    public synchronized int getTimeoutSecsConstrained() {
        return constrainIntegerValue(timeoutSecs, 0, 80);
    }

    public synchronized void setTimeoutSecs(int timeoutSecs) {
        this.timeoutSecs = timeoutSecs;
    }

    public synchronized String getUserAgent() {
        return userAgent;
    }

    public synchronized void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public synchronized boolean isAllowCookies() {
        return allowCookies;
    }

    public synchronized void setAllowCookies(boolean allowCookies) {
        this.allowCookies = allowCookies;
    }

    public synchronized boolean isSubsequentPageRequestsUseOriginalCookieInfo() {
        return subsequentPageRequestsUseOriginalCookieInfo;
    }

    public synchronized void setSubsequentPageRequestsUseOriginalCookieInfo(
            boolean subsequentPageRequestsUseOriginalCookieInfo) {
        this.subsequentPageRequestsUseOriginalCookieInfo = subsequentPageRequestsUseOriginalCookieInfo;
    }

    public synchronized int getMaxRedirections() {
        return maxRedirections;
    }

    /**
     * The lower bound is 1 here, unlike the 0 used for the other int settings.
     */
    public synchronized int getMaxRedirectionsConstrained() {
        return constrainIntegerValue(maxRedirections, 1, 20);
    }

    public synchronized void setMaxRedirections(int maxRedirections) {
        this.maxRedirections = maxRedirections;
    }

    public synchronized boolean isSendPostDataForRedirectedURLs() {
        return sendPostDataForRedirectedURLs;
    }

    public synchronized void setSendPostDataForRedirectedURLs(boolean sendPostDataForRedirectedURLs) {
        this.sendPostDataForRedirectedURLs = sendPostDataForRedirectedURLs;
    }

    public synchronized boolean isConvertDomainToLowerCase() {
        return convertDomainToLowerCase;
    }

    public synchronized void setConvertDomainToLowerCase(boolean convertDomainToLowerCase) {
        this.convertDomainToLowerCase = convertDomainToLowerCase;
    }

    public synchronized boolean isSendReferrer() {
        return sendReferrer;
    }

    public synchronized void setSendReferrer(boolean sendReferrer) {
        this.sendReferrer = sendReferrer;
    }

    public synchronized boolean isTrustAllSSLCerts() {
        return trustAllSSLCerts;
    }

    public synchronized void setTrustAllSSLCerts(boolean trustAllSSLCerts) {
        this.trustAllSSLCerts = trustAllSSLCerts;
    }
}
