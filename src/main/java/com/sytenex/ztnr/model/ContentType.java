package com.sytenex.ztnr.model;

/**
 * Kind of stream an Asset names.
 */
public enum ContentType {
    VIDEO,
    AUDIO
}
