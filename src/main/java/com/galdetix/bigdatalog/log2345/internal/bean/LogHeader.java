/*
 * Builds the header that starts an upload of the statistics SDK. create copies app, project,
 * version, channel and user fields from the client and statistics.LogConfig, stamps the current
 * time and time zone, and reads the package name and device identifiers through
 * statistics.ContextUtil when the client has a context. Device build fields are filled by field
 * initialisers when the object is made. Each field is written to JSON under its Log2345JsonAlias
 * name.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import android.content.Context;
import android.os.Build;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.higuard.OrientationUtils;

import java.util.TimeZone;

import app.util2.OaidProvider;
import statistics.ContextUtil;
import statistics.LogConfig;

/**
 * The header every upload starts with: which app and project sent it, the user, and the device.
 */
public class LogHeader extends BaseBean {
    public static final String SDK_VERSION = "3.5.0";
    public static final String PLATFORM = "android";

    @Log2345JsonAlias("appkey")
    public String appKey;
    @Log2345JsonAlias("project")
    public String projectName;
    @Log2345JsonAlias("module")
    public String module;
    @Log2345JsonAlias("projectId")
    public String projectId;
    @Log2345JsonAlias("userId")
    public String userId;
    @Log2345JsonAlias("token")
    public String token;
    @Log2345JsonAlias("deviceId")
    public String deviceId;
    @Log2345JsonAlias("sdkVersion")
    public String sdkVersion = SDK_VERSION;
    @Log2345JsonAlias("version")
    public String versionName;
    @Log2345JsonAlias("versionCode")
    public int versionCode;
    @Log2345JsonAlias("channel")
    public String channel;
    @Log2345JsonAlias("packageName")
    public String packageName;
    @Log2345JsonAlias("uid")
    public String uid;
    @Log2345JsonAlias("uuid")
    public String uuid;
    @Log2345JsonAlias("passid")
    public String passId;
    @Log2345JsonAlias("phone")
    public String phone;
    @Log2345JsonAlias("tourist")
    public boolean tourist;
    @Log2345JsonAlias("platform")
    public String platform = PLATFORM;
    /**
     * osVersion, sdkInt, brand and model come from android.os.Build when the object is
     * constructed; create does not touch them.
     */
    @Log2345JsonAlias("osVersion")
    public String osVersion = Build.VERSION.RELEASE;
    @Log2345JsonAlias("sdkInt")
    public int sdkInt = Build.VERSION.SDK_INT;
    @Log2345JsonAlias("brand")
    public String brand = Build.BRAND;
    @Log2345JsonAlias("model")
    public String model = Build.MODEL;
    @Log2345JsonAlias("imei")
    public String imei;
    @Log2345JsonAlias("imsi")
    public String imsi;
    @Log2345JsonAlias("androidId")
    public String androidId;
    @Log2345JsonAlias("mac")
    public String mac;
    @Log2345JsonAlias("oaid")
    public String oaid;
    @Log2345JsonAlias("lat")
    public double latitude;
    @Log2345JsonAlias("lon")
    public double longitude;
    @Log2345JsonAlias("timeZone")
    public String timeZone;
    @Log2345JsonAlias("timeMills")
    public long timeMillis;
    @Log2345JsonAlias("extend")
    public String extend;
    @Log2345JsonAlias("async")
    public boolean async;
    /**
     * 设备俯仰角（反作弊），only when asked for and the sensor has a value
     */
    @Log2345JsonAlias("hlguard")
    public Float pitch;

    /**
     * The header without the orientation guard, built on the calling thread.
     */
    public static LogHeader createDefault(IClientImpl client) {
        // async is passed as false, so the header is not marked as built for a background report.
        return create(client, false, false);
    }

    /**
     * @param withGuard add the device pitch when the orientation sensor has one
     * @param async     marks a header built for a report sent in the background
     * @return null without a client
     */
    public static LogHeader create(IClientImpl client, boolean withGuard, boolean async) {
        // Without a client nothing can be filled, so callers must handle a null header.
        if (client == null) {
            return null;
        }
        LogHeader header = new LogHeader();
        header.appKey = client.getAppKey();
        header.projectName = client.getProjectName();
        header.module = client.getModule();
        header.projectId = LogConfig.getProjectId();
        header.userId = LogConfig.getUserId();
        header.token = LogConfig.getToken();
        header.deviceId = LogConfig.getDeviceId();
        // Empty strings are passed as defaults, so an unset version name or channel is written as
        // "" rather than null.
        header.versionName = client.getVersionName("");
        header.versionCode = client.getVersionCode();
        header.channel = client.getChannel("");
        header.passId = client.getPassId();
        header.phone = client.getPhone();
        header.tourist = client.isTourist();
        header.latitude = client.getLatitude();
        header.longitude = client.getLongitude();
        header.extend = client.getHeaderExtend();
        // The stamp is taken when the header is built, in milliseconds since the epoch; timeZone
        // holds the default zone's ID, such as "Asia/Shanghai".
        header.timeMillis = System.currentTimeMillis();
        header.timeZone = TimeZone.getDefault().getID();
        header.async = async;
        Context context = client.getContext();
        // Without a context these fields stay null; each ContextUtil read is given "" as its
        // default.
        if (context != null) {
            header.packageName = context.getPackageName();
            header.uid = ContextUtil.readUid(context, "");
            header.uuid = ContextUtil.readUuid(context, "");
            header.imei = ContextUtil.readImei(context, "");
            header.imsi = ContextUtil.readImsi(context, "");
            header.androidId = ContextUtil.readAndroidId(context, "");
            header.mac = ContextUtil.readMac(context, "");
        }
        // The OAID is read outside the context check, so it is set even when the client has no
        // context.
        header.oaid = OaidProvider.getOaid();
        // Pitch stays null unless a guard is asked for and OrientationUtils reports ready, unlike
        // the primitive fields, which always carry a value.
        if (withGuard && OrientationUtils.isReady()) {
            header.pitch = OrientationUtils.getInstance().getPitch();
        }
        return header;
    }
}
