package app.net;

import org.json.JSONObject;

import app.http.HttpResponse;

/**
 * The answer of the statistics server: HTTP status plus the JSON envelope
 * {@code {"code":200,"msg":"...","data":{...}}}. Success means HTTP 200 and code 200.
 */
public class ApiResponse {
    public static final int CODE_SUCCESS = 200;

    public int httpCode;
    public int code = -1;
    public String msg;
    public JSONObject data;

    /**
     * Parses a response; null when there is none. A body that is not the JSON envelope leaves
     * code at -1, so the response counts as failed.
     */
    public static ApiResponse from(HttpResponse response) {
        if (response == null) {
            return null;
        }
        ApiResponse result = new ApiResponse();
        result.fill(response);
        return result;
    }

    protected final void fill(HttpResponse response) {
        httpCode = response.getCode();
        JSONObject json = response.body == null ? null : response.toJson();
        if (json != null) {
            code = json.optInt("code", -1);
            msg = json.optString("msg", null);
            data = json.optJSONObject("data");
        }
    }

    public boolean isSuccess() {
        return httpCode == HttpResponse.HTTP_OK && code == CODE_SUCCESS;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{httpCode=" + httpCode + ", code=" + code + ", msg=" + msg
                + ", data=" + data + "}";
    }
}
