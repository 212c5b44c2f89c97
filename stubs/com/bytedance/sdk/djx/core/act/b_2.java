// Stand-in for com.bytedance.sdk.djx.core.act.b_2 of the ByteDance DJX short-drama SDK (its window helper).
package com.bytedance.sdk.djx.core.act;

import android.os.Build;
import android.view.WindowManager;

/** Window helper: sets how a window lays out around a display cutout. */
public final class b_2 {

    private b_2() {
    }

    public static void a(WindowManager.LayoutParams lp, int cutoutMode) {
        if (lp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = cutoutMode;
        }
    }
}
