package com.zendevan.library1.statistics;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.util.UcLog;

import statistics.StatisticBootstrap;

/**
 * The user center's login statistics, sent as prop events through the app's statistics client
 * under the project "usercenter" (page, position, result), like the maker's other SDKs do.
 */
public final class UcLoginStatisticsUtils {

    public static final String PROJECT_NAME = "usercenter";
    public static final String EVENT_NAME = "uc_login";
    public static final String SDK_VERSION_NAME = "4.0.0";
    public static final int SDK_VERSION_CODE = 40000;

    private UcLoginStatisticsUtils() {
    }

    /**
     * @param page     e.g. "login", "wxlogin"
     * @param position where on the page, e.g. "phone", "wx", "usercenter"
     * @param result   e.g. "success", "fail", "unavailable"
     */
    public static void sendLoginPageEvent(String page, String position, String result) {
        UcLog.d("UcLoginStatistics", page + "#" + position + "#" + result);
        Context context = UserCenterSDK.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            ILog2345Client client = StatisticBootstrap.createBuilder(context)
                    .projectName(PROJECT_NAME)
                    .appKey(UserCenterSDK.getInstance().getAppId())
                    .versionName(SDK_VERSION_NAME)
                    .versionCode(SDK_VERSION_CODE)
                    .channel(context.getPackageName())
                    .build();
            if (client != null) {
                client.newPropEvent(EVENT_NAME)
                        .setPageName(page)
                        .setPosition(position)
                        .setStatus(result)
                        .send();
            }
        } catch (RuntimeException e) {
            UcLog.e("UcLoginStatistics", "send failed", e);
        }
    }
}
