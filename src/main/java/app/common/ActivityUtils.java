/*
 * Reports whether a Context or activity can still be used for UI work: null and finishing or
 * destroyed activities count as dead, while any non-Activity context counts as alive.
 */
package app.common;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class ActivityUtils {

    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        }
        return true;
    }



    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Null, a null or destroyed support fragment manager, or a finishing activity all count as
     * destroyed; the activity's own isDestroyed is not consulted here.
     */
    public static boolean isFragmentActivityDestroyed(FragmentActivity activity) {
        return activity == null || activity.getSupportFragmentManager() == null
                || activity.getSupportFragmentManager().isDestroyed() || activity.isFinishing();
    }

}
