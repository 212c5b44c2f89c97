package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the server's "hot" apps are installed, and how many third-party apps there are.
 */
public class InstalledAppsReport extends BaseBean {

    @Log2345JsonAlias("apps")
    public List<AppInfo> apps;

    @Log2345JsonAlias("third_count")
    public int ownerCount;

    /**
     * @param apps       the installed hot apps; null gives an empty list
     * @param ownerCount number of installed third-party apps
     */
    public static InstalledAppsReport of(List<AppInfo> apps, int ownerCount) {
        InstalledAppsReport report = new InstalledAppsReport();
        report.apps = apps != null ? apps : new ArrayList<AppInfo>();
        report.ownerCount = ownerCount;
        return report;
    }

    public static class AppInfo extends BaseBean {
        @Log2345JsonAlias("pkg")
        public String packageName;

        public AppInfo() {
        }

        public AppInfo(String packageName) {
            this.packageName = packageName;
        }
    }
}
