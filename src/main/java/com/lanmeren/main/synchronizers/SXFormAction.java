/*
 * Lazy singleton; getIns locks the class, so concurrent first calls still create one instance.
 */
package com.lanmeren.main.synchronizers;

public class SXFormAction {
    private static SXFormAction sxFA = null;

    private SXFormAction(){
    }

    public synchronized static SXFormAction getIns(){
        if (sxFA != null)
            return sxFA;
        sxFA = new SXFormAction();
        return sxFA;
    }
}
