package com.zendevan.library1.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user center's stored sign-in data (cookie, tickets, sync code, fingerprint, the account),
 * kept in its own SharedPreferences file "user.center" (the file app.util2.UserCenterPrefs reads the
 * account's pass id and phone from).
 */
public class DataUtil {

    public static final String PREFS_NAME = "user.center";

    /**
     * The value stored under key, or "" when there is none or the context is null.
     */
    public static String getSharePreData(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String value = prefs.getString(key, "");
            return value != null ? value : "";
        } catch (ClassCastException e) {
            return "";
        }
    }

    /** Stores value under key; a null value removes the key. */
    public static void saveSharePreData(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static void removeSharePreData(Context context, String... keys) {
        if (context == null || keys == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
