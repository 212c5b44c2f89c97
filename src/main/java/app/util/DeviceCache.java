/*
 * Caches four device identifiers in one private SharedPreferences file, so that DeviceIdProvider
 * is queried at most once a day while nothing is cached. Each getter first returns a stored
 * non-empty value. Otherwise it compares the current time with that identifier's own attempt
 * timestamp. Only when more than ONE_DAY_MILLIS has passed does it record a new timestamp, call
 * the provider and store a non-empty result. All four getters share the same helper methods and
 * file, and each one pairs a value key with its own timestamp key.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 设备唯一信息缓存
 *
 * @Description: SP 对设备唯一信息做本地缓存；缓存中没有时，距离上次获取超过1天才重新获取
 */

public class DeviceCache {

    public static final String TAG = "PLUGIN_DEVICE_CACHE";

    /**
     * 1000*60*60*24 = 86,400,000 ms. The product is computed in int, which it fits, and is then
     * widened to long.
     */
    public static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    public static final String PREF_NAME = "plugin_device_cache_2345";
    public static final String KEY_IMEI = "KEY_IMEI_SP_CACHE";
    public static final String KEY_IMEI_LAST_TIME = "KEY_IMEI_SP_LAST_TIME";

    public static final String KEY_IMSI = "KEY_IMSI_SP_CACHE";
    public static final String KEY_IMSI_LAST_TIME = "KEY_IMSI_SP_LAST_TIME";

    public static final String KEY_MAC = "KEY_MAC_SP_CACHE";
    public static final String KEY_MAC_LAST_TIME = "KEY_MAC_SP_LAST_TIME";

    public static final String KEY_ANDROID_ID = "KEY_ANDROID_ID_SP_CACHE";
    public static final String KEY_ANDROID_ID_LAST_TIME = "KEY_ANDROID_ID_SP_LAST_TIME";

    /**
     * Example: the cache is empty and the last attempt was recorded at 10:00. A call at 09:00 the
     * next day is only 23 h later, so it logs and returns "" without calling DeviceIdProvider; a
     * call at 10:01 fetches again. With no timestamp stored, getLastTime yields 0, so the first
     * call always fetches.
     */
    public static String getAndroidId(Context context) {
        String androidId = getStringPref(context, KEY_ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            HostLog.debugWithTag(TAG, "从缓存中获取到AndroidID：" + androidId);
            return androidId;
        }
        long lastTime = getLastTime(context, KEY_ANDROID_ID_LAST_TIME);
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastTime) > ONE_DAY_MILLIS) {
            // The timestamp is saved before the fetch, so a fetch that comes back empty still
            // counts as an attempt and blocks retries for a day.
            putLongPref(context, KEY_ANDROID_ID_LAST_TIME, currentTimeMillis);
            String freshAndroidId = DeviceIdProvider.getAndroidId(context);
            HostLog.debugWithTag(TAG, "从缓存中没有获取到AndroidID，距离上次获取已超过24小时，重新获取：" + freshAndroidId);
            // Empty results are never written, so the value key stays empty and the next call goes
            // back to the timestamp check.
            if (!TextUtils.isEmpty(freshAndroidId)) {
                putStringPref(context, KEY_ANDROID_ID, freshAndroidId);
                return freshAndroidId;
            }
        } else {
            HostLog.debugWithTag(TAG, "从缓存中没有获取到AndroidID，距离上次获取未超过24小时，取消获取");
        }
        // "" is returned both when a day has not yet passed and when a fresh fetch came back
        // empty.
        return "";
    }

    /**
     * Same cache-then-throttle flow as getAndroidId, keyed on the IMEI keys.
     * DeviceIdProvider.getImei keeps its own persisted copy, so a refetch may return that copy
     * without reading the telephony service.
     */
    public static String getImei(Context context) {
        String imei = getStringPref(context, KEY_IMEI);
        if (!TextUtils.isEmpty(imei)) {
            HostLog.debugWithTag(TAG, "从缓存中获取到IMEI：" + imei);
            return imei;
        }
        long lastTime = getLastTime(context, KEY_IMEI_LAST_TIME);
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastTime) > ONE_DAY_MILLIS) {
            putLongPref(context, KEY_IMEI_LAST_TIME, currentTimeMillis);
            String freshImei = DeviceIdProvider.getImei(context);
            HostLog.debugWithTag(TAG, "从缓存中没有获取到IMEI，距离上次获取已超过24小时，重新获取：" + freshImei);
            if (!TextUtils.isEmpty(freshImei)) {
                putStringPref(context, KEY_IMEI, freshImei);
                return freshImei;
            }
        } else {
            HostLog.debugWithTag(TAG, "从缓存中没有获取到IMEI，距离上次获取未超过24小时，取消获取");
        }
        return "";
    }

    /**
     * Same flow, keyed on the IMSI keys. DeviceIdProvider.getImsi can return null, which the
     * isEmpty check treats the same as empty.
     */
    public static String getImsi(Context context) {
        String imsi = getStringPref(context, KEY_IMSI);
        if (!TextUtils.isEmpty(imsi)) {
            HostLog.debugWithTag(TAG, "从缓存中获取到IMSI：" + imsi);
            return imsi;
        }
        long lastTime = getLastTime(context, KEY_IMSI_LAST_TIME);
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastTime) > ONE_DAY_MILLIS) {
            putLongPref(context, KEY_IMSI_LAST_TIME, currentTimeMillis);
            String freshImsi = DeviceIdProvider.getImsi(context);
            HostLog.debugWithTag(TAG, "从缓存中没有获取到IMSI，距离上次获取已超过24小时，重新获取：" + freshImsi);
            if (!TextUtils.isEmpty(freshImsi)) {
                putStringPref(context, KEY_IMSI, freshImsi);
                return freshImsi;
            }
        } else {
            HostLog.debugWithTag(TAG, "从缓存中没有获取到IMSI，距离上次获取未超过24小时，取消获取");
        }
        return "";
    }


    /**
     * Same flow, keyed on the MAC keys. The provider returns the address without colons, and that
     * is the form cached here.
     */
    public static String getMac(Context context) {
        String mac = getStringPref(context, KEY_MAC);
        if (!TextUtils.isEmpty(mac)) {
            HostLog.debugWithTag(TAG, "从缓存中获取到MAC：" + mac);
            return mac;
        }
        long lastTime = getLastTime(context, KEY_MAC_LAST_TIME);
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastTime) > ONE_DAY_MILLIS) {
            putLongPref(context, KEY_MAC_LAST_TIME, currentTimeMillis);
            String freshMac = DeviceIdProvider.getMac(context);
            HostLog.debugWithTag(TAG, "从缓存中没有获取到MAC，距离上次获取已超过24小时，重新获取：" + freshMac);
            if (!TextUtils.isEmpty(freshMac)) {
                putStringPref(context, KEY_MAC, freshMac);
                return freshMac;
            }
        } else {
            HostLog.debugWithTag(TAG, "从缓存中没有获取到MAC，距离上次获取未超过24小时，取消获取");
        }
        return "";
    }


    /**
     * Returns 0 when the key was never written, which makes the elapsed-time test in every getter
     * pass on first use.
     */
    public static long getLastTime(Context context, String lastKey) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getLong(lastKey, 0L);
        } else {
            return 0L;
        }
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString(key, "");
        } else {
            return "";
        }
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences see the value at once,
     * so a later read in the same process gets it.
     */
    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
