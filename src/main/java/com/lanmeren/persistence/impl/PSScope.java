/*
 * Holds the scope settings for a trawl: a scope type code for network pages, the text and case
 * flag used by scope type 5, a scope type code for local pages, and a list of full or partial URLs
 * to exclude. The six int constants are the allowed type codes. The constrained getters fall back
 * to a default when a stored code is outside the allowed set, while the plain getters return
 * whatever was stored. The constructor gives addPFD a descriptor per field with explanatory text,
 * and all but exclude also get a group heading; getXMLNodeName names the element scope.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;

public class PSScope extends PersistenceBase {

    /**
     * Codes 0 to 5 are the values the network scope type may hold; local scope accepts only 2, 3
     * and 4, as getLocalScopeTypeConstrained checks.
     */
    public static final int DOMAIN_ANY_SUB = 0;
    public static final int DOMAIN_ONLY = 1;
    public static final int DIR_AND_SUBS = 2;
    public static final int DIR_ONLY = 3;
    public static final int PAGE_ONLY = 4;
    public static final int INCLUDES_STRING = 5;

    /**
     * Defaults give network scope 0 and local scope 2, an empty include string, case-insensitive
     * matching, and an empty ArrayList for exclusions that callers can add to.
     */
    private int networkScopeType = DOMAIN_ANY_SUB;
    private String networkIncludesString = "";
    private boolean networkCaseSensitive = false;
    private int localScopeType = DIR_AND_SUBS;
    private List<String> exclude = new ArrayList<String>();

    public PSScope() {
        // The explanatory text spells out the same codes as the constants above, so changing a
        // code means changing this text as well.
        addPFD(new PFD(
                "networkScopeType",
                0,
                "int",
                0,
                "The scope type used when trawling online pages "
                        + "(0 = same domain / any subdomain, 1 = same domain only, 2 = same "
                        + "directory / any sub-directory, 3 = same directory only, 4 = the start page only, "
                    + "5 = any page including predefined text)",
                    "Network scope (scope settings for online sites)"));
        addPFD(new PFD(
                "networkIncludesString",
                0,
                "String",
                0,
                "The text to check for when using scope type 5 (any page including predefined text)",
                    "Network scope (scope settings for online sites)"));
        addPFD(new PFD(
                "networkCaseSensitive",
                0,
                "boolean",
                0,
                "Used for online pages when scope type 5 (any page including predefined text)"
                    + " is used; if true case sensitive checking will be used",
                    "Network scope (scope settings for online sites)"));
        addPFD(new PFD(
                "localScopeType",
                0,
                "int",
                0,
                "The scope type used when trawling local pages (2 = same directory / any sub-directory," +
                        " 3 = same directory only, 4 = the start page only",
                        "Local scope (scope settings for sites on local drives)"));
        // Unlike the four descriptors before it, this one has no group heading, and it uses 1 as
        // the fourth argument for the List field.
        addPFD(new PFD(
                "exclude",
                0,
                "String",
                1,
                "List of full or part urls which should be excluded from any trawl (applies to online " +
                "and local pages)"));
    }
    
    @Override
    public String getXMLNodeName() {
        return "scope";
    }
    
    public synchronized int getNetworkScopeType() {
        return networkScopeType;
    }
    
    /**
     * Returns the stored code when it is one of the six constants and DOMAIN_ANY_SUB otherwise.
     * For example, a stored 7 or -1 yields 0, while a stored 3 is returned as 3.
     */
    public synchronized int getNetworkScopeTypeConstrained() {
        if (networkScopeType != DOMAIN_ANY_SUB && networkScopeType != DOMAIN_ONLY && 
                networkScopeType != DIR_AND_SUBS && networkScopeType != DIR_ONLY && 
                networkScopeType != PAGE_ONLY && networkScopeType != INCLUDES_STRING)
            return DOMAIN_ANY_SUB;
        else
            return networkScopeType;
    }

    public synchronized void setNetworkScopeType(int networkScopeType) {
        this.networkScopeType = networkScopeType;
    }

    public synchronized String getNetworkIncludesString() {
        return networkIncludesString;
    }

    /**
     * Maps null to an empty string, so callers can use the result without a null check;
     * getNetworkIncludesString still returns null after setNetworkIncludesString(null).
     */
    public synchronized String getNetworkIncludesStringConstrained() {
        if (networkIncludesString == null)
            return "";
        else
            return networkIncludesString;
    }

    public synchronized void setNetworkIncludesString(String networkIncludesString) {
        this.networkIncludesString = networkIncludesString;
    }

    public synchronized boolean isNetworkCaseSensitive() {
        return networkCaseSensitive;
    }

    public synchronized void setNetworkCaseSensitive(boolean networkCaseSensitive) {
        this.networkCaseSensitive = networkCaseSensitive;
    }

    public synchronized int getLocalScopeType() {
        return localScopeType;
    }

    /**
     * Only DIR_AND_SUBS, DIR_ONLY and PAGE_ONLY pass through, and any other code falls back to
     * DIR_AND_SUBS. So a stored 0, 1 or 5, each valid for network scope, becomes 2 here.
     */
    public synchronized int getLocalScopeTypeConstrained() {
        if (localScopeType != DIR_AND_SUBS && 
                localScopeType != DIR_ONLY && localScopeType != PAGE_ONLY)
            return DIR_AND_SUBS;
        else
            return localScopeType;
    }

    public synchronized void setLocalScopeType(int localScopeType) {
        this.localScopeType = localScopeType;
    }

    /**
     * Returns the live list, not a copy. It returns null if setExclude(null) was called, since
     * there is no constrained variant that replaces null.
     */
    public synchronized List<String> getExclude() {
        return exclude;
    }

    public synchronized void setExclude(List<String> exclude) {
        this.exclude = exclude;
    }

}
