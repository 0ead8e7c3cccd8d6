package com.sytenex.ztnr.utils;

/**
 * A token URL could not be built: no consumer set for the kind asked, or its key does not encrypt.
 */
public class TokenException extends Exception {

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
