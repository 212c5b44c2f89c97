package app.util;

import android.content.Context;

import com.melvinex.core.utils.AppContextUtil;

/**
 * Facts about the running app that need no context from the caller.
 */
public class AppUtils {

    /** Package name of the running app; "" before the Application is set. */
    public static String getPackageName() {
        Context context = AppContextUtil.getApplication();
        return context == null ? "" : context.getPackageName();
    }
}
