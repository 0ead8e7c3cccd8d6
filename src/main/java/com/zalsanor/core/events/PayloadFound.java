package com.zalsanor.core.events;

import com.zalsanor.core.enums.AudioSource;
import com.zalsanor.core.enums.PayloadType;

/** Bus event: a detector decoded a payload; recognized tells whether it matched known content. */
public class PayloadFound {
    public PayloadType payloadType;
    public double contentId;
    public boolean recognized;
    public AudioSource audioSource;

    public PayloadFound(PayloadType payloadType, double contentId, boolean recognized, AudioSource audioSource) {
        this.payloadType = payloadType;
        this.contentId = contentId;
        this.recognized = recognized;
        this.audioSource = audioSource;
    }
}
