/*
 * Builds a log carrying a header and a report of installed apps, which HotAppFilter produces from
 * the client's context, serialized under "header" and "install_apks".
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.model.HotAppFilter;

public class InstallAppsLog extends BaseBean {
    @Log2345JsonAlias("header")
    public LogHeader header;

    @Log2345JsonAlias("install_apks")
    public InstalledAppsReport installApps;

    /**
     * Returns null when the client or its context is missing. Unlike the other beans, it builds
     * its header through LogHeader.create(client, true, async), passing the caller's async flag
     * through.
     */
    public static InstallAppsLog create(IClientImpl client, boolean async) {
        if (client == null || client.getContext() == null) {
            return null;
        }

        InstallAppsLog log = new InstallAppsLog();
        Context context = client.getContext();
        log.header = LogHeader.create(client, true, async);
        log.installApps = HotAppFilter.getHotApps(context);
        return log;
    }
}
