/*
 * Wraps SharedPreferences with typed get and set overloads for float, int, long, String and
 * boolean. Each type can be reached by key, by string resource id, or by file name plus key.
 * Overloads without a file name use getDefaultName: the name set once through setDefaultName, or
 * else the package name plus "upgrade_sp". Each preferences file is opened on first use and cached
 * by name. Writes go through getEditor and commitEditor, and a map is stored as one JSON object
 * string under a single key.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SPUtil {
    /**
     * Set once; setDefaultName rejects any later non-empty name.
     */
    public static String defaultName;

    /**
     * Keyed by file name, so each file is opened through the Application only once per process.
     */
    public static ConcurrentHashMap<String, SharedPreferences> preferencesCache = new ConcurrentHashMap<>();
    public static SharedPreferences getSharedPreferences2(String name) {
        // An empty name yields null, which each caller turns into its own fallback value or no-op.
        if (CommonUtil.getApplication() == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (!preferencesCache.containsKey(name)) {
            // MODE_PRIVATE keeps the file readable only by this app.
            SharedPreferences sharedPreferences = CommonUtil.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
            preferencesCache.put(name, sharedPreferences);
        }
        return preferencesCache.get(name);
    }

    public static String getDefaultName() {
        if (TextUtils.isEmpty(defaultName)) {
            // No separator is added, so package "com.example.app" gives
            // "com.example.appupgrade_sp".
            return CommonUtil.getApplication().getPackageName() + "upgrade_sp";
        }
        return defaultName;
    }

    public static String getStringRes(int resId) {
        String ret = "";
        try {
            // An unknown resId is caught and yields "". The resource overloads then pass that on
            // as an empty key, so getters return their empty-key result and setters write nothing.
            ret = CommonUtil.getApplication().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void clear() {
        clear(getDefaultName());
    }

    public static void clear(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(name);
        if (editor == null) return;
        // Removes every key from the named file.
        editor.clear();
        commitEditor(editor);
    }

    public static boolean contains(String key) {
        return contains(getDefaultName(), key);
    }

    public static boolean contains(String name, String key) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(name);
        if (sharedPreferences == null) return false;
        // An empty name or key, or a file that cannot be opened, all report false.
        return sharedPreferences.contains(key);
    }

    public static void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) return;
        // apply updates memory at once and writes to disk in the background, so the call returns
        // before the data is saved.
        editor.apply();
    }

    public static SharedPreferences.Editor getEditor(String name) {
        SharedPreferences sharedPreferences = getSharedPreferences2(name);
        return sharedPreferences == null ? null : sharedPreferences.edit();
    }

    public static HashMap<String, String> getMapValue(String key) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Reads the JSON text from the default file, with "{}" when the key is absent. Text that
        // cannot be parsed yields an empty map.
        String jsonString = getValue(key, "{}");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            return map;
        }

        Iterator iterator = jsonObject.keys();
        String jsonKey = null;
        while (iterator.hasNext()) {
            jsonKey = (String) iterator.next();
            // optString gives each value in string form, e.g. {"a":1} gives entry a → "1".
            map.put(jsonKey, jsonObject.optString(jsonKey));
        }

        return map;
    }

    public static float getValue(int resId, float defaultValue) {
        return getValue(getStringRes(resId), defaultValue);
    }

    public static float getValue(String key, float defaultValue) {
        return getValue(getDefaultName(), key, defaultValue);
    }

    public static float getValue(String name, int resId, float defaultValue) {
        return getValue(name, getStringRes(resId), defaultValue);
    }

    public static float getValue(String name, String key, float defaultValue) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            // An empty name or key returns 0 whatever defaultValue is, while a missing key in an
            // open file returns defaultValue. So getValue("", "k", 5f) gives 0f, but
            // getValue("sp", "missing", 5f) gives 5f.
            return 0f;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(name);
        if (sharedPreferences == null) return 0f;
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static int getValue(int resId, int defaultValue) {
        return getValue(getStringRes(resId), defaultValue);
    }

    public static int getValue(String key, int defaultValue) {
        return getValue(getDefaultName(), key, defaultValue);
    }

    public static int getValue(String name, int resId, int defaultValue) {
        return getValue(name, getStringRes(resId), defaultValue);
    }

    public static int getValue(String name, String key, int defaultValue) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            // The int getter uses the same rule: 0 for an empty name or key, defaultValue for a
            // missing key.
            return 0;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(name);
        if (sharedPreferences == null) return 0;
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long getValue(int resId, long defaultValue) {
        return getValue(getStringRes(resId), defaultValue);
    }

    public static long getValue(String key, long defaultValue) {
        return getValue(getDefaultName(), key, defaultValue);
    }

    public static long getValue(String name, int resId, long defaultValue) {
        return getValue(name, getStringRes(resId), defaultValue);
    }

    public static long getValue(String name, String key, long defaultValue) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            // The long getter uses the same rule: 0L for an empty name or key, defaultValue for a
            // missing key.
            return 0L;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(name);
        if (sharedPreferences == null) return 0L;
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static String getValue(int resId, String defaultValue) {
        return getValue(getStringRes(resId), defaultValue);
    }

    public static String getValue(String key) {
        return getValue(key, "");
    }

    public static String getValue(String key, String defaultValue) {
        return getValue(getDefaultName(), key, defaultValue);
    }

    public static String getValue(String name, int resId, String defaultValue) {
        return getValue(name, getStringRes(resId), defaultValue);
    }

    public static String getValue(String name, String key, String defaultValue) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            // The string getter differs: an empty name or key gives "", but a file that cannot be
            // opened gives defaultValue.
            return "";
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(name);
        if (sharedPreferences == null) return defaultValue;
        return sharedPreferences.getString(key, defaultValue);
    }

    public static boolean getValue(int resId, boolean defaultValue) {
        return getValue(getStringRes(resId), defaultValue);
    }

    public static boolean getValue(String key, boolean defaultValue) {
        return getValue(getDefaultName(), key, defaultValue);
    }

    public static boolean getValue(String name, int resId, boolean defaultValue) {
        return getValue(name, getStringRes(resId), defaultValue);
    }

    public static boolean getValue(String name, String key, boolean defaultValue) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            // An empty name or key, or a file that cannot be opened, gives false even when
            // defaultValue is true.
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(name);
        if (sharedPreferences == null) return false;
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void remove(String key) {
        remove(getDefaultName(), key);
    }

    public static void remove(String name, String key) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(name);
        if (editor == null) return;
        // Removing a key that is not present has no effect.
        editor.remove(key);
        commitEditor(editor);
    }

    public static void setDefaultName(String name) {
        // Empty names are ignored. A second non-empty name throws IllegalStateException in debug
        // mode and is only printed otherwise, and the first name is kept either way.
        if (TextUtils.isEmpty(name)) return;
        if (TextUtils.isEmpty(defaultName)) {
            defaultName = name;
        } else {
            IllegalStateException e = new IllegalStateException("<setDefaultName> can only called once, otherwise <sDefaultName> will be overwritten");
            if (CommonUtil.getDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void setValue(int resId, float value) {
        setValue(getStringRes(resId), value);
    }

    public static void setValue(String key, float value) {
        setValue(getDefaultName(), key, value);
    }

    public static void setValue(String name, int resId, float value) {
        setValue(name, getStringRes(resId), value);
    }

    public static void setValue(String name, String key, float value) {
        // Setters check only the key. An empty name makes getEditor return null, so nothing is
        // written.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(name);
        if (editor == null) return;
        editor.putFloat(key, value);
        commitEditor(editor);
    }

    public static void setValue(int resId, int value) {
        setValue(getStringRes(resId), value);
    }

    public static void setValue(String key, int value) {
        setValue(getDefaultName(), key, value);
    }

    public static void setValue(String name, int resId, int value) {
        setValue(name, getStringRes(resId), value);
    }

    public static void setValue(String name, String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor =  getEditor(name);
        if (editor == null) return;
        editor.putInt(key, value);
        commitEditor(editor);
    }

    public static void setValue(int resId, long value) {
        setValue(getStringRes(resId), value);
    }

    public static void setValue(String key, long value) {
        setValue(getDefaultName(), key, value);
    }

    public static void setValue(String name, int resId, long value) {
        setValue(name, getStringRes(resId), value);
    }

    public static void setValue(String name, String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor =  getEditor(name);
        if (editor == null) return;
        editor.putLong(key, value);
        commitEditor(editor);
    }

    public static void setValue(int resId, String value) {
        setValue(getStringRes(resId), value);
    }

    public static void setValue(String key, String value) {
        setValue(getDefaultName(), key, value);
    }

    public static void setValue(String name, int resId, String value) {
        setValue(name, getStringRes(resId), value);
    }

    public static void setValue(String name, String key, String value) {
        // A null value is ignored rather than removing the key. The stored value is trimmed, so "
        // abc " is saved as "abc".
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor =  getEditor(name);
        if (editor == null) return;
        editor.putString(key, value.trim());
        commitEditor(editor);
    }

    public static void setValue(int resId, boolean value) {
        setValue(getStringRes(resId), value);
    }

    public static void setValue(String key, boolean value) {
        setValue(getDefaultName(), key, value);
    }

    public static void setValue(String name, int resId, boolean value) {
        setValue(name, getStringRes(resId), value);
    }

    public static void setValue(String name, String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor =  getEditor(name);
        if (editor == null) return;
        editor.putBoolean(key, value);
        commitEditor(editor);
    }

    public static void setValue(String key, HashMap<String, String> map) {
        // Builds a JSON object from the map, e.g. {a=1} becomes {"a":"1"}. It goes into the
        // default file, where getMapValue reads it back.
        JSONObject jsonObject = new JSONObject(map);
        setValue(key, jsonObject.toString());
    }
}
