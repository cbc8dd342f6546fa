/*
 * Persistence error for an incompatible version whose toString returns the bare error text,
 * without the class name or superclass prefix.
 */
package com.lanmeren.persistence;

@SuppressWarnings("serial")
public class PersistenceExceptionIncompatibleVersion extends PersistenceException {
    private String errorText;

    public PersistenceExceptionIncompatibleVersion(String errorText) {
        super(errorText);
        this.errorText = errorText;
    }

    @Override
    public String toString() {
        return errorText;
    }
}
