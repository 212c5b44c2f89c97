package com.norvabex.sspsdk.ad.tracking;

/**
 * Statistics an order reports at most once (see AdOrder.markStatOnce); bitIndex is its bit in
 * AdOrder.trackedEvents.
 */
public enum StatType {
    ST_CLICK(0),
    ST_VIDEO_PLAY_DURATION(1);

    public final int bitIndex;

    StatType(int bitIndex) {
        this.bitIndex = bitIndex;
    }
}
