/*
 * Turns the message dialog into a yes/no question. newInstance writes the base keys through the
 * parent's arguments() and adds the negative text to the same Bundle. The overriding builder()
 * takes the title and message from super.builder(), then replaces the positive button and adds a
 * negative one, and each button reports its click. The host is looked up at click time in the
 * parent's order: parent fragment first, else activity.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A question with an accept and a cancel button; the answer goes to the parent fragment, or else
 * the activity, through FinishDialogListener.
 */
public class AlertDialogFragment2Buttons extends AlertDialogFragment {
    private static final String EXTRA_NEGATIVE = "negative";

    /**
     * Hides the parent's interface of the same name. The inherited onDismiss still looks for
     * AlertDialogFragment.FinishDialogListener, so a host that implements both also gets
     * onFinishDialog after each button.
     */
    public interface FinishDialogListener {
        void onPositiveButtonClicked(AlertDialogFragment2Buttons fragment);

        void onNegativeButtonClicked(AlertDialogFragment2Buttons fragment);
    }

    public static AlertDialogFragment2Buttons newInstance(String message, String title, String positiveText, String negativeText) {
        AlertDialogFragment2Buttons fragment = new AlertDialogFragment2Buttons();
        fragment.setArguments(arguments(message, title, positiveText));
        // getArguments() returns the Bundle set on the line above, so the negative text sits next
        // to the parent's keys.
        fragment.getArguments().putString(EXTRA_NEGATIVE, negativeText);
        return fragment;
    }

    @Override
    protected AlertDialog.Builder builder() {
        return super.builder()
                .setPositiveButton(getArguments().getString(EXTRA_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looked up on each click rather than cached, so after recreation the call
                        // reaches the current host instead of a destroyed one.
                        FinishDialogListener listener = listener();
                        if (listener != null) {
                            listener.onPositiveButtonClicked(AlertDialogFragment2Buttons.this);
                        }
                    }
                })
                .setNegativeButton(getArguments().getString(EXTRA_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FinishDialogListener listener = listener();
                        if (listener != null) {
                            listener.onNegativeButtonClicked(AlertDialogFragment2Buttons.this);
                        }
                    }
                });
    }

    /**
     * Returns null when the parent fragment, or the activity if there is no parent fragment, lacks
     * the interface. In that case a click only closes the dialog.
     */
    private FinishDialogListener listener() {
        Object listener = getParentFragment() != null ? getParentFragment() : getActivity();
        return listener instanceof FinishDialogListener ? (FinishDialogListener) listener : null;
    }
}
