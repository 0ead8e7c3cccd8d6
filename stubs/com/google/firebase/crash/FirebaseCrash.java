// Stand-in for Firebase Crash Reporting (no longer served): messages go to the device log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void log(String message) {
        Log.e("FirebaseCrash", message);
    }
}
