// Stand-in for Google's Cast framework: options of the cast media notification.
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {
    private String targetActivityClassName;

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String className) { options.targetActivityClassName = className; return this; }
        public NotificationOptions build() { return options; }
    }
}
