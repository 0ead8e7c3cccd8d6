package com.zalsanor.core.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** Asks the system whether a runtime permission is granted to the app. */
public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public int checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
