// Stand-in for the aquamobile interactivity SDK's bus event (not served by any registry): whether a
// watermark is being read from the audio.
package com.aquamobile.sdkinteractivity.events;

public class AudioWatermark {
    public boolean watermarkDetected;

    public AudioWatermark(boolean watermarkDetected) {
        this.watermarkDetected = watermarkDetected;
    }
}
