/*
 * Sets the three static connection flags in NetworkPreferences from the system's active network;
 * at most one can be true, since each compares the same single network type.
 */
package com.sytenex.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sytenex.utils.constants.NetworkPreferences;

public class Networks {

    /** Sets the connection flags from the active network. */
    public static void updateConnectedFlags(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, clears all three flags.
        boolean connected = active != null && active.isConnected();
        NetworkPreferences.wifiConnected = connected && active.getType() == ConnectivityManager.TYPE_WIFI;
        NetworkPreferences.mobileConnected = connected && active.getType() == ConnectivityManager.TYPE_MOBILE;
        NetworkPreferences.ethernetConnected = connected && active.getType() == ConnectivityManager.TYPE_ETHERNET;
    }
}
