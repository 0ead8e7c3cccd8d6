package com.zalsanor.core.enums;

/** How the active user registered with the back office. */
public enum RegisterType {
    ANONYMOUS,
    TWITTER
}
