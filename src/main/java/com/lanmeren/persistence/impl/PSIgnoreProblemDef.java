package com.lanmeren.persistence.impl;

import com.lanmeren.main.SelectionRange;
import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A definition for a problem to be ignored
 *
 */
public class PSIgnoreProblemDef extends PersistenceBase {

    private String url = null;
    private int checkTypeHashCode = -1; // the hashcode of the check type e.g. CompositeCheckResult / BadLinkCheck etc
    private String selections = ""; // the set of problems to ignore as comma separated start:end ranges
    private String checkSubtype = null; // the subtype of the check e.g. for BadLinkCheck it might contain the url text
    private long date = -1; // the date
    /**
     * Built lazily from selections by getSelectionRanges. setSelections, and so setSelectionRanges
     * and the list constructor, reset it to null.
     */
    private List<SelectionRange> selectionRanges = null; // a cached list of the selection ranges

    public PSIgnoreProblemDef() {
        addPFD(new PFD("url", 0, "String", 0, "n/a"));
        addPFD(new PFD("checkTypeHashCode", 0, "int", 0, "n/a"));
        addPFD(new PFD("checkSubtype", 0, "String", 0, "n/a"));
        addPFD(new PFD("selections", 0, "String", 0, "n/a"));
        addPFD(new PFD("date", 0, "long", 0, "n/a"));

        // add the methods we want to ignore being set straight into the persistence
        addCheckSetterIgnoreMethod("setSelectionRanges");
    }

    /**
     * The this() call registers the PFDs and hides setSelectionRanges before any field is set. The
     * list must not be null; the for-each over it would throw NullPointerException.
     */
    public PSIgnoreProblemDef(final String url, final int checkTypeHashCode, String checkSubtype, final List<SelectionRange> selections, final long date) {
        this();
        this.url = url;
        this.checkTypeHashCode = checkTypeHashCode;
        this.checkSubtype = checkSubtype;
        setSelectionsFromRanges(selections);
        this.date = date;
    }

    /**
     * Leaves checkTypeHashCode at -1, checkSubtype null and selections empty, so no ranges parse.
     */
    public PSIgnoreProblemDef(final String url, final long date) {
        this();
        this.url = url;
        this.date = date;
    }

    /**
     * To customise the xml node name that is created
     */
    public String getXMLNodeName() {
        return "ignoreProblemDefinition";
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized void setUrl(String url) {
        this.url = url;
    }

    public synchronized int getCheckTypeHashCode() {
        return checkTypeHashCode;
    }

    public synchronized void setCheckTypeHashCode(int checkTypeHashCode) {
        this.checkTypeHashCode = checkTypeHashCode;
    }

    public synchronized String getCheckSubtype() {
        return checkSubtype;
    }

    public synchronized void setCheckSubtype(String checkSubtype) {
        this.checkSubtype = checkSubtype;
    }

    public synchronized long getDate() {
        return date;
    }

    public synchronized void setDate(long date) {
        this.date = date;
    }

    public synchronized String getSelections() {
        return selections;
    }

    public synchronized void setSelections(String selections) {
        this.selections = selections;
        selectionRanges = null; // clear the cache..
    }

    public synchronized List<SelectionRange> getSelectionRanges() {
        // Parses text such as "3:7, 10:12" into ranges (3,7) and (10,12). Tokens split on commas
        // and spaces, then on the colon. A token without two integers, such as "5" or "a:2",
        // throws and is skipped rather than failing the call. Extra parts such as "1:2:3" keep
        // only 1 and 2. An empty string gives an empty list.
        if (selectionRanges == null) {
            selectionRanges = new ArrayList<SelectionRange>();
            StringTokenizer st = new StringTokenizer(selections, ", ");
            while (st.hasMoreTokens()) {
                try {
                    StringTokenizer st2 = new StringTokenizer(st.nextToken(), ":");
                    selectionRanges.add(new SelectionRange(new Integer(st2.nextToken()).intValue(), new Integer(st2.nextToken()).intValue()));
                } catch (final Exception e) {
                    // ignore
                }
            }
        }

        return selectionRanges;
    }

    private void setSelectionsFromRanges(final List<SelectionRange> selections) {
        StringBuffer sb = new StringBuffer();
        // Writes start:end pairs joined by commas, in the form getSelectionRanges reads back. For
        // example (3,7) and (10,12) give "3:7,10:12".
        for (SelectionRange selection : selections) {
            if (sb.length() != 0) {
                sb.append(",");
            }

            sb.append(selection.getStartPos() + ":" + selection.getEndPos());
        }

        setSelections(sb.toString());

        selectionRanges = null; // clear the cache..
    }

    // used to allow a setter to remain hidden from the persistence layer
    public synchronized void setSelectionRanges(final List<SelectionRange> selections) {
        setSelectionsFromRanges(selections);
    }

    public synchronized boolean equals(Object o) {
        if (!(o instanceof PSIgnoreProblemDef)) {
            return false;
        }

        PSIgnoreProblemDef otherDef = (PSIgnoreProblemDef) o;

        // Compares the parsed range lists, not the raw selections text. So "1:2,3:4" and "1:2,
        // 3:4" yield the same pairs.
        return isObjectEqual(url, otherDef.getUrl()) &&
                (checkTypeHashCode == otherDef.getCheckTypeHashCode()) &&
                isObjectEqual(getSelectionRanges(), otherDef.getSelectionRanges()) &&
                isObjectEqual(checkSubtype, otherDef.getCheckSubtype()) &&
                date == otherDef.getDate();
    }
}
