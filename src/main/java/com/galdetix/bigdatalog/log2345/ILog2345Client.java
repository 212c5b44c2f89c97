/*
 * Defines the logging client contract: building common and header JSON, creating error,
 * performance and property events, recording page, click, custom and log events, and setting user,
 * location and version attributes that are presumably attached to later reports.
 */
package com.galdetix.bigdatalog.log2345;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;

import com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType;

import org.json.JSONObject;

import statistics.ActionEvent;
import statistics.ErrorReport;
import statistics.PerformanceEvent;

public interface ILog2345Client {
    JSONObject getCommonMsg();

    JSONObject getCommonMsgWithoutHlguard();

    JSONObject getHeaderInfo();

    JSONObject getHeaderInfoWithoutHlguard();

    ErrorReport newNetMonitor();

    PerformanceEvent newPerformanceEvent(Log2345PerformanceType type);

    ActionEvent newPropEvent(String actionId);

    void onClickPosEvent(String actionId, View view, float x, float y);

    void onCustomEvent(JSONObject json);

    void onEvent(String actionId);

    /**
     * The level is restricted by annotation to the range 2 through 6.
     */
    void onLogEvent(String message, @IntRange(from = 2, to = 6) int level);

    void onPageEnd(String pageName);

    void onPageStart(String pageName);

    void onSdkLaunch();

    void onSelfDefinedEvent(JSONObject json);

    void reportError(String type, String message);

    void reportError(String type, Throwable error);

    void requestLocation(Context context);

    /**
     * Kept for existing callers; marked deprecated.
     */
    @Deprecated
    void setChannel(String channel);

    void setHeaderExtend(String extend);

    void setLocation(double latitude, double longitude);

    void setPassId(String passId);

    void setPhone(String phone);

    void setTourist(boolean tourist);

    void setVersionCode(int versionCode);

    void setVersionName(String versionName);
}
