/*
 * Indeterminate spinner that callers show or hide; hiding uses GONE, so it frees its layout space
 * instead of leaving a blank gap.
 */
package com.sytenex.playercore.audioplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Spinner shown while the player loads.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        setVisibility(View.GONE);
    }
}
