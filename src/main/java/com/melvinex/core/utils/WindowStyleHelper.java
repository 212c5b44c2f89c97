package com.melvinex.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window style of the framework's pages: a white status bar with dark icons, and optionally a
 * layout that reaches under the status bar.
 */
public class WindowStyleHelper {

    /**
     * Draws the system bar backgrounds and gives the status bar a white background with dark icons
     * (on API 23+; older systems cannot tint the icons, so the bar stays black there).
     */
    public static void applyWindowStyle(Activity activity) {
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * With fullScreen the content is laid out under a transparent status bar (the page pads its
     * top itself); without it the layout flags are cleared again and the bar gets its style back.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int flags = decor.getSystemUiVisibility();
        if (fullScreen) {
            decor.setSystemUiVisibility(flags | layoutFlags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decor.setSystemUiVisibility(flags & ~layoutFlags);
            applyWindowStyle(activity);
        }
    }
}
