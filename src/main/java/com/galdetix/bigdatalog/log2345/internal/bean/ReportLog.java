/*
 * Assembles a combined report upload. create fills only the header and the installed-apps report,
 * and the other sections (lifecycle body, actions, click positions, log events, errors, page
 * usage, network monitor and performance) are attached afterwards through the setters. Each
 * section is serialized under its alias, and any section that is never set stays null.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.model.HotAppFilter;

import java.util.List;

import org.json.JSONObject;

public class ReportLog extends BaseBean {
    @Log2345JsonAlias("header")
    public LogHeader header;

    @Log2345JsonAlias("install_apks")
    public InstalledAppsReport installApps;

    @Log2345JsonAlias("body")
    public LifecycleEvents body;

    @Log2345JsonAlias("action")
    public List<JSONObject> action;         // 属性动作Log

    @Log2345JsonAlias("clickPosEvents")
    public List<JSONObject> clickPosEvents; // 点击分析Log

    @Log2345JsonAlias("logEvents")
    public List<JSONObject> logEvents;      // 统计分析Log

    @Log2345JsonAlias("error")
    public List<JSONObject> error;          // 错误log

    @Log2345JsonAlias("pageUseData")
    public UsageReport pageUseData;         // 使用时长独立检测

    @Log2345JsonAlias("netmonitor")
    public JSONObject netmonitor;           // 网络质量检测分析器

    @Log2345JsonAlias("performance")
    public List<JSONObject> performance;    // 性能监控

    /**
     * Returns null when the client or its context is missing, because the context is needed for
     * HotAppFilter to build the installed-apps report.
     */
    public static ReportLog create(IClientImpl client) {
        if (client == null || client.getContext() == null) {
            return null;
        }

        ReportLog reportLog = new ReportLog();
        Context context = client.getContext();
        reportLog.header = LogHeader.createDefault(client);
        reportLog.installApps = HotAppFilter.getHotApps(context);
        return reportLog;
    }

    /**
     * Each setter only replaces the stored reference: calling it twice keeps the last list, and
     * passing null clears that section.
     */
    public void setClickPosEvents(List<JSONObject> clickPosEvents) {
        this.clickPosEvents = clickPosEvents;
    }

    public void setAction(List<JSONObject> action) {
        this.action = action;
    }

    public void setError(List<JSONObject> error) {
        this.error = error;
    }

    public void setBody(LifecycleEvents body) {
        this.body = body;
    }

    public void setLogEvents(List<JSONObject> logEvents) {
        this.logEvents = logEvents;
    }

    public void setNetmonitor(JSONObject netmonitor) {
        this.netmonitor = netmonitor;
    }

    public void setPageUseData(UsageReport pageUseData) {
        this.pageUseData = pageUseData;
    }

    public void setPerformance(List<JSONObject> performance) {
        this.performance = performance;
    }
}
