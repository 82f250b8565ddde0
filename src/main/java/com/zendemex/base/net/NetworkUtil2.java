/*
 * Sorts the active network into one of four int codes using the deprecated ConnectivityManager and
 * NetworkInfo API.
 */
package com.zendemex.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection type: 0 none, 1 wifi, 2 mobile, 3 any other connected network.
 */
public class NetworkUtil2 {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as having no active network, so it gives
        // NETWORK_NONE rather than failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also gives NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Every other transport type, such as Ethernet or Bluetooth, gives NETWORK_OTHER.
            default:
                return NETWORK_OTHER;
        }
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }
}
