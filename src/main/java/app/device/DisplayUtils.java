/*
 * Reads screen size, density and status bar height, and converts between dp, sp and pixels. Pixel
 * width and height are cached in static fields once a positive value is read; the dp variants and
 * the converters read the current display metrics on every call. Each method returns 0, or the
 * default density, for a null context or activity.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    public static int screenWidth;
    public static int screenHeight;

    public DisplayUtils() {
    }

    /**
     * If no display is available the metrics stay zero; 0 is returned and is not treated as
     * cached, so the next call reads again. A cached width does not change after rotation.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }

        if (screenWidth > 0) {
            return screenWidth;
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                }
            }
            screenWidth = dm.widthPixels;
            return screenWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getScreenWidthDp(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            // Truncates, e.g. 1080 px at density 3.0 gives 360 dp.
            return (int) (dm.widthPixels / dm.density);
        } catch (Throwable t) {
        }
        return 0;
    }

    /**
     * 获得屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }

        // Like the width, the first positive height is kept for the rest of the process, even
        // after rotation.
        if (screenHeight > 0) {
            return screenHeight;
        }

        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                }
            }
            screenHeight = dm.heightPixels;
            return screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getScreenHeightDp(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            return (int) (dm.heightPixels / dm.density);
        } catch (Throwable t) {

        }
        return 0;
    }

    /**
     * 获得状态栏的高度
     */
    public static int getStatusBarHeight(Activity activity) {

        // Looks up the android package's status_bar_height dimension by name; returns 0 when the
        // id is missing or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            try {
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
            } catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return 0;
    }

    public static int getDensityDpi(Context context){
        if (context == null){
            return DisplayMetrics.DENSITY_DEFAULT;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null)
        return metrics.densityDpi;
        else
        return DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * 屏幕像素转换成物理像素
     *
     * @param context 上下文
     * @param dpValue 屏幕像素
     * @return 物理像素
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 物理像素转换成屏幕像素
     *
     * @param context 上下文
     * @param pxValue 物理像素
     * @return 屏幕像素
     */
    public static int pxToDp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 100 px at density 3.0 gives 33.33 + 0.5, which becomes 33 dp.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * sp转换成物理像素
     *
     * @param context 上下文
     * @param spValue sp值
     * @return 物理像素
     */
    public static int spToPx(Context context, float spValue) {
        if (context == null) {
            return 0;
        }
        // scaledDensity also includes the user's font scale, so the same sp value can give more
        // pixels than the same dp value.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
