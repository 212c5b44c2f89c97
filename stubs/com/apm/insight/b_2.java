// Stand-in for the APMInsight crash SDK's (com.apm.insight) "ensure" reporter of caught errors.
package com.apm.insight;

import android.util.Log;

/**
 * Records errors the SDK caught itself. The stand-in logs them and keeps the last one.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public volatile String lastTag;
    public volatile Throwable lastError;

    public static b_2 a() {
        return INSTANCE;
    }

    public void c(String tag, Throwable error) {
        lastTag = tag;
        lastError = error;
        Log.w("apminsight", tag, error);
    }
}
