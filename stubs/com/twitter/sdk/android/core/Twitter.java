// Stand-in for Twitter Kit (com.twitter.sdk.android, no longer served): the kit must be initialized
// before tweets load.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
