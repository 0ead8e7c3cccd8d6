/*
 * Dialog that covers the screen with a translucent theme and shows only a centred indeterminate
 * spinner tinted to the edition colour.
 */
package com.sytenex.masterchef.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sytenex.masterchef.utils.ColorEditionHelper;

/**
 * A full-screen, translucent, non-cancelable dialog with a spinner in the edition colour, shown
 * while content loads.
 */
public class ProgressDialogFullScreen extends Dialog {

    public ProgressDialogFullScreen(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Back presses and outside taps do not close it; the code that shows it must dismiss it.
        setCancelable(false);
        ProgressBar progressBar = new ProgressBar(context);
        Drawable spinner = progressBar.getIndeterminateDrawable();
        if (spinner != null) {
            // SRC_IN keeps the spinner's shape and replaces its colour with the edition colour.
            spinner.setColorFilter(ColorEditionHelper.getPrimaryEditionColor(context), PorterDuff.Mode.SRC_IN);
        }
        FrameLayout root = new FrameLayout(context);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }
}
