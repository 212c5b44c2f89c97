/*
 * Delivers upgrade analytics events to an ILog2345Client built on each call and, when
 * UpgradeManager.isReportToUmeng() allows, to MobclickAgent. sendEvent sends a plain named event,
 * while sendExpEvent adds app version and experiment id to the caller's map and forwards to
 * sendPageEvent, which sends it with page name, position and extras. The static test id and
 * column-1 value from the setters, plus a lazily cached app version, are read at send time, so
 * only events sent after a setter runs carry its value.
 */
package com.jaltetor.upgradecore.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import statistics.StatisticBootstrap;
import com.umeng.analytics.MobclickAgent;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {
    public final static String TAG = "StatisticsUtil";
    /**
     * Sent as the upgrade_test_id extra by sendEvent and as expID by sendExpEvent; null until
     * setTestId runs.
     */
    public static String testId;
    /**
     * Sent as column 1 of every log-client event; null until setStatColumn1 runs.
     */
    public static String statColumn1;
    /**
     * Both caches are filled from PackageUtil on first use and kept; an empty value triggers
     * another lookup on the next send.
     */
    public static String cachedVersionCode = "";
    public static String cachedVersionName = "";

    public static void sendEvent(Context context, String eventName) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        LogUtils.d(TAG, "Send Event ----> " + eventName);
        String channel = PackageUtil.getPackageName(context);
        // A new client is built on each call; the version fields given to the builder are fixed
        // literals, while the host app's version name travels in column 2.
        ILog2345Client wlbClient = StatisticBootstrap.createBuilder(context)
                .projectName(StatisticsConstants.PROJECT_NAME)
                .appKey(StatisticsConstants.APP_KEY)
                .versionName("2.13.1")
                .versionCode(21301)
                .channel(channel)
                .build();
        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = PackageUtil.getVersionName();
        }
        // A null client skips the log send, but the MobclickAgent report below still runs.
        if (wlbClient != null) {
            wlbClient.newPropEvent(eventName)
                    .setColumn1(statColumn1)
                    .setColumn2(cachedVersionName)
                    .addExtra("upgrade_test_id", testId)
                    .send();
        }

        reportToUmeng(context, eventName);
    }

    public static void sendPageEvent(Context context, String pageName, String expId, String eventName, Map<String, String> params) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        LogUtils.d(TAG, "Send Event ----> " + eventName + "#" + pageName + "#" + expId + "@" + (params != null ? Arrays.toString(params.entrySet().toArray()) : ""));
        String channel = PackageUtil.getPackageName(context);
        ILog2345Client wlbClient = StatisticBootstrap.createBuilder(context)
                .projectName(StatisticsConstants.PROJECT_NAME)
                .appKey(StatisticsConstants.APP_KEY)
                .versionName("2.13.1")
                .versionCode(21301)
                .channel(channel)
                .build();

        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = PackageUtil.getVersionName();
        }

        if (wlbClient != null) {
            wlbClient.newPropEvent(eventName)
                    .setPageName(pageName)
                    .setPosition(expId)
                    .setColumn1(statColumn1)
                    .setColumn2(cachedVersionName)
                    .addExtras(params).send();
        }
        reportToUmeng(context, eventName);
    }

    /**
     * Changes the map it is given: adds app version code, version name and expID, overwriting any
     * entries under those keys; a null map is replaced by a new one.
     */
    public static void sendExpEvent(Context context, String fromStage, String expId, Map<String, String> params) {
        if (context == null) {
            return;
        }

        if (params == null) {
            params = new HashMap<String, String>();
        }

        if (TextUtils.isEmpty(cachedVersionCode)) {
            cachedVersionCode = String.valueOf(PackageUtil.getVersionCode());
        }

        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = PackageUtil.getVersionName();
        }

        params.put(StatisticsConstants.ParamKey.APP_VERSION_CODE, cachedVersionCode);
        params.put(StatisticsConstants.ParamKey.APP_VERSION_NAME, cachedVersionName);
        params.put(StatisticsConstants.ParamKey.EXP_ID, testId);

        // The stage goes in as the page name and expId as the position, while the event name is
        // always PageName.APP_UPGRADE; e.g. a request start goes out as event appupgrade, page
        // request, position initiative or passive.
        sendPageEvent(context, fromStage, expId, StatisticsConstants.PageName.APP_UPGRADE, params);
    }

    public static void setTestId(String testId) {
        StatisticsUtil.testId = testId;
    }

    public static void reportToUmeng(Context context, String eventName) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        // Any exception from MobclickAgent is caught and dropped, so a reporting failure never
        // reaches the upgrade code that called it.
        if (UpgradeManager.isReportToUmeng()) {
            try {
                MobclickAgent.onEvent(context, eventName);
            } catch (Exception e) {

            }
        }
    }

    public static void setStatColumn1(String statColumn1) {
        StatisticsUtil.statColumn1 = statColumn1;
    }
}
