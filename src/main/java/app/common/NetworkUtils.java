/*
 * Reads the active connection from ConnectivityManager and reports whether it is connected and of
 * which kind, as one of the NETWORK_ constants. Both public checks go through
 * getActiveNetworkInfo, so a null context, a missing service or a thrown error all come out as no
 * network.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State of the active network connection.
 */
public class NetworkUtils {

    /**
     * Return values of getNetworkType; NETWORK_NONE is 0 for every case without a connected
     * network, and 2G to 5G follow the mobile generation.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    /** Connected through another transport (ethernet, bluetooth ...) or an unknown mobile type. */
    public static final int NETWORK_OTHER = 6;

    @SuppressLint("MissingPermission")
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The catch turns any failure of the lookup into null, so callers see the same result as
        // having no connection at all.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Throwable t) {
            // No ACCESS_NETWORK_STATE permission or no service.
            return null;
        }
    }

    /** True when a network is connected; false for a null context. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Type of the connected network: NETWORK_NONE, NETWORK_WIFI, NETWORK_2G ... NETWORK_5G, or
     * NETWORK_OTHER.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected yet, such as one still connecting, counts as
        // NETWORK_NONE here.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Transports other than Wi-Fi and mobile return before the subtype is read, because the
        // subtype values below are only mobile radio types.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        // For example, subtype NETWORK_TYPE_LTE gives NETWORK_4G and NETWORK_TYPE_NR gives
        // NETWORK_5G; a subtype not listed, such as NETWORK_TYPE_UNKNOWN, falls to default and
        // gives NETWORK_OTHER.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_OTHER;
        }
    }
}
