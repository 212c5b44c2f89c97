/*
 * Creates one ad platform manager per requested channel from app credentials gathered out of two
 * JSON sources. loadConfigs fills three static maps. assetConfigMap comes from an asset JSON
 * string passed in. initConfigMap and shieldConfigMap come from an init_config string kept in the
 * cloud_ad_setting_file shared preferences. initThirdSdks then looks up each channel with
 * getThirdSdkInfo, which prefers the preference entry and falls back to the asset entry. It builds
 * a SdkParam with the app label, credentials, listener and any shield ids, and hands it to
 * CloudAdManagerFactory. A channel with no usable app id is logged and skipped.
 */
package com.zalbevan.shell;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalbevan.common.annotation.NotProguard;
import com.zalbevan.protocol.core.ISdkInitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.bridge.CloudAdManagerFactory;

import log.AdDebugLog;

public class ThirdSdk {

    public static final String TAG = "ThirdSdk";

    /**
     * Keyed by channel id and filled from the saved init_config. It stays null until that string
     * yields a non-empty thirdAppid array.
     */
    public static HashMap<Integer, ThirdSdkInfo> initConfigMap;
    /**
     * Keyed by channel id and filled from the asset config. Once built, it is kept for the life of
     * the process.
     */
    public static HashMap<Integer,ThirdSdkInfo> assetConfigMap;
    /**
     * Built from init_config's shieldAuthSourceConfig array and keyed by adchannelid. It is only
     * parsed while initConfigMap is still null.
     */
    public static HashMap<Integer,ShieldConfig> shieldConfigMap;

    public static final String SETTINGS_FILE_NAME = "cloud_ad_setting_file";
    public static final String INIT_CONFIG_KEY = "init_config";

    public static void initThirdSdks(Context context, boolean supportMultiProcess, String assetConfig, ThirdSdkChannel... thirdSdkChannels) {
        // A null or empty channel list returns before loadConfigs runs, so the maps stay as they
        // were.
        if (thirdSdkChannels == null || thirdSdkChannels.length <= 0) {
            return;
        }
        // The label is read once and used for all channels. It is empty when the context is null
        // or the lookup throws.
        String appName = getAppName(context);

        loadConfigs(context, assetConfig);

        for (ThirdSdkChannel thirdSdkChannel : thirdSdkChannels) {
            // Null entries in the varargs are skipped without logging.
            if (thirdSdkChannel != null) {
                int sdkChannelId = thirdSdkChannel.getSdkChannelId();
                ThirdSdkInfo sdkInfo = getThirdSdkInfo(sdkChannelId);
                AdDebugLog.log(TAG, "sdkInfo:" + sdkInfo);
                if (sdkInfo != null) {
                    SdkParam.SdkParamBuilder builder = new SdkParam.SdkParamBuilder()
                            .setContext(context)
                            .setSupportMultiProcess(supportMultiProcess)
                            .setAppId(sdkInfo.appId)
                            .setAppKey(sdkInfo.appKey)
                            .setAppSecret(sdkInfo.appSecret)
                            .setAppName(appName)
                            .setChannelId(sdkChannelId)
                            .setInitListener(thirdSdkChannel.getListener());

                    //设置自定义屏蔽广告源
                    ShieldConfig shieldConfig = getShieldConfig(sdkChannelId);
                    // Shield ids are attached only when the channel has a non-empty list.
                    // Otherwise the SdkParam keeps a null list and its getParams adds no location
                    // switch.
                    if (shieldConfig != null) {
                        builder.setShieldAuthIds(shieldConfig.shieldAuthIds);
                    }

                    // createAdManager is called once per channel, in the order given, so a channel
                    // listed twice is passed to it twice.
                    CloudAdManagerFactory.getInstance().createAdManager(sdkChannelId
                            , builder.build());
                    AdDebugLog.log(TAG, "createAdManager channelId:" + sdkChannelId);
                } else {
                    AdDebugLog.log(TAG, "initThirdSdk ThirdSdkInfo == null channelId:"
                            + sdkChannelId);
                }
            }

        }
    }

    public static String getAppName(Context context) {
        String appName = "";
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    // Any exception thrown here, including a package-not-found one, is caught and
                    // leaves the empty string.
                    ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
                    if (info != null) {
                        appName = info.loadLabel(pm).toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    public static void loadConfigs(Context context, String assetConfig) {
        // A map that is already non-null is never parsed again, so new asset text passed on a
        // later call is ignored. If the asset text is empty, is not valid JSON, or lacks
        // thirdSdkConfig, the map stays null and the next call tries again.
        if (assetConfigMap == null) {
            if (!TextUtils.isEmpty(assetConfig)) {
                AdDebugLog.log(TAG, "parsing asset config");

                try {
                    JSONObject jsonObject = new JSONObject(assetConfig);
                    JSONObject thirdConfig = jsonObject.optJSONObject("thirdSdkConfig");
                    if (thirdConfig != null) {
                        // Nine fixed JSON keys are mapped to channel ids here. An absent key
                        // simply adds no entry, so the map can end up empty but non-null.
                        assetConfigMap = new HashMap<>();
                        parseChannelConfig(thirdConfig, "baidu", 10001, assetConfigMap);
                        parseChannelConfig(thirdConfig, "gdt", 10002, assetConfigMap);
                        parseChannelConfig(thirdConfig, "csj", 10009, assetConfigMap);
                        parseChannelConfig(thirdConfig, "ks", 10016, assetConfigMap);
                        parseChannelConfig(thirdConfig, "jd", 10036, assetConfigMap);
                        parseChannelConfig(thirdConfig, "huawei", 10041, assetConfigMap);
                        parseChannelConfig(thirdConfig, "sigmob", 10024, assetConfigMap);
                        parseChannelConfig(thirdConfig, "umeng", 10038, assetConfigMap);
                        parseChannelConfig(thirdConfig, "qumeng", 10048, assetConfigMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (assetConfigMap != null) {
                AdDebugLog.log(TAG, "sAssetConfigMap:" + assetConfigMap.toString());
            }
        }

        // The saved string comes from the private cloud_ad_setting_file preferences. An empty or
        // missing value skips parsing and leaves both initConfigMap and shieldConfigMap untouched.
        if (initConfigMap == null) {
            String initConfig = "";
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
                if (sp != null) {
                    initConfig = sp.getString(INIT_CONFIG_KEY, "");
                }
            }
            if (!TextUtils.isEmpty(initConfig)) {
                AdDebugLog.log(TAG, "parsing initConfig");
                try {
                    JSONObject jsonObject = new JSONObject(initConfig);
                    JSONObject appInfo = jsonObject.optJSONObject("appInfo");
                    if (appInfo != null) {
                        // Shield parsing and app id parsing use separate try blocks, so a failure
                        // in one does not stop the other.
                        try {
                            JSONArray shieldAuthArray = appInfo.optJSONArray("shieldAuthSourceConfig");
                            if (shieldAuthArray != null && shieldAuthArray.length() > 0) {
                                // The map is assigned before the loop runs. If an entry throws,
                                // for example one whose shieldAuth array is absent so optJSONArray
                                // gives null, the entries already parsed stay and the remaining
                                // ones are not read. A repeated adchannelid replaces the earlier
                                // entry, and a missing adchannelid becomes key 0.
                                shieldConfigMap = new HashMap<>();
                                for (int i = 0; i < shieldAuthArray.length(); i ++) {
                                    JSONObject shieldEntry = shieldAuthArray.getJSONObject(i);
                                    if (shieldEntry != null) {
                                        ShieldConfig shieldConfig = new ShieldConfig();
                                        int adChannelId = shieldEntry.optInt("adchannelid");
                                        JSONArray shieldAuth = shieldEntry.optJSONArray("shieldAuth");
                                        shieldConfig.shieldAuthIds = new ArrayList<>();
                                        // Each id must be an int or a numeric string, because
                                        // getInt throws otherwise.
                                        for (int j=0; j < shieldAuth.length(); j++) {
                                            shieldConfig.shieldAuthIds.add(shieldAuth.getInt(j));
                                        }
                                        shieldConfigMap.put(adChannelId,shieldConfig);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray jsonArray = appInfo.optJSONArray("thirdAppid");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // An entry missing thirdAppid is still stored with an empty appId.
                                // getThirdSdkInfo later passes over it and falls back to the asset
                                // map. When adchannelid repeats, the last entry wins.
                                initConfigMap = new HashMap<>();
                                for (int i = 0; i < jsonArray.length(); i ++) {
                                    JSONObject appIdEntry = jsonArray.getJSONObject(i);
                                    if (appIdEntry != null) {
                                        ThirdSdkInfo thirdSdkInfo = new ThirdSdkInfo();
                                        thirdSdkInfo.channelId = appIdEntry.optInt("adchannelid");
                                        thirdSdkInfo.appId = appIdEntry.optString("thirdAppid");
                                        thirdSdkInfo.appKey = appIdEntry.optString("thirdAppKey");
                                        thirdSdkInfo.appSecret = appIdEntry.optString("thirdAppSecret");
                                        initConfigMap.put(thirdSdkInfo.channelId,thirdSdkInfo);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable throwable) {
                    // This outer catch takes failures of the top-level parse, such as init_config
                    // text that is not JSON, and leaves the maps null.
                    throwable.printStackTrace();
                }
            }

            if(initConfigMap != null) {
                AdDebugLog.log(TAG,"sInitConfigMap:" + initConfigMap.toString());
            }
        }
    }

    /**
     * Adds an entry only when the key holds a JSON object. Missing fields become empty strings
     * through optString, and any throwable is caught so one bad key does not stop the others.
     */
    public static void parseChannelConfig(@NonNull JSONObject thirdConfig,
                                           @NonNull String key,
                                           int sdkChannelId,
                                           @NonNull HashMap<Integer,ThirdSdkInfo> configMap) {
        try {
            JSONObject configObj = thirdConfig.optJSONObject(key);
            if (configObj != null) {
                ThirdSdkInfo thirdSdkInfo = new ThirdSdkInfo();
                thirdSdkInfo.channelId = sdkChannelId;
                thirdSdkInfo.appId = configObj.optString("appId");
                thirdSdkInfo.appKey = configObj.optString("appKey");
                thirdSdkInfo.appSecret = configObj.optString("appSecret");
                configMap.put(sdkChannelId, thirdSdkInfo);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 优先使用init_config中的App ID，其次使用asset配置
     */
    public static ThirdSdkInfo getThirdSdkInfo(int channelId) {
        // For example, if init_config gives channel 10016 an empty appId and the asset config
        // gives it a non-empty one, the asset entry is returned. If neither source has an app id,
        // the result is null and initThirdSdks skips that channel.
        if (initConfigMap != null) {
            ThirdSdkInfo thirdSdkInfo = initConfigMap.get(channelId);
            if (thirdSdkInfo != null && thirdSdkInfo.hasAppId()) {
                return thirdSdkInfo;
            }
        }

        if (assetConfigMap != null) {
            ThirdSdkInfo thirdSdkInfo = assetConfigMap.get(channelId);
            if (thirdSdkInfo != null && thirdSdkInfo.hasAppId()) {
                return thirdSdkInfo;
            }
        }
        return null;
    }

    public static ShieldConfig getShieldConfig(int channelId) {
        if (shieldConfigMap != null) {
            ShieldConfig shieldConfig = shieldConfigMap.get(channelId);
            // An entry with an empty list counts as having no shield config.
            if (shieldConfig != null && shieldConfig.hasShieldAuth()) {
                return shieldConfig;
            }
        }
        return null;
    }

    /**
     * Holds one channel's credentials, and the same type serves both maps. Its channelId comes
     * from the JSON in the init_config map and from the fixed key mapping in the asset map.
     */
    public static class ThirdSdkInfo {
        public int channelId;
        public String appId;
        public String appKey;
        public String appSecret;

        /**
         * An app id that is null or empty counts as absent, and that is what decides the fallback
         * in getThirdSdkInfo.
         */
        public boolean hasAppId() {
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public String toString() {
            // appSecret is masked because this string is written to the log
            return "ThirdSdkInfo{" +
                    "sdkChannel=" + channelId +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", appSecret='" + (TextUtils.isEmpty(appSecret) ? "" : "***") + '\'' +
                    '}';
        }
    }

    public static class ShieldConfig {
        public List<Integer> shieldAuthIds;
        public boolean hasShieldAuth() {
            return shieldAuthIds != null && shieldAuthIds.size() > 0;
        }
    }

    /**
     * Pairs a channel id with the init listener that goes into that channel's SdkParam.
     */
    @NotProguard
    public static class ThirdSdkChannel {
        private int sdkChannelId;
        private ISdkInitListener listener;

        public ThirdSdkChannel(int sdkChannelId, ISdkInitListener listener){
            this.sdkChannelId = sdkChannelId;
            this.listener = listener;
        }

        public int getSdkChannelId() {
            return sdkChannelId;
        }

        public ISdkInitListener getListener() {
            return listener;
        }
    }

}
