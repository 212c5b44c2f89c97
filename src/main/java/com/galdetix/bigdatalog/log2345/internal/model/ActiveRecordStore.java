/*
 * Persists one activation record per SIM id, plus the throttle settings, in the shared preference
 * store. Each record is stored as JSON under SIM_RECORD_PREFIX plus the SIM id. A single record is
 * cached in memory, and preferences are read only when the cache is empty or holds a different
 * SIM. Throttle and interval values come from preferences, falling back to defaults that callers
 * may change through the setters, and updateThrottleConfig writes the values supplied by the
 * server. isNewUser and isActivated take the SIM id from ContextUtil.readImsi.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.concurrent.TimeUnit;

import app.net.ApiResult;
import app.json.JsonUtil;
import statistics.ContextUtil;

/**
 * 激活数据存储
 *
 */
public class ActiveRecordStore {
    public static final String SIM_RECORD_PREFIX = "active_sim_record_";
    public static final String KEY_NEW_THROTTLE_SECONDS = "active_new_throttle_seconds";  //新用户节流秒数
    public static final String KEY_ACT_THROTTLE_SECONDS = "active_act_throttle_seconds";
    public static final String KEY_NEW_ACT_INTERVAL_SECONDS = "active_new_act_interval_seconds";
    /**
     * Two days expressed in seconds: 2 * 86400 = 172800.
     */
    public static final int DEFAULT_ACT_INTERVAL_SECONDS = (int) TimeUnit.DAYS.toSeconds(2);
    public static final int DEFAULT_THROTTLE_SECONDS = 10;
    public static final int DEFAULT_ACT_THROTTLE_SECONDS = 30;

    /**
     * Used only when the matching preference key has never been written. The setters accept
     * positive values only.
     */
    public static int defaultNewThrottleSeconds = DEFAULT_THROTTLE_SECONDS;
    public static int defaultActThrottleSeconds = DEFAULT_ACT_THROTTLE_SECONDS;

    public static int getActInterval(Context context) {
        return getPrefs(context).getInt(KEY_NEW_ACT_INTERVAL_SECONDS, DEFAULT_ACT_INTERVAL_SECONDS);
    }

    public static int getActThrottleSeconds(Context context) {
        return getPrefs(context).getInt(KEY_ACT_THROTTLE_SECONDS, getDefaultActThrottleSeconds());
    }

    public static int getDefaultActThrottleSeconds() {
        return defaultActThrottleSeconds;
    }

    public static int getDefaultNewThrottleSeconds() {
        return defaultNewThrottleSeconds;
    }

    /**
     * Holds at most one record. Asking for a different SIM id replaces it, and a record created by
     * getOrCreateActiveRecord is cached even before it is saved.
     */
    public static ActiveRecord sCachedRecord; //缓存激活记录

    /**
     * 根据当前设备信息获取获激活记录
     * @param context context
     * @param simId simId
     * @return may null
     */
    public static ActiveRecord getActiveRecord(Context context, String simId) {
        if (TextUtils.isEmpty(simId)) {
            return null;
        }
        ActiveRecord record = sCachedRecord;
        // When preferences hold no record for this SIM, the cache is set to null, so the next call
        // reads preferences again.
        if (record == null || !simId.equals(record.simId)) {
            record = getPrefs(context).getJsonAbleObject(SIM_RECORD_PREFIX + simId, ActiveRecord.class);
            sCachedRecord = record;
        }
        return record;
    }

    public static int getNewThrottleSeconds(Context context) {
        return getPrefs(context).getInt(KEY_NEW_THROTTLE_SECONDS, getDefaultNewThrottleSeconds());
    }

    /**
     * 根据当前设备信息获取或创建激活记录
     * @param context context
     * @param simId simId
     * @return null if context or simId is empty
     */
    public static ActiveRecord getOrCreateActiveRecord(Context context, String simId) {
        if (context == null || TextUtils.isEmpty(simId)) {
            return null;
        }
        ActiveRecord record = sCachedRecord;
        if (record == null || !simId.equals(record.simId)) {
            record = getPrefs(context).getJsonAbleObject(SIM_RECORD_PREFIX + simId, ActiveRecord.class);
            // A new record has only simId set: both flags are false and both times are 0. It is
            // cached but not written until saveActiveRecord. Until then, getActiveRecord for the
            // same SIM returns this unsaved record from the cache.
            if (record == null) {
                record = new ActiveRecord();
                record.simId = simId;
            }
            sCachedRecord = record;
        }
        return record;
    }

    public static IPrefAccessor getPrefs(Context context) {
        return PrefStore.getPrefs(context);
    }

    public static boolean isNewUser(Context context) {
        if (context == null) {
            return false;
        }
        // An empty default means a missing SIM id counts as neither new nor activated.
        String simId = ContextUtil.readImsi(context, "");
        if (TextUtils.isEmpty(simId)) {
            return false;
        }
        ActiveRecord record = getActiveRecord(context, simId);
        return record != null && record.newUser;
    }

    public static boolean isActivated(Context context) {
        if (context == null) {
            return false;
        }
        String simId = ContextUtil.readImsi(context, "");
        if (TextUtils.isEmpty(simId)) {
            return false;
        }
        ActiveRecord record = getActiveRecord(context, simId);
        return record != null && record.activated;
    }

    /**
     * 更新节流配置
     * @param context context
     * @param result result
     */
    public static void updateThrottleConfig(Context context, ApiResult result) {
        if (result == null || !result.isSuccess()) {
            return;
        }
        // Decided by the cached or stored record's newUser flag. While it is true, the stored
        // throttle values are left as they are, and so are the defaults if nothing has been
        // stored.
        if (isNewUser(context)) { //新用户不更新节流配置
            return;
        }
        ApiResult.ThrottleConfig config = result.getConfig();
        // No range checks happen here beyond config.isValid(). All three values are written
        // together, so they always come from one server result.
        if (config == null || !config.isValid()) {
            return;
        }
        int newThrottleSeconds = config.getNewThrottleSeconds();
        int actThrottleSeconds = config.getActThrottleSeconds();
        int newActIntervalSeconds = config.getNewActIntervalSeconds();
        IPrefAccessor accessor = getPrefs(context);
        accessor.putInt(KEY_NEW_THROTTLE_SECONDS, newThrottleSeconds);
        accessor.putInt(KEY_ACT_THROTTLE_SECONDS, actThrottleSeconds);
        accessor.putInt(KEY_NEW_ACT_INTERVAL_SECONDS, newActIntervalSeconds);
    }

    /**
     * try save active record
     * @param context context
     * @param record record
     */
    public static void saveActiveRecord(Context context, ActiveRecord record) {
        if (context == null || record == null) {
            return;
        }
        String simId = record.simId;
        if (TextUtils.isEmpty(simId)) {
            return;
        }
        // The cache is updated before the write, so later reads for this SIM return this exact
        // object.
        sCachedRecord = record;
        getPrefs(context).putJsonAbleObject(SIM_RECORD_PREFIX + simId, record);
    }

    public static void setDefaultActThrottleSeconds(int defaultActThrottleSeconds) {
        // Non-positive values are ignored. For example, setting 0 or -5 keeps the previous
        // default.
        if (defaultActThrottleSeconds > 0) {
            ActiveRecordStore.defaultActThrottleSeconds = defaultActThrottleSeconds;
        }
    }

    public static void setDefaultNewThrottleSeconds(int defaultNewThrottleSeconds) {
        if (defaultNewThrottleSeconds > 0) {
            ActiveRecordStore.defaultNewThrottleSeconds = defaultNewThrottleSeconds;
        }
    }

    public static class ActiveRecord implements IJsonAble {
        public String simId;
        public boolean newUser; //是否新用户
        public boolean activated; //是否激活成功
        public long firstActiveTime; //首次激活时间
        public long lastActiveTime; //最近一次激活时间

        @Override
        public String toString() {
            // The output is the class label directly followed by the record's JSON, with no
            // separator.
            return "ActiveRecord" + JsonUtil.toJson(this);
        }
    }
}
