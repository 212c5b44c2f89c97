package com.lib.video.listvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the active network and tells its listener when it changes between Wi-Fi, mobile data and
 * none. The state at startWatch is the starting point; only changes after it are reported.
 */
public class NetWatchdog {

    private static final int NET_NONE = 0;
    private static final int NET_WIFI = 1;
    private static final int NET_MOBILE = 2;

    /**
     * Network changes. Every method has an empty default, so a listener overrides only what it
     * handles.
     */
    public interface NetChangeListener {
        /** Wi-Fi was lost and mobile data took over. */
        default void onWifiTo4G() {
        }

        /** Mobile data gave way to Wi-Fi. */
        default void on4GToWifi() {
        }

        /** The last network was lost. */
        default void onNetDisconnected() {
        }

        /** Same moment as onNetDisconnected. */
        default void onNetUnConnected() {
        }

        /** A network came back after none; isReconnect is true when there was one before. */
        default void onReNetConnected(boolean isReconnect) {
        }
    }

    private final Context context;
    private NetChangeListener netChangeListener;
    private boolean watching;
    private int lastType = NET_NONE;
    private boolean everConnected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onNetworkChanged(currentType());
            }
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setNetChangeListener(NetChangeListener listener) {
        this.netChangeListener = listener;
    }

    public void startWatch() {
        if (watching) return;
        watching = true;
        lastType = currentType();
        everConnected = lastType != NET_NONE;
        try {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (RuntimeException e) {
            watching = false;
        }
    }

    public void stopWatch() {
        if (!watching) return;
        watching = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Receiver was not registered.
        }
    }

    private int currentType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return NET_NONE;
        NetworkInfo info;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return NET_NONE;
        }
        if (info == null || !info.isConnected()) return NET_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NET_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NET_MOBILE;
        // Other transports (ethernet, vpn ...) count as Wi-Fi: no data charge warning.
        return NET_WIFI;
    }

    private void onNetworkChanged(int type) {
        int previous = lastType;
        if (type == previous) return;
        lastType = type;
        NetChangeListener listener = netChangeListener;
        if (listener == null) {
            if (type != NET_NONE) everConnected = true;
            return;
        }
        if (type == NET_NONE) {
            listener.onNetDisconnected();
            listener.onNetUnConnected();
            return;
        }
        if (previous == NET_NONE) {
            listener.onReNetConnected(everConnected);
            everConnected = true;
        }
        if (previous == NET_WIFI && type == NET_MOBILE) {
            listener.onWifiTo4G();
        } else if (previous == NET_MOBILE && type == NET_WIFI) {
            listener.on4GToWifi();
        }
    }
}
