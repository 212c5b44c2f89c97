/*
 * A process-wide singleton over two private SharedPreferences files. The plain methods use one
 * file and the Dev methods the other, with the same "" default on reads. The first getInstance
 * call fixes the context, and later calls ignore their argument. Writes use apply, so they return
 * before the values reach disk.
 */
package ad.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The SSP SDK's stored values, in two SharedPreferences files: plain values (cached responses and
 * their summaries) and the "dev" values the server configures (tracking urls, signing configs,
 * timeouts, cookie). Reads of a missing key give "".
 */
public class SpCache {
    public static final String FILE_NAME = "qy_ssp_cache";
    public static final String DEV_FILE_NAME = "qy_ssp_dev_cache";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SpCache instance;

    private final SharedPreferences prefs;
    private final SharedPreferences devPrefs;

    private SpCache(Context context) {
        // The application context is preferred so the singleton does not hold on to an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        devPrefs = app.getSharedPreferences(DEV_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SpCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SpCache.class) {
                if (instance == null) {
                    instance = new SpCache(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Writes all entries in one edit. */
    public void putMap(Map<String, String> map) {
        write(prefs, map);
    }

    public String getDevString(String key) {
        return devPrefs.getString(key, "");
    }

    public void putDevString(String key, String value) {
        devPrefs.edit().putString(key, value).apply();
    }

    public void putDevMap(Map<String, String> map) {
        write(devPrefs, map);
    }

    /**
     * A null or empty map writes nothing. Otherwise all entries go into one editor and one apply;
     * for example {a=1, b=2} sets both keys in a single edit.
     */
    private static void write(SharedPreferences target, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = target.edit();
        for (Map.Entry<String, String> e : map.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }
}
