/*
 * Builds a client's installed-apps upload. build reads the third-party packages once through
 * buildPayload, keeps the resulting PayloadBean in cachedPayload and wraps it in a new PayloadLog
 * on each call; reset empties the cache. build and reset share the object's lock, so a reset
 * cannot land in the middle of a build.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdetix.bigdatalog.log2345.internal.bean.PayloadBean;
import com.galdetix.bigdatalog.log2345.internal.bean.PayloadLog;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.ArrayList;
import java.util.List;

import app.util2.PackageUtils;
import app.util2.SystemUtils;

/**
 * Builds the daily installed-apps upload (the third-party packages on the device). The list is
 * read once and kept until {@link #reset()}, so retries of one day send the same body.
 */
public class CommitBodyBuilder {
    /**
     * Date pattern: a four-digit year, then a two-digit month and day, joined by hyphens.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public final IClientImpl client;
    public PayloadBean cachedPayload;

    public CommitBodyBuilder(IClientImpl client) {
        this.client = client;
    }

    /**
     * @return null without a client or context
     */
    public synchronized PayloadLog build() {
        if (client == null || client.getContext() == null) {
            return null;
        }
        // Packages are read only when nothing is cached; a cached payload keeps its date and list
        // until reset, even across a day change.
        if (cachedPayload == null) {
            cachedPayload = buildPayload(client.getContext());
        }
        return PayloadLog.create(client, cachedPayload);
    }

    /**
     * Drops the kept list, so the next build reads the packages again.
     */
    public synchronized void reset() {
        cachedPayload = null;
    }

    public final PayloadBean buildPayload(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PayloadBean.App> apps = new ArrayList<>();
        for (PackageInfo info : PackageUtils.getThirdPartyPackages(context)) {
            PayloadBean.App app = new PayloadBean.App();
            app.packageName = info.packageName;
            app.versionName = info.versionName;
            // On API 28 and up, the long version code also carries the major version; older
            // systems only have the int field.
            app.versionCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
            app.firstInstallTime = info.firstInstallTime;
            app.lastUpdateTime = info.lastUpdateTime;
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo != null && pm != null) {
                // A failing label load leaves name null, and the app is still added.
                try {
                    CharSequence label = appInfo.loadLabel(pm);
                    app.name = label == null ? null : label.toString();
                } catch (Throwable ignore) {
                }
            }
            apps.add(app);
        }
        PayloadBean payload = new PayloadBean();
        payload.date = SystemUtils.formatDate(System.currentTimeMillis(), DATE_FORMAT);
        payload.apps = apps;
        // count always equals the number of apps added in the loop above.
        payload.count = apps.size();
        return payload;
    }
}
