/*
 * Answers whether the device is on Wi-Fi, using the NetworkCapabilities query on Android 6 and
 * later and the older NetworkInfo query otherwise.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Network state checks of the upgrade SDK.
 */
public class NetStateUtils {

    /**
     * True when the active network is connected over Wi-Fi. A null context, no network or any
     * failure gives false.
     */
    public static boolean isWifiNetwork(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            // On Android 6 and later, a missing active network or missing capabilities falls
            // through to the NetworkInfo check below instead of returning false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = manager.getActiveNetwork();
                NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Needs the network to be connected as well as of Wi-Fi type, so a Wi-Fi network that
            // is still connecting gives false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
