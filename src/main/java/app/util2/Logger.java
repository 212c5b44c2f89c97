/*
 * Caches one Logger per tag in a concurrent map and sends every level method through print. print
 * checks the switch, formats the message, appends any stack trace, and writes to android.util.Log.
 * Output needs both the setEnabled flag and SystemUtils.logEnabled.
 */
package app.util2;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Console log of the statistics SDK. A logger is got per tag ({@link #tag}, {@link #get},
 * {@link #getLogger} and {@link #forTag} are the same lookup) and formats its messages with
 * {@link String#format}; a message whose format does not fit its arguments is printed as it is,
 * followed by the arguments. Nothing is printed until console logging is switched on with
 * {@link #setEnabled} (see PrivacyUtils.setLogEnabled / LogConfig.setConsoleLogging).
 */
public final class Logger {

    /**
     * Added in front of every tag; "ClientImpl" prints as "Log2345-ClientImpl".
     */
    public static final String TAG_PREFIX = "Log2345-";

    private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    /**
     * Volatile, so a change made by setEnabled is seen by loggers on every thread.
     */
    private static volatile boolean enabled;

    private final String tag;

    private Logger(String tag) {
        this.tag = TAG_PREFIX + tag;
    }

    public static Logger tag(String tag) {
        // A null tag becomes "" because ConcurrentHashMap rejects null keys.
        String key = tag == null ? "" : tag;
        Logger logger = LOGGERS.get(key);
        if (logger == null) {
            logger = new Logger(key);
            // If two threads race, both build a Logger but only the first one stored is returned,
            // so each tag keeps a single instance.
            Logger previous = LOGGERS.putIfAbsent(key, logger);
            if (previous != null) {
                logger = previous;
            }
        }
        return logger;
    }

    public static Logger get(String tag) {
        return tag(tag);
    }

    public static Logger getLogger(String tag) {
        return tag(tag);
    }

    public static Logger forTag(String tag) {
        return tag(tag);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        // Both switches must be on for anything to print.
        return enabled && SystemUtils.logEnabled;
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }

    public static boolean isDebuggable() {
        return isEnabled();
    }

    public void log(String format, Object... args) {
        print(Log.DEBUG, null, format, args);
    }

    public void logFormat(String format, Object... args) {
        print(Log.DEBUG, null, format, args);
    }

    public void verbose(String format, Object... args) {
        print(Log.VERBOSE, null, format, args);
    }

    public void debug(String format, Object... args) {
        print(Log.DEBUG, null, format, args);
    }

    public void info(String format, Object... args) {
        print(Log.INFO, null, format, args);
    }

    public void warn(String format, Object... args) {
        print(Log.WARN, null, format, args);
    }

    public void error(String format, Object... args) {
        print(Log.ERROR, null, format, args);
    }

    public void error(Throwable t, String format, Object... args) {
        print(Log.ERROR, t, format, args);
    }

    public void logError(Throwable t, String format, Object... args) {
        print(Log.ERROR, t, format, args);
    }

    /**
     * msg is passed as a format with no arguments, so it prints unchanged even if it contains %.
     */
    public void exception(Throwable t, String msg) {
        print(Log.ERROR, t, msg);
    }

    private void print(int priority, Throwable t, String format, Object... args) {
        // Checked before formatting, so disabled logging skips the cost of String.format.
        if (!isEnabled()) {
            return;
        }
        String msg = format(format, args);
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, msg);
    }

    static String format(String format, Object... args) {
        if (format == null) {
            format = "null";
        }
        // With no arguments the format is returned untouched, so a literal % in a plain message is
        // not parsed.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            // A format that does not fit its arguments, such as "%d" with "x", prints as "%d [x]".
            return format + ' ' + Arrays.toString(args);
        }
    }
}
