/*
 * Reports whether the device has a connected network. On API 21 and later it scans every network
 * from ConnectivityManager. On older versions it checks only the Wi-Fi and mobile types. Any
 * exception thrown while querying returns false, because result is only set to true after the last
 * call that could throw.
 */
package com.sytenex.masterchef.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class InternetHelper {

    public static boolean checkInternet(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getAllNetworks exists only from API 21, hence the version branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager.getAllNetworks();

                // Only committed once every network has been checked
                boolean connected = false;
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    // One network in the CONNECTED state is enough. An empty array leaves the
                    // result false.
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                        connected = true;
                }
                result = connected;
            } else {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Short-circuits, so the mobile state is read only when Wi-Fi is not connected.
                if (networkInfo.isConnected() || networkInfo2.isConnected()) result = true;
            }
        } catch (Exception e) {
            return result;
        }

        return result;
    }

}
