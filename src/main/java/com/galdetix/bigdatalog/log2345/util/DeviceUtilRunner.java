/*
 * Decides whether each kind of device identifier may be fetched now, and records when it was last
 * fetched so fetches are spaced by one shared interval. DeviceInfo.canRun checks three things in
 * order: the privacy condition, the READ_PHONE_STATE permission, and the time since the stored
 * timestamp. hadRun stores the current time under the same key in the "device_util_runner"
 * preferences. The next canRun only sees a new timestamp if hadRun was called after a fetch.
 */
package com.galdetix.bigdatalog.log2345.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.bean.BeanPrivacy;
import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.bean.PrivacyConfig;

import app.prefs.PrefAccessorFactory;
import app.util2.Logger;
import app.util2.PermissionUtils;
import util2.TimeUtils;
import statistics.LogConfig;

import java.util.concurrent.TimeUnit;

/**
 * Desc: 获取各种设备号 控制获取间隔
 */
public class DeviceUtilRunner {
    public static final String TAG = "DeviceUtilRunner";
    public static final String PREF_NAME = "device_util_runner";

    public static final String KEY_IMEI = "key_imei";
    public static final String KEY_IMEI2 = "key_imei2";
    public static final String KEY_IMSI = "key_imsi";
    public static final String KEY_ICCID = "key_iccid";
    public static final String KEY_MEID = "key_meid";
    public static final String KEY_SERIAL = "key_serial";
    public static final String KEY_MAC = "mac";
    public static final String KEY_ANDROID_ID = "android_id";

    //设备号间隔时间，默认为1天
    public static long deviceInfoIntervalTime = TimeUnit.DAYS.toMillis(1);

    public static long getDeviceInfoIntervalTime() {
        return deviceInfoIntervalTime;
    }

    /**
     * Affects every DeviceInfo constant at once, since canRun reads this static value on each
     * call.
     */
    public static void setDeviceInfoIntervalTime(long intervalTime) {
        deviceInfoIntervalTime = intervalTime;
    }

    /**
     * Each constant pairs a preference key with two flags. All of them need privacy consent, and
     * only MAC and ANDROID_ID skip the permission check.
     */
    public enum DeviceInfo {
        IMEI(KEY_IMEI, true, true),
        IMEI2(KEY_IMEI2, true, true),
        IMSI(KEY_IMSI, true, true),
        ICCID(KEY_ICCID, true, true),
        MEID(KEY_MEID, true, true),
        SERIAL(KEY_SERIAL, true, true),
        MAC(KEY_MAC, false, true),
        ANDROID_ID(KEY_ANDROID_ID, false, true);

        private String mKey;
        //是否需要READ_PHONE_STATE权限
        private boolean mNeedPermission;
        //是否需要用户同意隐私，此选项为true，则首先需要用户同意隐私
        private boolean mNeedPrivacy;

        /**
         * Leaves both flags false, so such a constant would be gated only by the interval.
         */
        DeviceInfo(String key) {
            mKey = key;
        }

        DeviceInfo(String key, boolean needPermission, boolean needPrivacy) {
            mKey = key;
            mNeedPermission = needPermission;
            mNeedPrivacy = needPrivacy;
        }

        public boolean canRun(Context context) {
            if (context == null || TextUtils.isEmpty(mKey)) {
                return false;
            }
            //是否需要隐私处理
            try {
                PrivacyConfig privacyConfig = BeanPrivacy.toPrivacyConfig(LogConfig.getPrivacy());
                if (needPrivacy() && EPermission.checkPrivacyDialogIfNeed(context, privacyConfig)) {
                    Logger.forTag(TAG).log("当前获取:" + mKey + ", 需要先同意隐私权限，暂不获取");
                    return false;
                }
            } catch (Throwable exception) {
                exception.printStackTrace();
                if (needPrivacy()) {
                    return false;
                }
            }
            //是否需要权限
            boolean hasPermissions = PermissionUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
            Logger.forTag(TAG).log("hasPermissions:" + hasPermissions);
            if (needPermission() && !hasPermissions) {
                Logger.forTag(TAG).log("当前获取:" + mKey + ", 无权限，暂不获取");
                return false;
            }
            Logger.forTag(TAG).log("当前获取:" + mKey + " 间隔时间：sDeviceInfoIntervalTime:" + getDeviceInfoIntervalTime());
            //间隔时间控制
            return TimeUtils.isIntervalPassed(PrefAccessorFactory.create(context, PREF_NAME).getLong(mKey, 0L), getDeviceInfoIntervalTime());
        }

        public void hadRun(Context context) {
            Logger.forTag(TAG).log("hadRun:" + context + "  mKey" + mKey);
            if (context == null || TextUtils.isEmpty(mKey)) {
                return;
            }
            // Wall-clock time under mKey, which the next canRun compares against the interval.
            PrefAccessorFactory.create(context, PREF_NAME).putLong(mKey, System.currentTimeMillis());
        }

        public boolean needPermission() {
            return mNeedPermission;
        }

        public boolean needPrivacy() {
            return mNeedPrivacy;
        }

        /**
         * Changes the enum constant itself, so the new flag holds for every caller in the process.
         */
        public void setNeedPermission(boolean needPermission) {
            mNeedPermission = needPermission;
        }

        public void setNeedPrivacy(boolean needPrivacy) {
            this.mNeedPrivacy = needPrivacy;
        }
    }
}
