package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one SharedPreferences file (the feedback module caches its problem types
 * here).
 */
public class PrefsUtils {

    public static final String PREFS_NAME = "prefs_utils";

    /**
     * The value stored under key, or defValue when there is none or the context is null.
     */
    public static String getString(Context context, String key, String defValue) {
        if (context == null || key == null) {
            return defValue;
        }
        try {
            return getPrefs(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Stores value under key; a null value removes the key. A null context does nothing.
     */
    public static void putString(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
