/*
 * AudioRecorder calls these on the main thread, either for a failure or for each finished pattern
 * step.
 */
package com.ixritor.sdk.audio;

import java.io.InputStream;

public interface RecordListener {
    void recordDidFail();

    void recordDidFinish(InputStream wav, int length, int sampleRate, long startTime, boolean stopWhenNoMatch);
}
