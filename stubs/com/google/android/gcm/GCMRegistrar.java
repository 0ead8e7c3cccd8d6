// Stand-in for the retired GCM client library (gcm.jar): a push service that cannot be reached
// here. register() obtains no id, so the app sees the device as unregistered.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
    }

    public static void onDestroy(Context context) {
    }
}
