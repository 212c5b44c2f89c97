package com.galdetix.push.thirdjguang.ad;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Pulls JPush in-app messages ("push ads") and tells JPush which page is on screen. A pull names
 * what it wants: an ad type, a position id, a position id with an event, or nothing (any message);
 * its result comes back with the same sequence in IJGarbeRioListener.onPullInAppResult.
 */
public class JGarbeRioHelper {

    /** Pull parameter keys. */
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_POS_ID = "pos_id";
    public static final String KEY_EVENT = "event";

    public static void pullInAppMessage(Context context, int sequence, int adType) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_AD_TYPE, String.valueOf(adType));
        pull(context, sequence, params);
    }

    public static void pullInAppMessage(Context context, int sequence, String posId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(posId)) {
            params.put(KEY_POS_ID, posId);
        }
        pull(context, sequence, params);
    }

    public static void pullInAppMessage(Context context, int sequence) {
        pull(context, sequence, new HashMap<String, String>());
    }

    public static void pullInAppMessageWithParams(Context context, int sequence, String posId, String event) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(posId)) {
            params.put(KEY_POS_ID, posId);
        }
        if (!TextUtils.isEmpty(event)) {
            params.put(KEY_EVENT, event);
        }
        pull(context, sequence, params);
    }

    /** In-app messages wait while the page is paused. */
    public static void onFragmentPause(Context context, String activityName) {
        JPushInterface.onFragmentPause(context, activityName);
    }

    /** A message that waited is shown when the page resumes. */
    public static void onFragmentResume(Context context, String activityName) {
        JPushInterface.onFragmentResume(context, activityName);
    }

    private static void pull(Context context, int sequence, Map<String, String> params) {
        if (context == null) {
            return;
        }
        JPushInterface.pullInAppMessage(context, sequence, params);
    }
}
