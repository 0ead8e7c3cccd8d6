/*
 * Shows one indeterminate wait dialog per activity under a fixed tag. The static show first
 * dismisses whatever sits under that tag, then adds a new fragment whose message travels in its
 * arguments and is read back in onCreateDialog. A user cancel reaches the activity only if the
 * activity is a Module.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalsanor.baseprojectui.activities.Module;

/**
 * The wait dialog of a screen: one at a time, shown with a message. Cancelling it tells a Module
 * host through onCancelDialog.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String TAG = ProgressDialogFragment.class.getSimpleName();
    private static final String EXTRA_MESSAGE = TAG + "_message";

    /** Shows the message in the screen's wait dialog, replacing the one already shown. */
    public static void show(FragmentActivity activity, String message) {
        // Runs first so that the tag lookup in dismiss never finds more than the newest dialog.
        dismiss(activity);
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    public static void dismiss(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        DialogFragment shown = (DialogFragment) manager.findFragmentByTag(TAG);
        if (shown != null) {
            // Allowing state loss lets this run even after the activity has saved its state, where
            // a plain dismiss would throw.
            shown.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString(EXTRA_MESSAGE));
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel fires for the back key or a touch outside, not for dismiss() from code, so a
        // dismiss called by the screen itself never reaches onCancelDialog.
        if (getActivity() instanceof Module) {
            ((Module) getActivity()).onCancelDialog(this);
        }
    }
}
