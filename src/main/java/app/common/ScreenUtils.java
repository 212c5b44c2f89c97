package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.device.DisplayUtils;

/**
 * Screen sizes and dp/px conversions for the app's views. The forms that take a context use that
 * context's display metrics (through app.device.DisplayUtils); the forms without one use the
 * system display metrics, so they also work in static initializers before the application is set.
 */
public class ScreenUtils {

    public static DisplayMetrics systemMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** dp to px with the system density, rounded half up (e.g. 10 dp at 2.75 gives 28). */
    public static int dpToPx(float dp) {
        return (int) (dp * systemMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int convertDpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return DisplayUtils.pxToDp(context, px);
    }

    /** Width of the default display in pixels, from the system metrics. */
    public static int getScreenWidth() {
        return systemMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}
