package com.zalsanor.core.enums;

/** A decoded audio payload is either a content id or a timestamp inside the content. */
public enum PayloadType {
    CONTENT_ID,
    TIMESTAMP
}
