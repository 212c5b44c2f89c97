/*
 * Parses one page of feedback. parseFeedbackListResponse turns a non-empty string into a
 * JSONObject for fromJson. fromJson reads the shared code and msg, the "nextindex" value and the
 * "list" array of FeedbackItem entries. Entries that fail to parse are dropped, while any
 * exception during parsing makes the whole result null.
 */
package com.welvalor.sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

public class FeedbackListResponse extends BaseResponse {
    private List<FeedbackItem> items;
    /**
     * Holds the "nextindex" value from the reply exactly as read; it is not checked against the
     * size of the list.
     */
    private int nextIndex;

    public void setItems(List<FeedbackItem> items) {
        this.items = items;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public List<FeedbackItem> getItems() {
        return items;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public static FeedbackListResponse fromJson(JSONObject json) {
        if (json == null) return null;
        try {
            FeedbackListResponse response = new FeedbackListResponse();
            response.readFromJson(json);

            response.setNextIndex(JsonUtils.getInt(json,"nextindex"));

            // A missing array leaves items null, whereas an empty array gives an empty list, so
            // results of getItems need a null check.
            JSONArray feedbackList = JsonUtils.getJSONArray(json, "list");
            if (feedbackList != null) {
                List<FeedbackItem> itemList = new ArrayList<>();
                for (int i = 0; i < feedbackList.length(); i++) {
                    FeedbackItem item = FeedbackItem.fromJson(JsonUtils.getJSONObjectAt(feedbackList, i));
                    if (item != null) {
                        itemList.add(item);
                    }
                }
                response.setItems(itemList);
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 外层为字典时的解析方法
     */
    public static FeedbackListResponse parseFeedbackListResponse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
