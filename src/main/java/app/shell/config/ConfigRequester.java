/*
 * Fetches per-slot ad strategy configuration from a remote endpoint and keeps it in three
 * SharedPreferences files, one per ad type (splash, interstitial, native), plus one in-memory map
 * keyed by slot ID. requestConfig builds a device payload that names the slot IDs already stored
 * (or the defaults from AdConfigManager), encrypts it, posts it, and hands the response to
 * saveConfigs. saveConfigs parses the response with Gson and writes both the files and the map,
 * and the get*Entity lookups read the map first and fall back to the files. Static flags gate
 * requestConfig: it is skipped after successful SDK init, it allows one request in flight, it
 * waits 600000 ms after a success, and hot-start calls need a prior requestConfig call.
 */
package app.shell.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.shell.http.OnResponseListener;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.direct.AdConfigManager;
import com.zalbevan.shell.sdk.direct.entity.ShellAdConfigEntity;
import com.zalbevan.shell.sdk.direct.entity.ShellBaseEntity;
import com.zalbevan.shell.sdk.direct.entity.ShellConfigEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import log.AdDebugLog;
import net.zallario.HttpClient;
import net.zallario.ReportInfoCollector;
import app.device.AesCryptoUtils;
import app.device.CloudEnvConfig;
import app.env.EnvHelper;

import org.json.JSONObject;

/**
 * 壳策略请求器
 * 提供壳广告策略请求和结果缓存功能
 */
public class ConfigRequester {

    public static final String TAG = "ConfigRequester";

    // SharedPreferences 文件名
    public static final String SPLASH_CONFIG_FILE = "SHELL_CONFIG_FILE_SPLASH";
    public static final String INTERSTITIAL_CONFIG_FILE = "SHELL_CONFIG_FILE_INTERSTITIAL";
    public static final String NATIVE_CONFIG_FILE = "SHELL_CONFIG_FILE_NATIVE";

    // Gson 实例
    public static final Gson GSON = new Gson();

    // 内存缓存：key=广告位ID, value=ShellAdConfigEntity
    public static final HashMap<String, ShellAdConfigEntity> entityCache = new HashMap<>();

    // 是否已发起过冷启动请求
    public static boolean initialized = false;
    // 上次请求时间
    public static long lastRequestTime = 0;
    // 是否正在请求
    public static boolean requesting = false;

    // 主线程 Handler，用于回调通知
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Exposes the main-looper handler that requestConfigForSlots uses to move listener callbacks
     * onto the main thread.
     */
    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /**
     * AES 加密配置数据
     */
    public static String encryptData(String plaintext) {
        try {
            // Encrypts the UTF-8 bytes of the payload with AES in CBC mode with PKCS5 padding
            // through AesCryptoUtils, then turns the result back into a String with UTF-8 for the
            // request's data field.
            byte[] encrypted = AesCryptoUtils.encryptBytes("AES/CBC/PKCS5PADDING", plaintext.getBytes(StandardCharsets.UTF_8), "YOUR_AES_KEY_16B");
            if (encrypted != null) {
                return new String(encrypted, StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any exception or a null result yields an empty string, and callers still send the
        // request with that empty data field instead of stopping.
        return "";
    }

    /**
     * Returns the value just stored, so the call can sit inside an expression. requestConfig sets
     * the flag before posting and clears it on success, on error, and when building the request
     * throws.
     */
    public static boolean setRequesting(boolean value) {
        return requesting = value;
    }

    /**
     * Only the success callback of requestConfig writes this, so a failed request leaves the
     * throttle window unchanged.
     */
    public static long setLastRequestTime(long value) {
        return lastRequestTime = value;
    }

    /**
     * 保存配置数据到SharedPreferences
     * @param responseBody 服务端返回的 JSON 字符串
     */
    public static void saveConfigResponse(String responseBody) {
        // Both response callbacks go through this entry point; all parsing and persistence happen
        // in saveConfigs.
        saveConfigs(responseBody);
    }

    /**
     * 获取SharedPreferences中的所有广告位ID
     * @param fileName SharedPreferences文件名
     * @return 逗号分隔的广告位ID列表
     */
    public static String getPrefKeys(String fileName) {
        Context context = CloudSdk.getContext();
        // Returns null rather than an empty string when the SDK has no context; callers test with
        // TextUtils.isEmpty, which treats the two alike.
        if (context == null) return null;

        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sp.getAll();
        if (allEntries == null) return "";

        StringBuilder builder = new StringBuilder("");
        boolean isFirst = true;
        // Keys are joined in whatever order the map yields them, so stored keys a and b give
        // either "a,b" or "b,a".
        for (String key : allEntries.keySet()){
            if (isFirst) {
                builder.append(key);
                isFirst = false;
            }else {
                builder.append(",");
                builder.append(key);
            }
        }

        return builder.toString();
    }

    /**
     * 构建广告位ID
     * @return JSONObject广告位ID
     */
    public static JSONObject buildAdSenseIds() {
        // 获取开屏广告位ID
        String splashIds = getPrefKeys(SPLASH_CONFIG_FILE);
        // A type with no stored entries falls back to the default slot ID from AdConfigManager, so
        // the first request still names a slot.
        splashIds = TextUtils.isEmpty(splashIds) ? AdConfigManager.getInstance().getSplashAdSenseId() : splashIds;

        // 获取插屏广告位ID
        String interstitialIds = getPrefKeys(INTERSTITIAL_CONFIG_FILE);
        interstitialIds = TextUtils.isEmpty(interstitialIds) ? AdConfigManager.getInstance().getInterstitialAdSenseId() : interstitialIds;

        // 获取信息流广告位ID
        String nativeIds = getPrefKeys(NATIVE_CONFIG_FILE);
        nativeIds = TextUtils.isEmpty(nativeIds) ? AdConfigManager.getInstance().getNativeAdSenseId() : nativeIds;

        return buildAdSenseJson(splashIds, interstitialIds, nativeIds);
    }

    /**
     * 将广告位ID列表转换为JSON对象
     * @param splashIds 启动广告ID字符串 (逗号分隔)
     * @param interstitialIds 插屏广告ID字符串 (逗号分隔)
     * @param nativeIds 原生广告ID字符串 (逗号分隔)
     * @return JSON对象,包含三种广告位:splashAdsenseid, interstitialAdsenseid, nativeAdsenseid。某类无配置则为空字符串""
     */
    public static JSONObject buildAdSenseJson(String splashIds, String interstitialIds, String nativeIds) {
        JSONObject result = new JSONObject();
        // 处理启动广告ID
        if (splashIds == null) splashIds = "";

        // Null inputs become empty strings so all three keys are present in the result; a JSON
        // error is only printed, and the partly filled object is still returned.
        try {
            // 处理插屏广告ID
            if (interstitialIds == null) interstitialIds = "";
            // 处理信息流广告ID
            if (nativeIds == null) nativeIds = "";

            result.put("splashAdsenseid", splashIds);
            result.put("interstitialAdsenseid", interstitialIds);
            result.put("nativeAdsenseid", nativeIds);
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从 SharedPreferences 读取配置
     */
    public static ShellAdConfigEntity loadConfigEntity(String adSenseId, String fileName)  {
        Context context = CloudSdk.getContext();
        if (context == null) return null;

        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key gives the "" default, which skips parsing, and malformed JSON is caught;
        // in both cases the method returns null, so null means no usable config.
        String json = prefs.getString(adSenseId, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return GSON.fromJson(json, ShellAdConfigEntity.class);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks in the memory map first, then the interstitial file, and caches only a non-null
     * result. A miss is not remembered, so each later call for an unknown ID reads the file again.
     * The map is shared by all three types and keyed only by ID, so an ID cached from another type
     * is returned without reading this file.
     */
    public static ShellAdConfigEntity getInterstitialEntity(String adSenseId) {
        ShellAdConfigEntity entity = entityCache.get(adSenseId);
        if (entity == null) {
            entity = loadConfigEntity(adSenseId, INTERSTITIAL_CONFIG_FILE);
            if (entity != null) {
                entityCache.put(adSenseId, entity);
            }
        }
        return entity;
    }

    /**
     * Same lookup order against the native file; saveConfigs stores native entries under
     * getSubAdSenseId, so that is the key this lookup finds after a save.
     */
    public static ShellAdConfigEntity getNativeEntity(String adSenseId) {
        ShellAdConfigEntity entity = entityCache.get(adSenseId);
        if (entity == null) {
            entity = loadConfigEntity(adSenseId, NATIVE_CONFIG_FILE);
            if (entity != null) {
                entityCache.put(adSenseId, entity);
            }
        }
        return entity;
    }

    /**
     * 获取开屏广告策略
     */
    public static ShellAdConfigEntity getSplashEntity(String adSenseId) {
        // Same cache-then-file lookup against the splash file; saveConfigs stores splash entries
        // under getAdSenseId.
        ShellAdConfigEntity entity = entityCache.get(adSenseId);
        if (entity == null) {
            entity = loadConfigEntity(adSenseId, SPLASH_CONFIG_FILE);
            if (entity != null) {
                entityCache.put(adSenseId, entity);
            }
        }
        return entity;
    }

    /**
     * 获取接口地址
     */
    public static String getConfigUrl() {
        // Reads the base URL setting (app.env.baseUrl, e.g. a server on this machine), else
        // CloudEnvConfig.adxDomain, on every call, so a change takes effect on the next request.
        String baseUrl = System.getProperty(EnvHelper.BASE_URL_PROPERTY);
        return (EnvHelper.isHttpUrl(baseUrl) ? baseUrl : "https://" + CloudEnvConfig.adxDomain) + "/sdk/shell";
    }

    /**
     * 解析并保存配置数据到SharedPreferences
     */
    public static void saveConfigs(String jsonString) {
        Context context = CloudSdk.getContext();
        if (context == null) return;

        try {
            // The TypeToken keeps the generic argument so Gson can fill data as a
            // ShellConfigEntity, which a plain class literal would not carry.
            Type type = new TypeToken<ShellBaseEntity<ShellConfigEntity>>(){}.getType();
            ShellBaseEntity<ShellConfigEntity> response = GSON.fromJson(jsonString, type);

            // A null parse or a non-success status returns before anything is written, so configs
            // stored earlier stay in place.
            if (response == null || !response.isSuccess()) {
                if (response == null) {
                    AdDebugLog.warn(TAG, "壳策略返回空");
                } else {
                    AdDebugLog.warn(TAG, "壳策略返回空: " + response.status + ", " + response.msg);
                }
                return;
            }
            if (response.data == null) {
                return;
            }

            // 保存信息流广告配置
            List<ShellAdConfigEntity> nativeConfig = response.data.getNativeConfig();
            // Only a non-empty list touches its file, and entries are written per key, so slot IDs
            // absent from this response keep their earlier JSON. The map changes at once, while
            // apply() writes the file asynchronously.
            if (nativeConfig != null && nativeConfig.size() > 0) {
                SharedPreferences nativePrefs = context.getSharedPreferences(NATIVE_CONFIG_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor nativeEditor = nativePrefs.edit();
                for (ShellAdConfigEntity entity : nativeConfig) {
                    // Native entries are keyed by the sub-slot ID, while the splash and
                    // interstitial entries below use the slot ID.
                    entityCache.put(entity.getSubAdSenseId(), entity);
                    nativeEditor.putString(entity.getSubAdSenseId(), GSON.toJson(entity));
                }
                nativeEditor.apply();
            }

            // 保存开屏广告配置
            List<ShellAdConfigEntity> splashConfig = response.data.getSplashConfig();
            if (splashConfig != null && splashConfig.size() > 0) {
                SharedPreferences splashPrefs = context.getSharedPreferences(SPLASH_CONFIG_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor spEditor = splashPrefs.edit();
                for (ShellAdConfigEntity entity : splashConfig) {
                    entityCache.put(entity.getAdSenseId(), entity);
                    spEditor.putString(entity.getAdSenseId(), GSON.toJson(entity));
                }
                spEditor.apply();
            }

            // 保存插屏广告配置
            List<ShellAdConfigEntity> interstitialConfig = response.data.getInterstitialConfig();
            if (interstitialConfig != null && interstitialConfig.size() > 0) {
                SharedPreferences interstitialPrefs = context.getSharedPreferences(INTERSTITIAL_CONFIG_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor iEditor = interstitialPrefs.edit();
                for (ShellAdConfigEntity entity : interstitialConfig) {
                    entityCache.put(entity.getAdSenseId(), entity);
                    iEditor.putString(entity.getAdSenseId(), GSON.toJson(entity));
                }
                iEditor.apply();
            }

        } catch (Exception e) {
            // A parse or storage failure is only printed, and lists applied before the failure
            // stay saved.
            e.printStackTrace();
        }
    }

    public static void requestConfig() {
        // Set even when a check below returns early; requestHotStartConfig relies on it to know a
        // cold-start call happened.
        if (!initialized) {
            initialized = true;
        }

        if (CloudSdk.isInitSuccess()) {
            AdDebugLog.warn(TAG, "插件已初始化成功，无需请求壳策略");
            return;
        }

        if (requesting) {
            AdDebugLog.warn(TAG, "正在请求中，无需重复请求");
            return;
        }

        // Example: with lastRequestTime at 1000000, a call at 1500000 is 500000 ms later, under
        // 600000, so it returns. The initial value 0 lets the first call through.
        if (System.currentTimeMillis() - lastRequestTime < 10 * 60 * 1000) {
            AdDebugLog.warn(TAG, "距离上次请求不超过10分钟");
            return;
        }

        AdDebugLog.info(TAG, "开始请求壳策略");
        // Set before the payload is built, so a second call during the network round trip is
        // rejected by the check above.
        setRequesting(true);
        try {
            JSONObject payload = ReportInfoCollector.getInstance().getPayload();
            // The device payload from ReportInfoCollector gets the slot IDs and the client time;
            // the whole JSON is then encrypted and wrapped as data plus version.
            payload.put("adsenseids", buildAdSenseIds());
            // The client time uses the device's default time zone with the pattern shown.
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE).format(new Date());
            payload.put("clientTime", currentTime);
            JSONObject pkg = new JSONObject();
            pkg.put("data", encryptData(payload.toString()));
            pkg.put("version", "1.0");

            final String url = getConfigUrl();
            HttpClient.HttpRequestBuilder requestBuilder = new HttpClient.HttpRequestBuilder()
                    .setUrl(url)
                    .setBody(pkg.toString());

            HttpClient.getInstance().postJson(requestBuilder, new OnResponseListener() {
                @Override
                public void onSuccess(String responseBody) {
                    AdDebugLog.info(TAG, "壳策略请求成功");
                    // The flag is cleared and the time recorded before parsing, so the throttle
                    // starts from a successful response even if saving then fails.
                    setRequesting(false);
                    setLastRequestTime(System.currentTimeMillis());
                    saveConfigResponse(responseBody);
                }

                @Override
                public void onError(CloudError error) {
                    // Only the flag is reset here. lastRequestTime keeps its old value, so the
                    // next call is not held back by the throttle.
                    setRequesting(false);
                    AdDebugLog.warn(TAG, "壳策略请求失败：" + error.getMessage());
                }
            });
        }catch (Throwable e) {
            e.printStackTrace();
            // Covers failures while building the request, which would otherwise leave requesting
            // true and block every later call.
            setRequesting(false);
        }
    }

    /**
     * Requests strategies for named slots without the init, in-flight and throttle checks of
     * requestConfig, and leaves its flags and lastRequestTime as they are. Null ID strings are
     * sent as empty. The response is saved before the listener is told, so a get*Entity call from
     * the callback sees the new data.
     */
    public static void requestConfigForSlots(final String splashIds, final String interstitialIds, final String nativeIds, final OnResponseListener callback) {
        AdDebugLog.info(TAG, "开始请求指定广告位壳策略");

        try {
            JSONObject payload = ReportInfoCollector.getInstance().getPayload();
            payload.put("adsenseids", buildAdSenseJson(splashIds, interstitialIds, nativeIds));
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE).format(new Date());
            payload.put("clientTime", currentTime);
            JSONObject pkg = new JSONObject();
            pkg.put("data", encryptData(payload.toString()));
            pkg.put("version", "1.0");

            final String url = getConfigUrl();
            HttpClient.HttpRequestBuilder requestBuilder = new HttpClient.HttpRequestBuilder()
                    .setUrl(url)
                    .setBody(pkg.toString());

            HttpClient.getInstance().postJson(requestBuilder, new OnResponseListener() {
                @Override
                public void onSuccess(String responseBody) {
                    AdDebugLog.info(TAG, "指定广告位壳策略请求成功");
                    // 解析并保存策略数据
                    saveConfigResponse(responseBody);
                    if (callback != null) {
                        // 确保回调在主线程执行
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            callback.onSuccess(responseBody);
                        } else {
                            getMainHandler().post(() -> callback.onSuccess(responseBody));
                        }
                    }
                }

                @Override
                public void onError(CloudError error) {
                    AdDebugLog.warn(TAG, "指定广告位壳策略请求失败：" + error.getMessage());
                    if (callback != null) {
                        // 确保回调在主线程执行
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            callback.onError(error);
                        } else {
                            getMainHandler().post(() -> callback.onError(error));
                        }
                    }
                }
            });
        }catch (Throwable e) {
            // If building or posting throws, the exception is only printed and the listener is
            // never called.
            e.printStackTrace();
        }
    }

    /**
     * Runs requestConfig only after an earlier requestConfig call has set initialized, and all of
     * requestConfig's checks still apply.
     */
    public static void requestHotStartConfig() {
        if (initialized) {
            requestConfig();
        }else {
            AdDebugLog.warn(TAG, "热启动请求需要在冷启动请求之后");
        }
    }
}
