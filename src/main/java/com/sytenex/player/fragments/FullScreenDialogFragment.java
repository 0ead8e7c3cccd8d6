/*
 * Shows the player full screen by moving its views into a dialog that fills the window. The views
 * pass through the static CustomPlayerBase.vistas list: onCreateView adopts whatever views are
 * parked there and clears the list, while quitarFullScreen detaches the current children into a
 * fresh list for reuse. getInstance also shows a background dialog fragment and cancel dismisses
 * both, so cancel needs a fragment whose view has already been created. The back key is routed to
 * the media controller rather than closing the dialog.
 */
package com.sytenex.player.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sytenex.player.R;
import com.sytenex.player.customviews.CustomMediaController;
import com.sytenex.player.customviews.CustomPlayerBase;
import com.sytenex.player.customviews.utils.Utils;

import java.util.ArrayList;

@TargetApi(11)
public class FullScreenDialogFragment extends DialogFragment {
    /**
     * Static so that the static quitarFullScreen can reach the container from the most recent
     * onCreateView.
     */
    private static FrameLayout fullScreenLayout;
    private static ProgressBar progressBar;
    /**
     * Last fragment whose view was created; cancel dismisses it and isFullScreen tests it, and
     * this class never resets it to null.
     */
    private static DialogFragment instance;

    /**
     * Each call shows a background fragment tagged "fullscreen_bg_tag" and returns a new instance
     * that is not yet shown; the caller must show it.
     */
    public static FullScreenDialogFragment getInstance(FragmentManager fm) {
        BackgroundFullScreenDialogFragment.getInstance().show(fm, "fullscreen_bg_tag");
        return new FullScreenDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen, because a dialog window otherwise
            // wraps its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses go to CustomMediaController.remoteBackButtomPressed(false) and do not
        // dismiss the dialog.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public final void onBackPressed() {
                // Not calling **super**, disables back button in current
                // dialog.
                CustomMediaController.remoteBackButtomPressed(false);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fullscreen, container, false);
        fullScreenLayout = (FrameLayout) view.findViewById(R.id.idLayoutFullScreen);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarFullScreen);
        // Parked views are added here, then the list is nulled so that a later onCreateView does
        // not add the same views again.
        if (CustomPlayerBase.vistas != null) {
            for (View v : CustomPlayerBase.vistas)
                fullScreenLayout.addView(v);
            CustomPlayerBase.vistas = null;
        }
        instance = this;
        fullScreenLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        return view;
    }

    /**
     * Copies every child into a new vistas list, then removes them all so another container can
     * add them; Android rejects adding a view that still has a parent.
     */
    public static void quitarFullScreen() {
        CustomPlayerBase.vistas = new ArrayList<View>();
        for (int x = 0; x < fullScreenLayout.getChildCount(); x++) {
            CustomPlayerBase.vistas.add(fullScreenLayout.getChildAt(x));
        }
        fullScreenLayout.removeAllViews();
    }

    public static void cancel() {
        BackgroundFullScreenDialogFragment.cancel();
        instance.dismiss();
    }

    public static boolean isFullScreen() {
        // True only after a fragment view has been created and while the player's bFullScreen flag
        // is set.
        return instance != null && CustomPlayerBase.bFullScreen;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	CustomMediaController.mPlayer.changeOrientation();
    	// In portrait the container shrinks back to the player's stored w by h size; in landscape
    	// it fills the screen.
    	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		Utils.resizeView(fullScreenLayout, CustomPlayerBase.w, CustomPlayerBase.h);
    	}else{
    		Utils.resizeView(fullScreenLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	}
    }
}
