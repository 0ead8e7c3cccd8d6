package com.zalsanor.core.events;

/** Bus event asking the engine to start (true) or stop listening to the microphone. */
public class ToggleAudioListening {
    public boolean listen;

    public ToggleAudioListening(boolean listen) {
        this.listen = listen;
    }
}
