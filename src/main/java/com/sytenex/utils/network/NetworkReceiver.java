/*
 * Refreshes the shared connection flags on each connectivity broadcast, and shows a toast only
 * when the device goes from some connection to none.
 */
package com.sytenex.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenex.utils.Alerts;
import com.sytenex.utils.constants.NetworkPreferences;

/**
 * Follows connectivity changes: updates the connection flags and tells the user when the
 * connection is lost.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the refresh below overwrites the flags, so a broadcast that arrives while
        // already offline stays silent.
        boolean wasConnected = NetworkPreferences.wifiConnected || NetworkPreferences.mobileConnected || NetworkPreferences.ethernetConnected;
        Networks.updateConnectedFlags(context);
        if (wasConnected && !NetworkPreferences.wifiConnected && !NetworkPreferences.mobileConnected && !NetworkPreferences.ethernetConnected) {
            Alerts.showToast(context, "No hay conexión");
        }
    }
}
