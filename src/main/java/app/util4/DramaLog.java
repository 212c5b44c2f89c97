/*
 * Wraps android.util.Log with debug, error, info, verbose and warn levels, each with an overload
 * that uses DEFAULT_TAG. Every call prints only when loggable or debugEnabled is true. loggable is
 * fixed when the class loads; debugEnabled changes through setDebuggable.
 */
package app.util4;

import android.util.Log;

public final class DramaLog {
	public static final String DEFAULT_TAG = "DramaSdk";

	public static void debug(String msg) {
		DramaLog.debug(DEFAULT_TAG, msg);
	}

	public static void debug(String tag, String msg) {
		if (loggable || debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void error(String msg) {
		DramaLog.error(DEFAULT_TAG, msg);
	}

	public static void error(String tag, String msg) {
		if (loggable || debugEnabled) {
			Log.e(tag, msg);
		}
	}

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (loggable || debugEnabled) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void errorWithThrowable(String msg, Throwable throwable) {
        DramaLog.errorWithThrowable(DEFAULT_TAG, msg, throwable);
    }

    public static void info(String msg) {
		DramaLog.info(DEFAULT_TAG, msg);
	}

	public static void info(String tag, String msg) {
		if (loggable || debugEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void setDebuggable(boolean debuggable) {
        // This line prints at error level every time, before the flag changes and regardless of
        // either switch.
        Log.e("setDebuggable", "setDebuggable: " + debuggable);
        debugEnabled = debuggable;
	}

	public static void verbose(String msg) {
		DramaLog.verbose(DEFAULT_TAG, msg);
	}

	public static void verbose(String tag, String msg) {
		if (loggable || debugEnabled) {
			Log.v(tag, msg);
		}
	}

	public static void warn(String msg) {
		DramaLog.warn(DEFAULT_TAG, msg);
	}

	public static void warn(String tag, String msg) {
		if (loggable || debugEnabled) {
			Log.w(tag, msg);
		}
	}

    /**
     *  系统日志级别允许VERBOSE时打印日志
     */
    public static final boolean loggable = Log.isLoggable(DEFAULT_TAG, Log.VERBOSE);
    /**
     *  调试模式开关
     */
    public static boolean debugEnabled = false;
}
