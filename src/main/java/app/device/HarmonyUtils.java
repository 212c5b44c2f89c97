/*
 * Reads HarmonyOS-related values through reflection. The platform version comes from a system
 * property and the OS brand from a vendor-specific class. When the class, method or property is
 * missing, the caller gets a default or empty string instead of an exception.
 */
package app.device;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 鸿蒙系统环境工具
 *
 */
public class HarmonyUtils {
    public static final String TAG = "HarmonyHelper";

    public static final String PLATFORM = "harmony";

    public static String getHarmonyVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> c = Class.forName("android.os.SystemProperties");
            // get is static, so the receiver passed to invoke is ignored; an empty result also
            // falls back to defaultValue.
            Method get = c.getDeclaredMethod("get", String.class);
            String str = (String) get.invoke(c, key);
            if (TextUtils.isEmpty(str)) {
                return defaultValue;
            }
            return str;
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    /**
     * Returns "" whenever the BuildEx class or its method is missing or the call throws.
     */
    public static String getOsBrand() {
        try {
            Class<?> systemClz = Class.forName("com.huawei.system.BuildEx");
            Method method = systemClz.getMethod("getOsBrand");
            return (String) method.invoke(systemClz);
        } catch (Throwable t) {
            // ignore
        }
        return "";
    }
}
