/*
 * Failure kinds carried by NetworkError events; one is declared, a failed audio converter load.
 */
package com.zalsanor.core.enums;

public enum NetworkErrorType {
    AUDIO_CONVERTER_LOAD_FAILED
}
