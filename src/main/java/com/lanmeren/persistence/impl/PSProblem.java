/*
 * Holds one problem recorded against a page. It carries lists of start positions, end positions,
 * user-viewable problem indexes and line numbers; strings naming the results list, extra info, the
 * searcher sub type, the plain text name and a wrongly spelled word; a hidden flag; and the
 * searcher's hash code. The constructor gives addPFD one PFD descriptor per field, and
 * getXMLNodeName names the element problem. Every accessor synchronizes on the instance and passes
 * lists through by reference without copying.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.List;

public class PSProblem extends PersistenceBase {

    /**
     * The three lists start as null rather than empty, so a caller has to check for null before
     * iterating them.
     */
    private List<Integer> startPositions = null;
    private List<Integer> endPositions = null;
    private List<Integer> userViewableProblemIndexes = null;

    /**
     * Every list field, including lineNumbers, is described with element type int and 1 as the
     * fourth argument; the scalar fields have 0 there. Each name string has to stay equal to its
     * field name when a field is renamed or added.
     */
    public PSProblem() {
        addPFD(new PFD("startPositions", 0, "int", 1,
                "n/a"));
        addPFD(new PFD("endPositions", 0, "int", 1,
                "n/a"));
        addPFD(new PFD("userViewableProblemIndexes", 0, "int",
                1, "n/a"));
        addPFD(new PFD("resultsListName", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("info", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("searcherSubType", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("plainTextName", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("wronglySpelledWord", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("hidden", 0, "boolean", 0,
                "n/a"));
        addPFD(new PFD("searcherHashCode", 0, "int", 0,
                "n/a"));
        // lineNumbers is the only descriptor in this class with 1 as its second argument.
        addPFD(new PFD("lineNumbers", 1, "int", 1,
                "n/a"));
    }

    @Override
    public String getXMLNodeName() {
        return "problem";
    }

    /** The problem's start positions. */
    public synchronized List<Integer> getStartPositions() {
        // Returns the stored list itself, so edits made through it change this object without
        // holding its lock.
        return this.startPositions;
    }

    /**
     * Stores the list as given; no check is made here that its length or order lines up with
     * endPositions.
     */
    public synchronized void setStartPositions(List<Integer> newValue) {
        this.startPositions = newValue;
    }

    /** The problem's end positions. */
    public synchronized List<Integer> getEndPositions() {
        return this.endPositions;
    }

    public synchronized void setEndPositions(List<Integer> newValue) {
        this.endPositions = newValue;
    }

    /**
     * The problem indexes, as viewable by the user, for the given
     * <br>
     * problem.
     */
    public synchronized List<Integer> getUserViewableProblemIndexes() {
        return this.userViewableProblemIndexes;
    }

    public synchronized void setUserViewableProblemIndexes(
            List<Integer> newValue) {
        this.userViewableProblemIndexes = newValue;
    }

    private String resultsListName = null;

    public synchronized String getResultsListName() {
        return this.resultsListName;
    }

    public synchronized void setResultsListName(String newValue) {
        this.resultsListName = newValue;
    }

    /** Auxiliary info about this problem. */
    private String info = null;

    public synchronized String getInfo() {
        return this.info;
    }

    public synchronized void setInfo(String newValue) {
        this.info = newValue;
    }

    /** The problem searcher's sub type. */
    private String searcherSubType = null;

    public synchronized String getSearcherSubType() {
        return this.searcherSubType;
    }

    public synchronized void setSearcherSubType(String newValue) {
        this.searcherSubType = newValue;
    }

    /** The page's plainText's name. */
    private String plainTextName = null;

    public synchronized String getPlainTextName() {
        return this.plainTextName;
    }

    public synchronized void setPlainTextName(String newValue) {
        this.plainTextName = newValue;
    }

    /**
     * The wronglySpelledWord related to this problem in the page's plain text.
     */
    private String wronglySpelledWord = null;

    public synchronized String getWronglySpelledWord() {
        return this.wronglySpelledWord;
    }

    public synchronized void setWronglySpelledWord(String newValue) {
        this.wronglySpelledWord = newValue;
    }

    /**
     * Is the data in this object hidden <b>or</b> was it created due to hidden
     * <br>
     * data.
     */
    private boolean hidden = false;

    /**
     * A new problem reports false here until setHidden(true) is called.
     */
    public synchronized boolean isHidden() {
        return this.hidden;
    }

    public synchronized void setHidden(boolean newValue) {
        this.hidden = newValue;
    }

    /** The hash code of the searcher required to create this problem. */
    private int searcherHashCode = -1;

    /**
     * Starts at -1 until setSearcherHashCode is called.
     */
    public synchronized int getSearcherHashCode() {
        return this.searcherHashCode;
    }

    public synchronized void setSearcherHashCode(int newValue) {
        this.searcherHashCode = newValue;
    }

    /** The problem's lineNumbers, or null if not set. */
    private List<Integer> lineNumbers = null;

    public synchronized List<Integer> getLineNumbers() {
        return this.lineNumbers;
    }

    public synchronized void setLineNumbers(List<Integer> newValue) {
        this.lineNumbers = newValue;
    }

}
