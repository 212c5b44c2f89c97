/*
 * Brings drama data from four sources (a Baidu response, a property map, a DJXDrama and a saved
 * history entry) into one value used for statistics and play listeners. toMap turns it into string
 * pairs for event extras. Fields that a source does not provide stay null or zero.
 */
package com.galdetix.drama.sdk;

import com.baidu.mobads.cpu.api.CPUDramaResponse;
import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import model.HistoryEntry;

/**
 * 视频实体类
 */
public class VideoEntity {
    private static final String KEY_VIDEO_ID = "videoId";
    private static final String KEY_SUB_VIDEO_ID = "subVideoId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_TABS = "tabs";
    /**
     * IDs are kept as strings even when numeric; for example, a DJXDrama id of 42 becomes "42".
     */
    private String videoId;
    private String subVideoId;
    private String title;
    private String image;
    private int current;
    private int total;
    private String tabs;
    /**
     * Set only by the map constructor, and both toMap and toString leave it out.
     */
    private String source;   // 来源

    public VideoEntity(CPUDramaResponse cpuDramaResponse) {
        if (cpuDramaResponse != null) {
            this.videoId = cpuDramaResponse.getDramaContentId();
            this.subVideoId = cpuDramaResponse.getDramaSubVideoId();
            this.title = cpuDramaResponse.getDramaTitle();
            this.image = cpuDramaResponse.getDramaCoverImage();
            this.current = cpuDramaResponse.getCurrent();
            this.total = cpuDramaResponse.getTotal();
            // The tabs value is wrapped in a JSONArray and stored as its JSON text.
            this.tabs = new JSONArray(cpuDramaResponse.getTabs()).toString();
        }
    }

    /**
     * String.valueOf turns a missing key into the text "null", not a null field.
     */
    public VideoEntity(Map<String, Object> propMap) {
        if (propMap != null) {
            try {
                this.videoId = String.valueOf(propMap.get("drama_id"));
                this.subVideoId = String.valueOf(propMap.get("group_id"));
                this.title = String.valueOf(propMap.get("title"));
                // A value that is not an Integer throws ClassCastException, which is caught below;
                // the fields assigned before the failure keep their values and the later ones keep
                // their defaults.
                Integer currentIndex = (Integer) propMap.get("index");
                this.current = currentIndex == null ? 0 : currentIndex;
                Integer totalTmp = (Integer) propMap.get("total");
                this.total = totalTmp == null ? 0 : totalTmp;
                this.source = String.valueOf(propMap.get("source"));
            } catch (Throwable ignored) {
            }
        }
    }

    public VideoEntity(DJXDrama djxDrama) {
        if (djxDrama != null) {
            try {
                this.videoId = String.valueOf(djxDrama.id);
                // subVideoId is empty here, and image, tabs and source stay null.
                this.subVideoId = "";
                this.title = String.valueOf(djxDrama.title);
                this.current = djxDrama.index;
                this.total = djxDrama.total;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Copies a saved history entry field for field, including its stored tabs text, while source
     * stays null.
     */
    public VideoEntity(HistoryEntry entity) {
        if (entity != null) {
            this.videoId = entity.contentId;
            this.subVideoId = entity.subVideoId;
            this.title = entity.title;
            this.image = entity.image;
            this.current = entity.current;
            this.total = entity.total;
            this.tabs = entity.tabs;
        }
    }

    public int getCurrent() {
        return current;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String getSubVideoId() {
        return subVideoId;
    }

    public String getTabs() {
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Every field except source is added, null fields become null values, and numbers become
     * decimal text; for example, a current of 3 becomes "3".
     */
    public Map<String, String> toMap() {
        final Map<String, String> dataMap = new HashMap<>();
        dataMap.put(KEY_VIDEO_ID, videoId);
        dataMap.put(KEY_SUB_VIDEO_ID, subVideoId);
        dataMap.put(KEY_TITLE, title);
        dataMap.put(KEY_IMAGE, image);
        dataMap.put(KEY_CURRENT, current + "");
        dataMap.put(KEY_TOTAL, total + "");
        dataMap.put(KEY_TABS, tabs);
        return dataMap;
    }

    @Override
    public String toString() {
        return "VideoEntity{" +
                "videoId='" + videoId + '\'' +
                ", subVideoId='" + subVideoId + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", current=" + current +
                ", total=" + total +
                ", tabs='" + tabs + '\'' +
                '}';
    }

}
