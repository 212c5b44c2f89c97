package drama;

import android.app.Application;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.util.FileUtils;
import app.util4.DramaLog;

/**
 * The drama SDK's fixed settings, read by load from the app's asset drama_sdk_config.json: the
 * SDK app id, Baidu's app sid and sub channel, the fallback ad slot ids (reward video, native
 * express, draw) and the address of the remote config. Every value is "" until load has read it.
 */
public class AppConfig {

    public static final String TAG = "AppConfig";
    public static final String ASSET_NAME = "drama_sdk_config.json";

    private static final AppConfig INSTANCE = new AppConfig();

    private volatile String appId = "";
    private volatile String baiduSid = "";
    private volatile String baiduChannelId = "";
    private volatile String rewardVideoAdSenseId = "";
    private volatile String nativeAdSenseId = "";
    private volatile String drawAdSenseId = "";
    private volatile String configUrl = "";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** A missing or broken asset is logged and leaves the values as they were. */
    public void load(Application application) {
        try (InputStream in = application.getAssets().open(ASSET_NAME)) {
            JSONObject json = new JSONObject(new String(FileUtils.readAll(in), StandardCharsets.UTF_8));
            appId = json.optString("app_id");
            baiduSid = json.optString("baidu_sid");
            baiduChannelId = json.optString("baidu_channel_id");
            rewardVideoAdSenseId = json.optString("reward_video_ad_sense_id");
            nativeAdSenseId = json.optString("native_ad_sense_id");
            drawAdSenseId = json.optString("draw_ad_sense_id");
            configUrl = json.optString("config_url");
        } catch (Exception e) {
            DramaLog.errorWithThrowable(TAG, "读取短剧SDK配置失败：" + ASSET_NAME, e);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getBaiduSid() {
        return baiduSid;
    }

    public String getBaiduChannelId() {
        return baiduChannelId;
    }

    public String getRewardVideoAdSenseId() {
        return rewardVideoAdSenseId;
    }

    public String getNativeAdSenseId() {
        return nativeAdSenseId;
    }

    public String getDrawAdSenseId() {
        return drawAdSenseId;
    }

    /** The online address of the remote config (EnvConfig picks a test host instead when switched). */
    public String getConfigUrl() {
        return configUrl;
    }
}
