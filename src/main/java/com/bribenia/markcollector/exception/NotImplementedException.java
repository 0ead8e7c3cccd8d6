/*
 * Checked exception carrying only a message; PlayerController throws it for unsupported stream
 * types.
 */
package com.bribenia.markcollector.exception;

public class NotImplementedException extends Exception {

    public NotImplementedException(String message) {
        super(message);
    }
}
