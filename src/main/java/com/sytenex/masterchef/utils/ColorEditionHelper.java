/*
 * Keeps process-wide primary and secondary edition colors in static fields, shared by every
 * caller. The value -2 means "not set", so the getters fall back to resource colors until a setter
 * stores a value.
 */
package com.sytenex.masterchef.utils;

import android.content.Context;

import com.sytenex.masterchef.R;

public class ColorEditionHelper {

    /**
     * The sentinel is compared by value, so storing a color that equals -2 makes the getters fall
     * back to the resource colors again.
     */
    private static int mActualPrimaryColor = -2;
    private static int mActualSecundaryColor = -2;

    public static void setSecundaryEditionColor(int colorSecundary){
        mActualSecundaryColor = colorSecundary;
    }

    public static int getSecundaryEditionColor(Context context) {
        if(-2 == mActualSecundaryColor){
            return context.getResources().getColor(R.color.colorPrimaryDark);
        }else{
            return mActualSecundaryColor;
        }
    }

    public static void setPrimaryEditionColor(int colorPrimary){
        mActualPrimaryColor = colorPrimary;
    }

    public static int getPrimaryEditionColor(Context context) {
        if(-2 == mActualPrimaryColor){
            return context.getResources().getColor(R.color.colorPrimary);
        }else{
            return mActualPrimaryColor;
        }
    }

    /**
     * The fallback resource is chosen by the caller; once a primary color has been set, colorId is
     * ignored.
     */
    public static int getPrimaryEditionColor(Context mContext, int colorId) {
        if(-2 == mActualPrimaryColor){
            return mContext.getResources().getColor(colorId);
        }else{
            return mActualPrimaryColor;
        }
    }
}
