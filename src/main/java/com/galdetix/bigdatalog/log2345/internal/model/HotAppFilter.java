/*
 * Finds which installed apps appear in a list of "hot" package names, and builds a report of them
 * with a count of third-party apps. The package list comes from an in-memory cache, else from
 * preferences, else from a bundled string-array resource. updateIfNeeded refreshes the stored list
 * from ApiDispatcher.getHotAppConfig once more than seven days have passed since the last save.
 * getHotApps builds its report once and reuses it for the rest of the process. It returns null
 * unless LogConfig.isForegroundOnly() is true.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galdetix.bigdatalog.R;
import com.galdetix.bigdatalog.log2345.annotations.Nullable;
import com.galdetix.bigdatalog.log2345.internal.bean.InstalledAppsReport;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util2.ListUtils;
import app.util2.Logger;
import app.util2.PackageUtils;
import response.HotAppConfig;
import statistics.LogConfig;
import app.core.ApiDispatcher;

/**
 * Hot App Filter
 */
public class HotAppFilter {
    public static final String TAG = "";

    public static final String KEY_HOT_APP_PACKAGES = "hot_app_packages";
    public static final String KEY_UPDATE_TIME_MILLIS = "hot_app_update_timemillis";
    /**
     * Seven days in milliseconds: 7 * 86400000 = 604800000.
     */
    public static final long UPDATE_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(7); //一周更新一次

    /**
     * Once filled, these caches are returned instead of the stored values for the rest of the
     * process. A list saved later by fetchAndUpdate is not picked up by getFilterPackages while a
     * non-empty list is cached.
     */
    public static List<String> cachedFilterPackages = null;
    public static InstalledAppsReport cachedHotApps = null;

    public static void fetchAndUpdate(Context context) {
        Logger.forTag(TAG).info("fetchAndUpdate");
        HotAppConfig config = ApiDispatcher.getHotAppConfig();
        if (config == null || !config.isValid()) {
            return;
        }
        Logger.forTag(TAG).info("", config);
        List<String> filterPkgs = config.getPackages();
        if (ListUtils.isEmpty(filterPkgs)) {
            return;
        }
        // Saving also records the update time. When the config is invalid or its list is empty, no
        // time is recorded, isUpdateDue stays true, and the next updateIfNeeded call fetches
        // again.
        saveFilterPackages(context, filterPkgs);
    }

    public static List<String> getFilterPackages(Context context) {
        if (ListUtils.isNotEmpty(cachedFilterPackages)) {
            return cachedFilterPackages;
        }
        IPrefAccessor accessor = PrefStore.getPrefs(context);
        List<String> filterPkgs = accessor.getStrList(KEY_HOT_APP_PACKAGES);
        if (ListUtils.isEmpty(filterPkgs)) {
            // Arrays.asList returns a fixed-size list backed by the resource array, and that list
            // is what gets cached.
            filterPkgs = Arrays.asList(context.getResources().getStringArray(R.array.log2345_hot_apps_filter_packages));
        }
        cachedFilterPackages = filterPkgs;
        return filterPkgs;
    }

    @Nullable
    public static InstalledAppsReport getHotApps(Context context) {
        if (context == null) {
            return null;
        }
        if (!LogConfig.isForegroundOnly()) {
            return null;
        }
        if (cachedHotApps != null) {
            return cachedHotApps;
        }
        List<String> filterPkgs = getFilterPackages(context);
        if (ListUtils.isEmpty(filterPkgs)) {
            Logger.forTag(TAG).info("filterPkgs is empty");
            return null;
        }
        List<PackageInfo> infos = PackageUtils.getAllPackages(context);
        if (ListUtils.isEmpty(infos)) {
            return null;
        }
        context.getPackageManager();
        List<InstalledAppsReport.AppInfo> hotAppInfos = new ArrayList<>();
        // Counts every third-party package on the device, whether or not it is in the hot list.
        int ownerCount = 0;
        for (PackageInfo packageInfo : infos) {
            boolean isThirdParty = PackageUtils.isThirdPartyApp(packageInfo.applicationInfo);
            if (isThirdParty) {
                ownerCount++;
            }
            String pkg = packageInfo.packageName;
            // Requires an exact match of the package name, found by a linear scan of the filter
            // list.
            if (filterPkgs.contains(pkg)) {
                //recommend app
                InstalledAppsReport.AppInfo recommendApp = new InstalledAppsReport.AppInfo(pkg);
                hotAppInfos.add(recommendApp);
            }
        }
        // The report is cached even when no hot app is installed, so the package list is scanned
        // only once per process.
        cachedHotApps = InstalledAppsReport.of(hotAppInfos, ownerCount);
        return cachedHotApps;
    }

    public static boolean isUpdateDue(Context context) {
        IPrefAccessor accessor = PrefStore.getPrefs(context);
        long lastTimeMillis = accessor.getLong(KEY_UPDATE_TIME_MILLIS, 0);
        // Math.abs makes a clock set back by more than seven days also count as due. When nothing
        // has been saved, the stored value is 0, so the update is always due.
        return Math.abs(System.currentTimeMillis() - lastTimeMillis) > UPDATE_INTERVAL_MILLIS;
    }

    public static void saveFilterPackages(Context context, List<String> filterPkgs) {
        if (context == null || ListUtils.isEmpty(filterPkgs)) {
            return;
        }
        IPrefAccessor accessor = PrefStore.getPrefs(context);
        accessor.putStrList(KEY_HOT_APP_PACKAGES, filterPkgs);
        accessor.putLong(KEY_UPDATE_TIME_MILLIS, System.currentTimeMillis());
    }

    /**
     * 根据条件更新热门应用
     * @param context Context
     */
    public static void updateIfNeeded(Context context) {
        try {
            if (isUpdateDue(context)) {
                fetchAndUpdate(context);
            }
        } catch (Exception e) {
            // Errors from the check or the fetch are logged and swallowed, so the caller never
            // sees them.
            Logger.forTag(TAG).error(e, "updateFilterPkgsIfNeed occur error");
        }
    }
}
