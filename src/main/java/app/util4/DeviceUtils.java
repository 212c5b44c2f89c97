/*
 * Gathers device, network and identity details for the app. Brand, model, OS and screen values
 * come straight from platform APIs. The Android ID, IMEI, IMSI and the two MAC forms each use a
 * three-step lookup: a static field, then the encrypted SharedPreferences file "device_data", then
 * the live system service. getDecodedValue and saveEncodedValue form that persistence layer around
 * AesUtil, and each identifier getter writes back what it reads. Nothing in this class clears the
 * static caches, so a cached value lasts for the life of the process.
 */
package app.util4;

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

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import app.common.NetworkUtils;

/**
 * The lint suppression covers the whole class, but runtime permission is checked only in getImei
 * and getImsi, through PermissionUtils.
 */
@SuppressLint("MissingPermission")
public class DeviceUtils {

    public static final String TAG = "DeviceUtils";
    public static final int INVALID_VALUE = -1;

    /**
     * -1 means the operator has not been resolved yet. It is kept apart from OPERATOR_UNKNOWN (0),
     * which getOperatorType does cache when a non-empty IMSI matches none of its prefixes.
     */
    public static int cachedOperatorType = -1;
    public static String cachedIpAddress = "";
    /**
     * cachedImei, cachedMacAddress, cachedMac and cachedAndroidId are treated as unset when null
     * or empty. cachedImsi is treated as unset only when null, so a cached "" stops further IMSI
     * lookups.
     */
    public static String cachedImei;
    public static String cachedImsi;
    public static String cachedMacAddress;
    public static String cachedMac;
    public static String cachedAndroidId;
    /**
     * 0 means not yet read; 1 is portrait and 2 is landscape, as set by getOrientation.
     */
    public static int cachedOrientation = 0;

    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_CTCC = 3;
    /**
     * Serializes the permission check and the TelephonyManager read inside getImei.
     */
    public static final Object LOCK = new Object();
    /**
     * Set once a permitted IMEI read has been attempted. After that, calls that find no stored
     * IMEI return "" without trying the read again, even if the first attempt yielded nothing.
     */
    public static boolean imeiRequested;
    // 目标sdk版本
    public static long cachedTargetSdk;

    /**
     * 当前系统品牌（ro.product.brand）是否与characters相同（忽略大小写）
     */
    public static boolean isBrand(String characters) {
        // getSystemProperty returns null on reflection failure; isEmpty treats null as empty.
        String sysBrand = getSystemProperty("ro.product.brand");
        if (TextUtils.isEmpty(sysBrand)) {
            return false;
        }
        return sysBrand.equalsIgnoreCase(characters);
    }

    /**
     * Masks screenLayout down to its size bits. Large and xlarge map to 2, and everything smaller,
     * including undefined (0), maps to 1. A null context returns INVALID_VALUE, and so does any
     * exception, because it leaves the initial value in place.
     */
    public static int getScreenLayoutType(Context context) {
        if (context == null) {
            return INVALID_VALUE;
        }
        int type = INVALID_VALUE;
        try {
            type = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (type >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                type = 2;
            } else {
                type = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    /**
     * 设备厂商
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Refreshes cachedTargetSdk on every call that has a context. With a null context, or after a
     * failure, it returns the last stored value, which is 0 if none was ever read.
     */
    public static long getTargetSdkVersion(Context context) {

        if (context != null) {
            try {
                cachedTargetSdk = context.getApplicationInfo().targetSdkVersion;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return cachedTargetSdk;
    }

    /**
     * Builds the connected SSID from getWifiSsid (possibly "unknown id") followed by ",BSSID,SSID"
     * for each new scan result. It returns "" when Wi-Fi is not enabled, the manager is missing,
     * or anything throws, including a null context.
     */
    public static String getWifiScanSummary(Context context) {

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return "";
            }

            int wifiState = wifi.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                StringBuilder sb = new StringBuilder();

                String lastSSID = getWifiSsid(context);
                sb.append(lastSSID);

                List<ScanResult> list = wifi.getScanResults();
                for (ScanResult scanResult : list) {
                    // This is a substring test on everything appended so far. If sb holds
                    // "HomeNet", a result with SSID "Home" is skipped. An empty SSID always
                    // matches, because indexOf("") is 0.
                    if (sb.indexOf(scanResult.SSID) >= 0) {
                        continue;
                    }
                    sb.append(",").append(scanResult.BSSID);
                    sb.append(",").append(scanResult.SSID);
                }

                return sb.toString();
            }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * Returns without writing when the file name, key or value is empty. An empty identifier is
     * therefore never stored and gets looked up again after a restart.
     */
    public static void saveEncodedValue(Context context, String encodeSpName, String key, String encodedValue) {

        if (TextUtils.isEmpty(encodeSpName) || TextUtils.isEmpty(key) || TextUtils.isEmpty(encodedValue)) {
            DramaLog.debug(TAG, "saveEncodeValueToSp key:" + key + ",value:" + encodedValue + " return");
            return;
        }

        //加密保存，下次解密使用
        String encodeValue = AesUtil.encrypt("YOUR_ENCODE_KEY", encodedValue);
        if (!TextUtils.isEmpty(encodeValue)) {
            // apply() commits to disk asynchronously, but the in-memory preferences see the new
            // value immediately.
            SharedPreferences encodeSp = context.getSharedPreferences(encodeSpName,
                    Context.MODE_PRIVATE);
            encodeSp.edit().putString(key,
                    encodeValue).apply();
            DramaLog.debug(TAG, "saveEncodeValueToSp key:" + key + ",value:" + encodedValue + ",encodeValue:" + encodeValue);
        }
    }

    /**
     * Lookup order is static cache, then the encrypted "device_data" entry, then Settings.Secure.
     * A non-empty result from a later step fills the earlier ones.
     */
    public static String getAndroidId(Context context) {

        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }

        if (context == null) {
            return "";
        }

        //先读加密后的android id
        String decodeAndroidId = getDecodedValue(context, "device_data", "android_id", "");

        // An empty decoded value is also assigned here, leaving the cache as "" so the next check
        // falls through to the live read.
        cachedAndroidId = decodeAndroidId;
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }

        //没缓存，尝试获取
        try {
            cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // A null or empty ID is not saved, because saveEncodedValue rejects empty values.
            saveEncodedValue(context, "device_data", "android_id", cachedAndroidId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The trimmed copy is returned, but cachedAndroidId keeps the untrimmed value that later
        // calls return directly.
        return cachedAndroidId != null ? cachedAndroidId.trim() : "";
    }

    /**
     * Decrypts a stored value. If decryption yields nothing, the stored text is treated as an old
     * plaintext entry: it is re-saved encrypted and returned as-is. For example, a stored "abc"
     * that fails to decrypt is returned as "abc", and the next call decrypts the re-saved form.
     * Empty file or key names return "" whatever defaultValue is.
     */
    public static String getDecodedValue(Context context, String encodeSpName, String key, String defaultValue) {
        if (TextUtils.isEmpty(encodeSpName) || TextUtils.isEmpty(key)) {
            return "";
        }
        SharedPreferences encodeSp = context.getSharedPreferences(encodeSpName,
                Context.MODE_PRIVATE);
        String encodeValue = encodeSp.getString(key, defaultValue);
        if (TextUtils.isEmpty(encodeValue)) {
            return "";
        }
        // These messages include the stored and decrypted identifiers, but they print only when
        // DramaLog logging is enabled.
        DramaLog.debug(TAG, "getDecodeValueFromSp key:" + key + ",value:" + encodeValue);
        String decodeValue = AesUtil.decrypt("YOUR_ENCODE_KEY", encodeValue);
        DramaLog.debug(TAG, "getDecodeValueFromSp key:" + key + ",value:" + encodeValue + ",decodeValue:" + decodeValue);
        if (TextUtils.isEmpty(decodeValue)) {
            // 未加密保存的旧值，加密后重新保存
            DramaLog.debug(TAG, key + " not encode save encode value:" + encodeValue);
            saveEncodedValue(context, encodeSpName, key, encodeValue);
            return encodeValue;
        } else {
            return decodeValue;
        }
    }

    /**
     * 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Only a non-empty result is cached. Connection types other than mobile and Wi-Fi fall through
     * to "" and are retried on the next call.
     */
    public static String getIpAddress(Context context) {
        if (context == null) {
            return "";
        }
        String ip = "";
        if (!TextUtils.isEmpty(cachedIpAddress)) {
            return cachedIpAddress;
        }
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return ip;
            }
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (null == info || !info.isConnected()) {
                return ip;
            }
            // Scans every interface and takes the first non-loopback IPv4 address in enumeration
            // order, which is not necessarily the mobile interface.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress inetAddress = addresses.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ip = inetAddress.getHostAddress();
                            cachedIpAddress = ip;
                            return ip;
                        }
                    }
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {//当前使用wifi网络
                ip = "";
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                    // A null WifiInfo here throws, and the catch below returns "" without caching.
                    ip = intToIp(wifiinfo.getIpAddress());
                }
                cachedIpAddress = ip;
                return ip;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Lookup order is static cache, then stored value, then the Android-version gate, then the
     * one-shot flag, then a locked read from TelephonyManager. The result is stored and cached.
     */
    public static String getImei(Context context) {

        if (!TextUtils.isEmpty(cachedImei)){
            return cachedImei;
        }

        if (context == null) {
            return "";
        }

        String imei = getDecodedValue(context, "device_data", "imei", "");
        if (!TextUtils.isEmpty(imei)) {
            cachedImei = imei;
            DramaLog.debug(TAG, "返回sp保存的imei：" + cachedImei);
            return cachedImei;
        }

        // This runs after the stored-value check, so an IMEI saved before an OS upgrade is still
        // returned on API 29+.
        if (isAndroid10Plus()) {
            DramaLog.debug(TAG, "安卓10及以上设备 不获取imei");
            return "";
        }

        // The flag is read outside the lock, so two first calls may both enter the block; the lock
        // makes them run one at a time.
        if (imeiRequested) {
            DramaLog.debug(TAG, "已有权限 但获取到的imei为空 直接返回空");
            return "";
        }

        synchronized (LOCK) {

            DramaLog.debug(TAG, "getImei 进入同步锁");
            boolean phonePermission = PermissionUtils.hasPhoneStatePermission(context);

            // The flag stays false when permission is missing, so a later call can read the IMEI
            // once permission is granted.
            if (!phonePermission) {// 无权限则
                DramaLog.debug(TAG, "没有设备信息权限 不读取imei");
                return "";
            }

            imeiRequested = true;

            if (TextUtils.isEmpty(imei)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                    imei = tm.getDeviceId();

                    if (!TextUtils.isEmpty(imei)) {
                        imei = imei.trim();
                    } else {
                        imei = "";
                    }
                } catch (Exception e) {
                    imei = "";
                }
                // Storing an empty IMEI does nothing, because saveEncodedValue rejects empty
                // values.
                saveEncodedValue(context, "device_data", "imei", imei);
            }

            cachedImei = imei;
            DramaLog.debug(TAG, "TelephonyManager 已获取到imei：" + imei);
            return imei;
        }
    }

    /**
     * 判断是否是android 10以上的设备
     */
    public static boolean isAndroid10Plus() {
        // True for API 29 and above, since P is API 28.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * 返回当前wifi网络的SSID
     */
    public static String getWifiSsid(Context context) {

        // Returns "unknown id" on API 29+, when no info is available, or when any call throws.
        String ssid = "unknown id";
        try {
            // API 26 and below, and exactly API 28, read WifiInfo. API 27 (O_MR1) reads the active
            // NetworkInfo extra instead. Quotes are stripped because the platform wraps readable
            // SSIDs in double quotes.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {

                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    ssid = info.getSSID().replace("\"", "");
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info.isConnected()) {
                    if (info.getExtraInfo() != null) {
                        ssid = info.getExtraInfo().replace("\"", "");
                    }
                }
            }
        } catch (Throwable t) {
            return ssid;
        }

        return ssid;
    }

    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        try {
            if (cachedImsi != null) {
                DramaLog.debug(TAG, "imsi不为null imsi：" + cachedImsi);
                return cachedImsi;
            }

            String imsi = getDecodedValue(context, "device_data", "imsi", "");
            if (!TextUtils.isEmpty(imsi)) {
                cachedImsi = imsi;
                DramaLog.debug(TAG, "返回sp保存imsi：" + cachedImsi);
                return cachedImsi;
            }

            if (hasSim(context) && PermissionUtils.hasPhoneStatePermission(context) && !isAndroid10Plus()) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager == null) {
                    return "";
                }

                imsi = telephonyManager.getSubscriberId();

                if (imsi == null) {
                    imsi = "";
                }

                // An empty IMSI is not stored.
                saveEncodedValue(context, "device_data", "imsi", imsi);
            } else {
                DramaLog.debug(TAG, "手机没有安装sim卡 或者没有设备信息权限 或者安卓10以上设备 不读取imsi");
            }

            cachedImsi = imsi;
            return imsi;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception leaves cachedImsi unset, so the next call tries again.
            return "";
        }
    }

    /**
     * Returns the MAC without separators, in lowercase: "AA:BB:CC:DD:EE:FF" becomes
     * "aabbccddeeff".
     */
    public static String getMac(Context context) {

        if (!TextUtils.isEmpty(cachedMac)){
            return cachedMac;
        }

        if (context == null) {
            return "";
        }

        String mac = getDecodedValue(context, "device_data", "mac", "");

        cachedMac = mac;

        try {
            if (TextUtils.isEmpty(cachedMac)) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    cachedMac = info.getMacAddress();
                }

                if (cachedMac != null) {
                    cachedMac = cachedMac.replaceAll(":", "").replaceAll("\\.", "").toLowerCase(Locale.US);
                    cachedMac = cachedMac.trim();
                    // A value equal to the fixed string checked below is still stored, so the
                    // wlan0 fallback runs again after each restart.
                    saveEncodedValue(context, "device_data", "mac", cachedMac);
                } else {
                    cachedMac = "";
                }
            }
        } catch (Exception e) {
            cachedMac = "";
        }


        // If the fallback finds no wlan0 address, cachedMac becomes null and the method returns
        // "".
        if ("020000000000".equals(cachedMac)) {
            //兜底再用wlan去读一遍
            cachedMac = getWlanMacHex(context);
        }
        return cachedMac != null ? cachedMac.trim() : "";
    }

    /**
     * Same flow as getMac, but keeps the colons. Only dots are removed and the text is lowercased;
     * the result is cached only when non-empty.
     */
    @SuppressLint("MissingPermission")
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }
        if (context == null) {
            return "";
        }
        String macAddress = getDecodedValue(context, "device_data", "mac_address", "");

        try {
            if (TextUtils.isEmpty(macAddress)) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    macAddress = info.getMacAddress();
                }

                if (macAddress != null) {
                    macAddress = macAddress.replaceAll("\\.", "").toLowerCase(Locale.US).trim();
                    saveEncodedValue(context, "device_data", "mac_address", macAddress);
                } else {
                    macAddress = "";
                }
            }
        } catch (Exception e) {
            macAddress = "";
        }


        // Triggers the wlan0 interface fallback, which stores its own result under "mac_address".
        if ("02:00:00:00:00:00".equals(macAddress)) {
            //再从wlan0网卡读取Mac
            macAddress = getWlanMacColon(context);
        }

        cachedMacAddress = macAddress != null ? macAddress.trim() : "";
        return cachedMacAddress;
    }

    /**
     * Finds the interface named "wlan0" and writes each hardware-address byte as two hex digits,
     * then lowercases them. Formatting a Byte with %02X uses its two's-complement bits, so -1
     * becomes "FF". For example, bytes {0x0A, 0x1B} give "0a1b". The result overwrites the "mac"
     * entry. The method returns null if no wlan0 interface has an address or if enumeration
     * throws.
     */
    public static String getWlanMacHex(Context context) {

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                String name = networkInterface.getName();
                if (!"wlan0".equals(name)) {
                    continue;
                }

                byte[] addr = networkInterface.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }

                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    String s = String.format("%02X", b);
                    sb.append(s);
                }
                String newMac = sb.toString().replaceAll(":", "").toLowerCase(Locale.US).trim();
                if (!TextUtils.isEmpty(newMac)) {
                    saveEncodedValue(context, "device_data", "mac", newMac);
                }

                return newMac;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as getWlanMacHex, but each byte is followed by ":" and the trailing colon is removed:
     * {0x0A, 0x1B} gives "0a:1b". The result is stored under "mac_address".
     */
    public static String getWlanMacColon(Context context) {

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                String name = networkInterface.getName();
                if (!"wlan0".equals(name)) {
                    continue;
                }

                byte[] addr = networkInterface.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }

                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    String s = String.format("%02X:", b);
                    sb.append(s);
                }

                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                String newMac = sb.toString().toLowerCase(Locale.US).trim();
                if (!TextUtils.isEmpty(newMac)) {
                    saveEncodedValue(context, "device_data", "mac_address", newMac);
                }

                return newMac;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns getMacAddress unchanged if it already has colons. Otherwise a colon goes after every
     * second character except at the end: for "aabbcc", i=1 and i=3 append ":" and i=5 does not,
     * giving "aa:bb:cc".
     */
    public static String getFormattedMac(Context context) {
        String macAddress = getMacAddress(context);
        if (TextUtils.isEmpty(macAddress)) {
            return "";
        }

        if (macAddress.contains(":")) {
            return macAddress;
        }
        try {
            // 每两个字符之间插入冒号
            int len = macAddress.length();
            StringBuilder sb = new StringBuilder();
            char[] array = macAddress.toCharArray();
            for (int i = 0; i < len; i++) {
                sb.append(array[i]);
                int j = i + 1;
                if (j % 2 == 0 && j < len) {
                    sb.append(":");
                }
            }

            macAddress = sb.toString();
        } catch (Throwable t) {
        }

        return macAddress;
    }

    public static int getNetworkType(Context cxt) {
        return NetworkUtils.getNetworkType(cxt);
    }

    /**
     * 设备运营商：中国移动-1,中国联通-2，中国电信-3
     */
    public static int getOperatorType(Context context) {

        if (context == null) {
            return OPERATOR_UNKNOWN;
        }

        //缓存的
        if (cachedOperatorType != -1) {
            return cachedOperatorType;
        }

        try {
            String imsi = getImsi(context);
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                    cachedOperatorType = OPERATOR_CMCC;
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                    cachedOperatorType = OPERATOR_UNICOM;
                } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                    cachedOperatorType = OPERATOR_CTCC;
                } else {
                    cachedOperatorType = OPERATOR_UNKNOWN;
                }
                return cachedOperatorType;
            }
            return OPERATOR_UNKNOWN;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return OPERATOR_UNKNOWN;
    }

    /*
     * 判断当前是手机横屏还是竖屏
     *   2:       landscape mode 横屏
     *   1:       portrait mode  竖屏
     **/
    public static int getOrientation(Context context) {

        if (DeviceUtils.cachedOrientation != 0) {
            return cachedOrientation;
        }

        if (context == null) return cachedOrientation;
        try {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DeviceUtils.cachedOrientation = 2;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                DeviceUtils.cachedOrientation = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedOrientation;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Calls the static SystemProperties.get(String) with a null receiver. It returns null, not "",
     * when reflection fails.
     */
    public static String getSystemProperty(String name) {
        String value = null;

        try {
            // 通过反射调用隐藏的静态方法 SystemProperties.get
            Class<?> cls = Class.forName("android.os.SystemProperties");

            Method hideMethod = cls.getMethod("get", String.class);
            value = (String) hideMethod.invoke(null, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    // 将int型IP转换为点分十进制字符串
    public static String intToIp(int i) {

        // The lowest byte becomes the first octet: 0x0100A8C0 gives 192.168.0.1.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * The colon-form MAC, then a comma, then the scan summary. The result ends with a comma when
     * the summary is empty.
     */
    public static String getDeviceInfo(Context context) {
        return getFormattedMac(context) + "," + getWifiScanSummary(context);
    }

    /**
     * Unlike getWifiSsid, this has no Android-version branches and returns "" rather than "unknown
     * id" when nothing is available.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = "";
        try {
            if (context == null) {
                return ssid;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) {
                return ssid;
            }
            WifiInfo info = wifiManager.getConnectionInfo();

            if (info == null) {
                return ssid;
            }

            ssid = info.getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                return ssid.replace("\"", "");
            } else {
                return "";
            }
        } catch (Throwable t) {
        }

        return "";
    }

    public static boolean hasSim(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasSim;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony == null) {
                return false;
            }
            int simState = telephony.getSimState();
            // Any state other than absent or unknown counts as a SIM, including locked states such
            // as PIN_REQUIRED.
            hasSim = !(simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN);
        } catch (Throwable t) {
            hasSim = false;
            t.printStackTrace();
        }
        return hasSim;
    }

}
