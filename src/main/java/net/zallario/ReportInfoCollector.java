/*
 * Collects the device, app and user facts sent with cloud requests into one JSON payload. init
 * must run first: it keeps the application context, reads the project name from the SDK config
 * JSON and two values from shared preferences, then builds the app, device and user sections under
 * one root object. getPayload later rebuilds only the user section when a wuid or pass id has
 * appeared since, and returns a copy of the root. Each builder catches its own exceptions, so a
 * failing lookup leaves a section partial rather than failing init.
 */
package net.zallario;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.device.DeviceUtils;
import app.device.DisplayUtils;
import app.device.HarmonyUtils;
import app.device.PackageInfoUtils;
import device.identity.UidManager;
import app.util4.UserAgentUtils;

import com.zalbevan.shell.LoginManager;
import app.util2.OaidProvider;
import statistics.ContextUtil;

import plugin.bridge.CloudSdkConfig;

import org.json.JSONObject;

/**
 * Desc: 数据收集
 */
public class ReportInfoCollector {
    /**
     * Created eagerly at class load; getInstance returns whatever this field holds.
     */
    public static ReportInfoCollector INSTANCE = new ReportInfoCollector();

    public static ReportInfoCollector getInstance() {
        return INSTANCE;
    }

    public Context context;
    public int isNewUser;
    public String clickSourceChannel;
    public final JSONObject rootJson = new JSONObject();
    public JSONObject deviceJson;
    public JSONObject userJson;
    public JSONObject appJson;
    public JSONObject configJson;
    public String projectName;

    /**
     * Order matters: context is set first because every builder reads it, and projectName and
     * clickSourceChannel must be loaded before buildAppInfo copies them, as must isNewUser before
     * buildUserInfo.
     */
    public ReportInfoCollector init(Context context, CloudSdkConfig sdkParams) {
        // The application context is stored, so no Activity passed in is kept beyond this call;
        // the preferences below are still read through the passed context.
        this.context = context.getApplicationContext();
        String sdkConfigJson = sdkParams.getSdkConfigJson();
        // An empty config skips parsing; a parse failure leaves configJson and projectName null,
        // and org.json's put with a null value then drops the wlb_project key instead of writing
        // null.
        if (!TextUtils.isEmpty(sdkConfigJson)) {
            try {
                configJson = new JSONObject(sdkConfigJson);
                projectName = configJson.optString("wlbProjectName");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Missing preferences give an empty channel and isNewUser 0.
        SharedPreferences preferences = context.getSharedPreferences("sp_file_name_ad_config_common", Context.MODE_PRIVATE);
        clickSourceChannel = preferences.getString("sp_key_click_source_channel", "");
        isNewUser = preferences.getInt("sp_key_is_new_user", 0);
        deviceJson = buildDeviceInfo();
        appJson = buildAppInfo(sdkParams);
        userJson = buildUserInfo();
        try {
            // rootJson is final and reused, so a second init replaces the three sections inside
            // the same object.
            rootJson.put("app", appJson);
            rootJson.put("device", deviceJson);
            rootJson.put("user", userJson);
        } catch (Exception ignored) {

        }
        return this;
    }

    /**
     * Builds a fresh device object on each call from DisplayUtils, DeviceUtils, HarmonyUtils and
     * PackageInfoUtils lookups, plus fixed empty values for idfa and the location fields.
     */
    public JSONObject buildDeviceInfo() {
        JSONObject deviceJson = new JSONObject();
        // One try covers every put, so an exception from any lookup skips all keys after it while
        // those already put stay.
        try {
            // idfa
            deviceJson.put("idfa", "");
            // 设备密度
            deviceJson.put("density", DisplayUtils.getDensityDpi(context));
            // Android设备IMEI号
            deviceJson.put("imei", DeviceUtils.getImei(context));
            String oaid = OaidProvider.getOaid();
            // A null oaid is written as an empty string so the key is kept rather than dropped by
            // put with null.
            deviceJson.put("oaid", oaid == null ? "" : oaid);
            // 设备类型
            deviceJson.put("deviceType", DeviceUtils.getScreenType(context));
            // 品牌
            deviceJson.put("brand", DeviceUtils.getBrand());
            // 厂商的内部型号
            deviceJson.put("model", DeviceUtils.getModel());
            // OEM厂商
            deviceJson.put("oem", Build.MANUFACTURER);
            // 操作系统
            deviceJson.put("os", DeviceUtils.getOsName());
            // 操作系统版本
            deviceJson.put("osv", DeviceUtils.getOsVersion());
            // 操作系统版本int
            deviceJson.put("osvCode", DeviceUtils.getSdkInt());
            // android设备号
            deviceJson.put("osid", DeviceUtils.getAndroidId(context));
            // 网络类型
            deviceJson.put("network", DeviceUtils.getCarrierType(context));
            // 运营商类型
            deviceJson.put("operator", DeviceUtils.getOperatorType(context));
            // 国际移动用户识别码
            deviceJson.put("imsi", DeviceUtils.getImsi(context));
            // IP地址
            deviceJson.put("ip", DeviceUtils.getIpAddress(context));
            // 当前经度
            deviceJson.put("lon", "");
            // 当前纬度
            deviceJson.put("lat", "");
            // 屏幕宽度
            deviceJson.put("width", DisplayUtils.getScreenWidth(context));
            // 屏幕高度
            deviceJson.put("height", DisplayUtils.getScreenHeight(context));
            // 横竖屏
            deviceJson.put("orientation", "" + DeviceUtils.getScreenOrientation(context));
            // UA信息
            deviceJson.put("userAgent", UserAgentUtils.getUserAgent(context));
            // macAddress
            deviceJson.put("macAddress", DeviceUtils.getWifiMac(context));
            // 设备MAC地址
            deviceJson.put("macAddr", DeviceUtils.getWifiMac(context));
            // 目标SDK版本
            deviceJson.put("targetVersion", DeviceUtils.getTargetSdkVersion(context));
            //ROM信息
            putRomInfo(deviceJson);
            // 上次位置经度
            deviceJson.put("llt", "");
            // 上次位置纬度
            deviceJson.put("llp", "");
            // wifi信息
            deviceJson.put("wifiInfo", DeviceUtils.getNetworkInfo(context));
            //鸿蒙系统品牌
            deviceJson.put("hOs", HarmonyUtils.getOsBrand());
            //鸿蒙系统版本号
            deviceJson.put("hOsv", HarmonyUtils.getHarmonyVersion());

            deviceJson.put("hmsVersion", PackageInfoUtils.getHwIdVersion());

            deviceJson.put("installTime", PackageInfoUtils.getFirstInstallTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceJson;
    }

    /**
     * Reads projectName and clickSourceChannel, so called before init loads them it writes stale
     * or null values for those keys.
     */
    public final JSONObject buildAppInfo(CloudSdkConfig sdkParams) {
        JSONObject appJson = new JSONObject();
        try {
            // package name
            String packageName = context.getPackageName();
            appJson.put("packageName", packageName);
            // app name
            appJson.put("appName", PackageInfoUtils.getAppLabel(context, packageName));
            // version name
            appJson.put("versionName", PackageInfoUtils.getVersionName(context));
            // The same versionCode string goes under both versionCode and version.
            String versionCode = PackageInfoUtils.getVersionCode(context);
            // 宿主app版本号
            appJson.put("versionCode", versionCode);
            appJson.put("version", versionCode);
            // 宿主app渠道标识
            String appChannel = sdkParams.getAppChannel();
            // The SDK-supplied channel wins; only when it is empty is the channel meta-data value
            // from PackageInfoUtils.getMetaData used, and a null result becomes an empty string
            // under both appChannel and channel.
            if (TextUtils.isEmpty(appChannel)) {
                appChannel = PackageInfoUtils.getMetaData(context, "UMENG_CHANNEL");
            }
            appJson.put("appChannel", appChannel == null ? "" : appChannel);
            appJson.put("channel", appChannel == null ? "" : appChannel);
            // sdk版本号
            appJson.put("sdkVersion", sdkParams.getSdkVersionName());
            appJson.put("sdkVersionCode", sdkParams.getSdkVersionCode());
            appJson.put("sdkJarChannel", "");
            appJson.put("sdkJarVersion", "");
            appJson.put("appid", sdkParams.getAppId());

            //wlb_project
            appJson.put("wlb_project", projectName);
            //clicksourceChannel
            appJson.put("clicksourceChannel", clickSourceChannel);
        } catch (Exception ignored) {

        }
        return appJson;
    }

    /**
     * Drops everything before the first digit, e.g. "V12.5.1" gives "12.5.1"; with no digit
     * beginIndex stays 0 and the whole string comes back, and null or empty gives "".
     */
    public final String trimToVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            try {
                int beginIndex = 0;
                for (int i = 0; i < version.length(); i++) {
                    if (Character.isDigit(version.charAt(i))) {
                        beginIndex = i;
                        break;
                    }
                }
                return version.substring(beginIndex, version.length());
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    /**
     * Brands are tested in order and the first match sets romOsName and romOsVersion from a
     * brand-specific system property; two brand checks share the same ROM name and property, one
     * brand writes an empty version, and an unmatched brand writes both keys empty.
     */
    public final void putRomInfo(JSONObject deviceJson) {
        if (deviceJson == null) {
            return;
        }
        try {
            if (DeviceUtils.isBrand("vivo")) {
                //vivo手机rom版本信息
                deviceJson.put("romOsName", "Funtouch OS");
                String version = DeviceUtils.getSystemProperty("ro.vivo.os.build.display.id");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("oppo")) {
                //oppo手机rom版本信息
                deviceJson.put("romOsName", "Color OS");
                String version = DeviceUtils.getSystemProperty("ro.build.version.opporom");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("huawei")) {
                //华为手机rom版本信息
                deviceJson.put("romOsName", "EMUI");
                String version = DeviceUtils.getSystemProperty("ro.build.version.emui");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("honor")) {

                //华为手机rom版本信息
                deviceJson.put("romOsName", "EMUI");
                String version = DeviceUtils.getSystemProperty("ro.build.version.emui");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("Xiaomi")) {
                //小米手机rom版本信息
                deviceJson.put("romOsName", "MIUI");
                String version = DeviceUtils.getSystemProperty("ro.build.version.incremental");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("gionee")) {
                deviceJson.put("romOsName", "Amigo");
                String version = DeviceUtils.getSystemProperty("ro.build.display.id");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("Meizu")) {
                deviceJson.put("romOsName", "Flyme OS");
                String version = DeviceUtils.getSystemProperty("ro.build.display.id");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("koobee")) {
                deviceJson.put("romOsName", "Dido");
                String version = DeviceUtils.getSystemProperty("ro.product.system.version");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("lephone")) {
                deviceJson.put("romOsName", "LE_360UI");
                String version = DeviceUtils.getSystemProperty("ro.build.uiversion");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("letv")) {
                deviceJson.put("romOsName", "EUI");
                String version = DeviceUtils.getSystemProperty("ro.letv.release.version");
                deviceJson.put("romOsVersion", trimToVersion(version));
            } else if (DeviceUtils.isBrand("coolpad")) {
                deviceJson.put("romOsName", "CoolUI");
                deviceJson.put("romOsVersion", "");
            } else {
                // trimToVersion of an empty string returns an empty string, so both keys are
                // written empty.
                String version = "";
                deviceJson.put("romOsName", "");
                deviceJson.put("romOsVersion", trimToVersion(version));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * passid and tourist are written only when LoginManager has login info; tourist is 1 for a
     * tourist user, else 0.
     */
    public final JSONObject buildUserInfo() {
        JSONObject userJson = new JSONObject();
        try {
            userJson.put("uid", UidManager.getUid(context));
            // An empty wuid here is what makes getPayload rebuild this section once ContextUtil
            // later has a uid.
            userJson.put("wuid", ContextUtil.readUid(context, ""));
            userJson.put("quid", ContextUtil.readUuid(context, ""));
            LoginManager.LoginInfo loginInfo = LoginManager.getLoginInfo();
            if (loginInfo != null) {
                userJson.put("passid", loginInfo.getPassId());
                userJson.put("tourist", loginInfo.isTouristUser() ? 1 : 0);
            }
            // isNewuser is the preferences value read in init, 0 when absent.
            userJson.put("isNewuser", isNewUser);
        } catch (Exception ignored) {
        }
        return userJson;
    }

    /**
     * Called before init, userJson is null, the check throws, and the empty rootJson itself is
     * returned.
     */
    public JSONObject getPayload() {
        try {
            // Rebuilds the user section only when a wuid or pass id has become available since the
            // last build.
            boolean needUpdate = (needsWuid() || needsPassId());
            if (needUpdate) {
                userJson = buildUserInfo();
                rootJson.put("user", userJson);
            }
            // Round-trips through text to hand back a deep copy, so callers can edit it without
            // touching rootJson; if that fails, the shared rootJson itself is returned.
            return new JSONObject(rootJson.toString());
        } catch (Exception ignored) {
        }
        return rootJson;
    }

    public final boolean needsPassId() {
        // True when no passid is stored but login info now exists; login info with an empty pass
        // id keeps this true, so each getPayload rebuilds the user section.
        return TextUtils.isEmpty(userJson.optString("passid")) && LoginManager.getLoginInfo() != null;
    }

    public final boolean needsWuid() {
        // True when no wuid is stored but ContextUtil now reports a non-empty uid.
        return TextUtils.isEmpty(userJson.optString("wuid")) && !TextUtils.isEmpty(ContextUtil.readUid(context, ""));
    }
}
