/*
 * Reads the cloud_ad_config.json asset into a static string cache and builds a CloudSdkConfig from
 * it. Each createConfig call parses a fresh JSONObject from the cached text, so its overrides
 * never change the cache. It then overlays the project name, SDK version and multi-process flag,
 * and passes appId, pluginJarChannel and the merged JSON on.
 */
package app.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

import plugin.bridge.CloudSdkConfig;
import log.AdDebugLog;

public class CloudAdConfig {
    public static final String PROJECT_NAME_KEY = "wlbProjectName";
    public static final String OPEN_SDK_VER_KEY = "openSdkVer";
    public static final String SUPPORT_MULTI_PROCESS_KEY = "supportMutiProccess";
    /**
     * Set only by a successful non-empty read; an empty or failed read leaves it unset, so the
     * asset is opened again on the next call.
     */
    public static String configCache;

    public static String readConfig(Context context) {
        if (!TextUtils.isEmpty(configCache)) {
            return configCache;
        }
        InputStreamReader isr = null;
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            String fileName = "cloud_ad_config.json";
            isr = new InputStreamReader(am.open(fileName));
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with no separator.
                stringBuilder.append(line);
            }
            return configCache = stringBuilder.toString();
        } catch (Exception e) {
            AdDebugLog.error("getConfig", "fail: ", e);
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped InputStreamReader, so only
                // one of them needs closing.
                if (reader != null) {
                    reader.close();
                } else if (isr != null) {
                    isr.close();
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    @Nullable
    public static CloudSdkConfig createConfig(@NonNull Context context, String wlbProjectNameKey, String openSdkVer, boolean supportMutiProccess) {
        try {
            String jsonString = readConfig(context);
            // When readConfig returns "", this constructor throws, and the method logs the error
            // and returns null.
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!TextUtils.isEmpty(wlbProjectNameKey))
                jsonObject.put(PROJECT_NAME_KEY, wlbProjectNameKey);
            if (!TextUtils.isEmpty(openSdkVer))
                jsonObject.put(OPEN_SDK_VER_KEY, openSdkVer);
            // Unlike the two strings, the flag is always written, overriding any value in the
            // asset.
            jsonObject.put(SUPPORT_MULTI_PROCESS_KEY, supportMutiProccess);
            // optString gives "" for a missing appId or pluginJarChannel.
            return new CloudSdkConfig(jsonObject.optString("appId"), jsonObject.optString("pluginJarChannel"), jsonObject.toString());
        } catch (Exception e) {
            AdDebugLog.error("getConfig", "fail: ", e);
        }
        return null;
    }
}
