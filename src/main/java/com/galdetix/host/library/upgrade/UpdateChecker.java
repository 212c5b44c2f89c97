/*
 * Asks the update server whether a newer patch exists for one plugin, downloads it into the
 * PatchUtils folder layout and verifies it. checkUpdate builds a map of plugin version, device and
 * OS details, encrypts it with XorCodec and posts it. The decrypted reply goes to
 * handleCheckResponse, which refuses codes other than 200 or 201 and replies whose AndroidX flag
 * isn't "1". It then either reuses a matching jar already on disk or starts a download that
 * DownloadListener2 finishes. That listener checks the MD5, records the version in PluginPrefs and
 * PatchRegistry, and can pre-optimize the dex. Outcomes are reported to PluginStatistics and
 * passed to the UpdateCallback when one is set.
 */
package com.galdetix.host.library.upgrade;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import core.PatchRegistry;
import app.util.AppInfo;
import app.util.DeviceCache;
import app.util.DeviceIdProvider;
import app.util.DigestUtils;
import app.device.DeviceUtils;
import app.util.HostLog;
import app.util.PluginPrefs;
import app.util.XorCodec;
import app.env.EnvHelper;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.PluginStatistics;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.UpdateCallback;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateChecker {
    public String pluginKey;
    public Project project;
    public UpdateCallback callback;
    public boolean optimizeAfterDownload;

    /**
     * Resolves the project once at construction; a null project makes checkUpdate and
     * handleCheckResponse fail straight to the callback.
     */
    public UpdateChecker(String key, UpdateCallback callback, boolean optimizeAfterDownload) {
        pluginKey = key;
        this.callback = callback;
        this.optimizeAfterDownload = optimizeAfterDownload;
        project = PluginManager.getProject(key);
    }

    public static void optimizeDex(String dexPath) {
        preloadDex(dexPath);
    }

    /**
     * Builds a DexClassLoader over the jar, with an opt folder beside it as the optimized
     * directory, only for the side effect of loading; the loader is then discarded and the elapsed
     * time is logged. The prefs key is the path's String hash code as text.
     */
    public static void preloadDex(String dexPath) {
        Context context = PluginManager.getApp();
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(dexPath)) {
            return;
        }
        String key = String.valueOf(dexPath.hashCode());
        File dexFile = new File(dexPath);
        File aotParent = dexFile.getParentFile();
        File optimizedDirectory = new File(aotParent, "opt");
        if (!optimizedDirectory.exists() || !optimizedDirectory.isDirectory()) {
            optimizedDirectory.mkdirs();
        }
        // Saved before loading begins, so the entry is recorded even if constructing the loader
        // throws.
        PluginPrefs.saveAotVersion(key);
        long now = System.currentTimeMillis();
        new DexClassLoader(dexPath, optimizedDirectory.getAbsolutePath(), null, context.getClassLoader());
        HostLog.debug("插件下载后自动aot，耗时：" + (System.currentTimeMillis() - now));
    }

    /**
     * Carries what the check reply promised about one download, so onSuccess can verify and record
     * it once the transfer ends.
     */
    public static class DownloadListener2 implements HttpHelper.DownloadCallback {
        public File file;
        public String packageName;
        public String downloadUrl;
        public String expectedMd5;
        public String versionCode;
        public String versionName;
        public UpdateCallback callback;
        public boolean optimizeAfterDownload;

        public DownloadListener2(String packageName, String downloadUrl, File file, String expectedMd5, String versionCode, String versionName, boolean optimize, UpdateCallback callback) {
            this.file = file;
            this.packageName = packageName;
            this.downloadUrl = downloadUrl;
            this.expectedMd5 = expectedMd5;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.callback = callback;
            this.optimizeAfterDownload = optimize;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailed(int responseCode) {
            // Removes the placeholder or partial jar so nothing is left at this version's path
            // after a failed transfer.
            if (null != file && file.exists()) {
                file.delete();
            }
            PluginStatistics.reportDownload(packageName, "download_failed_01");
            PluginStatistics.reportEvent(packageName, "event_download_failed_01");
            if (null != callback) {
                callback.onUpdateFailed();
            }
        }

        @Override
        public void onSuccess() {
            try {
                if (null != file && file.exists()) {
                    String actualMd5 = DigestUtils.fileMd5(file);
                    // Only a file whose MD5 equals the value from the check reply is accepted; a
                    // mismatch deletes the file and reports download_failed_02.
                    if (TextUtils.equals(actualMd5, expectedMd5)) {
                        // 下载OK，保存其它相关信息
                        PluginPrefs.savePatchVersionCode(packageName, Integer.parseInt(versionCode));
                        PluginPrefs.savePatchVersionName(packageName, versionName);
                        // Cached as true because handleCheckResponse only starts downloads whose
                        // reply set supportAndroidX to 1, which lets PatchUtils.supportsAndroidX
                        // skip parsing this archive later.
                        PluginPrefs.savePatchSupportX(packageName, PatchUtils.STATE_TRUE);

                        PatchRegistry.register(packageName);

                        HostLog.debug("插件下载成功：" + file.getAbsolutePath());

                        // Optimization runs inline here, before onUpdateSuccess, so the success
                        // callback waits for it to finish.
                        if (optimizeAfterDownload) {
                            optimizeDex(file.getAbsolutePath());
                        }

                        if (null != callback) {
                            callback.onUpdateSuccess();
                        }

                        PluginStatistics.reportDownload(packageName, "success");
                        PluginStatistics.reportEvent(packageName, "event_download_success");
                    } else {
                        // 下载数据不正确
                        file.delete();
                        PluginStatistics.reportDownload(packageName, "download_failed_02");
                        PluginStatistics.reportEvent(packageName, "event_download_failed_02");
                        if (null != callback) {
                            callback.onUpdateFailed();
                        }
                    }
                } else {
                    // A missing or null file sends nothing to statistics, only the failure
                    // callback.
                    if (null != callback) {
                        callback.onUpdateFailed();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                //下载文件失败
                PluginStatistics.reportDownload(packageName, "download_failed_03");
                PluginStatistics.reportEvent(packageName, "event_download_failed_03");
                if (null != callback) {
                    callback.onUpdateFailed();
                }
            }
        }


    }

    public static String wlbUid = "";
    public static String wlbUUid = "";

    /**
     * Caches two ids fetched by reflection from an optional class. They stay empty when the class
     * or its methods are absent, and the lookup is retried on each call until both are non-empty.
     */
    public static void fetchWlbIds(Context context) {
        if (null == context) {
            return;
        }
        if (!TextUtils.isEmpty(wlbUid) && !TextUtils.isEmpty(wlbUUid)) {
            return;
        }
        try {
            Class<?> cls = Class.forName("com.statistic2345.WlbInfoUtils");
            Method mWlbUid = cls.getDeclaredMethod("getWlbUid", Context.class, String.class);
            wlbUid = (String) mWlbUid.invoke(cls, context, "");
            Method mWlbUUid = cls.getDeclaredMethod("getWlbUUid", Context.class, String.class);
            wlbUUid = (String) mWlbUUid.invoke(cls, context, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getCheckUrl() {
        // The base URL setting (app.env.baseUrl, e.g. a server on this machine) replaces the host.
        String baseUrl = System.getProperty(EnvHelper.BASE_URL_PROPERTY);
        // isHttpUrl gates the override, so an unset or non-HTTP property falls back to the host
        // chosen by environment.
        if (EnvHelper.isHttpUrl(baseUrl)) {
            return baseUrl + "/server/api3/NormalDiffApiV3";
        }
        String env = EnvSwitcher.getProjectEnv("mobPlugin");
        String server = "update.app.example";
        // For any environment that isn't online, the environment name is embedded in the host
        // name.
        if (!EnvSwitcher.isOnline(env)) {
            server = "update-app." + env + ".example";
        }
        return "https://" + server + "/server/api3/NormalDiffApiV3";
    }

    /**
     * Builds and posts the encrypted check request, then hands the reply to handleCheckResponse.
     * An unavailable app context or an unknown project fails immediately through the callback.
     */
    public void checkUpdate() {
        Application context = PluginManager.getApp();
        if (null == context || null == project) {
            if (null != callback) {
                callback.onUpdateFailed();
            }
            return;
        }
        // Runs before the maps are filled so uid and uuid carry the fetched ids when available,
        // and empty strings otherwise.
        fetchWlbIds(context);
        Map<String, String> form = new HashMap<>();
        Map<String, String> clearParam = new HashMap<>();
        clearParam.put("appkey", project.getAppKey());
        // Both version fields send what PluginPrefs currently records, as set by findLatestPatch
        // or by an earlier verified download.
        clearParam.put("user_version", PluginPrefs.getPatchVersionName(pluginKey));
        clearParam.put("version", String.valueOf(PluginPrefs.getPatchVersionCode(pluginKey)));
        clearParam.put("old_md5", "11111111111111111111111111111111");
        clearParam.put("type", "update");
        clearParam.put("channel", project.getChannel());
        clearParam.put("updateAppVersion", "3.0");
        clearParam.put("os_version", Build.VERSION.RELEASE);
        clearParam.put("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
        // The IMEI is sent only as its MD5 digest.
        clearParam.put("uniDevice", DigestUtils.stringMd5(DeviceCache.getImei(context)));
        clearParam.put("sdk_version", "");
        clearParam.put("sdk_version_code", "0");
        clearParam.put("phone_model", Build.MODEL);
        clearParam.put("phone_brand", Build.BRAND);
        clearParam.put("network_type", DeviceIdProvider.getNetworkType(context));
        clearParam.put("origin_channel", "");
        clearParam.put("target_sdk_version", String.valueOf(AppInfo.getTargetSdkVersion()));
        clearParam.put("package_name", project.getPackageName());
        clearParam.put("uid", wlbUid);
        // Sent as 1, matching handleCheckResponse, which refuses any reply that doesn't carry the
        // same flag.
        clearParam.put("support_androidx", "1");
        // ext
        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", wlbUid);
        ext.put("hostSdkVersion", project.getHostVersionName());
        ext.put("hostSdkVersionCode", project.getHostVersionCode());
        ext.put("hOs", DeviceUtils.getOsName());
        ext.put("hOsv", DeviceUtils.getOsVersion());
        // ext and, below, dimension are nested as JSON strings inside the flat parameter map,
        // which is encrypted as a whole.
        JSONObject json = new JSONObject(ext);
        clearParam.put("ext", json.toString());
        // 标识字段
        Map<String, String> dim = new HashMap<>();
        dim.put("mac", DeviceCache.getMac(context));
        dim.put("imsi", DeviceCache.getImsi(context));
        dim.put("android_id", DeviceCache.getAndroidId(context));
        dim.put("uuid", wlbUUid);
        JSONObject dimensionJson = new JSONObject(dim);
        clearParam.put("dimension", dimensionJson.toString());

        // The form carries two fields: the codec's default key under authkey and the
        // XorCodec-encrypted parameter map under data.
        form.put("authkey", XorCodec.DEFAULT_KEY);
        form.put("data", XorCodec.encryptParamsDefault(clearParam));

        HostLog.debug("插件开始检测升级【" + project.getFileName() + "】");
        PluginStatistics.reportCheck(pluginKey, "start");
        PluginStatistics.reportEvent(pluginKey, "event_check_start");
        // An empty body, an empty decryption and an exception from handleCheckResponse each report
        // their own check_failed code before the failure callback.
        HttpHelper.post(getCheckUrl(), null, form, new HttpHelper.RequestCallback() {
            @Override
            public void onResponse(String body) {
                if (TextUtils.isEmpty(body)) {
                    PluginStatistics.reportCheck(pluginKey, "check_failed_01");
                    PluginStatistics.reportEvent(pluginKey, "event_check_failed_01");
                    if (null != callback) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                String plain = XorCodec.decryptDefault(body);
                if (TextUtils.isEmpty(plain)) {
                    PluginStatistics.reportCheck(pluginKey, "check_failed_02");
                    PluginStatistics.reportEvent(pluginKey, "event_check_failed_02");
                    if (null != callback) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                try {
                    // The check is reported as successful once the reply decrypts, before
                    // handleCheckResponse decides whether a new version exists.
                    PluginStatistics.reportCheck(pluginKey, "success");
                    PluginStatistics.reportEvent(pluginKey, "event_check_success");
                    handleCheckResponse(plain);
                } catch (Exception e) {
                    PluginStatistics.reportCheck(pluginKey, "check_failed_03");
                    PluginStatistics.reportEvent(pluginKey, "event_check_failed_03");
                    if (null != callback) {
                        callback.onUpdateFailed();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int responseCode) {
                // Transport failures report check_failed_04 whatever the response code.
                PluginStatistics.reportCheck(pluginKey, "check_failed_04");
                PluginStatistics.reportEvent(pluginKey, "event_check_failed_04");
                if (null != callback) {
                    callback.onUpdateFailed();
                }
            }
        });
    }

    /**
     * Throws on malformed JSON, which checkUpdate's catch turns into check_failed_03.
     */
    public final void handleCheckResponse(String plain) throws Exception {
        if (TextUtils.isEmpty(plain) || null == project) {
            if (null != callback) {
                callback.onUpdateFailed();
            }
            return;
        }
        JSONObject json = new JSONObject(plain);
        int status = json.optInt("code");
        // Both 200 and 201 mean an update is offered; any other code, including a missing one that
        // optInt reads as 0, ends as a failed check.
        if (status != 200 && status != 201) {
            HostLog.debug("插件开始检测升级【" + project.getFileName() + "】, 未检测到新版本");
            if (null != callback) {
                callback.onUpdateFailed();
            }
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (null == data) {
            if (null != callback) {
                callback.onUpdateFailed();
            }
            return;
        }
        String isSupportAndroidX = data.optString("supportAndroidX");
        // Refusing replies without "1" means every download this class starts is AndroidX-flagged,
        // which DownloadListener2 relies on when it caches the flag.
        if (true != TextUtils.equals("1", isSupportAndroidX)) {
            HostLog.debug("插件开始检测升级【" + project.getFileName() + "】, 检测到新版本对AndroidX的支持与宿主不一致");
            if (null != callback) {
                callback.onUpdateFailed();
            }
            return;
        }
        String downloadURL = data.optString("downurl");
        String md5 = data.optString("md5");
        String versionCode = data.optString("version");
        String versionName = data.optString("user_version");
        HostLog.debug("插件开始检测升级【" + project.getFileName() + "】, 检测到新版本：" + versionName);
        // The target slot comes from PatchUtils.getPatchFile, using the project's package name and
        // the version string from the reply.
        File targetFile = PatchUtils.getPatchFile(project.getPackageName(), versionCode, project.getFileName());
        // A jar already present with the promised MD5 counts as success, with no download and no
        // prefs rewrite; a jar with a different MD5 is deleted and fetched again.
        if (targetFile.exists()) {
            String existingMd5 = DigestUtils.fileMd5(targetFile);
            if (TextUtils.equals(existingMd5, md5)) {
                if (null != callback) {
                    callback.onUpdateSuccess();
                }
                return;
            } else {
                targetFile.delete();
            }
        }

        // An empty placeholder is created before the download begins; DownloadListener2 deletes it
        // if the transfer fails.
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }

        HostLog.debug("插件开始检测升级【" + project.getFileName() + "】, 开始下载新版本，" + " url = " + downloadURL);

        PluginStatistics.reportDownload(project.getPackageName(), "start");
        PluginStatistics.reportEvent(project.getPackageName(), "event_download_start");

        // The listener receives the reply's MD5 and version strings so it records the version only
        // after the downloaded file has been verified.
        HttpHelper.download(downloadURL, targetFile, new DownloadListener2(project.getPackageName(), downloadURL, targetFile, md5, versionCode, versionName, optimizeAfterDownload, callback));
    }
}
