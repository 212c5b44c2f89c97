// Stand-in for com.bytedance.sdk.djx.model.DJXDrama of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.model;

/** One drama as the SDK hands it out; index is the episode (from 1) the caller refers to. */
public class DJXDrama {

    public long id;
    public String title;
    public String desc;
    public String coverImage;
    /** Category name. */
    public String type;
    public int index;
    public int total;
    /** 0: still updating, 1: finished. */
    public int status;
    public long favoriteCount;
    public boolean isFavor;

    public DJXDrama() {
    }

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", title='" + title + "', index=" + index + ", total=" + total
                + ", type='" + type + "', status=" + status + ", isFavor=" + isFavor + '}';
    }
}
