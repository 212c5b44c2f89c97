package com.norvabex.sspsdk.ad.order;

import com.norvabex.sspsdk.ad.tracking.TrackingEvent;

import java.util.List;

/**
 * One source of an order's tracking urls (third party, cupid, adx, qilin).
 */
public interface TrackingSource {

    /** The urls to call now for the event, macros filled and signed; empty when it has none. */
    List<String> getUrls(TrackingEvent event, AdOrder order);

    /**
     * The urls of the event as they are handed on for a later call (tunnel data of a download):
     * built but with their time macros and signature still to be filled when called.
     */
    List<String> getTunnelUrls(TrackingEvent event, AdOrder order);
}
