/*
 * Keeps a simple message dialog's text in the fragment's arguments Bundle, so it survives when the
 * system recreates the fragment. arguments() fills the Bundle and builder() reads it back each
 * time onCreateDialog runs. Subclasses reuse both: they add their own keys to that Bundle and
 * override builder(). Closing the dialog in any way passes through onDismiss, which reports to the
 * host.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with an accept button. Closing it tells the parent fragment, or else the activity,
 * through FinishDialogListener.
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * Protected so the two-button subclass can read the same keys from its Bundle.
     */
    protected static final String EXTRA_MESSAGE = "message";
    protected static final String EXTRA_TITLE = "title";
    protected static final String EXTRA_POSITIVE = "positive";

    public interface FinishDialogListener {
        void onFinishDialog(AlertDialogFragment fragment);
    }

    public static AlertDialogFragment newInstance(String message) {
        return newInstance(message, null, null);
    }

    /** A null title shows none; a null button text shows the system "OK". */
    public static AlertDialogFragment newInstance(String message, String title, String positiveText) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(arguments(message, title, positiveText));
        return fragment;
    }

    protected static Bundle arguments(String message, String title, String positiveText) {
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_POSITIVE, positiveText);
        return args;
    }

    protected AlertDialog.Builder builder() {
        String positive = getArguments().getString(EXTRA_POSITIVE);
        // The positive button gets a null listener, so a tap only closes the dialog, and the host
        // learns of it solely through onDismiss.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(EXTRA_TITLE))
                .setMessage(getArguments().getString(EXTRA_MESSAGE))
                .setPositiveButton(positive != null ? positive : getString(android.R.string.ok), null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder().create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss runs for a button tap and also for a cancel, such as the back key, so the
        // listener hears of every way the dialog closes.
        super.onDismiss(dialog);
        // A parent fragment always wins, even when it doesn't implement the listener; the activity
        // is then not asked, and nobody is told.
        Object listener = getParentFragment() != null ? getParentFragment() : getActivity();
        if (listener instanceof FinishDialogListener) {
            ((FinishDialogListener) listener).onFinishDialog(this);
        }
    }
}
