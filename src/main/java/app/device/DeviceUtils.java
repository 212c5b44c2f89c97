/*
 * Collects device and network identifiers for callers: IMEI, IMSI, Android ID, MAC addresses, IP,
 * operator, screen data and the nearby Wi-Fi list. Most getters check their static field first,
 * then the device_data SharedPreferences file, and only then the system service, so a value found
 * once is reused for the rest of the process. Values are written to preferences encrypted through
 * AesCryptoUtils; a stored value that fails to decrypt is treated as plain text and saved again
 * encrypted. IMEI and IMSI are not read from TelephonyManager on Android 10 or above.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import log.AdDebugLog;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import app.common.NetworkUtils;
import app.util4.PermissionUtils;

/**
 * 获取手机设备信息
 *
 */
@SuppressLint("MissingPermission")
public class DeviceUtils {
    public static final String TAG = "DeviceUtils";
    public static final int INVALID_VALUE = -1;

    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_CUCC = 2;
    public static final int OPERATOR_CTCC = 3;

    // 缓存运营商类型
    public static int operatorType = INVALID_VALUE;
    /**
     * An empty string means no address is cached yet, so getIpAddress queries again.
     */
    public static String ipAddress = "";
    public static String imsi;
    public static String imei;
    /**
     * Set to true inside getImei once phone-state permission is seen; after that, getImei returns
     * "" instead of retrying when no IMEI is cached.
     */
    public static boolean hasPhonePermission;

    public static String androidId;

    public static String macAddress;
    public static String wifiMacAddress;
    /**
     * 0 means not yet known; getScreenOrientation stores 1 for portrait and 2 for landscape.
     */
    public static int screenOrientation;
    public static long targetSdkVersion;
    // 读取imei时使用的同步锁
    public static final Object imeiLock = new Object();
    /**
     * Set after one TelephonyManager read, even a failed one, so later getImei calls in this
     * process skip the system query.
     */
    public static boolean imeiRequested = false; //只要获取一次

    public DeviceUtils() {
    }

    /**
     * Calls the hidden SystemProperties.get(key) through reflection; returns null when the class
     * or method cannot be reached or the call throws.
     */
    public static String getSystemProperty(String key) {
        String property = null;
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            property = (String) getMethod.invoke(null, key);
        } catch (Exception e){
            e.printStackTrace();
        }
        return property;
    }

    /**
     * Compares the ro.product.brand property case-insensitively; returns false when the property
     * is null or empty.
     */
    public static boolean isBrand(String brand) {
        String systemProperty = getSystemProperty("ro.product.brand");
        return !TextUtils.isEmpty(systemProperty) && systemProperty.equalsIgnoreCase(brand);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * Any SIM state other than UNKNOWN or ABSENT counts as present, so a locked SIM that needs a
     * PIN still returns true.
     */
    public static boolean hasSimCard(Context context) {
        if (context == null)
            return false;
        boolean result = false;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                int state = manager.getSimState();
                if (state != TelephonyManager.SIM_STATE_UNKNOWN && state != TelephonyManager.SIM_STATE_ABSENT)
                    result = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Checks run in order: the cached field, the stored preference, the Android 10 cutoff, the
     * earlier-permission flag, the one-read flag, and finally a locked TelephonyManager read. Only
     * the last step touches the system service.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        if (context == null) {
            return "";
        }
//先从本地读取
        String imeiValue = DeviceUtils.getSpValue(context, "device_data", "imei", "");
        if (!TextUtils.isEmpty(imeiValue)) {
            imei = imeiValue;
            AdDebugLog.e(TAG, "返回sp保存的imei：" + imei);
            return imeiValue;
        }
        if (isAndroid10OrAbove()) {
            AdDebugLog.e(TAG, "安卓10及以上设备 不获取imei");
            return "";
        }

        // A true flag means a read already happened under the lock, so an empty field here is
        // returned as empty rather than queried again.
        if (hasPhonePermission) {
            AdDebugLog.e(TAG, "已有权限 但获取到的imei为空 直接返回空");
            return "";
        }

        if (imeiRequested) {
            AdDebugLog.e(TAG, "已经调用过IMEI，不再调用");
            return "";
        }

        // The lock lets only one thread query TelephonyManager at a time; the flag checks above
        // run outside it.
        synchronized (imeiLock) {
            AdDebugLog.e(TAG, "getImei 进入同步锁");
            if (PermissionUtils.hasPhoneStatePermission(context)) {
                hasPhonePermission = true;
                if (TextUtils.isEmpty(imeiValue)) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceId = tm.getDeviceId();
                        if (!TextUtils.isEmpty(deviceId)) {
                            imeiValue = deviceId.trim();
                        } else {
                            imeiValue = "";
                        }
                    } catch (Exception e) {
                        imeiValue = "";
                    }
                    imeiRequested = true;
                    // putEncodedSpValue ignores empty values, so a failed read is not persisted
                    // and a new process will try the system read again.
                    putEncodedSpValue(context, "device_data", "imei", imeiValue);
                }
                imei = imeiValue;
                AdDebugLog.e(TAG, "TelephonyManager 已获取到imei：" + imeiValue);
                return imeiValue;
            } else {
                AdDebugLog.e(TAG, "没有设备信息权限 不读取imei");
            }
        }
        return "";
    }

    /**
     * Unlike getImei, the cache test is only for null, so an empty IMSI stored in the field also
     * stops further lookups. A null context throws inside getSpValue, is caught below, and yields
     * "".
     */
    public static String getImsi(Context context) {
        if (imsi != null) {
            AdDebugLog.e(TAG, "imsi不为null imsi：" + imsi);
            return imsi;
        }
        try {
//先从本地拿 本地没有再去获取
            String imsiSp = getSpValue(context, "device_data", "imsi", "");
            if (!TextUtils.isEmpty(imsiSp)) {
                imsi = imsiSp;
                AdDebugLog.e(TAG, "返回sp保存imsi：" + imsi);
                return imsiSp;
            }
            if (hasSimCard(context)
                    && PermissionUtils.hasPhoneStatePermission(context)
                    && !isAndroid10OrAbove()) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return "";
                }
                // A null subscriber id becomes "", which putEncodedSpValue then declines to store.
                imsiSp = tm.getSubscriberId();
                if (imsiSp == null) {
                    imsiSp = "";
                }
                putEncodedSpValue(context, "device_data", "imsi", imsiSp);
            } else {
                AdDebugLog.e(TAG, "手机没有安装sim卡 或者没有设备信息权限 或者安卓10以上设备 不读取imsi");
            }
            // The field is set even to "" when the SIM, permission or SDK checks fail, so later
            // calls return "" without retrying in this process.
            imsi = imsiSp;
            return imsiSp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SDK_INT above P (28) means API 29 or later.
     */
    public static boolean isAndroid10OrAbove() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取系统SDK版本号
     *
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取 ip地址
     *
     */
    public static String getIpAddress(Context context) {
        // Only a non-empty result is cached. For mobile data it returns the first non-loopback
        // IPv4 address in interface enumeration order; for Wi-Fi it converts WifiManager's
        // integer. Any other network type returns "".
        if (context == null) {
            return "";
        }
        if (!TextUtils.isEmpty(ipAddress)) {
            return ipAddress;
        }

        try {
            ConnectivityManager cmg = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cmg == null) {
                return "";
            }

            NetworkInfo info = cmg.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }

            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                ipAddress = inetAddress.getHostAddress();
                                return ipAddress;
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (null != wifiManager) {
                    ipAddress = intToIp(wifiManager.getConnectionInfo()
                            .getIpAddress());
                }
                return ipAddress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * ip数字 转换成 字符串
     *
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取androidId
     *
     */
    public static String getAndroidId(Context context) {
        // The field keeps the untrimmed value and only the return is trimmed. If the Settings
        // query throws, the field may stay null, so the next call tries again.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        } else {
            if (context == null) {
                return "";
            }
//先取本地的androidId
            androidId = getSpValue(context, "device_data", "android_id", "");
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
//本地没有再去获取
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                putEncodedSpValue(context, "device_data", "android_id", androidId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return androidId != null ? androidId.trim() : "";
        }
    }

    /**
     * 获取网络名称
     *
     */
    public static String getNetworkName(Context context) {
        try {
            String ssid = "unknown id";
            // Uses WifiInfo on API 26 and below and on API 28, and NetworkInfo extra info on API
            // 27. On API 29 and above the result stays "unknown id". Surrounding quotes are
            // removed from the SSID.
            if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)) {
                WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The asserts do nothing unless assertions are on; a null manager then throws, is
                // caught below, and yields "unknown id".
                assert mWifiManager != null;
                WifiInfo info = mWifiManager.getConnectionInfo();
                ssid = info.getSSID().replace("\"", "");
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                assert connectivityManager != null;
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo.isConnected()) {
                    final String connectionInfo = networkInfo.getExtraInfo();
                    if (null != connectionInfo) {
                        ssid = connectionInfo.replace("\"", "");
                    }
                }
            }

            return ssid;
        } catch (Throwable e) {

        }
        return "unknown id";
    }

    /**
     * 获取mac地址 含有“:”号
     *
     */
    public static String getFormattedMac(Context context) {
        // Inserts a colon after every second character except at the end, e.g. "a1b2c3d4e5f6"
        // becomes "a1:b2:c3:d4:e5:f6". getWifiMac normally keeps its colons, so this branch mainly
        // handles colon-free values.
        String wifiMac = getWifiMac(context);
        if (TextUtils.isEmpty(wifiMac)) {
            return "";
        }
        if (wifiMac.contains(":")) {
            return wifiMac;
        }
        try {
            int len = wifiMac.length();
            char[] mac = wifiMac.toCharArray();
            StringBuilder sb = new StringBuilder();
            int k = 0;
            for (int i = 0; i < len; i++) {
                sb.append(mac[i]);
                k++;
                if (k % 2 == 0 && i < len - 1) {
                    sb.append(":");
                }
            }
            wifiMac = sb.toString();
        } catch (Throwable e) {

        }
        return wifiMac;
    }

    /**
     * 获取mac地址 不带“:”号
     *
     */
    public static String getMacAddress(Context context) {
        // Produces a lowercase MAC with no colons or dots, stored under the key "mac". The
        // fixed-value check runs after colons are stripped, so it compares against the colon-free
        // form.
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        } else {
            if (context == null) {
                return "";
            }
//先取本地存储的MAC地址
            macAddress = getSpValue(context, "device_data", "mac", "");
            try {
                if (TextUtils.isEmpty(macAddress)) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wi = wifiManager.getConnectionInfo();
                    if (wi != null) {
                        macAddress = wi.getMacAddress();
                    }
                    if (macAddress != null) {
                        macAddress = macAddress.replaceAll(":", "");
                        macAddress = macAddress.replaceAll("\\.", "").toLowerCase(Locale.US);
                        macAddress = macAddress.trim();
                        putEncodedSpValue(context, "device_data", "mac", macAddress);
                    } else {
                        macAddress = "";
                    }
                }
            } catch (Exception e) {
                macAddress = "";
            }

            if ("020000000000".equals(macAddress)) {
                // getMacFromInterface may return null, which the trim below turns into ""; the
                // field stays null, so the next call tries again.
                macAddress = getMacFromInterface(context);
            }
            return macAddress != null ? macAddress.trim() : "";
        }
    }

    /**
     * 获取网络信息（MAC与周边wifi列表）
     *
     */
    public static String getNetworkInfo(Context context) {
        // Produces "mac,currentSsid,bssid,ssid,..." and has an empty MAC part when no MAC is
        // found.
        return getFormattedMac(context) + "," + getWifiList(context);
    }

    /**
     * 获取wifi的mac地址 保留“:”号
     *
     */
    public static String getWifiMac(Context context) {
        // Same flow as getMacAddress, but colons are kept, dots are removed, and the key is
        // "mac_address"; the fixed-value check below therefore uses the colon form.
        if (!TextUtils.isEmpty(wifiMacAddress)) {
            return wifiMacAddress;
        } else {
            if (context == null) {
                return "";
            }
            //先取本地存储的MAC地址
            wifiMacAddress = getSpValue(context, "device_data", "mac_address", "");
            try {
                if (TextUtils.isEmpty(wifiMacAddress)) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wi = wifiManager.getConnectionInfo();
                    if (wi != null) {
                        wifiMacAddress = wi.getMacAddress();
                    }
                    if (wifiMacAddress != null) {
                        wifiMacAddress = wifiMacAddress.replaceAll("\\.", "").toLowerCase(Locale.US)
                                .trim();
                        putEncodedSpValue(context, "device_data", "mac_address", wifiMacAddress);
                    } else {
                        wifiMacAddress = "";
                    }
                }
            } catch (Exception e) {
                wifiMacAddress = "";
            }
            if ("02:00:00:00:00:00".equals(wifiMacAddress))
                wifiMacAddress = getMacWithColon(context);
            // An empty field makes the next call look the value up again, because the cache test
            // above uses isEmpty.
            wifiMacAddress = wifiMacAddress != null ? wifiMacAddress.trim() : "";
            return wifiMacAddress;
        }
    }

    /**
     * 获取手机wifi的mac地址
     *
     */
    public static String getMacFromInterface(Context context) {
        // Reads only the wlan0 interface and writes each byte as two uppercase hex digits, then
        // lowercases them, e.g. bytes 0x1A 0x2B give "1a2b". A non-empty result is saved under
        // "mac". Returns null when no wlan0 address is found or enumeration throws.
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();

                if (!"wlan0".equals(nif.getName())) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (null == macBytes || macBytes.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte mac : macBytes) {
                    builder.append(String.format("%02X", mac));
                }
                String macValue = builder.toString().replaceAll(":", "").toLowerCase(Locale.US)
                        .trim();
                if (!TextUtils.isEmpty(macValue))
                    putEncodedSpValue(context, "device_data", "mac", macValue);
                return macValue;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getMacWithColon(Context context) {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();

                if (!"wlan0".equals(nif.getName())) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (null == macBytes || macBytes.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte mac : macBytes) {
                    // Each byte is followed by a colon, and the trailing one is removed below,
                    // giving "1a:2b:..." for the "mac_address" key.
                    builder.append(String.format("%02X:", mac));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String macValue = builder.toString().toLowerCase(Locale.US).trim();
                if (!TextUtils.isEmpty(macValue)) {
                    putEncodedSpValue(context, "device_data", "mac_address", macValue);
                }
                return macValue;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取 网络类型
     *
     */
    public static int getCarrierType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * 获取运营商类型
     */
    public static int getOperatorType(Context context) {
        // Maps the IMSI prefix to an operator constant, e.g. an IMSI starting "46001" gives
        // OPERATOR_CUCC (2). An empty IMSI returns OPERATOR_UNKNOWN without caching it, so later
        // calls check again.
        if (context == null) {
            return OPERATOR_UNKNOWN;
        }

        if (operatorType != INVALID_VALUE) {
            return operatorType;
        }
        try {
            String subscriberId = getImsi(context);
            if (!TextUtils.isEmpty(subscriberId)) {
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")
                        || subscriberId.startsWith("46007")) {
                    operatorType = OPERATOR_CMCC;
                } else if (subscriberId.startsWith("46001") || subscriberId.startsWith("46006")) {
                    operatorType = OPERATOR_CUCC;
                } else if (subscriberId.startsWith("46003") || subscriberId.startsWith("46005")) {
                    operatorType = OPERATOR_CTCC;
                } else {
                    operatorType = OPERATOR_UNKNOWN;
                }
                return operatorType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OPERATOR_UNKNOWN;
    }

    /**
     * 拿到屏幕旋转信息
     */
    public static int getScreenOrientation(Context context) {
        // Only 1 or 2 is cached, so undefined orientations leave 0 and are read again. A cached
        // value does not follow later rotation.
        if (screenOrientation != 0) {
            return screenOrientation;
        }
        if (context == null) {
            return screenOrientation;
        }
        try {
            Configuration mConfiguration = context.getResources().getConfiguration();
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                screenOrientation = 2;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                screenOrientation = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenOrientation;
    }

    /**
     * Starts with the current network name and appends ",BSSID,SSID" for each scan result. A
     * result is skipped when its SSID already appears anywhere in the text. An empty SSID matches
     * at index 0, so hidden networks are always skipped. Returns "" when Wi-Fi is not enabled or
     * anything throws.
     */
    public static String getWifiList(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return "";
            }
            int wifiState = wm.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                StringBuilder wifiSb = new StringBuilder();
                wifiSb.append(getNetworkName(context));
                List<ScanResult> srList = wm.getScanResults();
                for (ScanResult sr : srList) {
                    if (wifiSb.indexOf(sr.SSID) < 0) {
                        wifiSb.append(",");
                        wifiSb.append(sr.BSSID);
                        wifiSb.append(",");
                        wifiSb.append(sr.SSID);
                    }
                }
                return wifiSb.toString();
            }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * The field keeps the last value read, so a null context returns the previous value, or 0 if
     * none was read.
     */
    public static long getTargetSdkVersion(Context context) {
        try {
            if (context != null) {
                targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * Returns 2 for the large and xlarge size classes, 1 for smaller ones, and -1 for a null
     * context or an error.
     */
    public static int getScreenType(Context mContext) {
        int phoneType = -1;
        if (mContext == null) {
            return phoneType;
        }
        try {
            int screenLayout = mContext.getResources().getConfiguration().screenLayout;
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                phoneType = 2;
            } else {
                phoneType = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneType;
    }

    /**
     * 获取wifi ssid
     *
     */
    public static String getWifiSsid(Context context) {
        if (context != null) {
            try {
                WifiManager wifiManager =
                        (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String ssid = wifiInfo.getSSID();
                        if (!TextUtils.isEmpty(ssid)) {
                            return ssid.replace("\"", "");
                        }
                    }
                }
            } catch (Throwable t) {
            }
        }
        return "";
    }

    //从本地取相关设备信息
    public static String getSpValue(Context context, String fileName, String spKey, String defaultValue) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(spKey)) {
            return "";
        }
        SharedPreferences setPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String value = setPreferences.getString(spKey, defaultValue);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        AdDebugLog.e(TAG, "getDecodeValueFromSp key:" + spKey + ",value:" + value);
        String decodeValue = AesCryptoUtils.decrypt("YOUR_ENCODE_KEY", value);
        AdDebugLog.e(TAG, "getDecodeValueFromSp key:" + spKey + ",value:" + value + ",decodeValue:" + decodeValue);
        if (TextUtils.isEmpty(decodeValue)) {
            AdDebugLog.e(TAG, spKey + " not encode save encode value:" + value);
            putEncodedSpValue(context, fileName, spKey, value);
            return value;
        } else {
            return decodeValue;
        }
    }

    //保存相关设备信息到本地
    public static void putEncodedSpValue(Context context, String fileName, String spKey, String value) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(spKey) || TextUtils.isEmpty(value)) {
            AdDebugLog.e(TAG, "saveEncodeValueToSp key:" + spKey + ",value:" + value + " return");
            return;
        }
        String encodeValue = AesCryptoUtils.encrypt("YOUR_ENCODE_KEY", value);
        if (!TextUtils.isEmpty(encodeValue)) {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            mySharedPreferences.edit().putString(spKey, encodeValue).apply();
            AdDebugLog.e(TAG, "saveEncodeValueToSp key:" + spKey + ",value:" + value + ",encodeValue:" + encodeValue);
        }
    }
}
