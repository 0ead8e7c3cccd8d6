// Stand-in for Google's Cast framework: the overlay introducing the cast button, a plain stand-in
// that shows nothing.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.View;

public class IntroductoryOverlay {
    public void show() {
    }

    public void remove() {
    }

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {
        public Builder(Activity activity, View castButton) {
        }

        public Builder setTitleText(int titleResId) { return this; }
        public Builder setSingleTime() { return this; }
        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) { return this; }
        public IntroductoryOverlay build() { return new IntroductoryOverlay(); }
    }
}
