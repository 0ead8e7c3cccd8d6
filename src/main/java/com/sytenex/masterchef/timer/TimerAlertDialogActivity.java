/*
 * Shows a modal alert titled with the step-elaboration string resource and carrying the text from
 * the "Message" extra. Pressing the accept button finishes the activity, so the activity lasts
 * only as long as the dialog.
 */
package com.sytenex.masterchef.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.R;

public class TimerAlertDialogActivity extends Module{

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar("Paso a paso");
        // A missing extra leaves message null, which gives a dialog with no body text.
        String message = getIntent().getStringExtra("Message");

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder. setTitle(getString(R.string.paso_elaboracion))
                .setMessage(message)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
