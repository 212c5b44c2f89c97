package common;

import java.util.HashMap;
import java.util.Map;

import app.common.LogUtils2;

/**
 * Developer-facing trace of page exposures and notable events: each exposure is counted per label
 * for the process's life and logged with its count.
 */
public final class CommonTracker {

    public static final String TAG = "CommonTracker";

    private static final Map<String, Integer> EXPOSURES = new HashMap<>();

    private CommonTracker() {
    }

    /** Counts one exposure of the page or view named by label, and logs it. */
    public static void trackExposure(String label) {
        int count;
        synchronized (EXPOSURES) {
            Integer previous = EXPOSURES.get(label);
            count = previous == null ? 1 : previous + 1;
            EXPOSURES.put(label, count);
        }
        LogUtils2.debug(TAG, label + " #" + count);
    }

    public static void log(String msg) {
        LogUtils2.debug(TAG, msg);
    }
}
