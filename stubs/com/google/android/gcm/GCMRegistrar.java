// Stand-in for the retired GCM client library (gcm.jar): a push service that cannot be reached
// here. The registration state is kept in preferences; register() obtains no id, so the app sees
// the device as unregistered.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).apply();
    }

    public static void onDestroy(Context context) {
    }
}
