package com.sytenex.ztnr.custom;

/**
 * Why a stream URL could not be resolved: TIMEZONE when the server time could not be read,
 * ENCRYPTION when the token could not be built with the consumer's key.
 */
public class MediaClientError extends Exception {

    public enum Type {
        TIMEZONE,
        ENCRYPTION
    }

    public final Type mType;

    public MediaClientError(Type type, Throwable cause) {
        super(type + ": " + cause.getMessage(), cause);
        mType = type;
    }
}
