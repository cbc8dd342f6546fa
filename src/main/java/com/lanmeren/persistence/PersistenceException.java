/*
 * Checked exception for persistence failures; two constructors prefix fixed text to the message,
 * and only the message-and-cause constructor chains the cause.
 */
package com.lanmeren.persistence;

@SuppressWarnings("serial")
public class PersistenceException extends Exception {
    public PersistenceException(Exception ex) {
        super("Persistence exeption, caused by: " + ex);
    }

    public PersistenceException(String message, Exception ex) {
        super(message, ex);
    }

    public PersistenceException(String message) {
        super("Persistence exeption, caused by: " + message);
    }
}
