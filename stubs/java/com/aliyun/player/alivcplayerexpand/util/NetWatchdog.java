// Stand-in for the Aliyun player demo module's NetWatchdog (not served): watches the connectivity
// broadcast and tells the listeners when the network is lost, comes back, or moves between Wi-Fi and
// mobile data.
package com.aliyun.player.alivcplayerexpand.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    private final Context context;
    private NetChangeListener netChangeListener;
    private NetConnectedListener netConnectedListener;
    private int lastType = -2;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            int type = info != null && info.isConnected() ? info.getType() : -1;
            if (type == lastType) {
                return;
            }
            int previous = lastType;
            lastType = type;
            if (type == -1) {
                if (netChangeListener != null) netChangeListener.onNetDisconnected();
                if (netConnectedListener != null) netConnectedListener.onNetUnConnected();
                return;
            }
            if (netChangeListener != null && previous >= 0) {
                if (type == ConnectivityManager.TYPE_WIFI) {
                    netChangeListener.on4GToWifi();
                } else {
                    netChangeListener.onWifiTo4G();
                }
            }
            if (netConnectedListener != null && previous == -1) {
                netConnectedListener.onReNetConnected(true);
            }
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        netChangeListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        netConnectedListener = listener;
    }

    public void startWatch() {
        if (!watching) {
            watching = true;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void stopWatch() {
        if (watching) {
            watching = false;
            context.unregisterReceiver(receiver);
        }
    }
}
