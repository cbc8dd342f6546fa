/*
 * Holds the CSS check's level and warning settings as free-form strings, plus helpers that map
 * them onto fixed validator values. Each "Safe" getter replaces an unrecognised stored value with
 * a default, and each "ForValidator" method translates the safe value. Callers should therefore
 * prefer the "ForValidator" methods over the raw getters, which return whatever was stored.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

public class PSCheckTypeCssValidate extends PSCheckType {
    
    public static final String LEVEL_CSS3 = "css 3";
    public static final String LEVEL_CSS2_1 = "css 2.1";
    public static final String LEVEL_CSS2 = "css 2";
    public static final String LEVEL_CSS1 = "css 1";

    public static final String WARNINGS_ALL = "all";
    public static final String WARNINGS_NORMAL= "normal";
    public static final String WARNINGS_MOST = "most";
    public static final String WARNINGS_NONE = "none";

    /**
     * The defaults, "css 3" and "normal", are both among the recognised values, so a fresh
     * instance passes the safe getters unchanged.
     */
    private String level = LEVEL_CSS3;
    private String warnings = "normal";
    
    public PSCheckTypeCssValidate() {
        this.addPFD(new PFD("level", 0, "String", 0, "Valid values are css 3, css 2.1, css 2, css 1"));
        this.addPFD(new PFD("warnings", 0, "String", 0, "Valid values are all, normal, most, none"));
    }
    
    @Override
    public String getXMLNodeName() {
        return "cssValidate";
    }
    
    /**
     * Goes through getLevelSafe first, so an unrecognised level reaches the final branch only as
     * "css 3". For example, a stored "css 4" becomes "css 3" and then "css3". Only "css 1" reaches
     * the last branch as itself.
     */
    public synchronized String getLevelSafeAsStringForValidator() {
        String level = this.getLevelSafe();
        if (level.equals(PSCheckTypeCssValidate.LEVEL_CSS3)) {
            return "css3";
        } else if (level.equals(PSCheckTypeCssValidate.LEVEL_CSS2_1)) {
            return "css21";
        } else if (level.equals(PSCheckTypeCssValidate.LEVEL_CSS2)) {
            return "css2";
        } else {
            return "css1";
        }
    }
    
    /**
     * Compares with equals against the four level constants. Anything else, including a different
     * case such as "CSS 3", yields "css 3".
     */
    public synchronized String getLevelSafe() {
        if (
                !this.level.equals(PSCheckTypeCssValidate.LEVEL_CSS3) &&
                !this.level.equals(PSCheckTypeCssValidate.LEVEL_CSS2_1) &&
                !this.level.equals(PSCheckTypeCssValidate.LEVEL_CSS2) &&
                !this.level.equals(PSCheckTypeCssValidate.LEVEL_CSS1))
        {
            return PSCheckTypeCssValidate.LEVEL_CSS3;
        } else {
            return this.level;
        }
    }

    public synchronized String getLevel() {
        return level;
    }

    public synchronized void setLevel(String level) {
        this.level = level;
    }
    
    /**
     * Maps the safe warning value to an int: "all" gives 2, "normal" gives 1, "most" gives 0, and
     * "none" gives -1. A stored "loud" becomes "normal" in getWarningsSafe and so returns 1.
     */
    public synchronized int getWarningsSafeAsIntForValidator() {
        String warnings = this.getWarningsSafe();
        if (warnings.equals(PSCheckTypeCssValidate.WARNINGS_ALL)) {
            return 2;
        } else if (warnings.equals(PSCheckTypeCssValidate.WARNINGS_NORMAL)) {
            return 1;
        }  else if (warnings.equals(PSCheckTypeCssValidate.WARNINGS_MOST)) {
            return 0;
        } else {
            return -1;
        }
    }
    
    /**
     * Falls back to "normal" rather than to the first constant, matching the field's default.
     */
    public synchronized String getWarningsSafe() {
        if (
                !this.warnings.equals(PSCheckTypeCssValidate.WARNINGS_ALL) &&
                !this.warnings.equals(PSCheckTypeCssValidate.WARNINGS_NORMAL) &&
                !this.warnings.equals(PSCheckTypeCssValidate.WARNINGS_MOST) &&
                !this.warnings.equals(PSCheckTypeCssValidate.WARNINGS_NONE))
        {
        return PSCheckTypeCssValidate.WARNINGS_NORMAL;
    } else {
        return this.warnings;
    }
}

    public synchronized String getWarnings() {
        return warnings;
    }

    public synchronized void setWarnings(String warnings) {
        this.warnings = warnings;
    }
    
}
