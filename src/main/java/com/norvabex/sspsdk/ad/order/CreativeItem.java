package com.norvabex.sspsdk.ad.order;

/**
 * One creative of a preload response: its address, how it renders ("image" or "video") and the
 * time its order runs (seconds since the epoch).
 */
public class CreativeItem {
    public long startTime;
    public long endTime;
    public String renderType;
    public String url;

    /** Whether the order still runs (or has not ended yet) at the given time in milliseconds. */
    public boolean isCurrent(long nowMs) {
        return endTime <= 0 || endTime * 1000L >= nowMs;
    }
}
