/*
 * Reads HarmonyOS details through reflection: the version from a system property and the brand
 * from a vendor class. Both fall back to "" on failure.
 */
package app.util4;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class HarmonyUtils {

    public static final String TAG = "HarmonyHelper";

    /**
     * 获取系统属性，为空或读取失败时返回defaultValue
     */
    public static String getSystemProperty(String key, String defaultValue) {
        // Unlike DeviceUtils.getSystemProperty, this returns defaultValue for a null, empty or
        // failed read instead of null.
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String) (get.invoke(c, key));
            value = TextUtils.isEmpty(value) ? defaultValue : value;

        } catch (Throwable ex) {

        }
        return value;
    }

    /**
     * 当前的HarmonyOS版本号
     */
    public static String getHarmonyVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    /**
     * 获取HarmonyOS品牌号
     */
    public static String getHarmonyBrand() {
        try {
            // Any failure, including this class not existing on the device, ends in the catch and
            // returns "".
            Class clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            return (String) method.invoke(clz);

        } catch (Throwable e) {
        }
        return "";
    }

    public static final String OS_NAME = "harmony";
}
