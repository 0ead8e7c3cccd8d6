package com.sytenex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Messages for the user, from any thread. A dialog needs an activity window; with another
 * context the message is shown as a toast.
 */
public class Alerts {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showAlertDialog(final Context context, final String message) {
        MAIN.post(new Runnable() {
            public void run() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context).setMessage(message)
                            .setPositiveButton(android.R.string.ok, null).show();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static void showToast(final Context context, final String message) {
        MAIN.post(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
