package core;

import android.content.pm.PackageInfo;

import com.galdetix.host.library.parser.ComponentBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What this process has parsed from each plugin's current patch file (package info, receivers),
 * so a re-install can skip parsing. A new patch file (register) or a clear drops it.
 */
public class PatchRegistry {

    private static final Map<String, PackageInfo> packageInfos = new ConcurrentHashMap<>();
    private static final Map<String, List<ComponentBean>> receivers = new ConcurrentHashMap<>();

    /**
     * A new patch file is in place for the plugin: what was parsed from the old one is dropped.
     */
    public static void register(String packageName) {
        if (packageName == null) {
            return;
        }
        clear(packageName);
    }

    public static void clear(String packageName) {
        if (packageName == null) {
            return;
        }
        packageInfos.remove(packageName);
        receivers.remove(packageName);
    }

    public static PackageInfo getPackageInfo(String packageName) {
        return packageName == null ? null : packageInfos.get(packageName);
    }

    public static void putPackageInfo(String packageName, PackageInfo packageInfo) {
        if (packageName != null && packageInfo != null) {
            packageInfos.put(packageName, packageInfo);
        }
    }

    public static List<ComponentBean> getReceivers(String packageName) {
        return packageName == null ? null : receivers.get(packageName);
    }

    public static void putReceivers(String packageName, List<ComponentBean> list) {
        if (packageName != null && list != null) {
            receivers.put(packageName, list);
        }
    }
}
