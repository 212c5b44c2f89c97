package app.push.util;

import android.content.Context;

import com.statistic2345.WlbInfoUtils;

public class WlbUidUtils {

    public static String getUid(Context context, String appkey) {
        return WlbInfoUtils.getWlbUid(context, appkey);
    }
}
