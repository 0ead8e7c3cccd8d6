package com.ixritor.sdk.model;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Settings of the fingerprint: frames, filter bank and matching window, as sent by the server.
 */
public class FingerprintConfig {
    public int sampleRate;
    public int frameLengthMilliseconds;
    public int frameStepMilliseconds;
    public float preemphasisCoefficient;
    public int numFilters;
    public int numCoefficients;
    public int derivativeWindowSize;
    public int numThreads;
    public boolean compact;
    public boolean bestWindowOnly;
    public int skipFrames;
    public boolean includeStatistics;
    public boolean includeProcessingTime;
    public int windowSizeSeconds;

    /** The fingerprint as big-endian 64-bit words. */
    public static byte[] toBytes(List<Long> words) {
        ByteBuffer buffer = ByteBuffer.allocate(8 * words.size());
        for (Long word : words) {
            buffer.putLong(word);
        }
        return buffer.array();
    }
}
