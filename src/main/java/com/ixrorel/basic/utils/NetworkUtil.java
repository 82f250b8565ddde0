/*
 * Reports the connection kind of the active network from ConnectivityManager and reads the wlan0
 * hardware address. The three static methods each build an instance and return the same value,
 * with NON turned into 0.
 */
package com.ixrorel.basic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrorel.basic.annotation.NetworkStatus;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络信息
 */
public class NetworkUtil {

    private final Context context;

    public NetworkUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 0 without a connection, else the {@link NetworkStatus} of the connection. */
    public static int getNetworkState(Context context) {
        int type = new NetworkUtil(context).getNetworkType();
        // Only NON becomes 0; UNKNOWN, WIFI and MOBILE pass through unchanged.
        return type == NetworkStatus.NON ? 0 : type;
    }

    public static int getNetworkType(Context context) {
        return getNetworkState(context);
    }

    public static int isNetworkConnected(Context context) {
        // Returns a state value, not a flag: 0 means no connected network, while UNKNOWN also
        // comes back when no ConnectivityManager is available.
        return getNetworkState(context);
    }

    /**
     * 当前网络类型 {@link NetworkStatus}
     */
    @SuppressLint("MissingPermission")
    @NetworkStatus
    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkStatus.UNKNOWN;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network, or one not yet connected, counts as NON.
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NON;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkStatus.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkStatus.MOBILE;
            default:
                return NetworkStatus.UNKNOWN;
        }
    }

    /**
     * wlan0 的 MAC 地址，取不到时为空字符串
     */
    public String getLocalMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the first interface named wlan0 in any case is read; with none, the loop
                // ends and the empty string is returned.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Each byte gives two uppercase hex digits and a colon, negative bytes
                    // included, so six bytes give 18 characters.
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    // Drops the trailing colon, 18 to 17 characters; an empty address array yields
                    // the empty string.
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
