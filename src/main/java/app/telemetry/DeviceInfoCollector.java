/*
 * Assembles a JSON description of the device, the app and the current user. collect is the entry
 * point: it fills the shared rootInfo under the keys device, app and user, building device and app
 * data once per instance and rebuilding user data when a uid has appeared since the last build.
 * Each builder swallows exceptions and returns whatever it filled before the failure, so a missing
 * key means an earlier lookup threw.
 */
package app.telemetry;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.drama.sdk.DramaSdk;
import statistics.ContextUtil;
import app.util2.OaidProvider;

import org.json.JSONObject;

import drama.AppConfig;
import drama.ConfigOptions;

import app.device.PackageInfoUtils;
import app.util4.DeviceUtils;
import app.util4.DisplayUtils;
import app.util4.HarmonyUtils;
import app.util4.UserAgentUtils;

/**
 * 该类用来获取设备info
 */

public class DeviceInfoCollector {
    /**
     * Shared instance; the constructor is also public, so other instances would keep their own
     * separate caches.
     */
    public static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();
    public static DeviceInfoCollector getInstance() {
        return INSTANCE;
    }
    public DeviceInfoCollector() {
    }

    /**
     * Returned directly by collect, so every caller gets this same object and any change a caller
     * makes to it persists.
     */
    public final JSONObject rootInfo = new JSONObject();
    /**
     * deviceInfo and appInfo stay fixed after the first collect; userInfo is replaced whenever
     * shouldRefreshUser returns true.
     */
    public JSONObject deviceInfo;
    public JSONObject appInfo;
    public JSONObject userInfo;

    public final JSONObject buildAppInfo(Context context) {
        JSONObject appInfo = new JSONObject();
        try {
            String packageName = context.getPackageName();
            appInfo.put("packageName", packageName);
            appInfo.put("appName", PackageInfoUtils.getAppLabel(context, packageName));
            appInfo.put("versionName", PackageInfoUtils.getVersionName(context));
            // The version code is written under both versionCode and version.
            String versionCode = PackageInfoUtils.getVersionCode(context);
            appInfo.put("versionCode", versionCode);
            appInfo.put("version", versionCode);
            // The channel comes from the SDK init config first; when that is missing or empty the
            // UMENG_CHANNEL manifest meta-data is used, and a null result is written as an empty
            // string.
            ConfigOptions initConfig = DramaSdk.getInitConfig();
            String channel = "";
            if (initConfig != null) {
                channel = initConfig.getAppChannel();
            }
            if (TextUtils.isEmpty(channel)) {//channel为空时，读取UMENG_CHANNEL
                channel = PackageInfoUtils.getMetaData(context, "UMENG_CHANNEL");
            }
            appInfo.put("appChannel", channel == null ? "" : channel);
            appInfo.put("channel", channel == null ? "" : channel);
            // SDK version fields are fixed values, not read from the device.
            appInfo.put("sdkVersion", "2.0.2-DH");
            appInfo.put("sdkVersionCode", 20002);
            appInfo.put("sdkJarChannel", "");
            appInfo.put("sdkJarVersion", "");
            appInfo.put("appid", AppConfig.getInstance().getAppId());
        } catch (Exception e) {
        }
        return appInfo;
    }

    public JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        try {
            // idfa, lon, lat, llt and llp are always written as empty strings.
            deviceInfo.put("idfa", "");
            deviceInfo.put("density", DisplayUtils.getDensityDpi(context));
            deviceInfo.put("imei",DeviceUtils.getImei(context));
            // A null OAID is written as an empty string, since put with a null value would remove
            // the key instead.
            String oaid = OaidProvider.getOaid();
            deviceInfo.put("oaid", oaid == null ? "" : oaid);
            deviceInfo.put("deviceType", DeviceUtils.getScreenLayoutType(context));
            deviceInfo.put("brand", DeviceUtils.getBrand());
            deviceInfo.put("model", DeviceUtils.getModel());
            deviceInfo.put("oem", Build.MANUFACTURER);
            deviceInfo.put("os", DeviceUtils.getOsName());
            deviceInfo.put("osv", DeviceUtils.getOsVersion());
            deviceInfo.put("osvCode", DeviceUtils.getSdkVersion());
            deviceInfo.put("osid", DeviceUtils.getAndroidId(context));
            deviceInfo.put("network", DeviceUtils.getNetworkType(context));
            deviceInfo.put("operator", DeviceUtils.getOperatorType(context));
            deviceInfo.put("imsi", DeviceUtils.getImsi(context));
            deviceInfo.put("ip", DeviceUtils.getIpAddress(context));
            deviceInfo.put("lon", "");
            deviceInfo.put("lat", "");
            deviceInfo.put("width", DisplayUtils.getScreenWidth(context));
            deviceInfo.put("height", DisplayUtils.getScreenHeight(context));
            // Orientation is stored as a string, unlike density, width and height.
            deviceInfo.put("orientation", DeviceUtils.getOrientation(context) + "");
            deviceInfo.put("userAgent", UserAgentUtils.getUserAgent(context));
            // The MAC address is looked up twice and written under both macAddress and macAddr.
            deviceInfo.put("macAddress", DeviceUtils.getMacAddress(context));
            deviceInfo.put("macAddr", DeviceUtils.getMacAddress(context));
            deviceInfo.put("targetVersion", DeviceUtils.getTargetSdkVersion(context));
            // Adds romOsName and romOsVersion; it catches its own exceptions, so a ROM lookup
            // failure does not stop the remaining fields.
            putRomInfo(deviceInfo);
            deviceInfo.put("llt", "");
            deviceInfo.put("llp", "");
            deviceInfo.put("wifiInfo", DeviceUtils.getDeviceInfo(context));
            deviceInfo.put("hOs", HarmonyUtils.getHarmonyBrand());
            deviceInfo.put("hOsv", HarmonyUtils.getHarmonyVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    public final JSONObject buildUserInfo(Context context) {
        JSONObject userInfo = new JSONObject();
        try {
            // uid and passid are always empty and tourist is always 1; only wuid and quid come
            // from stored values, defaulting to empty strings.
            userInfo.put("uid", "");
            userInfo.put("wuid", ContextUtil.readUid(context, ""));
            userInfo.put("quid", ContextUtil.readUuid(context, ""));
            userInfo.put("passid", "");
            userInfo.put("tourist", 1);// 游客标识
        } catch (Exception e) {
        }
        return userInfo;
    }

    /**
     * 组装device、app、user信息，device和app只生成一次
     *
     * @return
     */
    public JSONObject collect(Context context) {
        // All builders receive the application context rather than the context passed in.
        Context ct = context.getApplicationContext();
        try {
            if (deviceInfo == null) {
                deviceInfo = buildDeviceInfo(ct);
                rootInfo.put("device", deviceInfo);
            }
            if (appInfo == null) {
                appInfo = buildAppInfo(ct);
                rootInfo.put("app", appInfo);
            }
            // The null check comes first so shouldRefreshUser, which reads userInfo, runs only
            // after a user object exists. Example: a first call while no uid is stored records an
            // empty wuid; a later call after a uid is stored rebuilds user and replaces it in
            // rootInfo.
            if (userInfo == null || shouldRefreshUser(ct)) { // 保证user对象不为空，一旦需要刷新，则刷新。
                userInfo = buildUserInfo(ct);
                rootInfo.put("user", userInfo);
            }
        } catch (Exception e) {
        }
        return rootInfo;
    }

    /**
     * 取设备的版本系统名称和版本
     *
     * @param deviceInfo
     */
    public final void putRomInfo(JSONObject deviceInfo) {
        // A null target is ignored without writing anything.
        if (deviceInfo == null) {
            return;
        }
        try {
            // Brands are checked in order and the first match wins; each branch reads one system
            // property and trims it with extractOsVersion. huawei and honor share the EMUI name
            // and property, coolpad gets an empty version, and any other brand gets an empty name
            // and version.
            if (DeviceUtils.isBrand("vivo")) {
                deviceInfo.put("romOsName", "Funtouch OS");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.vivo.os.build.display.id");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("oppo")) {
                deviceInfo.put("romOsName", "Color OS");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.build.version.opporom");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("huawei")) {
                deviceInfo.put("romOsName", "EMUI");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.build.version.emui");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("honor")) {
                deviceInfo.put("romOsName", "EMUI");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.build.version.emui");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("Xiaomi")) {
                deviceInfo.put("romOsName", "MIUI");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.build.version.incremental");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("gionee")) {
                deviceInfo.put("romOsName", "Amigo");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.build.display.id");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("Meizu")) {
                deviceInfo.put("romOsName", "Flyme OS");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.build.display.id");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("koobee")) {
                deviceInfo.put("romOsName", "Dido");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.product.system.version");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("lephone")) {
                deviceInfo.put("romOsName", "LE_360UI");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.build.uiversion");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("letv")) {
                deviceInfo.put("romOsName", "EUI");
                String romOsVersion = DeviceUtils.getSystemProperty("ro.letv.release.version");
                romOsVersion = extractOsVersion(romOsVersion);
                deviceInfo.put("romOsVersion", romOsVersion);
            } else if (DeviceUtils.isBrand("coolpad")) {
                deviceInfo.put("romOsName", "CoolUI");
                String romOsVersion = "";
                deviceInfo.put("romOsVersion", romOsVersion);
            } else {
                deviceInfo.put("romOsName", "");
                deviceInfo.put("romOsVersion", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the cached wuid is empty and ContextUtil now returns a non-empty uid;
     * userInfo must not be null, which collect guarantees.
     */
    public final boolean shouldRefreshUser(Context context) {
        return TextUtils.isEmpty(userInfo.optString("wuid"))
                && !TextUtils.isEmpty(ContextUtil.readUid(context, ""));
    }

    /**
     * Drops everything before the first digit and keeps the rest, including any text after the
     * number. Examples: abc_10.1 becomes 10.1; V12.5.1.0.XYZ becomes 12.5.1.0.XYZ; a string with
     * no digit is returned whole because index stays 0; null or empty gives an empty string.
     */
    public final String extractOsVersion(String fullOsVersion) {
        String os = "";
        if (!TextUtils.isEmpty(fullOsVersion)) {
            int index = 0;
            try {
                for (int i = 0; i < fullOsVersion.length(); i++) {
                    if (Character.isDigit(fullOsVersion.charAt(i))) {
                        index = i;
                        break;
                    }
                }
                fullOsVersion = fullOsVersion.substring(index, fullOsVersion.length());
                os = fullOsVersion;
            } catch (Exception e) {
            }
        }
        return os;
    }
}
