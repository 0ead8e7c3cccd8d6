package com.sytenex.utils.constants;

/**
 * The user's network preference ("Wi-Fi" or any) and the connections seen last.
 */
public class NetworkPreferences {
    public static String sPref;
    public static boolean wifiConnected;
    public static boolean mobileConnected;
    public static boolean ethernetConnected;
}
