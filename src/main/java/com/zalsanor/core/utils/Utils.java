package com.zalsanor.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/** Checks on the app's state for the UI screens. */
public class Utils {

    /** Whether the app may record from the microphone, which audio sync needs. */
    public static boolean isMicroPermissionGranted(Context context) {
        return new PermissionChecker(context).checkPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
