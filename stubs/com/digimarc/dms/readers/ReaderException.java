// Stand-in for the Digimarc DMS reader exception (proprietary SDK, not served).
package com.digimarc.dms.readers;

public class ReaderException extends Exception {
    public ReaderException(String message) {
        super(message);
    }
}
