/*
 * Data object for a favorited series entry, which Gson maps through the snake_case SerializedName
 * keys, while title and id use their field names as keys.
 */
package com.melvinex.core.api.data.dto;

import com.melvinex.core.framework.DTOBaseModel;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class DTOFavorites extends DTOBaseModel {

    private String title;

    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("sequence")
    private long sequence;

    /**
     * Gson fills isFinished from is_finished; the accessors are isFinished() and setFinished(),
     * with no "Is" in the setter name.
     */
    @SerializedName("is_finished")
    private boolean isFinished;

    @SerializedName("episode_total")
    private int episodeTotal;

    private String id;

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getEpisodeTotal() {
        return episodeTotal;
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

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Always true, whatever fields arrived, so this object never reports itself as unusable.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setEpisodeTotal(int episodeTotal) {
        this.episodeTotal = episodeTotal;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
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
}
