/*
 * Resolves identity values for logging: several channel strings, a pass id, a phone number and a
 * device token. They come from LogConfig, channel_ entries in the installed APK's META-INF, this
 * app's PrefStore and UserCenterPrefs. Most Context-taking getters return defaultValue for a null
 * Context. Those backed by a static cached* field return a non-empty cached value first; otherwise
 * they walk their sources in a fixed order and cache only non-empty results, so an empty lookup is
 * retried on the next call. savePassId and savePhone write to PrefStore and also set those cache
 * fields, so later getter calls in the process see the new value without rereading prefs.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;

import app.util4.AesUtil;
import statistics.LogConfig;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelInfo {
    public static final String TAG = "o";

    public static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    public static final String LOG_PROJECT_NAME_KEY = "Log2345_LOG_PROJECT_NAME";
    public static final String LOG_APPKEY_KEY = "Log2345_LOG_APPKEY";
    public static final String LOG_CHANNEL_KEY = "Log2345_LOG_CHANNEL";

    public static final String APP_FIRST_INSTALL_CHANNEL_KEY = "app_first_install_channel";
    public static final String LOCAL_FIRST_INSTALL_CHANNEL_KEY = "local_first_install_channel";
    public static final String LOCAL_PHONE_KEY =  "local_phone";
    public static final String LOCAL_PHONE_ENC_KEY =  "local_phone_enc";
    public static final String LOCAL_PASSID_KEY = "local_passid";

    public static final String FLAG_TRUE = "0";     //允许
    public static final String FLAG_FALSE = "1";      //禁止
    /**
     * Stays null until setTrackingEnabled is called; true stores FLAG_TRUE ("0") and false stores
     * FLAG_FALSE ("1").
     */
    public static String trackingFlag;

    /**
     * Static caches shared by the getters and save methods below; they persist for the life of the
     * process.
     */
    public static String cachedPhone;
    public static String cachedPassId;
    public static String cachedIdentifier;
    public static String cachedChannel;
    public static String cachedMetaChannel;

    /**
     * Returns LogConfig.getUserId() when non-empty, else defaultValue; nothing is cached, so
     * LogConfig is queried on every call.
     */
    public static String getDefaultChannel(String defaultValue) {
        String channel = LogConfig.getUserId();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        return defaultValue;
    }

    /**
     * Yields "" until a pass id has been cached by getPassId or savePassId, and otherwise the
     * stored flag, which is null if setTrackingEnabled was never called.
     */
    public static String getTrackingFlag() {
        if (TextUtils.isEmpty(cachedPassId)) {
            return "";
        }

        return trackingFlag;
    }

    /**
     * Reads LogConfig.getAppKey() and keeps it in cachedChannel; an empty key is not cached and
     * yields defaultValue, so the lookup repeats until a key appears.
     */
    public static String getChannel(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        String channel = LogConfig.getAppKey();
        if (TextUtils.isEmpty(channel)){
            return defaultValue;
        }
        cachedChannel = channel;
        return channel;
    }

    /**
     * 获取首次安装的渠道值
     */
    public static String getFirstInstallChannel(Context context, String defaultValue) {
        // A non-empty stored channel wins, so once saved the first-install channel no longer
        // changes through this method.
        String channel = PrefStore.getPrefs(context).getString(LOCAL_FIRST_INSTALL_CHANNEL_KEY, "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // For a non-null context getChannelWithFallback never returns empty, because its last
        // source falls back to "unknown", so that literal can be what gets persisted here.
        channel = getChannelWithFallback(context, "");
        if (!TextUtils.isEmpty(channel)) {
            saveFirstInstallChannel(context, channel);
            return channel;
        }

        return defaultValue;
    }

    public static String getSourceId(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        // Takes LogConfig.getDeviceId() on every call; nothing is cached.
        String channel = LogConfig.getDeviceId();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        return defaultValue;
    }

    /**
     * 获取渠道值，兼容渠道问题
     */
    public static String getChannelWithFallback(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        // Source order: LogConfig.getProjectId(), then getSourceId (LogConfig.getDeviceId()), then
        // getSourceChannel (LogConfig.getToken(), defaulting to "unknown").
        String channel = LogConfig.getProjectId();

        if (TextUtils.isEmpty(channel)) {
            channel = getSourceId(context, "");
        }

        if (TextUtils.isEmpty(channel)) {
            channel = getSourceChannel(context, "unknown");
        }

        // Since the last step substitutes "unknown" for an empty token, channel is never empty
        // here, and defaultValue is only reached through the null-context check above.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        return defaultValue;
    }

    /**
     * 获取渠道值，兼容meta
     */
    public static String getChannelOrMeta(Context context, String defaultValue){
        if (context == null) {
            return defaultValue;
        }

        // A META-INF channel entry takes priority; only when the APK has none does it fall back to
        // getChannelWithFallback, which for this non-null context never returns defaultValue.
        String channel = getMetaInfChannel(context, "");
        if (TextUtils.isEmpty(channel)) {
            channel = getChannelWithFallback(context, defaultValue);
        }

        return channel;
    }

    /**
     * 获取PassId
     */
    public static String getPassId(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        // Lookup order is cachedPassId, this app's PrefStore entry, then UserCenterPrefs; the
        // first non-empty value is cached.
        if (!TextUtils.isEmpty(cachedPassId)) {
            return cachedPassId;
        }

        String passId = PrefStore.getPrefs(context).getString(LOCAL_PASSID_KEY, "");
        if (TextUtils.isEmpty(passId)) {
            passId = UserCenterPrefs.getPassId(context, "");
        }

        if (!TextUtils.isEmpty(passId)) {
            cachedPassId = passId;
            return passId;
        }

        return defaultValue;
    }

    /**
     * 获取手机号
     */
    public static String getPhone(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (!TextUtils.isEmpty(cachedPhone)) {
            return cachedPhone;
        }

        // The phone is stored only in encrypted form under LOCAL_PHONE_ENC_KEY and is decrypted
        // with the same key argument savePhone encrypts with; UserCenterPrefs is the fallback when
        // that yields empty.
        String encPhone = PrefStore.getPrefs(context).getString(LOCAL_PHONE_ENC_KEY, "");
        String phone = AesUtil.decrypt("PHONE_ENCODE_KEY_PLACEHOLDER", encPhone);
        if (TextUtils.isEmpty(phone)) {
            phone = UserCenterPrefs.getPhone(context, "");
        }
        if (!TextUtils.isEmpty(phone)) {
            cachedPhone = phone;
            return phone;
        }

        return defaultValue;
    }

    public static String getDeviceToken(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (!TextUtils.isEmpty(cachedIdentifier)) {
            return cachedIdentifier;
        }

        // The device token is LogConfig.getChannel(), cached in cachedIdentifier once non-empty.
        String id = LogConfig.getChannel();//获取channel

        if (!TextUtils.isEmpty(id)) {
            cachedIdentifier = id;
            return id;
        }

        return defaultValue;
    }

    /**
     * 保存PassId
     */
    public static void savePassId(Context context, String passId) {
        if (context == null || TextUtils.isEmpty(passId)) {
            return;
        }

        // Writes through to PrefStore and the cache, so getPassId returns this value immediately;
        // an empty id is ignored rather than clearing the stored one.
        PrefStore.getPrefs(context).putString(LOCAL_PASSID_KEY, passId);
        cachedPassId = passId;
    }

    /**
     * 保存手机号
     */
    public static void savePhone(Context context, String phone) {
        // Only numbers accepted by SystemUtils.isValidPhone are kept; the plaintext goes to
        // cachedPhone and only the AesUtil.encrypt result goes to PrefStore.
        if (context == null || !SystemUtils.isValidPhone(phone)) {
            return;
        }

        String encPhone = AesUtil.encrypt("PHONE_ENCODE_KEY_PLACEHOLDER", phone);
        PrefStore.getPrefs(context).putString(LOCAL_PHONE_ENC_KEY, encPhone);
        cachedPhone = phone;
    }

    public static String getSourceChannel(Context context, String defaultValue) {
        // Returns LogConfig.getToken() when non-empty; unlike the other Context-taking getters it
        // never reads context and has no null check.
        String channel = LogConfig.getToken();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return defaultValue;
    }

    /**
     * 保存首次渠道值
     */
    public static void saveFirstInstallChannel(Context context, String channel) {
        if (context == null || TextUtils.isEmpty(channel)) {
            return;
        }

        // Overwrites unconditionally; the keep-first behaviour lives in getFirstInstallChannel,
        // which only calls this when nothing is stored yet.
        PrefStore.getPrefs(context).putString(LOCAL_FIRST_INSTALL_CHANNEL_KEY, channel);
    }

    /**
     * 保存首次渠道值
     */
    public static void saveAppFirstInstallChannel(Context context, String channel) {
        if (context == null || TextUtils.isEmpty(channel)) {
            return;
        }

        // Uses a separate key from saveFirstInstallChannel, so the two first-install values are
        // stored independently.
        PrefStore.getPrefs(context).putString(APP_FIRST_INSTALL_CHANNEL_KEY, channel);
    }

    public static boolean isSameDevice(Context context, String id) {
        boolean isSame = false;
        if (context == null || TextUtils.isEmpty(id)) {
            return isSame;
        }

        // Compares against getDeviceToken with an empty default, so when no token is available any
        // non-empty id yields false.
        String currentId = getDeviceToken(context, "");
        isSame = id.equals(currentId);
        return isSame;
    }

    public static void setTrackingEnabled(boolean isTrackingEnabled) {
        trackingFlag = isTrackingEnabled ? FLAG_TRUE : FLAG_FALSE;
    }

    /**
     * 从META-INF获取渠道
     */
    public static String getMetaInfChannel(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (!TextUtils.isEmpty(cachedMetaChannel)) {
            return cachedMetaChannel;
        }

        String metaChannel = null;
        ApplicationInfo ai = context.getApplicationInfo();
        ZipFile zipFile = null;
        try {
            // Opens the installed APK at ai.sourceDir as a zip and scans every entry name; entry
            // contents are never read.
            zipFile = new ZipFile(ai.sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The prefix "META-INF/channel_" is 17 characters, so substring(17) keeps the
                // suffix: "META-INF/channel_abc" gives "abc". The loop does not break, so with
                // several such entries the last one enumerated wins.
                if (entryName.startsWith("META-INF/channel_")) {
                    metaChannel = entryName.substring(17);
                }
            }
        } catch (IOException e) {
            // A read failure is only logged; metaChannel stays null, defaultValue is returned
            // uncached, and the scan runs again on the next call.
            Logger.getLogger(TAG).log("getMetaInfChannel error", e.getMessage());
        } finally {
            IoUtils.closeZipFile(zipFile);
        }

        if (TextUtils.isEmpty(metaChannel)) {
            return defaultValue;
        }

        cachedMetaChannel = metaChannel;
        return metaChannel;
    }
}
