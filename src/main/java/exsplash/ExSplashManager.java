package exsplash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The switch of the system-level ("ex") splash ads some phone makers show before the app: the
 * choice is kept in the app's preferences, where the ex-splash receiver and the ad plugin read it.
 */
public class ExSplashManager {

    public static final String PREFS_NAME = "cloud_ad_exsplash";
    public static final String KEY_ENABLED = "exsplash_enabled";

    private final Context context;

    public ExSplashManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public void setEnabled(boolean enabled) {
        if (context == null) {
            return;
        }
        getPrefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isEnabled() {
        return context != null && getPrefs().getBoolean(KEY_ENABLED, false);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
