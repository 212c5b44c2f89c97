/*
 * Static entry points that read device state or take caller data and send it as statistics. The
 * status reporters check location permission, network connection or the notification setting, pick
 * one string of a pair from PushStatEvents and hand it to reportPropEvent, which parses and sends
 * it through NewPropEventParser. reportNewPropEvent sends separate fields the same way,
 * reportCustomEvent goes through StatEventBuilder, and reportWuLinBangEvent sends a bare event id.
 * Every report method does nothing when the context is null.
 */
package app.push.stat;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import app.push.event.StatEventBuilder;
import app.push.util.PushLogger;
import com.galdetix.bigdatalog.log2345.ILog2345Client;
import app.stat2.ClientFactory;
import app.util2.PermissionUtils;

import java.util.Map;

public class StatisticUtils {

    public static final String TAG = "StatisticUtils";

    /**
     * 上报结果
     */
    public static void reportCustomEvent(Context context, String eventType, Map<String, String> ext) {

        PushLogger.debug(TAG + "  onCustomEvent: " + "ext:" + (ext == null ? "" : ext.toString()));

        // The caller's map is changed in place: the report type is added, and the AB_PERCEPTER
        // entry is removed before building, so that value travels only as the build argument. A
        // null map sends nothing.
        if (ext != null && context != null) {
            ext.put(StatKeys.ParamKeys.REPORT_TYPE, eventType);
            final String percepter = ext.get(StatKeys.ParamKeys.AB_PERCEPTER);
            ext.remove(StatKeys.ParamKeys.AB_PERCEPTER);

            new StatEventBuilder(context, ext)
                    .build(percepter)
                    .send();

        }
    }

    /**
     * 定位状态上报
     */
    public static void reportLocationStatus(Context context) {
        if (context == null) return;

        boolean hasLocationPermission = PermissionUtils.hasPermissions(context,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        PushLogger.debug(TAG + " onLocationStatusReport hasLocationPermission: " + hasLocationPermission);

        reportPropEvent(context, hasLocationPermission ? PushStatEvents.LOCATION_OPEN_EVENT : PushStatEvents.LOCATION_CLOSE_EVENT);
    }

    /**
     * 网络状态上报
     */
    public static void reportNetworkStatus(Context context) {
        if (context == null) return;

        boolean hasNetworkPermission = PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE);
        // Without ACCESS_NETWORK_STATE nothing is reported, not even a close event, unlike the
        // location and notification reporters, which always send one string of their pair.
        if (!hasNetworkPermission) return;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) return;
        try {
            // Each WIFI or MOBILE entry reports its own event, so several entries of one type send
            // several events; other type names are skipped. The catch keeps a failure from
            // escaping, but events sent before it stay sent.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo != null && networkInfo.getTypeName().equals("WIFI")) {
                        boolean isWifiConnected = networkInfo.isConnected();
                        PushLogger.debug(TAG + " onNetworkStatusReport wifi isConnected: " + isWifiConnected);
                        reportPropEvent(context, isWifiConnected ? PushStatEvents.WLAN_OPEN_EVENT : PushStatEvents.WLAN_CLOSE_EVENT);
                    } else if (networkInfo != null && networkInfo.getTypeName().equals("MOBILE")) {
                        boolean isMobileConnected = networkInfo.isConnected();
                        PushLogger.debug(TAG + " onNetworkStatusReport mobile isConnected: " + isMobileConnected);
                        reportPropEvent(context, isMobileConnected ? PushStatEvents.CELLULAR_OPEN_EVENT : PushStatEvents.CELLULAR_CLOSE_EVENT);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 是否开启通知栏
     */
    public static boolean isNotificationEnabled(Context context) {
        // The default is true, so a failure inside NotificationManagerCompat is reported as
        // enabled.
        boolean areNotificationsEnabled = true;
        try {
            areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areNotificationsEnabled;
    }


    /**
     * 通知栏状态上报
     */
    public static void reportNotifyStatus(Context context) {
        if (context == null) return;

        boolean isOpened = isNotificationEnabled(context);

        PushLogger.debug(TAG + " onNotifyStatusReport isOpened: " + isOpened);

        reportPropEvent(context, isOpened ? PushStatEvents.NOTIFY_OPENING_EVENT : PushStatEvents.NOTIFY_CLOSED_EVENT);

    }


    /**
     * 属性上报
     *
     * @param propEventStr eventStr
     */
    public static void reportPropEvent(Context context, String propEventStr) {
        // Checking here avoids building a parser that would hold no event.
        if (context == null || TextUtils.isEmpty(propEventStr)) return;

        new NewPropEventParser(context)
                .build(propEventStr)
                .send();
    }


    /**
     * 属性上报
     */
    public static void reportNewPropEvent(Context context, String type, String pageName, String position, String eventId, Map<String, String> ext) {
        // Only eventId must be non-empty; the other fields and ext may be null and are passed on
        // unchanged.
        if (context == null || TextUtils.isEmpty(eventId)) return;

        PushLogger.debug(TAG +
                "  onNewProEvent: type:" + type + " page:" + pageName + " position:" + position + " event:" + eventId + " ext:" + (ext == null ? "" : ext.toString()));

        new NewPropEventParser(context)
                .build(type, pageName, position, eventId, ext)
                .send();
    }


    /**
     * 通过应用统计客户端上报事件
     */
    public static void reportWuLinBangEvent(Context context, String eventId) {
        // Uses ClientFactory.getClient, not the client from WlbClientHolder. Nothing is sent
        // when it returns null.
        if (context != null && !TextUtils.isEmpty(eventId)) {
            ILog2345Client appClient = ClientFactory.getClient(context);
            if (appClient != null) {
                PushLogger.debug(TAG + " onWuLinBangEvent:" + eventId);
                appClient.onEvent(eventId);
            }
        }
    }


}
