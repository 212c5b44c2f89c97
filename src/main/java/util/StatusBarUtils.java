package util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar icon tint for the feedback pages. "Dark mode" means dark status bar icons (for a light
 * bar background).
 */
public class StatusBarUtils {

    /**
     * Vendor ROM form: sets or clears the dark-icon flag of MIUI and Flyme (see
     * app.common.StatusBarUtils.setStatusBarDarkIcon, which picks it by brand).
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        app.common.StatusBarUtils.setStatusBarDarkIcon(activity, dark);
    }

    /**
     * Platform form (API 23+): sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, keeping the other
     * system UI flags.
     */
    public static void setStatusBarDarkModeCompat(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
