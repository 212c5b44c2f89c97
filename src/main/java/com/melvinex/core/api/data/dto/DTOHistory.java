/*
 * Data object for a watch-history entry, mapped by Gson from snake_case keys, with title and id
 * keyed by their field names. It has no finished flag or episode count, but adds view_time.
 */
package com.melvinex.core.api.data.dto;

import com.melvinex.core.framework.DTOBaseModel;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class DTOHistory extends DTOBaseModel {

    private String title;

    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("sequence")
    private long sequence;

    private String id;

    /**
     * Read as a long from view_time; this class sets no unit for it.
     */
    @SerializedName("view_time")
    private long viewTime;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getId() {
        return id;
    }

    public long getSequence() {
        return sequence;
    }

    public String getTitle() {
        return title;
    }

    public long getViewTime() {
        return viewTime;
    }

    /**
     * Always true, so an entry with missing fields still counts as available.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }

}
