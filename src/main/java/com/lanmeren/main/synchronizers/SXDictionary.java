/*
 * Lazy singleton: the class-locked getIns creates the sole instance on first call and returns it
 * afterwards.
 */
package com.lanmeren.main.synchronizers;

public class SXDictionary {
    private static SXDictionary sxDictionary = null;

    private SXDictionary(){
    }

    public synchronized static SXDictionary getIns(){
        if (sxDictionary != null)
            return sxDictionary;
        sxDictionary = new SXDictionary();
        return sxDictionary;
    }
}
