/*
 * Builds a FingerprintConfig with default values; at 16000 Hz the 64 ms frames are 1024 samples
 * and the 32 ms step is 512, so consecutive frames overlap by half.
 */
package com.ixritor.sdk.core;

import com.ixritor.sdk.model.FingerprintConfig;

public class Core {

    /** Defaults used until the server's settings are applied. */
    public static FingerprintConfig createConfig() {
        FingerprintConfig config = new FingerprintConfig();
        config.sampleRate = 16000;
        config.frameLengthMilliseconds = 64;
        config.frameStepMilliseconds = 32;
        config.preemphasisCoefficient = 0.97f;
        config.numFilters = 32;
        config.skipFrames = 1;
        return config;
    }
}
