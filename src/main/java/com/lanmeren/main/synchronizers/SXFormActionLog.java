/*
 * Holds one lazily built instance; the private constructor leaves the synchronized static getIns
 * as the only creator.
 */
package com.lanmeren.main.synchronizers;

public class SXFormActionLog {
    private static SXFormActionLog sxFALog = null;

    private SXFormActionLog(){
    }

    public synchronized static SXFormActionLog getIns(){
        if (sxFALog != null)
            return sxFALog;
        sxFALog = new SXFormActionLog();
        return sxFALog;
    }
}
