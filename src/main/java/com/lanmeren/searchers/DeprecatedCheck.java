package com.lanmeren.searchers;

/**
 * This interface can be implemented by checks which have been deprecated.<BR>
 * If a check implements this interface then it can override the non-standard
 * method which is normally used to determine whether a check should appear
 * in a results list or not.<BR><BR>
 * Checks which implement this interface have the ability to switch about their
 * display in the results lists on demand.
 */
public interface DeprecatedCheck {
    /**
     * This method is used to determine whether the check should be visible in
     * the results list for a given job or not.
     *
     * @return true if this check should show in the results list - otherwise false
     */
    public boolean isDeprecatedCheckVisible();

}
