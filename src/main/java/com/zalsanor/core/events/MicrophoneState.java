package com.zalsanor.core.events;

import com.zalsanor.core.enums.AudioDetectorType;

/** Bus event: whether the given detector is listening to the microphone. */
public class MicrophoneState {
    public boolean enabled;
    public AudioDetectorType type;

    public MicrophoneState(boolean enabled, AudioDetectorType type) {
        this.enabled = enabled;
        this.type = type;
    }
}
