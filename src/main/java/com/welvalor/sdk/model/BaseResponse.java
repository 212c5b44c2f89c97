/*
 * Carries the status code and message shared by the reply types here. Subclasses call readFromJson
 * on the parsed object before reading their own fields, and fromJsonString parses a string into a
 * bare BaseResponse.
 */
package com.welvalor.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import utils.JsonUtils;

public class BaseResponse implements Serializable {
    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        // Success means the code read from "ret" equals 200; any other value, including 0 when
        // readFromJson was never run, counts as failure.
        return this.code == 200;
    }

    public static BaseResponse fromJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonData = new JSONObject(json);
            BaseResponse response = new BaseResponse();
            response.readFromJson(jsonData);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public void readFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.setCode(JsonUtils.getInt(json,"ret"));
        this.setMsg(JsonUtils.getString(json,"msg"));
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
