/*
 * Delegates reading the stored uid for an app key to ContextUtil.readUid.
 */
package app.push.util;

import android.content.Context;

import statistics.ContextUtil;

public class WlbUidUtils {

    public static String getUid(Context context, String appkey) {
        return ContextUtil.readUid(context, appkey);
    }
}
