// Stand-in for the APMInsight crash SDK's (com.apm.insight.l) internal error log.
package com.apm.insight.l;

import android.util.Log;

public final class q_2 {

    private q_2() {
    }

    public static void h(Throwable error) {
        Log.w("apminsight", "internal error", error);
    }
}
