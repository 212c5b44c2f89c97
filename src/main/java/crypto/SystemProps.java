/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get(name,
 * default). Any failure, such as the class being absent, leaves the supplied default as the
 * result.
 */
package crypto;

import java.lang.reflect.Method;

public class SystemProps {
    public static String getSystemProperty(String name, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, name, defaultValue));
        } catch (Exception ignored) {
        }
        return value;
    }
}
