package drama;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.drama.sdk.http.OnResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.telemetry.DeviceInfoCollector;
import app.telemetry.ReportClient;
import app.util4.DramaLog;

/**
 * The drama SDK's remote config: which content source to show, the episode paywall, the ad slots
 * inside the player and the Baidu list options. requestConfig posts the device/app/user info
 * (DeviceInfoCollector) to EnvConfig's address; the answer {"code": 0, "data": {...}} is kept in
 * the preferences "drama_sdk_config", so the last answer applies from the next start on. Until
 * an answer has come, every getter gives its default.
 */
public class DramaConfigRequester {

    public static final String TAG = "DramaConfigRequester";
    public static final String PREFS_NAME = "drama_sdk_config";
    public static final String KEY_CONFIG = "config";

    /** Content source value of Baidu; every other value means the CSJ (DJX) content. */
    public static final int SOURCE_BAIDU = 2;
    public static final int SOURCE_CSJ = 1;

    private static volatile JSONObject config;
    private static volatile boolean requesting;

    /** The last saved answer, read once DramaSdk has its application. */
    private static JSONObject config() {
        JSONObject current = config;
        if (current != null) {
            return current;
        }
        Application app = DramaSdk.getApp();
        if (app == null) {
            return new JSONObject();
        }
        synchronized (DramaConfigRequester.class) {
            if (config == null) {
                config = parse(prefs(app).getString(KEY_CONFIG, null));
            }
            return config;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static JSONObject parse(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (Exception e) {
                DramaLog.error(TAG, "配置解析失败：" + e.getMessage());
            }
        }
        return new JSONObject();
    }

    /** Asks the server once at a time; nothing happens before DramaSdk.init or without an address. */
    public static void requestConfig() {
        final Application app = DramaSdk.getApp();
        String url = EnvConfig.getConfigUrl();
        if (app == null || TextUtils.isEmpty(url) || requesting) {
            return;
        }
        config();
        requesting = true;
        ReportClient.ReportRequest request = new ReportClient.ReportRequest()
                .setUrl(url)
                .setBody(DeviceInfoCollector.getInstance().collect(app).toString());
        ReportClient.getInstance().send(request, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                requesting = false;
                JSONObject root = parse(response);
                JSONObject data = root.optJSONObject("data");
                if (root.optInt("code", -1) != 0 || data == null) {
                    DramaLog.error(TAG, "配置请求失败：" + response);
                    return;
                }
                config = data;
                prefs(app).edit().putString(KEY_CONFIG, data.toString()).apply();
                DramaLog.debug(TAG, "配置更新：" + data);
            }

            @Override
            public void onError(String message) {
                requesting = false;
                DramaLog.error(TAG, "配置请求失败：" + message);
            }
        });
    }

    /** 2: Baidu drama list; otherwise the CSJ drama pages. */
    public static int getContentSource() {
        return config().optInt("contentSource", SOURCE_CSJ);
    }

    /** Baidu list: fetch the first page up front and open one of its dramas at once. */
    public static boolean isShowStyleAlt() {
        return config().optBoolean("showStyleAlt", false);
    }

    /** Baidu list: shuffle every page. */
    public static boolean isShowOrderAlt() {
        return config().optBoolean("showOrderAlt", false);
    }

    /** Baidu list: dramas per page. */
    public static int getRequestNum() {
        return Math.max(1, config().optInt("requestNum", 10));
    }

    /** Free episodes of a drama. */
    public static Integer getFreeNum() {
        return Math.max(0, config().optInt("freeNum", 5));
    }

    /** Episodes one rewarded ad unlocks. */
    public static Integer getUnlockNum() {
        return Math.max(1, config().optInt("unlockNum", 2));
    }

    /** Rewarded-video slot for unlocking; empty means AppConfig's slot. */
    public static String getJlspId() {
        return config().optString("jlspId", "");
    }

    /** Native express slot of the player banners; empty means AppConfig's slot. */
    public static String getXxlId() {
        return config().optString("xxlId", "");
    }

    /** Draw ad slot of the in-player ad pages; empty means AppConfig's slot. */
    public static String getXxlDrawId() {
        return config().optString("xxlDrawId", "");
    }

    /** An in-player ad page after every this many episodes. */
    public static int getXxlDrawFrequency() {
        return config().optInt("xxlDrawFrequency", 5);
    }

    /** In-player ad pages on. */
    public static boolean isXxlOpenDraw() {
        return config().optBoolean("xxlOpenDraw", false);
    }

    /** Banner places on ("xxlRange" lists them): 1 is the banner in the episode list. */
    public static boolean isXxlRangeOne() {
        return inXxlRange(1);
    }

    /** Banner places on ("xxlRange" lists them): 2 is the banner under the detail player. */
    public static boolean isXxlRangeTwo() {
        return inXxlRange(2);
    }

    private static boolean inXxlRange(int place) {
        JSONArray range = config().optJSONArray("xxlRange");
        for (int i = 0; range != null && i < range.length(); i++) {
            if (range.optInt(i) == place) {
                return true;
            }
        }
        return false;
    }

    /** The switch that hides the SDK's "unlocked" reward dialog after an unlock. */
    public static boolean isHideRewardDialog() {
        return config().optBoolean("hideRewardDialog", false);
    }
}
