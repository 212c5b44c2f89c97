package app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.http.HttpRequest;
import com.galdetix.bigdatalog.log2345.internal.bean.BaseBean;
import com.galdetix.bigdatalog.log2345.internal.bean.BatchDataLog;
import com.galdetix.bigdatalog.log2345.internal.bean.DataLog;
import com.galdetix.bigdatalog.log2345.internal.bean.HeaderBodyLog;
import com.galdetix.bigdatalog.log2345.internal.bean.PayloadLog;
import com.galdetix.bigdatalog.log2345.internal.bean.ReportLog;
import com.galdetix.bigdatalog.log2345.internal.bean.SysArriveLog;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.env.EnvSwitcher;

import java.util.HashMap;
import java.util.Map;

import app.env.EnvHelper;
import app.http.HttpResponse;
import app.json.JsonUtil;
import app.net.ApiResult;
import app.util2.Logger;
import response.HotAppConfig;
import statistics.StatisticBootstrap;

/**
 * The statistics server's API. Every upload is a form POST to {@code <base>/log2345/v1/<kind>}
 * with the bean's JSON in {@code data} plus {@code appkey} and {@code project}; the answer is the
 * JSON envelope read by {@link ApiResult}. The calls block, so they run on the SDK's threads.
 * <p>
 * The base URL: see {@link #getBaseUrl()}.
 */
public class ApiDispatcher {
    public static final String TAG = "ApiDispatcher";

    public static final String HOST_PROJECT = "log2345";

    public static final String PATH_REPORT = "/log2345/v1/report";
    public static final String PATH_CUSTOM = "/log2345/v1/custom";
    public static final String PATH_SELF = "/log2345/v1/self";
    public static final String PATH_ACTIVE = "/log2345/v1/active";
    public static final String PATH_APPS = "/log2345/v1/apps";
    public static final String PATH_ARRIVE = "/log2345/v1/arrive";
    public static final String PATH_HOT_APPS = "/log2345/v1/hotapps";

    public static final String PARAM_DATA = "data";
    public static final String PARAM_APP_KEY = "appkey";
    public static final String PARAM_PROJECT = "project";

    /**
     * 事件、点击、日志、错误、性能等统计数据
     */
    public static ApiResult postReportLog(IClientImpl client, ReportLog body) {
        return post(client, PATH_REPORT, body);
    }

    /**
     * 自定义事件
     */
    public static ApiResult postDataLog(IClientImpl client, DataLog body) {
        return post(client, PATH_CUSTOM, body);
    }

    /**
     * 自定义格式事件（批量）
     */
    public static ApiResult postBatchDataLog(IClientImpl client, BatchDataLog body) {
        return post(client, PATH_SELF, body);
    }

    /**
     * 新增 / 激活
     */
    public static ApiResult postHeaderBody(IClientImpl client, HeaderBodyLog body) {
        return post(client, PATH_ACTIVE, body);
    }

    /**
     * 已安装应用（每日）
     */
    public static ApiResult postPayloadLog(IClientImpl client, PayloadLog body) {
        return post(client, PATH_APPS, body);
    }

    /**
     * 到达（系统时间达到要求后上报一次）
     */
    public static ApiResult report(IClientImpl client, SysArriveLog body) {
        return post(client, PATH_ARRIVE, body);
    }

    /**
     * 热门应用过滤列表; null when the request fails.
     */
    public static HotAppConfig getHotAppConfig() {
        try {
            HttpRequest request = new HttpRequest.Builder()
                    .setUrl(getBaseUrl() + PATH_HOT_APPS)
                    .build();
            return HotAppConfig.from(request.execute());
        } catch (Throwable e) {
            Logger.tag(TAG).error(e, "getHotAppConfig error");
            return null;
        }
    }

    /**
     * Null client or body posts nothing and gives null, as does a request that throws.
     */
    public static ApiResult post(IClientImpl client, String path, BaseBean body) {
        if (client == null || body == null) {
            return null;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put(PARAM_DATA, JsonUtil.toJson(body));
            putIfNotEmpty(params, PARAM_APP_KEY, client.getAppKey());
            putIfNotEmpty(params, PARAM_PROJECT, client.getProjectName());
            HttpRequest request = new HttpRequest.Builder()
                    .setUrl(getBaseUrl() + path)
                    .postParams(params)
                    .build();
            HttpResponse response = request.execute();
            return ApiResult.from(response);
        } catch (Throwable e) {
            Logger.tag(TAG).error(e, "post %s error", path);
            return null;
        }
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * The server base URL without a trailing slash: the env chosen for the
     * "switch_log2345_project_name" project in EnvSwitcher when that is a full URL (the custom env
     * entry), else the base URL override of app.env.EnvHelper (system property
     * {@value EnvHelper#BASE_URL_PROPERTY}, e.g. a loopback server), else the env's host.
     */
    public static String getBaseUrl() {
        String env = EnvSwitcher.getProjectEnv(StatisticBootstrap.PROJECT_SWITCH_KEY);
        if (EnvHelper.isHttpUrl(env)) {
            String url = env.trim();
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
        String override = EnvHelper.getBaseUrlOverride();
        if (override != null) {
            return override;
        }
        String host = EnvSwitcher.isOnline(env) ? HOST_PROJECT + ".online-host.example"
                : HOST_PROJECT + "." + env + ".staging-host.example";
        return "https://" + host;
    }
}
