package com.zalsanor.core.enums;

/** Where detected audio came from: the live microphone or a file fed in for testing. */
public enum AudioSource {
    MICROPHONE,
    FILE
}
