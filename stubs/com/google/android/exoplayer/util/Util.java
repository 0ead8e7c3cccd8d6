// Stand-in for ExoPlayer 1.x (not served): its utilities.
package com.google.android.exoplayer.util;

import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
