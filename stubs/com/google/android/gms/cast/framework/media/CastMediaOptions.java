// Stand-in for Google's Cast framework: media options of CastOptions.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    public static class Builder {
        public Builder setNotificationOptions(NotificationOptions notificationOptions) { return this; }
        public Builder setExpandedControllerActivityClassName(String className) { return this; }
        public CastMediaOptions build() { return new CastMediaOptions(); }
    }
}
