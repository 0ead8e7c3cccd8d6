package com.zalsanor.core.audio.detectors;

/** Posted when the watermark detector reads a payload: if no other read comes in time, reading has stopped. */
public class ReadingTimeoutRunnable implements Runnable {
    private final AquaDetector aquaDetector;

    public ReadingTimeoutRunnable(AquaDetector aquaDetector) {
        this.aquaDetector = aquaDetector;
    }

    @Override
    public void run() {
        aquaDetector.aquaDidStopListening();
    }
}
