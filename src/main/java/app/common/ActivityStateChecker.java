package app.common;

import android.app.Activity;

/**
 * Tells whether a screen can still be used for UI work (dialogs, fragments, views).
 */
public class ActivityStateChecker {

    /**
     * True for a null screen, or one that is finishing or already destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
