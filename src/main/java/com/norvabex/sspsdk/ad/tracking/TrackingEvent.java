package com.norvabex.sspsdk.ad.tracking;

/**
 * The events an order carries tracking urls for. The key names the event in the order's json
 * ("transparentEventUrls", tunnel data), the code names it in a tracking source's "events" list,
 * and the mask is its bit in AdOrder.trackedImpressions.
 */
public enum TrackingEvent {
    TRACKING_START("start", "start"),
    TRACKING_IMPRESSION("impression", "impression"),
    TRACKING_CLICK("click", "click"),
    TRACKING_CONVERSION("conversion", "conversion"),
    TRACKING_DOWNLOAD("download", "download"),
    TRACKING_DOWNLOADED("downloaded", "downloaded"),
    TRACKING_INSTALLED("installed", "installed"),
    TRACKING_INCENTIVETASK("incentiveTask", "incentiveTask");

    private final String key;
    private final String code;

    TrackingEvent(String key, String code) {
        this.key = key;
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    public long getMask() {
        return 1L << ordinal();
    }
}
