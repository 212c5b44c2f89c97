/*
 * Models one feedback entry and its reply, as parsed from JSON by fromJson. Getters for the
 * feedback text, both times, the reply and the replier turn null into an empty string, while
 * getId, getUsername and the URL lists can return null. isHelpVisible combines the reply text, the
 * status and the isHelp flag to decide whether the help option shows.
 */
package com.welvalor.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import utils.JsonUtils;

public class FeedbackItem implements Serializable {
    private String id;
    private String feedback;
    private String feedbackTime;
    private String reply;
    private String replyTime;
    /**
     * Filled by fromJson from the JSON key "isHelp"; the value 2 makes isHelpVisible return true
     * whenever a reply exists.
     */
    private int status;
    private String replier;
    private String username;
    /**
     * Read by isHelpVisible only as the fallback when a reply exists and status is not 2; fromJson
     * does not set it, so a parsed item holds false until setHelp is called.
     */
    private boolean isHelp;
    private ArrayList<String> smallUrls;
    private ArrayList<String> bigUrls;

    public void setArea(String area) {
    }

    public String getFeedback() {
        // Returning "" instead of null lets callers show or compare the text without a null check.
        return feedback == null ? "" : feedback;
    }

    public String getFeedbackTime() {
        return feedbackTime == null ? "" : feedbackTime;
    }

    public String getId() {
        return id;
    }

    public void setIp(String ip) {
    }

    public void setMobileId(String mobileId) {
    }

    public String getReply() {
        return reply == null ? "" : reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setSts(String sts) {
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public String getReplier() {
        return replier == null ? "" : replier;
    }

    public void setReplier(String replier) {
        this.replier = replier;
    }

    public String getReplyTime() {
        return replyTime == null ? "" : replyTime;
    }

    public ArrayList<String> getSmallUrls() {
        return smallUrls;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The checks run in order: a null or empty reply hides help whatever the status or flag, then
     * status 2 shows it, and otherwise the isHelp flag decides. For example, reply "ok" with
     * status 1 and isHelp false gives false, while the same item with status 2 gives true.
     */
    public boolean isHelpVisible() {
        // 没有回复，不显示帮助
        if (TextUtils.isEmpty(this.reply)) {
            return false;
        }

        // 状态为 2，显示帮助
        if (this.status == 2) {
            return true;
        }

        return this.isHelp;
    }

    public void setHelp(boolean help) {
        isHelp = help;
    }

    public void setSmallUrls(ArrayList<String> smallUrls) {
        this.smallUrls = smallUrls;
    }

    public ArrayList<String> getBigUrls() {
        return bigUrls;
    }

    public void setBigUrls(ArrayList<String> bigUrls) {
        this.bigUrls = bigUrls;
    }

    /**
     * Returns null for a null object or when any read throws, so one bad field drops the whole
     * entry from the list that FeedbackListResponse builds.
     */
    public static FeedbackItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            FeedbackItem item = new FeedbackItem();
            item.setId(JsonUtils.getString(json,"id"));
            item.setFeedback(JsonUtils.getString(json,"feedback"));
            item.setFeedbackTime(JsonUtils.getString(json,"feedback_time"));
            item.setReply(JsonUtils.getString(json,"reply"));
            item.setReplyTime(JsonUtils.getString(json,"reply_time"));
            item.setSts(JsonUtils.getString(json,"sts"));
            item.setMobileId(JsonUtils.getString(json,"mobileid"));
            item.setIp(JsonUtils.getString(json,"ip"));
            item.setArea(JsonUtils.getString(json,"area"));
            item.setReplier(JsonUtils.getString(json,"replier"));
            item.setUsername(JsonUtils.getString(json,"username"));
            item.setStatus(JsonUtils.getInt(json,"isHelp"));
            item.setBigUrls(JsonUtils.toStringList(JsonUtils.getJSONArray(json,"big_url")));
            item.setSmallUrls(JsonUtils.toStringList(JsonUtils.getJSONArray(json,"small_url")));
            return item;
        } catch (Exception e) {
            return null;
        }
    }
}
