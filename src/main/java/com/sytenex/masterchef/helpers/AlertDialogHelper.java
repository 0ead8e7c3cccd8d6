package com.sytenex.masterchef.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.sytenex.masterchef.R;

public class AlertDialogHelper {

    /**
     * A message with an accept button that only closes it.
     */
    public static void showGeneralAlertDialog(Context context, @StringRes int message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.aceptar, null)
                .show();
    }

    /**
     * Without a structure the app cannot start: the message cannot be dismissed, and accepting it
     * closes the activity.
     */
    public static void showNoEstructuraAlertDialog(final Activity activity, @StringRes int message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
