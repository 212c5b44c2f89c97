package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether a plugin may be installed from the parse results cached in PatchRegistry (off unless
 * the host turns it on for the plugin).
 */
public class PluginCacheChecker {

    private static final Map<String, Boolean> usePackageCache = new ConcurrentHashMap<>();

    public static void setUsePackageCache(String packageName, boolean use) {
        if (packageName != null) {
            usePackageCache.put(packageName, use);
        }
    }

    public static boolean isCacheValid(String packageName) {
        return packageName != null && Boolean.TRUE.equals(usePackageCache.get(packageName));
    }
}
