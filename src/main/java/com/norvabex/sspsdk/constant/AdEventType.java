package com.norvabex.sspsdk.constant;

import com.norvabex.sspsdk.ad.tracking.TrackingEvent;

/**
 * The events the SDK reports for an ad. Each is sent to the SSP's event endpoint under its name;
 * the ones that have a tracking event also fire the order's tracking urls of that event.
 */
public enum AdEventType {
    AD_EVENT_CLICK("click", TrackingEvent.TRACKING_CLICK),
    AD_EVENT_CLOSE("close", null),
    AD_EVENT_COMPLETE("complete", null),
    AD_EVENT_DEEPLINK("deeplink", null),
    AD_EVENT_DOWNLOAD("download", TrackingEvent.TRACKING_DOWNLOAD),
    AD_EVENT_DOWNLOADED("downloaded", TrackingEvent.TRACKING_DOWNLOADED),
    AD_EVENT_FAILURE_HTTP_ERROR("error", null),
    AD_EVENT_IMPRESSION("impression", TrackingEvent.TRACKING_IMPRESSION),
    AD_EVENT_INCENTIVETASK("incentive", TrackingEvent.TRACKING_INCENTIVETASK),
    AD_EVENT_INSTALLED("installed", TrackingEvent.TRACKING_INSTALLED),
    AD_EVENT_SKIP("skip", null),
    AD_EVENT_START("start", TrackingEvent.TRACKING_START),
    AD_EVENT_STOP("stop", null);

    private final String eventName;
    private final TrackingEvent trackingEvent;

    AdEventType(String eventName, TrackingEvent trackingEvent) {
        this.eventName = eventName;
        this.trackingEvent = trackingEvent;
    }

    /** Name of the event on the SSP's event endpoint ("e" parameter). */
    public String getEventName() {
        return eventName;
    }

    /** The tracking event whose urls this event fires; null when it fires none. */
    public TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }
}
