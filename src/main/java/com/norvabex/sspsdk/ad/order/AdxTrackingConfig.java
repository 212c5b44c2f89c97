package com.norvabex.sspsdk.ad.order;

import com.norvabex.sspsdk.ad.tracking.TrackingEvent;

/**
 * The adx tracking of an order: sent to the dsp tracking url by default and signed the adx way.
 */
public class AdxTrackingConfig extends TrackingConfig {

    @Override
    public String getTrackingType() {
        return "adxTracking";
    }

    @Override
    public String defaultBaseUrl() {
        return app.splash.TrackingConfig.getDspTrackUrl();
    }

    @Override
    public String sign(String url, TrackingEvent event, AdOrder order) {
        return TrackingUrls.signAdxUrl(url);
    }
}
