/*
 * Logging facade whose d, e and i methods take a tag and a text and discard both.
 */
package com.sytenex.masterchef.utils;

public class LogUtils {
    public static void d(String tag, String text) {
    }
    public static void e(String tag, String text) {
    }
    public static void i(String tag, String text) {
    }
}
