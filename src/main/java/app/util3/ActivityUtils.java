/*
 * Checks whether a Context can still be used for UI work: an Activity counts as usable only while
 * it is neither destroyed nor finishing, and the two methods differ only in how they judge
 * contexts that are not an Activity.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    /*
    *Activity是否存活，为空或者已销毁时返回false
    */
    public static boolean isActivityAlive(Context activity) {
        // Any context that is not an Activity, null included, stays false, so an application
        // context is never reported alive.
        boolean ret = false;
        if (activity instanceof Activity) {
            Activity ativityInst = (Activity) activity;
            /**
             * 调用Activity.isFinishing()来判断是否可用
             * 当Activity 被finish 或用户按下返回键进入onDestroyed 时
             * Activity.isFinishing() 返回true
             *
             * 当配置变化发生，导致Activity被销毁又重新创建的时候：
             * Activity.isFinishing()为false
             */
            ret = !(ativityInst.isDestroyed() || ativityInst.isFinishing());
        }
        return ret;
    }

    /**
     * 判断传入的是否是有效的context
     */
    public static boolean isContextValid(Context activity) {
        if (activity == null) {
            return false;
        }

        boolean ret = false;
        if (activity instanceof Activity) {
            Activity ativityInst = (Activity) activity;
            ret = !(ativityInst.isDestroyed() || ativityInst.isFinishing());
        } else {
            // A context that is not an Activity, such as the application context, counts as valid;
            // only null is rejected.
            ret = true;
        }
        return ret;
    }

}
