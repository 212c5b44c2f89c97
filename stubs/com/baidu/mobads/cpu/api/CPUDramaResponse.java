// Stand-in for com.baidu.mobads.cpu.api.CPUDramaResponse of Baidu's CPU short-drama API.
package com.baidu.mobads.cpu.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One drama (a list item) or one episode of it (in player events). The sub video id names the
 * episode: "<content id>_<episode>".
 */
public class CPUDramaResponse {

    private String contentId;
    private String subVideoId;
    private String title;
    private String coverImageUrl;
    private int represent;
    private int current;
    private int total;
    private List<String> tabs = new ArrayList<>();

    public CPUDramaResponse() {
    }

    public CPUDramaResponse setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public CPUDramaResponse setSubVideoId(String subVideoId) {
        this.subVideoId = subVideoId;
        return this;
    }

    public CPUDramaResponse setRepresent(int represent) {
        this.represent = represent;
        return this;
    }

    public CPUDramaResponse setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
        return this;
    }

    public CPUDramaResponse setTitle(String title) {
        this.title = title;
        return this;
    }

    CPUDramaResponse setEpisode(int current, int total, List<String> tabs) {
        this.current = current;
        this.total = total;
        this.tabs = new ArrayList<>(tabs);
        return this;
    }

    public String getDramaContentId() {
        return contentId;
    }

    public String getDramaSubVideoId() {
        return subVideoId;
    }

    public String getDramaTitle() {
        return title;
    }

    public String getDramaCoverImage() {
        return coverImageUrl;
    }

    public int getRepresent() {
        return represent;
    }

    /** The episode (from 1). */
    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    /** Category tags. */
    public List<String> getTabs() {
        return tabs;
    }

    /** Records that the drama was shown or clicked on the host's list. */
    public void sendDramaLog(CPUActionType type) {
        CpuDramaStore.recordAction(contentId, type);
    }

    /** The episode named by the sub video id, 0 when it names none. */
    int episodeFromSubVideoId() {
        if (subVideoId == null || contentId == null || !subVideoId.startsWith(contentId + "_")) {
            return 0;
        }
        try {
            return Integer.parseInt(subVideoId.substring(contentId.length() + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "CPUDramaResponse{contentId='" + contentId + "', subVideoId='" + subVideoId + "', title='" + title
                + "', current=" + current + ", total=" + total + ", tabs=" + tabs + '}';
    }
}
