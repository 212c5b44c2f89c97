package tracelog;

import android.text.TextUtils;

import app.common.Logger;

/**
 * Switches and the log of the ad monitor (exposure tracking): whether an exposure is reported only
 * once per ad, and the monitor's log line of its events.
 */
public class GlobalFlags {
    public static final String TAG = "AdMonitor";

    /** Report an ad's exposure only once (set by the monitor's config). */
    public static volatile boolean exposeOnce;

    /** Logs the values joined by "|" (null values as empty). */
    public static void log(String... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String v : values) {
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(TextUtils.isEmpty(v) ? "" : v);
            }
        }
        Logger.log(TAG, sb.toString());
    }
}
