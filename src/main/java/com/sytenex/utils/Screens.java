/*
 * Reads sizes from the context's resources: bar heights come from platform dimension resources
 * looked up by name, width and height from the display metrics, and the size class from the
 * screenLayout bits.
 */
package com.sytenex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen sizes and system bar heights, in pixels.
 */
public class Screens {

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so the height is
        // reported as 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isSmall(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isNormal(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean isTableta(Context context) {
        // The >= takes in both large and xlarge screens.
        return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static int screenSize(Context context) {
        // The mask keeps only the size bits of screenLayout, dropping others such as long and
        // layout direction.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
