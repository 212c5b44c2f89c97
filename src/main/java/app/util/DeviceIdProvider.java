/*
 * Reads raw device identifiers and the current network class from Android system services. getImei
 * and getMac first consult a persisted store (PluginPrefs under PREF_FIX_VALUES) and write back
 * any non-empty value they obtain, so once found those two are served from that store.
 * getAndroidId and getImsi query the system on every call. getMac falls back to getWlan0Mac when
 * the Wi-Fi API result equals a fixed literal. The context-taking identifier getters catch
 * exceptions and return "" instead of throwing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceIdProvider {
    /**
     * Name of the PluginPrefs file that holds the persisted IMEI and MAC under the keys "IMEI" and
     * "MAC".
     */
    public static final String PREF_FIX_VALUES = "sp_device_fix_values_2345_patch";

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = "";
        if (null == context) {
            return androidId;
        }
        try {
            String temp = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null from Settings.Secure is turned into "", so callers never receive null from
            // this method.
            if (temp != null) {
                androidId = temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }


    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {
        String deviceId = "";
        // A stored IMEI takes precedence over a live read, so the value stays fixed even if the
        // telephony service later returns something else or nothing.
        deviceId = PluginPrefs.getStringFromFile(PREF_FIX_VALUES, "IMEI", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // With a null context the method falls through and returns the "" read from the store.
        if (context != null) {
            try {
                TelephonyManager telephonyManager = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        // Only a non-empty IMEI is persisted, so a failed read is retried on the
                        // next call.
                        PluginPrefs.putStringToFile(PREF_FIX_VALUES, "IMEI", deviceId);
                    }
                }

            } catch (SecurityException e) {
                e.printStackTrace();
                // Any exception, including a permission failure, yields "" rather than a partly
                // read value.
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        return deviceId;
    }

    @SuppressLint({"MissingPermission"})
    public static String getImsi(Context context) {
        String imsi = "";
        if (context != null) {
            try {
                TelephonyManager telephonyManager = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager != null) {
                    // The result of getSubscriberId is returned unchecked, so null can reach the
                    // caller.
                    imsi = telephonyManager.getSubscriberId();
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return imsi;
    }


    public static String getMac(Context context) {
        String mac = "";
        // As in getImei, a persisted MAC skips every hardware lookup.
        mac = PluginPrefs.getStringFromFile(PREF_FIX_VALUES, "MAC", "");
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        try {
            // A null context makes getApplicationContext throw inside this try, and the catch
            // turns that into "".
            @SuppressLint("WifiManagerLeak")
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
            }

            if (mac != null) {
                // Colons are stripped, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", which has
                // no separators, like getWlan0Mac's output.
                mac = mac.replaceAll(":", "");
            } else {
                mac = "";
            }
        } catch (Exception e) {
            mac = "";
        }

        // Only this exact colon-free literal triggers the interface scan; any other value,
        // including "", is kept.
        if ("020000000000".equals(mac)) {
            mac = getWlan0Mac();
        }

        // getWlan0Mac returns null when no usable wlan0 address exists, and null is mapped to ""
        // here.
        if (mac == null) {
            mac = "";
        } else {
            mac = mac.trim();
        }
        // Empty results are not persisted, so the next call tries the hardware again.
        if(!TextUtils.isEmpty(mac)) {
            PluginPrefs.putStringToFile(PREF_FIX_VALUES, "MAC", mac);
        }
        return mac;
    }

    /**
     * Scans network interfaces for one named exactly "wlan0", hex-encodes its hardware address at
     * two digits per byte, and lowercases the result. For example, bytes 0x0A, 0x1B, 0x2C give
     * "0a1b2c". Returns null if the interface is absent, has no address, or enumeration throws.
     */
    public static String getWlan0Mac() {
        try {
            Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces();

            while (list.hasMoreElements()) {
                NetworkInterface networkInterface = list.nextElement();
                if ("wlan0".equals(networkInterface.getName())) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder builder = new StringBuilder();
                        int length = macBytes.length;

                        for (int i = 0; i < length; ++i) {
                            byte b = macBytes[i];
                            // %02X on a negative byte still prints two digits, because Formatter
                            // adds 2^8 to it for hex output; -1 prints "FF".
                            builder.append(String.format("%02X", b));
                        }

                        return builder.toString().toLowerCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Classifies the active connection as "wifi", "2g", "3g", "4g" or the reported subtype name. A
     * null context, a lookup failure, no connection, or any type other than Wi-Fi and mobile all
     * give "unknown".
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "unknown";
        } else {
            NetworkInfo netInfo = null;

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    netInfo = connectivityManager.getActiveNetworkInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String netType = "unknown";
            if (netInfo != null && netInfo.isConnected()) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "wifi";
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subtype = netInfo.getSubtype();
                    // The subtype name is the default answer, so mobile subtypes not listed below
                    // return that name unchanged.
                    netType = netInfo.getSubtypeName();
                    switch(subtype) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4g";
                            break;
                        default:
                            // Unlisted subtypes are still classed as 3g when their reported name
                            // matches one of these three strings, ignoring case; e.g. "wcdma"
                            // becomes "3g".
                            if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA") || netType.equalsIgnoreCase("CDMA2000")) {
                                netType = "3g";
                            }
                            break;
                    }
                }
            }

            return netType;
        }
    }
}
