package app.util2;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import app.common.NetworkUtils;

/**
 * Whether the app is in front of the user, and whether it can reach the network.
 */
public class ForegroundChecker
{
    /**
     * True when this app's process runs with foreground importance (an activity of it is
     * visible to the user). A null context gives false.
     */
    public static boolean isForeground(Context context)
    {
        if (context == null)
        {
            return false;
        }
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes == null)
            {
                return false;
            }
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : processes)
            {
                if (info != null && packageName.equals(info.processName))
                {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Throwable e)
        {
            Logger.tag("ForegroundChecker").error(e, "isForeground error");
        }
        return false;
    }

    /** True when a network is connected. */
    public static boolean isNetworkConnected(Context context)
    {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
