/*
 * Parses an app-list reply. parseAppListResponse turns a non-empty string into a JSONObject and
 * hands it to fromJson. fromJson first fills the shared code and msg through readFromJson, then
 * builds the app list from the "list" array. Entries that AppInfo.fromJson rejects are dropped, so
 * the list can be shorter than the array.
 */
package com.welvalor.sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

public class AppListResponse extends BaseResponse {

    private List<AppInfo> apps;

    public static AppListResponse fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            AppListResponse response = new AppListResponse();
            response.readFromJson(json);

            // When getJSONArray yields null, setApps is never called and getApps returns null; an
            // empty array instead gives an empty list.
            JSONArray appArray = JsonUtils.getJSONArray(json, "list");
            if (appArray != null) {
                List<AppInfo> apps = new ArrayList<>();
                for (int i = 0; i < appArray.length(); i++) {
                    AppInfo app = AppInfo.fromJson(JsonUtils.getJSONObjectAt(appArray, i));
                    if (app != null) {
                        apps.add(app);
                    }
                }
                response.setApps(apps);
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    /**
     * 外层为字典的解析方法
     */
    public static AppListResponse parseAppListResponse(String json) {
        try {
            // Null or empty input returns null before any parsing, and malformed JSON returns null
            // through the catch.
            if (TextUtils.isEmpty(json)) return null;
            return AppListResponse.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
