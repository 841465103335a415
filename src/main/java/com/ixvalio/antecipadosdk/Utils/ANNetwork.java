/*
 * Reports whether the device has a connected active network, and whether that network is Wi-Fi.
 * Both checks read the ConnectivityManager's active network info through one private helper.
 */
package com.ixvalio.antecipadosdk.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network.
 */
public class ANNetwork {

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Null info, from no active network or no manager, counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
