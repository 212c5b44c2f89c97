package com.galdetix.bigdatalog.log2345;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;

import com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType;

import org.json.JSONObject;

import statistics.ActionEvent;
import statistics.ErrorReport;
import statistics.PerformanceEvent;

/**
 * Client interface for event, page, error, performance and location logging, and for setting the
 * header and common fields sent with logs.
 */
public interface ILog2345Client {
    JSONObject getCommonMsg();

    JSONObject getCommonMsgWithoutHlguard();

    JSONObject getHeaderInfo();

    JSONObject getHeaderInfoWithoutHlguard();

    ErrorReport newNetMonitor();

    PerformanceEvent newPerformanceEvent(Log2345PerformanceType log2345PerformanceType);

    ActionEvent newPropEvent(String str);

    void onClickPosEvent(String str, View view, float f, float f2);

    void onCustomEvent(JSONObject jSONObject);

    void onEvent(String str);

    /**
     * The annotation limits the level to 2 through 6 inclusive, and lint flags literal values
     * outside that range.
     */
    void onLogEvent(String str, @IntRange(from = 2, to = 6) int i);

    void onPageEnd(String str);

    void onPageStart(String str);

    void onSdkLaunch();

    void onSelfDefinedEvent(JSONObject jSONObject);

    void reportError(String str, String str2);

    void reportError(String str, Throwable th);

    void requestLocation(Context context);

    /**
     * Deprecated; kept only for older callers.
     */
    @Deprecated
    void setChannel(String str);

    void setHeaderExtend(String str);

    void setLocation(double d, double d2);

    void setPassId(String str);

    void setPhone(String str);

    void setTourist(boolean z);

    void setVersionCode(int i);

    void setVersionName(String str);
}
