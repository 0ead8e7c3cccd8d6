// Stand-in for Google's Cast framework: a plain overlay introducing the cast button. It shows the
// title over the activity until tapped, and with setSingleTime only the first time ever.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IntroductoryOverlay {
    private static final String PREFS = "com.google.android.gms.cast.framework.introductory_overlay";

    private final Activity activity;
    private String titleText;
    private boolean singleTime;
    private OnOverlayDismissedListener dismissedListener;
    private TextView overlayView;

    private IntroductoryOverlay(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (singleTime && prefs.getBoolean("shown", false)) return;
        prefs.edit().putBoolean("shown", true).apply();
        overlayView = new TextView(activity);
        overlayView.setText(titleText);
        overlayView.setTextColor(Color.WHITE);
        overlayView.setBackgroundColor(0xCC000000);
        overlayView.setGravity(Gravity.CENTER);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
                if (dismissedListener != null) dismissedListener.onOverlayDismissed();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlayView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
    }

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {
        private final IntroductoryOverlay overlay;

        public Builder(Activity activity, View castButton) {
            overlay = new IntroductoryOverlay(activity);
        }

        public Builder setTitleText(int titleResId) {
            overlay.titleText = overlay.activity.getString(titleResId);
            return this;
        }

        public Builder setSingleTime() {
            overlay.singleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            overlay.dismissedListener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return overlay;
        }
    }
}
