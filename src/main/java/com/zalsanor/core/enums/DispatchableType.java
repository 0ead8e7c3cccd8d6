package com.zalsanor.core.enums;

/** The three module lists of the app configuration that can be opened. */
public enum DispatchableType {
    MODULE,
    ABSTRACT,
    CONTAINER
}
