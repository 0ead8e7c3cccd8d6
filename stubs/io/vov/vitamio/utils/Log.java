// Stand-in for Vitamio (not served): its logging helper.
package io.vov.vitamio.utils;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
