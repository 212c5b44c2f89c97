/*
 * Holds ad slot ids and per-channel app credentials, read once from the cloud ad config JSON. The
 * constructor parses the config from CloudSdk's context into the three slot-id fields and keeps
 * the thirdSdkConfig object. Later, getAppCredentials maps an ad type to a channel key through
 * getChannelName and reads appId, appKey and appSecret from that key's object. Callers reach all
 * of this through the shared INSTANCE.
 */
package com.zalbevan.shell.sdk.direct;

import android.content.Context;

import app.device.CloudAdConfig;
import com.zalbevan.shell.sdk.CloudSdk;

import org.json.JSONObject;

public class AdConfigManager {

    /**
     * Built eagerly when the class initializes, so the config is read once. If
     * CloudSdk.getContext() is null at that moment, the shared instance keeps empty ids and a null
     * thirdSdkConfig for good, since nothing here reloads it.
     */
    public static final AdConfigManager INSTANCE = new AdConfigManager();

    public AdConfigManager() {
        Context context = CloudSdk.getContext();
        // The field initializers have already run by this point, so returning early leaves every
        // id as "" and thirdSdkConfig as null.
        if(context == null) return;
        try {
            // Any throw while reading or parsing lands in the catch below. Fields assigned before
            // the throw keep their new values, and the rest keep their defaults.
            JSONObject config = new JSONObject(CloudAdConfig.readConfig(context));
            JSONObject adSenseConfig = config.optJSONObject("adSenseConfig");
            if (adSenseConfig != null) {
                JSONObject splashAdSenseConfig = adSenseConfig.optJSONObject("splash");
                if (splashAdSenseConfig != null) {
                    // optString without a fallback yields "" when adSenseId is absent.
                    splashAdSenseId = splashAdSenseConfig.optString("adSenseId");
                }

                // 插屏
                JSONObject interstitialAdSenseConfig = adSenseConfig.optJSONObject("interstitial");
                if (interstitialAdSenseConfig != null) {
                    interstitialAdSenseId = interstitialAdSenseConfig.optString("adSenseId");
                }

                // 原生
                JSONObject nativeAdSenseConfig = adSenseConfig.optJSONObject("native");
                if (nativeAdSenseConfig != null) {
                    nativeAdSenseId = nativeAdSenseConfig.optString("adSenseId");
                }
            }

            thirdSdkConfig = config.optJSONObject("thirdSdkConfig");

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public String getInterstitialAdSenseId() {
        return interstitialAdSenseId;
    }

    public String getNativeAdSenseId() {
        return nativeAdSenseId;
    }


    public String getSplashAdSenseId() {
        return splashAdSenseId;
    }

    public String splashAdSenseId = "";
    public String nativeAdSenseId = "";

    public String interstitialAdSenseId = "";


    public JSONObject thirdSdkConfig = null;

    /**
     * Example: adType 10002 maps to "gdt", so the "gdt" object under thirdSdkConfig supplies the
     * credentials, with "" for any missing key. Null comes back when thirdSdkConfig is absent,
     * when the channel has no object, or when a throw is caught.
     */
    public AppCredentials getAppCredentials(int adType) {
        try {
            if (thirdSdkConfig == null) return null;
            JSONObject sdkConfig = thirdSdkConfig.optJSONObject(getChannelName(adType));
            if (sdkConfig == null) return null;
            AppCredentials credentials = new AppCredentials();
            credentials.appId = sdkConfig.optString("appId", "");
            credentials.appKey = sdkConfig.optString("appKey", "");
            credentials.appSecret = sdkConfig.optString("appSecret", "");
            return credentials;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class AppCredentials {
        public String appId;
        public String appKey;
        public String appSecret;
        public AppCredentials() {
            appId = "";
            appKey = "";
            appSecret = "";
        }
    }

    // Maps an ad type to its key in thirdSdkConfig
    public final String getChannelName(int adType) {
        // A type with no case returns "", which finds no channel object unless the config has an
        // entry under that key.
        switch (adType) {
            case 10009:
            case 10019:
            case 10032:
            case 10049:
                return "csj";
            case 10002:
            case 10012:
            case 10033:
            case 10034:
                return "gdt";
            case 10016:
            case 10026:
                return "ks";
            case 10038:
            case 10043:
                return "umeng";
            case 10001:
            case 10044:
                return "baidu";
            case 10047:
            case 10048:
                return "qumeng";
            case 10041:
            case 10042:
                return "huawei";
            case 10054:
            case 10055:
                return "iqy";
            case 10045:
            case 10046:
                return "ali";
            case 10024:
                return "sigmob";
            case 10036:
            case 10039:
                return "jd";
        }
        return "";
    }
}
