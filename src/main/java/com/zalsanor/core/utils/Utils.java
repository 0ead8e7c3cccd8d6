package com.zalsanor.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** Checks for the core of the base project. */
public class Utils {

    /** Whether the app may record from the microphone. */
    public static boolean isMicroPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
