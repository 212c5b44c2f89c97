/*
 * Returns the device id as a string, substituting a fixed fallback string whenever no usable value
 * is found. getDeviceId goes through DeviceIdStore's cached record, while getCachedDeviceId reads
 * DeviceIdFile directly on every call and skips that cache. The two deprecated methods only
 * delegate to these two.
 */
package app.identity;

import android.content.Context;

import crypto.StringUtils;

/**
 * 设备id管理类
 *
 */

public class DeviceIdManager {
    /**
     * 获取deviceId，取不到时返回默认值
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Stays null when DeviceIdStore has no record, which happens when the context is null or
        // the id file line is empty; the fallback below then applies.
        String deviceId = null;
        DeviceIdRecord record = DeviceIdStore.getRecord(context);
        if (record != null) {
            deviceId = record.getRawValue();
        }
        if (StringUtils.isNullOrEmpty(deviceId)) {
            deviceId = "ffffffffffffffffffffffff";
        }
        return deviceId;
    }

    /**
     * 获取缓存在id文件的deviceId
     *
     * @param context
     * @return
     */
    public static String getCachedDeviceId(Context context) {
        String deviceId = DeviceIdFile.read(context).getRawValue();
        if (deviceId == null || StringUtils.isNullOrEmpty(deviceId)) {
            deviceId = "ffffffffffffffffffffffff";
        }
        return deviceId;
    }

    /**
     * getDeviceId
     *
     * @param context
     * @return
     * @See fun getDeviceId
     */
    @Deprecated
    public static String getDeviceIdCompat(Context context) {
        return getDeviceId(context);
    }

    /**
     * getDeviceId
     *
     * @param context
     * @return
     * @See fun getCachedDeviceId
     */
    @Deprecated
    public static String getCachedDeviceIdCompat(Context context) {
        return getCachedDeviceId(context);
    }
}
