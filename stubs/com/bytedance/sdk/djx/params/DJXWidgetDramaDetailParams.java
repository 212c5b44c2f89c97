// Stand-in for com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

/**
 * Options of a detail player: which drama, the episode to start at (from 1) and the position in
 * it (ms), where it was opened from.
 */
public final class DJXWidgetDramaDetailParams {

    private final long dramaId;
    private final int index;
    private final DJXDramaDetailConfig detailConfig;
    private DJXDramaEnterFrom from = DJXDramaEnterFrom.DEFAULT;
    private String fromGid = "";
    private int currentDuration;

    private DJXWidgetDramaDetailParams(long dramaId, int index, DJXDramaDetailConfig detailConfig) {
        this.dramaId = dramaId;
        this.index = index;
        this.detailConfig = detailConfig;
    }

    public static DJXWidgetDramaDetailParams obtain(long dramaId, int index, DJXDramaDetailConfig detailConfig) {
        return new DJXWidgetDramaDetailParams(dramaId, index, detailConfig);
    }

    public DJXWidgetDramaDetailParams from(DJXDramaEnterFrom from) {
        this.from = from;
        return this;
    }

    /** The feed video the detail was opened from; kept for the host, it does not change playback. */
    public DJXWidgetDramaDetailParams fromGid(String gid) {
        this.fromGid = gid;
        return this;
    }

    /** Position in the start episode, in ms. */
    public DJXWidgetDramaDetailParams currentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
        return this;
    }

    public long getDramaId() {
        return dramaId;
    }

    public int getIndex() {
        return index;
    }

    public DJXDramaDetailConfig getDetailConfig() {
        return detailConfig;
    }

    public DJXDramaEnterFrom getFrom() {
        return from;
    }

    public String getFromGid() {
        return fromGid;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public enum DJXDramaEnterFrom {
        DEFAULT,
        DRAMA_HISTORY
    }
}
