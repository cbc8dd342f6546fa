/*
 * Lazy singleton whose synchronized getIns creates the instance once, then returns that same
 * object.
 */
package com.lanmeren.main.synchronizers;

public class SXIgnore {
    private static SXIgnore sxIgnore = null;

    private SXIgnore(){
    }

    public synchronized static SXIgnore getIns(){
        if (sxIgnore != null)
            return sxIgnore;
        sxIgnore = new SXIgnore();
        return sxIgnore;
    }
}
