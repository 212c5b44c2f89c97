package com.norvabex.sspsdk.ad.order;

import com.norvabex.sspsdk.ad.tracking.TrackingEvent;

/**
 * The qilin tracking of an order: sent to the etx url by default, with the device and view report
 * parameters ("eti"); the qilin signature is added for the SSP's own hosts (replaceTimestamps).
 */
public class QilinTrackingConfig extends TrackingConfig {

    @Override
    public String getTrackingType() {
        return "qilinTracking";
    }

    @Override
    public String defaultBaseUrl() {
        return app.splash.TrackingConfig.getEtxUrl();
    }

    @Override
    public java.util.List<String> getUrls(TrackingEvent event, AdOrder order) {
        java.util.List<String> tunnel = getTunnelUrls(event, order);
        java.util.List<String> urls = new java.util.ArrayList<>(tunnel.size());
        for (String u : tunnel) {
            urls.add(TrackingUrls.replaceTimestamps(TrackingUrls.buildReportParams(u, event, order)));
        }
        return urls;
    }
}
