/*
 * Asks for runtime permissions one at a time, in array order. requestNextPermission skips those
 * already granted and requests the first missing one, and each result callback resumes the scan.
 * The activity finishes when no missing permission is left to request.
 */
package com.zalsanor.baseprojectui.payloads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalsanor.baseprojectui.R;

/**
 * Actividad que gestiona la obtención de los permisos para grabar audio y leer el almacenamiento externo
 */
public class PayloadsPermissionActivity extends Activity {

    /**
     * Index of the next item to check. It only grows, so each permission is asked at most once per
     * instance, and a denied one is not asked again.
     */
    private int currentIndex = 0;

    final class PermissionItem {
        public String permission;
        public int promptRes;

        public PermissionItem(String permission, int promptRes) {
            this.permission = permission;
            this.promptRes = promptRes;
        }
    }

    /**
     * Microphone first, then external storage, each with its explanation text.
     */
    private final PermissionItem[] permissionItems = new PermissionItem[]{
            new PermissionItem(Manifest.permission.RECORD_AUDIO, R.string.prompt_audio),
            new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.prompt_external_storage)
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestNextPermission();
    }

    private void requestNextPermission() {
        boolean permissionLaunched = false;

        // Stops at the first missing permission. currentIndex is still advanced for it, so the
        // next call starts after it.
        while (currentIndex < permissionItems.length && !permissionLaunched) {
            final PermissionItem item = permissionItems[currentIndex];
            final String[] permission = new String[]{item.permission};
            if (ContextCompat.checkSelfPermission(this, item.permission) != PackageManager.PERMISSION_GRANTED) {
                permissionLaunched = true;
                // When the system says an explanation is due, a non-cancelable dialog is shown
                // first, and its OK button makes the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, item.permission)) {
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.prompt_title)
                            .setMessage(item.promptRes)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(permission);
                                }
                            })
                            .create()
                            .show();
                } else {
                    requestPermissions(permission);
                }
            }
            currentIndex++;
        }

        // Reached when every remaining item is granted, including after the last result.
        if (!permissionLaunched) {
            finish();
        }
    }

    private void requestPermissions(String[] permission) {
        // The request code 1234 is not checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(PayloadsPermissionActivity.this, permission, 1234);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any result, grant or denial, moves on to the next permission.
        requestNextPermission();
    }
}
