package com.zalsanor.core.events;

/** Bus event: a stopper event started (showText) or ended. */
public class Stopper {
    public boolean showText;
}
