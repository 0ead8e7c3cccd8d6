package com.sytenex.ztnr.utils;

/**
 * The server time given for a token is not a number of seconds.
 */
public class TokenDateException extends Exception {

    public TokenDateException(String message, Throwable cause) {
        super(message, cause);
    }
}
