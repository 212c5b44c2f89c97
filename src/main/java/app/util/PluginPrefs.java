/*
 * Reads and writes SharedPreferences in four private files: a general plugin file, one for patch
 * versions keyed by host name, one for AOT version codes and one for update-check times. Every
 * read and write goes through getPrefs, which needs PluginManager's app Context; without it reads
 * return the caller's default and writes are dropped without notice. Patch keys are the host name
 * plus a fixed suffix, and patch reads fall back to values from the host's Project.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;

public class PluginPrefs {

    public static final String SP_FILE_NAME = "2345_plugin_sp_file";

    /**
     * Used as a preferences file name, not as a key, by the patch methods below.
     */
    public static final String LAST_VERSION_PATCH_SP = "last_version_patch";

    /**
     * AOT编译相关存储的文件名和key
     */
    public static final String LAST_AOT_VERSION_SP_NAME = "last_aot_version_sp_name";

    /**
     * 升级相关存储的文件名和key
     */
    public static final String LAST_CHECK_UPDATE_SP_NAME = "last_check_update_sp_name";

    public static int getPluginInt(String key, int defaultValue) {
        return getIntFromFile(SP_FILE_NAME, key, defaultValue);
    }

    public static int getIntFromFile(String spFileName, String key, int defaultValue) {
        SharedPreferences sp = getPrefs(spFileName);
        return sp != null ? sp.getInt(key, defaultValue) : defaultValue;
    }

    public static long getPluginLong(String key, long defaultValue) {
        return getLongFromFile(SP_FILE_NAME, key, defaultValue);
    }

    public static long getLongFromFile(String spFileName, String key, long defaultValue) {
        SharedPreferences sp = getPrefs(spFileName);
        return sp != null ? sp.getLong(key, defaultValue) : defaultValue;
    }

    public static String getPluginString(String key, String defaultValue) {
        return getStringFromFile(SP_FILE_NAME, key, defaultValue);
    }

    public static String getStringFromFile(String spFileName, String key, String defaultValue) {
        SharedPreferences sp = getPrefs(spFileName);
        return sp != null ? sp.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Defaults to 0 when nothing was saved; saveAotVersion stores the app version code under the
     * same key.
     */
    public static int getAotVersion(String sufKey) {
        return getIntFromFile(LAST_AOT_VERSION_SP_NAME, sufKey, 0);
    }

    /**
     * The default 0 means no check was recorded; saved values are System.currentTimeMillis()
     * timestamps.
     */
    public static long getLastCheckUpdateTime(String sufKey) {
        return getLongFromFile(LAST_CHECK_UPDATE_SP_NAME, sufKey, 0);
    }

    public static int getPatchVersionCode(String hostName) {
        Project project = PluginManager.getProject(hostName);
        // Falls back to the Project's internal patch version code when nothing was stored, or to
        // -1 when PluginManager has no project for hostName.
        int defaultValue = project == null ? -1 : project.getInternalPatchVersionCode();
        return getIntFromFile(LAST_VERSION_PATCH_SP, patchVersionCodeKey(hostName), defaultValue);
    }

    public static String patchVersionCodeKey(String hostName) {
        // For hostName "shop" the key is "shop_versionCode"; a null hostName gives
        // "null_versionCode" through string concatenation.
        return hostName + "_versionCode";
    }

    public static String getPatchVersionName(String hostName) {
        Project project = PluginManager.getProject(hostName);
        // Same fallback as the version code, with "" when no project exists.
        String defaultValue = project == null ? "" : project.getInternalPatchVersionName();
        return getStringFromFile(LAST_VERSION_PATCH_SP, patchVersionNameKey(hostName), defaultValue);
    }

    public static String patchVersionNameKey(String hostName) {
        return hostName + "_versionName";
    }

    public static int getPatchSupportX(String hostName) {
        // -1 is returned when no value was saved for this host.
        return getIntFromFile(LAST_VERSION_PATCH_SP, patchSupportKey(hostName), -1);
    }

    public static String patchSupportKey(String hostName) {
        return hostName + "_supportX";
    }

    public static SharedPreferences getPrefs(String spFileName) {
        Context context = PluginManager.getApp();
        // Also returns null for a null or empty file name.
        if (context == null || TextUtils.isEmpty(spFileName)) {
            return null;
        }
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
    }

    public static void putPluginInt(String key, int value) {
        putIntToFile(SP_FILE_NAME, key, value);
    }

    public static void putPluginLong(String key, long value) {
        putLongToFile(SP_FILE_NAME, key, value);
    }

    public static void putPluginString(String key, String value) {
        putStringToFile(SP_FILE_NAME, key, value);
    }

    public static void putIntToFile(String spFileName, String key, int value) {
        SharedPreferences sharedPreferences = getPrefs(spFileName);
        if (sharedPreferences != null) {
            // apply() updates the in-memory values at once and writes to disk asynchronously, so a
            // read right after sees the new value but a process crash may lose it.
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    public static void putLongToFile(String spFileName, String key, long value) {
        SharedPreferences sharedPreferences = getPrefs(spFileName);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    public static void putStringToFile(String spFileName, String key, String value) {
        SharedPreferences sharedPreferences = getPrefs(spFileName);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * 保存上次AOT版本号
     */
    public static void saveAotVersion(String sufKey) {
        // Stores 0 if the package info could not be loaded, which equals getAotVersion's default.
        putIntToFile(LAST_AOT_VERSION_SP_NAME, sufKey, AppInfo.getVersionCode());
    }

    /**
     * 保存上次升级检查时间
     */
    public static void saveLastCheckUpdateTime(String sufKey) {
        putLongToFile(LAST_CHECK_UPDATE_SP_NAME, sufKey, System.currentTimeMillis());
    }

    public static void savePatchVersionCode(String hostName, int versionCode) {
        putIntToFile(LAST_VERSION_PATCH_SP, patchVersionCodeKey(hostName), versionCode);
    }

    public static void savePatchVersionName(String hostName, String versionName) {
        putStringToFile(LAST_VERSION_PATCH_SP, patchVersionNameKey(hostName), versionName);
    }

    public static void savePatchSupportX(String hostName, int needSupportX) {
        putIntToFile(LAST_VERSION_PATCH_SP, patchSupportKey(hostName), needSupportX);
    }
}
