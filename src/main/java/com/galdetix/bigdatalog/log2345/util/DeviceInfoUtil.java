/*
 * Each getCachedX method pairs a preference key with a Reader lambda and passes both to getCached,
 * which returns the stored value when there is one, otherwise calls the reader once and stores any
 * non-empty result. The cacheX methods store a value found elsewhere under the same keys and
 * replace whatever was there. Telephony readers go through telephony(), which yields null without
 * the phone-state permission, so those readers return null instead of calling the manager. Readers
 * map known placeholder values (Build.UNKNOWN, HIDDEN_MAC) to null so getCached does not store
 * them.
 */
package com.galdetix.bigdatalog.log2345.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;

import app.device.DeviceUtils;
import app.util4.PermissionUtils;

/**
 * Device identifiers of the statistics SDK. Each one is read from the system once and then kept in
 * the SDK's preferences (PrefStore), so later reads (and later processes) see the same value even
 * when the system stops giving it out. An identifier the system does not give (no permission,
 * Android 10+, no SIM ...) yields the caller's default and is not stored.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfoUtil {

    public static final String KEY_IMEI = "device_imei";
    public static final String KEY_IMEI2 = "device_imei2";
    public static final String KEY_IMSI = "device_imsi";
    public static final String KEY_MEID = "device_meid";
    public static final String KEY_MAC = "device_mac";
    public static final String KEY_BLUETOOTH = "device_bluetooth";
    public static final String KEY_ANDROID_ID = "device_android_id";
    public static final String KEY_SERIAL = "device_serial";
    public static final String KEY_ICCID = "device_iccid";

    /** Value the platform returns for the MAC address when apps may not read it. */
    public static final String HIDDEN_MAC = "02:00:00:00:00:00";

    // A reader may return null, return "", or throw; getCached treats all three as "no value" and
    // returns the caller's default.
    public interface Reader {
        String read(Context context);
    }

    public static boolean hasSim(Context context) {
        return DeviceUtils.hasSimCard(context);
    }

    public static String getCachedImei(Context context, String defValue) {
        return getCached(context, KEY_IMEI, defValue, DeviceUtils::getImei);
    }

    public static String getCachedImei2(Context context, String defValue) {
        return getCached(context, KEY_IMEI2, defValue, c -> {
            TelephonyManager tm = telephony(c);
            // getImei(int) and getMeid() need API 26, so below that these readers return null.
            // Slot index 1 asks for the second slot.
            return tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(1) : null;
        });
    }

    public static String getCachedMeid(Context context, String defValue) {
        return getCached(context, KEY_MEID, defValue, c -> {
            TelephonyManager tm = telephony(c);
            return tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getMeid() : null;
        });
    }

    public static String getCachedImsi(Context context, String defValue) {
        return getCached(context, KEY_IMSI, defValue, DeviceUtils::getImsi);
    }

    public static String getCachedIccid(Context context, String defValue) {
        return getCached(context, KEY_ICCID, defValue, c -> {
            TelephonyManager tm = telephony(c);
            // This reader has no API check; a SecurityException thrown here is caught in
            // getCached.
            return tm != null ? tm.getSimSerialNumber() : null;
        });
    }

    public static String getCachedSerial(Context context, String defValue) {
        return getCached(context, KEY_SERIAL, defValue, c -> {
            // getSerial() replaces the Build.SERIAL field from API 26 on; both may report
            // Build.UNKNOWN, which the next line turns into null.
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return Build.UNKNOWN.equals(serial) ? null : serial;
        });
    }

    public static String getCachedAndroidId(Context context, String defValue) {
        return getCached(context, KEY_ANDROID_ID, defValue, DeviceUtils::getAndroidId);
    }

    public static String getCachedMac(Context context, String defValue) {
        return getCached(context, KEY_MAC, defValue, c -> {
            String mac = DeviceUtils.getWifiMac(c);
            return HIDDEN_MAC.equals(mac) ? null : mac;
        });
    }

    public static String getCachedBluetooth(Context context, String defValue) {
        // Reads a Secure setting by name; a missing setting gives null and hence the default.
        return getCached(context, KEY_BLUETOOTH, defValue,
                c -> Settings.Secure.getString(c.getContentResolver(), "bluetooth_address"));
    }

    // Overwrites any value already stored, unlike getCached, which only stores on a miss; null or
    // empty input is ignored in cache().
    public static void cacheImei(Context context, String imei) {
        cache(context, KEY_IMEI, imei);
    }

    public static void cacheMac(Context context, String mac) {
        cache(context, KEY_MAC, mac);
    }

    public static void cacheBluetooth(Context context, String bluetooth) {
        cache(context, KEY_BLUETOOTH, bluetooth);
    }

    // Example: with nothing stored, a reader returning "abc" stores and returns "abc", and the
    // next call returns "abc" without calling the reader. A reader that throws yields defValue and
    // stores nothing, so the next call tries the reader again.
    public static String getCached(Context context, String key, String defValue, Reader reader) {
        if (context == null) {
            return defValue;
        }
        PrefStore store = PrefStore.getPrefs(context);
        // Using "" as the default makes an absent key and an empty stored value both count as a
        // miss.
        String value = store.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // Throwable, not just Exception, is caught here, so a missing API method
        // (NoSuchMethodError) also falls back to the default.
        try {
            value = reader.read(context);
        } catch (Throwable t) {
            // SecurityException without the permission, or an API the system lacks.
            value = null;
        }
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        store.putString(key, value);
        return value;
    }

    public static void cache(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(value)) {
            return;
        }
        PrefStore.getPrefs(context).putString(key, value);
    }

    public static TelephonyManager telephony(Context context) {
        // Checked before the system service is fetched, so every telephony reader sees null and
        // returns null without the permission.
        if (!PermissionUtils.hasPhoneStatePermission(context)) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
