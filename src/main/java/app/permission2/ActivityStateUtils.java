/*
 * Null-tolerant checks on whether a Context or Activity can still be used. An activity that is
 * finishing counts the same as one already destroyed.
 */
package app.permission2;

import android.app.Activity;
import android.content.Context;

public class ActivityStateUtils {

    /**
     * 判断activity是否已销毁或正在结束；context为空时返回true，非Activity时返回false
     */
    @Deprecated
    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isDestroyed() || ((Activity) context).isFinishing();
        } else {
            // A non-Activity context, such as the application, is never reported as destroyed.
            return false;
        }
    }

    /**
     * 判断activity是否可用状态，即不是destroyed或finishing
     */
    public static boolean isAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        return !(activity.isDestroyed() || activity.isFinishing());
    }

    public static boolean hasContext(Context context) {
        return context != null;
    }
}
