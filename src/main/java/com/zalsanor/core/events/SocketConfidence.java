package com.zalsanor.core.events;

/** Bus event: the live event socket connection came up (true) or went down. */
public class SocketConfidence {
    public boolean newState;
}
