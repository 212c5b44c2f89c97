/*
 * Reads the pass id and phone number from the private "user.center" SharedPreferences; ChannelInfo
 * uses both as fallbacks when its own PrefStore entries are empty. Nothing here writes them.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class UserCenterPrefs {
    private static final String USERCENTER_PREFS = "user.center";
    private static final String PREFS_PASSID_KEY = "usercenter_union_passid";
    private static final String PREFS_PHONE_KEY = "usercenter_union_phone";

    public static String getPassId(Context context, String defaultValue) {
        if (context == null) return defaultValue;

        SharedPreferences prefs = context.getSharedPreferences(USERCENTER_PREFS, Context.MODE_PRIVATE);
        // getString returns defaultValue when the key is absent, matching the null-Context result
        // above.
        return prefs.getString(PREFS_PASSID_KEY, defaultValue);
    }

    public static String getPhone(Context context, String defaultValue) {
        if (context == null) return defaultValue;

        SharedPreferences prefs = context.getSharedPreferences(USERCENTER_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(PREFS_PHONE_KEY, defaultValue);
    }
}
