package app.net;

import org.json.JSONObject;

import app.http.HttpResponse;

/**
 * The server's answer to an upload. Besides success it may carry the activation throttle settings
 * ({@code data.config}), which statistics stores after a successful event upload.
 */
public class ApiResult extends ApiResponse {

    public ThrottleConfig config;

    public static ApiResult from(HttpResponse response) {
        if (response == null) {
            return null;
        }
        ApiResult result = new ApiResult();
        result.fill(response);
        result.config = ThrottleConfig.parse(result.data == null ? null : result.data.optJSONObject("config"));
        return result;
    }

    /**
     * The throttle settings, or null when the answer carries none.
     */
    public ThrottleConfig getConfig() {
        return config;
    }

    /**
     * Seconds of foreground use before the "new user" and the "active" reports, and the seconds
     * between the two.
     */
    public static class ThrottleConfig {
        public int newThrottleSeconds;
        public int actThrottleSeconds;
        public int newActIntervalSeconds;

        public static ThrottleConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            ThrottleConfig config = new ThrottleConfig();
            config.newThrottleSeconds = json.optInt("new_throttle_seconds", 0);
            config.actThrottleSeconds = json.optInt("act_throttle_seconds", 0);
            config.newActIntervalSeconds = json.optInt("new_act_interval_seconds", 0);
            return config;
        }

        /**
         * Every value must be positive.
         */
        public boolean isValid() {
            return newThrottleSeconds > 0 && actThrottleSeconds > 0 && newActIntervalSeconds > 0;
        }

        public int getNewThrottleSeconds() {
            return newThrottleSeconds;
        }

        public int getActThrottleSeconds() {
            return actThrottleSeconds;
        }

        public int getNewActIntervalSeconds() {
            return newActIntervalSeconds;
        }

        @Override
        public String toString() {
            return "ThrottleConfig{new=" + newThrottleSeconds + ", act=" + actThrottleSeconds
                    + ", interval=" + newActIntervalSeconds + "}";
        }
    }
}
