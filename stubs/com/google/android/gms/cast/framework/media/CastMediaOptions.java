// Stand-in for Google's Cast framework: media options of CastOptions.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private NotificationOptions notificationOptions;
    private String expandedControllerActivityClassName;

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions notificationOptions) { options.notificationOptions = notificationOptions; return this; }
        public Builder setExpandedControllerActivityClassName(String className) { options.expandedControllerActivityClassName = className; return this; }
        public CastMediaOptions build() { return options; }
    }
}
