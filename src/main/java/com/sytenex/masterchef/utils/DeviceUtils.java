package com.sytenex.masterchef.utils;

import android.content.Context;

import com.sytenex.masterchef.R;

public class DeviceUtils {

    /**
     * The isTablet resource, which also picks the tablet layouts (sw600dp).
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }
}
