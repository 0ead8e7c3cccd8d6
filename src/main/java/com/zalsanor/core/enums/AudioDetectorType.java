package com.zalsanor.core.enums;

/** Kind of audio synchronisation detector: watermark (AQUA) or acoustic fingerprint (IXRITOR). */
public enum AudioDetectorType {
    AQUA,
    IXRITOR,
    UNKNOWN
}
