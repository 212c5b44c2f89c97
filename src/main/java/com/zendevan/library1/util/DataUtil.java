package com.zendevan.library1.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user center's stored sign-in data (cookie, tickets, sync code, fingerprint), kept in its own
 * SharedPreferences file.
 */
public class DataUtil {

    public static final String PREFS_NAME = "user_center_data";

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
}
