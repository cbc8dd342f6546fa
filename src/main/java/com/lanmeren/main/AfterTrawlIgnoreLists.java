/*
 * Holds one shared, lazily created pair of PSIgnoreProblemDef lists, one for pages and one for
 * problems. The getters return the live lists, so callers' edits change the shared state directly.
 * reset() empties both lists in place, and the setters replace the references.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.impl.PSIgnoreProblemDef;

import java.util.ArrayList;
import java.util.List;

public class AfterTrawlIgnoreLists {

    private List<PSIgnoreProblemDef> ignorePageList = new ArrayList<PSIgnoreProblemDef>();
    private List<PSIgnoreProblemDef> ignoreProblemList = new ArrayList<PSIgnoreProblemDef>();

    private AfterTrawlIgnoreLists() {

    }

    private static AfterTrawlIgnoreLists instance = null;

    /**
     * Synchronised, so concurrent first calls still create only one instance.
     */
    public static synchronized AfterTrawlIgnoreLists getInstance() {
        if (instance == null) {
            instance = new AfterTrawlIgnoreLists();
        }
        return instance;
    }

    /**
     * Clears the current lists in place, including any list a caller passed in through a setter,
     * instead of allocating new ones.
     */
    public void reset() {
        this.ignorePageList.clear();
        this.ignoreProblemList.clear();
    }

    /**
     * @return the ignorePageList
     */
    public List<PSIgnoreProblemDef> getIgnorePageList() {
        return ignorePageList;
    }

    /**
     * @param ignorePageList the ignorePageList to set
     */
    public void setIgnorePageList(List<PSIgnoreProblemDef> ignorePageList) {
        this.ignorePageList = ignorePageList;
    }

    /**
     * @return the ignoreProblemList
     */
    public List<PSIgnoreProblemDef> getIgnoreProblemList() {
        return ignoreProblemList;
    }

    /**
     * @param ignoreProblemList the ignoreProblemList to set
     */
    public void setIgnoreProblemList(List<PSIgnoreProblemDef> ignoreProblemList) {
        this.ignoreProblemList = ignoreProblemList;
    }
}
