// Stand-in for Google's Cast framework: options of the cast media notification.
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {
    public static class Builder {
        public Builder setTargetActivityClassName(String className) { return this; }
        public NotificationOptions build() { return new NotificationOptions(); }
    }
}
