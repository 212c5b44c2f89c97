package statistics;

import android.app.Activity;

import com.galdetix.bigdatalog.log2345.Log2345RecoveryCallback;
import com.galdetix.bigdatalog.log2345.internal.bean.BeanPrivacy;
import com.galdetix.bigdatalog.log2345.internal.model.ActiveRecordStore;

import app.util2.PrivacyUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide settings held in plain static fields with no locking. Only autoUpload is volatile,
 * so a write to any other field on one thread is not guaranteed to be seen by another.
 */
public class LogConfig {

    /**
     * {@link #getMinBatchSize()} 的下限
     */
    public static final int MIN_BATCH_LIMIT = 30;
    /**
     * Public and reassignable. getIgnoredActivities() recreates the set if someone sets it to
     * null, so read it through that getter.
     */
    public static Set<Class<? extends Activity>> ignoredActivities = new HashSet<>();
    public static boolean pageTrackingEnabled;
    public static boolean profileEnabled;
    /**
     * App's appKey
     */
    public static String appKey;
    /**
     * App's channel
     */
    public static String channel;
    public static BeanPrivacy privacy;
    public static boolean sampling;
    public static String userId;
    /**
     * 日志监控级别
     */
    public static int logLevel = 4;
    /**
     * 日志追踪 Id
     */
    public static String projectId;
    /**
     * 日志回补监听器
     */
    public static Log2345RecoveryCallback recoveryCallback;
    /**
     * 是否开启调试模式
     */
    public static boolean debugMode;
    public static boolean loggingEnabled;
    /**
     * 是否上报数据到服务端
     */
    public static boolean uploadEnabled = true;
    /**
     * 是否开启上报崩溃
     */
    public static boolean crashEnabled;
    /**
     * The raw value may be 0 or below the floor. Read it through getMinBatchSize(), never
     * directly.
     */
    public static int minBatchSize;
    public static volatile boolean autoUpload = true;
    /**
     * 采样上报基数, 仅在大于 0 时生效
     */
    public static int sampleLimit;
    /**
     * token
     */
    public static String token;

    /**
     * Set channel
     *
     * @param channel channel
     */
    public static void setChannel(String channel) {
        LogConfig.channel = channel;
    }

    /**
     * Set whether data is uploaded to the server
     *
     * @param uploadEnabled enable network upload or not
     */
    public static void setNetworkUpload(boolean uploadEnabled) {
        // Feeds isNetworkUpload() only. isUploadAllowed() reads the separate uploadAllowed flag,
        // which this setter does not touch.
        LogConfig.uploadEnabled = uploadEnabled;
    }

    /**
     * Set auto upload
     *
     * @param autoUpload enable auto upload or not
     */
    public static void setAutoUpload(boolean autoUpload) {
        LogConfig.autoUpload = autoUpload;
    }

    /**
     * Set userId
     *
     * @param userId userId of the app
     */
    public static void setUserId(String userId) {
        LogConfig.userId = userId;
    }

    /**
     * Set debug mode
     *
     * @param debugMode whether the debug mode enabled
     */
    public static void setDebugMode(boolean debugMode) {
        LogConfig.debugMode = debugMode;
    }

    /**
     * Set the log level, default value is 4
     *
     * @param logLevel logLevel
     */
    public static void setLogLevel(int logLevel) {
        LogConfig.logLevel = logLevel;
    }

    /**
     * Set the projectId
     *
     * @param projectId projectId
     */
    public static void setProjectId(String projectId) {
        LogConfig.projectId = projectId;
    }

    /**
     * Set crashEnabled
     *
     * @param crashEnabled crashEnabled
     */
    public static void setCrashEnabled(boolean crashEnabled) {
        LogConfig.crashEnabled = crashEnabled;
    }

    /**
     * Set the recovery callback.
     *
     * @param recoveryCallback recoveryCallback
     */
    public static void setRecoveryCallback(Log2345RecoveryCallback recoveryCallback) {
        LogConfig.recoveryCallback = recoveryCallback;
    }

    /**
     * Set the minimum batch size, {@link #getMinBatchSize()} never returns less than {@link #MIN_BATCH_LIMIT}
     *
     * @param minBatchSize minBatchSize
     */
    public static void setMinBatchSize(int minBatchSize) {
        LogConfig.minBatchSize = minBatchSize;
    }

    /**
     * Set token
     *
     * @param token token
     */
    public static void setToken(String token) {
        LogConfig.token = token;
    }

    /**
     * 设置设备TId
     *
     * @param deviceId 设备id
     */
    public static void setDeviceId(String deviceId) {
        // Writes the deviceId field that is declared further down. Declaration order does not
        // matter for these statics.
        LogConfig.deviceId = deviceId;
    }

    /**
     * Forwards to {@link PrivacyUtils#setLogEnabled(boolean)}
     *
     * @param enable enable
     */
    public static void setConsoleLogging(boolean enable) {
        // Nothing is stored in this class, so loggingEnabled and isLoggingEnabled() are
        // unaffected.
        PrivacyUtils.setLogEnabled(enable);
    }

    /**
     * Get the ignored activity set, created if missing
     *
     * @return the value
     */
    public static Set<Class<? extends Activity>> getIgnoredActivities() {
        // Lazily restores a set if the field was nulled, so callers always get a non-null set to
        // add to.
        if (ignoredActivities == null) {
            ignoredActivities = new HashSet<>();
        }
        return ignoredActivities;
    }

    /**
     * Resolve the sample limit
     *
     * @param defaultLimit used when no positive sample limit is set
     * @return the sample limit
     */
    public static int resolveSampleLimit(int defaultLimit) {
        // With sampleLimit 0 and defaultLimit 100 the result is 100. With sampleLimit 20 it is 20,
        // whatever the default.
        return sampleLimit > 0 ? sampleLimit : defaultLimit;
    }

    /**
     * Get appKey
     *
     * @return the value
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * Get channel
     *
     * @return the value
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * Get userId
     *
     * @return the value
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * 获取 LOG 监控信息
     *
     * @return 日志监控 Level
     */
    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * getProjectId
     *
     * @return 日志监控 Id
     */
    public static String getProjectId() {
        return projectId;
    }

    /**
     * Get the privacy
     *
     * @return the privacy
     * @see BeanPrivacy
     */
    public static BeanPrivacy getPrivacy() {
        return privacy;
    }

    /**
     * Get the callback
     *
     * @return the callback
     */
    public static Log2345RecoveryCallback getRecoveryCallback() {
        return recoveryCallback;
    }

    /**
     * Get the minimum batch size, at least {@link #MIN_BATCH_LIMIT}
     *
     * @return the value
     */
    public static int getMinBatchSize() {
        // Floors the configured size at MIN_BATCH_LIMIT. A setting of 10 or 0 gives 30; a setting
        // of 50 gives 50.
        return Math.max(minBatchSize, MIN_BATCH_LIMIT);
    }

    /**
     * Get token
     *
     * @return the value
     */
    public static String getToken() {
        return token;
    }

    /**
     * Get deviceId
     *
     * @return the value
     */
    public static String getDeviceId() {
        return deviceId;
    }

    public static String deviceId;

    /**
     * Get pageTrackingEnabled
     *
     * @return the value
     */
    public static boolean isPageTrackingEnabled() {
        return pageTrackingEnabled;
    }

    /**
     * Get profileEnabled
     *
     * @return the value
     */
    public static boolean isProfileEnabled() {
        return profileEnabled;
    }

    /**
     * Get foregroundOnly
     *
     * @return the value
     */
    public static boolean isForegroundOnly() {
        return foregroundOnly;
    }

    public static boolean foregroundOnly;

    /**
     * Get whether network upload is enabled
     *
     * @return the value
     */
    public static boolean isNetworkUpload() {
        return uploadEnabled;
    }

    /**
     * Get autoUpload
     *
     * @return the value
     */
    public static boolean isAutoUpload() {
        return autoUpload;
    }

    /**
     * Get loggingEnabled
     *
     * @return the value
     */
    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Get debugMode
     *
     * @return the value
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Get uploadAllowed
     *
     * @return the value
     */
    public static boolean isUploadAllowed() {
        // This is uploadAllowed, not uploadEnabled. Use isNetworkUpload() for the value set by
        // setNetworkUpload().
        return uploadAllowed;
    }

    public static boolean uploadAllowed;

    /**
     * Get sampling
     *
     * @return the value
     */
    public static boolean isSampling() {
        return sampling;
    }

    /**
     * Get crashEnabled
     *
     * @return the value
     */
    public static boolean isCrashEnabled() {
        return crashEnabled;
    }

    /**
     * @param throttleSeconds the default act throttle, in seconds
     * @see ActiveRecordStore#setDefaultActThrottleSeconds(int)
     */
    public static void setDefaultActThrottleSeconds(int throttleSeconds) {
        // Stores nothing in this class. The value is handed on unchanged as the default act
        // throttle.
        ActiveRecordStore.setDefaultActThrottleSeconds(throttleSeconds);
    }

    /**
     * 设置日志采样上传, 仅接受大于 0 的值
     *
     * @param sampleLimit sample limit
     */
    public static void setSampleLimit(int sampleLimit) {
        // Zero and negative values are ignored. Once a positive limit is set, this setter cannot
        // clear it, and resolveSampleLimit keeps returning it.
        if (sampleLimit > 0) {
            LogConfig.sampleLimit = sampleLimit;
        }
    }

    /**
     * Set appKey
     *
     * @param appKey app's appKey
     */
    public static void setAppKey(String appKey) {
        LogConfig.appKey = appKey;
    }

    /**
     * @param throttleSeconds the default new-user throttle, in seconds
     * @see ActiveRecordStore#setDefaultNewThrottleSeconds(int)
     */
    public static void setDefaultNewThrottleSeconds(int throttleSeconds) {
        // Like setDefaultActThrottleSeconds, this forwards the value unchanged and keeps no copy here.
        ActiveRecordStore.setDefaultNewThrottleSeconds(throttleSeconds);
    }
}
