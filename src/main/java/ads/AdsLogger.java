/*
 * Wraps android.util.Log behind one on/off switch that is read once when the class loads: enabled
 * is true only if the system reports the base tag as loggable at VERBOSE. Every logging method
 * checks that switch. The level methods without a subtag pass null to their WithTag versions,
 * which build the final tag through tagFor. The header and footer variants add marker lines around
 * the message so long verbose output can be found in the log.
 */
package ads;

import android.text.TextUtils;
import android.util.Log;

public final class AdsLogger {

    public static final String tag = "AdsPlatform";
    /**
     * Computed once at class initialization, so changing the tag's log property later does not
     * change this value in the running process.
     */
    public static final boolean enabled = isLoggable(tag);

    /**
     * A null or empty subtag gives the base tag; otherwise the subtag is appended, e.g. "net"
     * gives "AdsPlatform-net".
     */
    public static String tagFor(String subtag) {
        return TextUtils.isEmpty(subtag) ? tag : "AdsPlatform-" + subtag;
    }

    public static void debug(String msg) {
        // The outer check is repeated in debugWithTag; it only saves the extra call when logging
        // is off.
        if (enabled) {
            debugWithTag(null,msg);
        }
    }

    public static void debugWithTag(String subtag,String msg) {
        if (enabled) {
            Log.d(tagFor(subtag), msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            errorWithTag(null,msg);
        }
    }

    public static void errorWithTag(String subtag, String msg) {
        if (enabled) {
            Log.e(tagFor(subtag), msg);
        }
    }

    /**
     * Log.e receives the throwable, so its stack trace is printed after the message.
     */
    public static void errorWithThrowable(String subtag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tagFor(subtag), msg, t);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            infoWithTag(null,msg);
        }
    }

    public static void infoWithTag(String subtag,String msg) {
        if (enabled) {
            Log.i(tagFor(subtag), msg);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The parameter shadows the tag field; any tag can be tested, at VERBOSE level.
     */
    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static void verboseWithFooter(String subtag,String msg) {
        // Null messages are dropped here, because they would otherwise be concatenated with the
        // footer text.
        if (enabled && msg != null) {
            Log.v(tagFor(subtag), msg
                    + "\n【Log msg end】------------------------------------------------------------------------------------------------------------------------------------------\n");
        }
    }

    public static void verboseWithHeader(String subtag,String msg) {
        if (enabled && msg != null) {
            Log.v(
                    tagFor(subtag),
                    " \n【Log msg start】------------------------------------------------------------------------------------------------------------------------------------------\n"
                            + msg);
        }
    }

    public static void verbose(String msg) {
        if (enabled) {
            verboseWithTag(null,msg);
        }
    }

    public static void verboseWithTag(String subtag,String msg) {
        if (enabled) {
            Log.v(tagFor(subtag), msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            warnWithTag(null,msg);
        }
    }

    public static void warnWithTag(String subtag,String msg) {
        if (enabled) {
            Log.w(tagFor(subtag), msg);
        }
    }
}
