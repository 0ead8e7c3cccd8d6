// Stand-in for Google's Cast framework: options returned by the app's OptionsProvider.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    private String receiverApplicationId;

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public static class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String id) { options.receiverApplicationId = id; return this; }
        /**
         * Ignored here; Cast's CastOptions keeps it for getCastMediaOptions.
         */
        public Builder setCastMediaOptions(CastMediaOptions mediaOptions) { return this; }
        public CastOptions build() { return options; }
    }
}
