package app.permission2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The permission SDK's own stored flags (keys in SpKeys), in the SharedPreferences file
 * "epermission_sp". EPermission hands it the application context on its first use; before that,
 * reads return the default and writes are dropped.
 */
public class PermissionSpUtils {

    public static final String SP_NAME = "epermission_sp";

    public static Context appContext;

    public static void init(Context context) {
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static SharedPreferences getPrefs() {
        return appContext == null ? null : appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
