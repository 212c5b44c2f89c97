/*
 * Converts between px, dp and sp using the context's DisplayMetrics, and reads screen size, status
 * bar height and density. Conversions add 0.5 before truncating, so positive values round to the
 * nearest integer. A null context gives 0, or the 160 dpi baseline for density. Pixel height and
 * width are cached in static fields after a positive reading; the dp sizes are recomputed on each
 * call.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    public DisplayUtils() {
    }

    /**
     * With density 1.5, 75 px gives 75 / 1.5 + 0.5 = 50.5, which truncates to 50 dp.
     */
    public static int pxToDp(Context context, float px) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * With density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        if (context == null) {
            return 0;
        }
        // scaledDensity also includes the user's font-size setting, so sp results change with it,
        // unlike dp.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return 0;
        }

        int statusHeight = 0;
        try {
            // Looks up the framework dimen "status_bar_height". The result stays 0 if it is absent
            // or the activity is finishing.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static int getDensityDpi(Context context){
        if (context == null) {
            // DENSITY_DEFAULT (160) is the baseline density, where 1dp equals 1px.
            return DisplayMetrics.DENSITY_DEFAULT;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm != null ? dm.densityDpi : DisplayMetrics.DENSITY_DEFAULT;
    }
    /**
     * 0 means not yet read. Nothing here resets these caches, so a later window or rotation change
     * does not update them.
     */
    public static int screenHeightCache;
    public static int screenWidthCache;

    public static int getScreenHeightDp(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }
            // Integer truncation of pixels divided by density; no rounding is applied here.
            return (int) (dm.heightPixels / dm.density);
        } catch (Throwable t) {

        }

        return 0;
    }

    public static int getScreenWidthDp(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }

            return (int) (dm.widthPixels / dm.density);
        } catch (Throwable t) {
        }
        return 0;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }

        // The null-context check comes first, so a null context returns 0 even when a value is
        // cached.
        if (screenHeightCache > 0) {
            return screenHeightCache;
        }

        try {

            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                }
            }
            // A 0 reading, for example when no display was available, is returned but not used as
            // a cache hit, so the next call reads again.
            screenHeightCache = dm.heightPixels;
            return screenHeightCache;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        if (screenWidthCache > 0) {
            return screenWidthCache;
        }
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                }
            }
            screenWidthCache = dm.widthPixels;
            return screenWidthCache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
