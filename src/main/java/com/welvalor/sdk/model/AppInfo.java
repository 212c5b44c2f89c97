/*
 * Holds one app entry built by fromJson, which reads the id through JsonUtils (defaulting to 0
 * when absent), the appid and the name. fromJson returns null for a null object or when any read
 * throws, and AppListResponse skips those null results.
 */
package com.welvalor.sdk.model;

import java.io.Serializable;

import org.json.JSONObject;

import utils.JsonUtils;

public class AppInfo implements Serializable {
    private int id;
    private String name;

    public void setAppId(String appId) {
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static AppInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            AppInfo app = new AppInfo();
            app.setId(JsonUtils.optInt(json,"id", 0));
            app.setAppId(JsonUtils.getString(json,"appid"));
            app.setName(JsonUtils.getString(json,"name"));
            return app;
        } catch (Exception e) {
            return null;
        }
    }
}
