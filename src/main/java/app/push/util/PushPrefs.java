/*
 * Typed read and write helpers over SharedPreferences for the push library. Every getter and
 * putter uses the fixed PREFS_NAME file, opened through the Application held by PushManager;
 * contains and edit accept any file name. Before that Application exists, or when the key is
 * empty, reads return 0, false or an empty string instead of the caller's default, and writes are
 * silently dropped. Writes go through commit, which applies them asynchronously.
 */
package app.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.push3.PushManager;

public class PushPrefs {

    public static final String PREFS_NAME = "com_galdetix_pushlibrary";


    /**
     * Key names stored in the PREFS_NAME file. Changing a value orphans data saved under the old
     * key.
     */
    public static final String JPUSH_REGISTER_ID_KEY = "push_sdk_sp_key_jpush_register_id";
    public static final String GETUI_REGISTER_ID_KEY = "push_sdk_sp_key_getui_register_id";
    public static final String WLB_UID_KEY = "push_sdk_sp_key_wlb_uid";
    public static final String STATISTIC_STATE_DATE_KEY = "push_sdk_sp_key_statistic_state_date";
    public static final String FIRST_INSTALL_KEY = "push_sdk_sp_key_first_install";
    public static final String SWITCH_STATUS_REPORT_TIME_KEY = "switch_status_report_time";


    public static boolean contains(String spName, String key) {
        if(TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)){
            return false;
        }
        SharedPreferences sf = getPrefs(spName);
        if (sf != null && sf.contains(key)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if(TextUtils.isEmpty(key)){
            // An empty key returns false even when defValue is true. The default applies only when
            // the file is available but lacks the key.
            return false;
        }
        SharedPreferences sf = getPrefs(PREFS_NAME);
        if (sf != null && sf.getBoolean(key, defValue)) {
            return true;
        } else {
            return false;
        }
    }

    public static SharedPreferences.Editor edit(String spName) {
        SharedPreferences sf = getPrefs(spName);
        return (sf == null) ? null : sf.edit();
    }

    public static float getFloat(String key, float defValue) {
        if(TextUtils.isEmpty(key)){
            // 0, not defValue, is returned when the key is empty or the prefs are unavailable.
            return 0;
        }
        SharedPreferences sf = getPrefs(PREFS_NAME);
        return (sf == null) ? 0 : sf.getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        if(TextUtils.isEmpty(key)){
            return 0;
        }
        SharedPreferences sf = getPrefs(PREFS_NAME);
        return (sf == null) ? 0 : sf.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        if(TextUtils.isEmpty(key)){
            return 0;
        }
        SharedPreferences sf = getPrefs(PREFS_NAME);
        return (sf == null) ? 0 : sf.getLong(key, defValue);
    }

    public static SharedPreferences getPrefs(String spName) {
        // Returns null until PushManager holds an Application, so every helper here has to handle
        // a null result.
        if(PushManager.getInstance().getApplication() == null || TextUtils.isEmpty(spName)){
            return null;
        }
        return PushManager.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        String result = "";
        if(TextUtils.isEmpty(key)){
            return result;
        }
        SharedPreferences sf = getPrefs(PREFS_NAME);
        if (sf != null) {
            // getString returns defValue, which may be null, when the key is absent; unavailable
            // prefs give an empty string instead.
            result = sf.getString(key, defValue);
        }
        return result;
    }

    public static void commit(SharedPreferences.Editor ed) {
        if (ed != null) {
            // apply updates memory at once and writes to disk in the background, so this method
            // does not commit synchronously despite its name.
            ed.apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        SharedPreferences.Editor ed = edit(PREFS_NAME);
        if (ed != null) {
            ed.putBoolean(key, value);
            commit(ed);
        }
    }

    public static void putFloat(String key, float value) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        SharedPreferences.Editor ed = edit(PREFS_NAME);
        if (ed != null) {
            ed.putFloat(key, value);
            commit(ed);
        }
    }

    public static void putInt(String key, int value) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        SharedPreferences.Editor ed = edit(PREFS_NAME);
        if (ed != null) {
            ed.putInt(key, value);
            commit(ed);
        }
    }

    public static void putLong(String key, long value) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        SharedPreferences.Editor ed = edit(PREFS_NAME);
        if (ed != null) {
            ed.putLong(key, value);
            commit(ed);
        }
    }

    public static void putString(String key, String value) {
        // A null value is rejected rather than stored, so putString cannot clear a key; remove
        // does that.
        if(TextUtils.isEmpty(key) || value == null){
            return;
        }
        SharedPreferences.Editor ed = edit(PREFS_NAME);
        if (ed != null) {
            ed.putString(key, value);
            commit(ed);
        }
    }

    public static void remove(String key) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        SharedPreferences.Editor ed = edit(PREFS_NAME);
        if (ed != null) {
            ed.remove(key);
            commit(ed);
        }
    }

}
