/*
 * Reads device identifiers: the Android ID, the IMEI and IMSI from telephony, and a Wi-Fi MAC
 * address. Each getter catches exceptions and returns an empty string instead of throwing, except
 * the wlan0 lookup, which returns null. getMac stores its first non-empty result in SPUtil under a
 * fixed file and key, so later calls skip the hardware lookup. When WifiManager reports the
 * placeholder address, getMac falls back to reading the wlan0 network interface.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceUtil {
    /**
     * Walks every network interface and returns the hardware address of the one named "wlan0" as
     * lowercase hex with no separators. For example, bytes 0A 1B 2C 3D 4E 5F give "0a1b2c3d4e5f".
     * It returns null when no such interface exists, its address is empty, or enumeration throws.
     */
    public static String getWlanMacAddress() {
        String wlanMac = null;
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                if ("wlan0".equals(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : macBytes) {
                            // "%02X" keeps leading zeros, so each byte adds exactly two
                            // characters.
                            builder.append(String.format("%02X", b));
                        }
                        return builder.toString().toLowerCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wlanMac;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        if (context == null) {
            return androidId;
        }
        try {
            String val = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A null from the settings provider leaves the empty default in place.
            if (val != null) {
                androidId = val;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static String getIMEI(Context context) {
        String imei = "";
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // getDeviceId can return null, so the result may be null as well as "". A
                    // SecurityException, such as one raised without the phone-state permission, is
                    // caught and leaves the empty string.
                    imei = telephonyManager.getDeviceId();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    public static String getIMSI(Context context) {
        String imsi = "";
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // Same pattern as getIMEI: null is possible, and any exception leaves "".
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
        // On a cache hit this returns at once. Values are stored only after they have been trimmed
        // and found non-empty below.
        String cachedMac = SPUtil.getValue("common_device_mac_values", "MAC", "");
        if (!TextUtils.isEmpty(cachedMac)) {
            return cachedMac;
        }

        String result = "";
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiMgr != null) {
                wifiInfo = wifiMgr.getConnectionInfo();
            }
            String macAddr = null;
            if (wifiInfo != null) {
                macAddr = wifiInfo.getMacAddress();
            }
            if (macAddr != null) {
                // Colons are stripped so the value has no separators, like the wlan0 form; e.g.
                // "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                result = macAddr.replaceAll(":", "");
            }
        } catch (Exception e) {
            result = "";
        }

        // Placeholder MAC, fall back to the wlan0 interface
        if ("020000000000".equals(result)) {
            result = getWlanMacAddress();
        }
        // getWlanMacAddress may return null, and the else branch turns that into "".
        if (result != null) {
            result = result.trim();
        } else {
            result = "";
        }
        // Only non-empty results are cached, so a failed lookup is tried again on the next call.
        if (!TextUtils.isEmpty(result)) {
            SPUtil.setValue("common_device_mac_values", "MAC", result);
        }
        return result;
    }
}
