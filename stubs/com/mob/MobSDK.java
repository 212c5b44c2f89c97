// Stand-in for com.mob.MobSDK of the share SDK: it only keeps the user's answer to the
// privacy policy, without which the share platforms (cn.sharesdk.framework) refuse to share.
package com.mob;

import android.app.Application;

public class MobSDK {
    private static volatile Boolean policyGranted;

    /** Records whether the user accepted the privacy policy that covers the share SDK. */
    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /** True once the user's acceptance was submitted (stand-in support, not a vendor API). */
    public static boolean isPolicyGranted() {
        return Boolean.TRUE.equals(policyGranted);
    }

    /** The running application, or null outside an app process (stand-in support). */
    public static Application getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
