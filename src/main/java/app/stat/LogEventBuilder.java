/*
 * Builds JSON log events: each event starts from a map of common app and device fields, adds its
 * type, message and optional position, then serializes through GsonUtils. The common fields come
 * from static getters that cache each value in a static field on first read; a value that comes
 * back null or empty is not kept, so the next call fetches it again. Instances come from of or
 * newInstance and are filled with the chained setters before build.
 */
package app.stat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.utils.GsonUtils;
import com.melvinex.core.utils.PackageUtils;
import statistics.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志事件Builder，处理日志上报数据结构化
 */
public class LogEventBuilder {

    public String eventType;
    public String message;
    public String position;

    /**
     * A fresh map is made on every call, so build can add event keys without touching other
     * events; the keys are pkg, ver, versionName, chanl, uid, osv, brand and model.
     */
    @NonNull
    public static Map<String, String> buildCommonParams() {
        final Map<String, String> map = new HashMap<>();
        map.put("pkg", getPackageName());
        map.put("ver", getVersionCode());
        map.put("versionName", getVersionName());
        map.put("chanl", getChannel());
        map.put("uid", getUid());
        map.put("osv", getOsVersion());
        map.put("brand", getBrand());
        map.put("model", getModel());
        return map;
    }

    /**
     * Static caches filled by the getters below; an empty string counts the same as not yet
     * cached.
     */
    public static String cachedPackageName;
    public static String cachedVersionCode;
    public static String cachedVersionName;
    public static String cachedChannel;
    public static String cachedUid;
    public static String cachedOsVersion;
    public static String cachedBrand;
    public static String cachedModel;

    public static String getPackageName() {
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = PackageUtils.getPackageNameOrEmpty(getContext());
        }
        return cachedPackageName;
    }

    public static String getVersionCode() {
        if (TextUtils.isEmpty(cachedVersionCode)) {
            cachedVersionCode = PackageUtils.getVersionCodeString();
        }
        return cachedVersionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = PackageUtils.getVersionName();
        }
        return cachedVersionName;
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(cachedChannel)) {
            cachedChannel = PackageUtils.getChannel(getContext());
        }
        return cachedChannel;
    }

    public static String getUid() {
        if (TextUtils.isEmpty(cachedUid)) {
            cachedUid = ContextUtil.readUid(getContext(), null);
        }
        return cachedUid;
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(cachedOsVersion)) {
            cachedOsVersion = Build.VERSION.RELEASE;
        }
        return cachedOsVersion;
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(cachedBrand)) {
            cachedBrand = Build.BRAND;
        }
        return cachedBrand;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(cachedModel)) {
            cachedModel = Build.MODEL;
        }
        return cachedModel;
    }

    private static Context getContext() {
        return BaseApplication.getApplicationInstance();
    }

    public static LogEventBuilder newInstance() {
        return new LogEventBuilder();
    }

    /**
     * Shortcut used by the string overloads in WlbLogger; position stays unset, so such events
     * carry no pos key.
     */
    public static LogEventBuilder of(String eventKey, String message) {
        final LogEventBuilder builder = newInstance();
        builder.eventType = eventKey;
        builder.message = message;
        return builder;
    }

    /**
     * The pos key is written only for a non-empty position, so events without one omit it, while
     * type and message are put even when null.
     */
    public String build() {
        final Map<String, String> map = buildCommonParams();
        map.put("type", eventType);
        map.put("message", message);
        if (!TextUtils.isEmpty(position)) {
            map.put("pos", position);
        }
        return GsonUtils.toJsonSafe(map);
    }

    public LogEventBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LogEventBuilder setPosition(String position) {
        this.position = position;
        return this;
    }

    public LogEventBuilder setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }
}
