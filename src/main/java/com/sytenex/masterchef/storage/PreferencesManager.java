/*
 * Static getters and setters over one private preferences file; the file is fetched once in init
 * and every call goes through that shared field.
 */
package com.sytenex.masterchef.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one SharedPreferences file. init must run first (the Application and the
 * messaging service call it).
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "com.sytenex.masterchef.preferences";

    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        // The application context is taken so the static field does not keep the calling component
        // alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        // Before init the field is null and every getter and setter throws NullPointerException.
        return mPreferences.getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a set sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
