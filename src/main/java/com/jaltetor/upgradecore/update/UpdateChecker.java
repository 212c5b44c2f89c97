/*
 * The check runs in two halves. request builds a form from UpgradeConfig, device and package data
 * and sends it on the download executor. It unwraps the JSON envelope and posts exactly one
 * outcome to the main thread through ReplyCallback, and checkUpdate and onlyCheckUpdate each
 * supply their own callback. For checkUpdate, offer then either opens the prompt through show,
 * hands control to a background UpgradeDownloader whose listener decides later, or ends the run.
 * Static state is shared by all instances: the main-thread handler, one Gson, a lazily built
 * fallback client, and the installed package's MD5 cached under a path, time and size key.
 */
package com.jaltetor.upgradecore.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.DeviceUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.constant.UpdateConstant;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.statistics.StatisticsUtil;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradeui.widget.dialog.DefaultAlertToastMaker;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.List;

import app.download.TaggedFileProgressListener;
import app.update.UpdateUtil;
import bootstrap.UpgradeBootstrap;
import bootstrap.UpgradeEnvironment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the upgrade server whether a newer version exists (a form POST to
 * UpgradeEnvironment.getCheckUrl() with the app key, channel, installed version and the installed
 * package's MD5, so the server can offer a patch) and acts on the reply.
 * <p>
 * checkUpdate runs the whole flow: statistics at each step; for a manual check a loading dialog
 * (when started from an activity) and a toast when there is nothing new or the check failed; for an
 * automatic check the prompt filters (first start after install, ignored version, the server's
 * prompt frequency rules, pop white/black lists, app in front); a quiet download first on Wi-Fi
 * (UpgradeManager.isStaticDownloadSwitch) or for a silent update; then the prompt screen
 * {@link DialogAppInstallForUpdateActivity}. Every run ends with CallBackHelper.onFinishUpgrade or
 * onErrorUpgrade.
 * <p>
 * onlyCheckUpdate just asks and reports to the callback: onResponse with the reply, then
 * onSuccess(update level) when a newer version exists, onError(NO_UPDATE_CODE, …) when not, or
 * onError(code, message) when the check failed.
 */
public class UpdateChecker {

    public static final String TAG = "UpdateChecker";
    /** Server envelope code of a good reply. */
    public static final int SUCCESS_CODE = 200;
    /** onError code of onlyCheckUpdate when the installed version is the newest. */
    public static final int NO_UPDATE_CODE = 0;
    /**
     * Used both as the toast of a manual check with nothing new and as the onError message of
     * onlyCheckUpdate.
     */
    public static final String NO_UPDATE_MESSAGE = "当前已是最新版本";

    /**
     * Every ReplyCallback call is posted through this handler, so callers can touch UI without
     * switching threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    /**
     * Volatile so the double-checked locking in client() publishes a fully built client.
     */
    private static volatile OkHttpClient fallbackClient;
    /**
     * This key and the MD5 below are read and written only inside the synchronized
     * installedApkMd5.
     */
    private static String cachedApkKey;
    private static String cachedApkMd5;

    /**
     * For each request exactly one of these runs, on the main thread: onReply when a reply object
     * was parsed, onFailure otherwise.
     */
    interface ReplyCallback {
        void onReply(UnityUpdateResponse response);

        void onFailure(int code, String msg);
    }

    public UpdateChecker() {
    }

    /**
     * A null context ends the run with the context error and sends no request, so no loading
     * dialog or statistics start.
     */
    public void checkUpdate(final Context ctx, final boolean manual) {
        if (ctx == null) {
            CallBackHelper.onErrorUpgrade(UpdateConstant.ErrorCode.contextErrorCode, UpdateConstant.ErrorCode.contextErrorString);
            return;
        }
        // The application context serves the request, toasts and prompt; the caller's context is
        // kept only for the loading dialog, which needs an Activity.
        final Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // showLoading may return null (not an Activity, no maker, off the main thread); dismiss
        // accepts null, so both callbacks call it unconditionally.
        final Dialog loading = manual ? showLoading(ctx) : null;
        StaticsEngine.reportRequestStart(manual);
        request(app, manual, new ReplyCallback() {
            @Override
            public void onReply(UnityUpdateResponse response) {
                dismiss(loading);
                StaticsEngine.reportRequestFinish(manual, true, null);
                // With nothing new, a manual check toasts and the run finishes without calling
                // offer.
                if (!response.isNeedUpdate()) {
                    StaticsEngine.reportRequestNoUpgrade(manual);
                    if (manual) {
                        toast(app, NO_UPDATE_MESSAGE);
                    }
                    CallBackHelper.onFinishUpgrade();
                    return;
                }
                StaticsEngine.reportRequestNeedUpgrade(manual);
                // The flag travels on the response, so offer and show later know to skip the
                // automatic-check filters and counters.
                response.setFromManualCheck(manual);
                if (!TextUtils.isEmpty(response.getTest_id())) {
                    StatisticsUtil.setTestId(response.getTest_id());
                }
                offer(app, response);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismiss(loading);
                // The failure reason sent to statistics is "neterror" for the network code, else
                // "servererror" with the code appended, so an invalid envelope reports servererror
                // followed by invalidErrorCode.
                StaticsEngine.reportRequestFinish(manual, false,
                        code == UpdateConstant.ErrorCode.netErrorCode ? "neterror" : "servererror" + code);
                if (manual) {
                    toast(app, msg);
                }
                CallBackHelper.onErrorUpgrade(code, msg);
            }
        });
    }

    /**
     * Sends the request as an automatic one (manual "0") but shows no dialog or toast and reports
     * no statistics.
     */
    public void onlyCheckUpdate(Context ctx, final ICheckUpdateCallback callback) {
        if (ctx == null) {
            if (callback != null) {
                callback.onError(UpdateConstant.ErrorCode.contextErrorCode, UpdateConstant.ErrorCode.contextErrorString);
            }
            return;
        }
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        request(app, false, new ReplyCallback() {
            @Override
            public void onReply(UnityUpdateResponse response) {
                // Without a callback the request still runs and the reply is dropped.
                if (callback == null) {
                    return;
                }
                // onResponse always comes first, so the callback sees the raw reply before the
                // verdict.
                callback.onResponse(response);
                if (response.isNeedUpdate()) {
                    callback.onSuccess(response.getUpdate_level());
                } else {
                    callback.onError(NO_UPDATE_CODE, NO_UPDATE_MESSAGE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    // ------------------------------------------------------------------ the prompt

    /** Decides how a newer version is offered. Runs on the main thread. */
    void offer(final Context app, final UnityUpdateResponse response) {
        // A package from an earlier download that already matches the reply's MD5 is marked ready
        // before any filter runs.
        File apk = UpgradeEnvironment.getApkFile(app, response.getVersion());
        if (UpgradeDownloader.matches(apk, response.getMd5())) {
            response.setApkReady(apk.getPath());
        }
        // Manual checks skip every filter and the quiet download and go straight to show.
        if (!response.isFromManualCheck()) {
            String reason = notShowReason(response);
            if (reason != null) {
                LogUtils.d(TAG, "prompt not shown: " + reason);
                StaticsEngine.reportDialogNotShow(response, reason);
                CallBackHelper.onFinishUpgrade();
                return;
            }
            boolean wifi = NetStateUtils.isWifiNetwork(app);
            // pauseOnMobile is true, so leaving Wi-Fi mid-download stops it; the downloader
            // reports that pause through onError, which lands in the branch below.
            if (!response.isTagApkReady() && wifi && (response.isSilent() || UpgradeManager.isStaticDownloadSwitch())) {
                // Downloaded quietly first, so the prompt can offer to install at once.
                UpgradeDownloader.start(app, response, true, new TaggedFileProgressListener(response.getVersion()) {
                    @Override
                    public void onStart(Progress progress) {
                    }

                    @Override
                    public void onProgress(Progress progress) {
                    }

                    @Override
                    public void onError(Progress progress) {
                        // A silent update whose download failed or paused ends without a prompt;
                        // otherwise the prompt is shown anyway and can still download.
                        if (response.isSilent()) {
                            StaticsEngine.reportDialogNotShow(response, "silentdownloadfail");
                            CallBackHelper.onFinishUpgrade();
                        } else {
                            show(app, response);
                        }
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        // A silent update is always prompted once downloaded; a Wi-Fi pre-download
                        // is prompted only when the dialog-after-static-download switch is on.
                        if (response.isSilent() || UpgradeManager.isStaticDownLoadUpgradeDialogShowSwitch()) {
                            show(app, response);
                        } else {
                            StaticsEngine.reportDialogNotShow(response, "staticdownload");
                            CallBackHelper.onFinishUpgrade();
                        }
                    }

                    @Override
                    public void onRemove(Progress progress) {
                    }
                });
                // The run continues in the listener; only its callbacks end it.
                return;
            }
            // Reached by a silent update only when its package is not ready and the network is not
            // Wi-Fi, since on Wi-Fi silent updates take the branch above.
            if (response.isSilent() && !response.isTagApkReady()) {
                StaticsEngine.reportDialogNotShow(response, "silentnotwifi");
                CallBackHelper.onFinishUpgrade();
                return;
            }
        }
        show(app, response);
    }

    private void show(Context app, UnityUpdateResponse response) {
        if (!response.isFromManualCheck()) {
            // Only automatic prompts are counted toward today's opens and, for notice types 1 and
            // 2, recorded in the tips cache that shouldSkipPopup reads.
            UpdateUtil.countTodayOpen();
            if (response.getNotice_type() == 1 || response.getNotice_type() == 2) {
                UpdateUtil.recordTipsCache(response.getUser_version(), response.getNotice_type());
            }
        }
        DialogAppInstallForUpdateActivity.start(app, response);
    }

    /** Why an automatic check shows no prompt, or null to show it. */
    String notShowReason(UnityUpdateResponse response) {
        // Checks run in this order and the first hit names the reason. A forced update bypasses
        // only the ignored-version and tips-cache checks; the switch, first install, lists and
        // background still stop it.
        if (!UpgradeManager.issUpgradeDialogShowSwitch()) {
            return "switchoff";
        }
        if (UpdateUtil.isFinishForFirstInstall(response)) {
            return "firstinstall";
        }
        boolean force = response.isForce();
        if (!force && TextUtils.equals(SPUtil.getValue(UpdateConstant.KEY_IGNORE_TIHS_VERSION, ""), response.getVersion())) {
            return "ignore";
        }
        if (!force && UpdateUtil.shouldSkipPopup(response.getUser_version(), response.getNotice_type(),
                response.getNotice_num(), response.getMax_alert(), response.getQuiet_days())) {
            return "tipscache";
        }
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        String top = UpgradeManager.getTopActivitySimpleName();
        if (config != null) {
            List<String> white = config.getPopWhiteList();
            List<String> black = config.getPopBlackList();
            // A non-empty white list admits only activities it names; a null top activity is never
            // contained, so it yields "whitelist". The black list is checked only after the white
            // list passes.
            if (white != null && !white.isEmpty() && !white.contains(top)) {
                return "whitelist";
            }
            if (black != null && black.contains(top)) {
                return "blacklist";
            }
        }
        if (!UpgradeManager.isAppInfront()) {
            return "background";
        }
        return null;
    }

    // ------------------------------------------------------------------ the request

    /** Asks the server on the SDK's pool; the callback runs on the main thread. */
    void request(final Context app, final boolean manual, final ReplyCallback callback) {
        // Runs on the same executor as the package downloads, so a busy pool delays the check.
        UpgradeBootstrap.getDownloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UnityUpdateResponse reply = null;
                // Start as a network error; only a parsed envelope with a bad code replaces them,
                // so a non-2xx HTTP answer and any exception (bad JSON included) report the
                // network error.
                int code = UpdateConstant.ErrorCode.netErrorCode;
                String msg = UpdateConstant.ErrorCode.netErrorString;
                try (Response response = client().newCall(buildRequest(app, manual)).execute()) {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        JsonObject root = JsonParser.parseString(body.string()).getAsJsonObject();
                        // A missing "code" counts as -1 and fails the check below.
                        int serverCode = root.has("code") ? root.get("code").getAsInt() : -1;
                        JsonElement data = root.get("data");
                        // {"code":200,"data":{...}} is parsed into a reply;
                        // {"code":500,"msg":"busy"} fails with invalidErrorCode and "busy"; a null
                        // or absent msg falls back to invalidErrorString.
                        if (serverCode == SUCCESS_CODE && data != null && data.isJsonObject()) {
                            reply = GSON.fromJson(data, UnityUpdateResponse.class);
                        } else {
                            code = UpdateConstant.ErrorCode.invalidErrorCode;
                            msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString()
                                    : UpdateConstant.ErrorCode.invalidErrorString;
                        }
                    } else {
                        LogUtils.w(TAG, "check answered HTTP " + response.code());
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "check failed", e);
                }
                final UnityUpdateResponse result = reply;
                final int errorCode = code;
                final String errorMsg = msg;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onReply(result);
                        } else {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Missing config values are sent as empty strings rather than left out, so every field except
     * ignore_time is always present.
     */
    static Request buildRequest(Context app, boolean manual) {
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        FormBody.Builder form = new FormBody.Builder()
                .add("appkey", nonNull(config != null ? config.getAppkey() : null))
                .add("channel", nonNull(config != null ? config.getChannel() : null))
                .add("ext", nonNull(config != null ? config.getExt() : null))
                .add("package", PackageUtil.getPackageName(app))
                .add("version_code", String.valueOf(PackageUtil.getVersionCode()))
                .add("version_name", PackageUtil.getVersionName())
                .add("apk_md5", installedApkMd5())
                .add("manual", manual ? "1" : "0")
                .add("os_version", nonNull(Build.VERSION.RELEASE))
                .add("model", nonNull(Build.MODEL))
                .add("android_id", nonNull(DeviceUtil.getAndroidId(app)))
                .add("first_start_time", String.valueOf(SPUtil.getValue(UpdateConstant.SP_KEY.FIRST_START_TIME, 0L)));
        // ignore_time is added only when the config asks for it; an unset value is sent as "0".
        if (config != null && config.isNeedReportIgnoreTime()) {
            form.add("ignore_time", String.valueOf(SPUtil.getValue(UpdateConstant.SP_KEY.IGNORE_TIME, 0L)));
        }
        return new Request.Builder().url(UpgradeEnvironment.getCheckUrl()).post(form.build()).build();
    }

    /** MD5 of the installed package, kept while its path and time stay the same; "" when unreadable. */
    static synchronized String installedApkMd5() {
        String path;
        try {
            path = CommonUtil.getInstalledApkPath();
        } catch (RuntimeException e) {
            return "";
        }
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        String key = path + "@" + file.lastModified() + "#" + file.length();
        if (!key.equals(cachedApkKey)) {
            cachedApkMd5 = MD5.getLocalFileMd5(file).toLowerCase(java.util.Locale.ROOT);
            cachedApkKey = key;
        }
        return cachedApkMd5;
    }

    /**
     * HttpManager.client is looked up on each call, so a client set later replaces the fallback;
     * the fallback itself is built at most once.
     */
    private static OkHttpClient client() {
        if (HttpManager.client != null) {
            return HttpManager.client;
        }
        if (fallbackClient == null) {
            synchronized (UpdateChecker.class) {
                if (fallbackClient == null) {
                    fallbackClient = new OkHttpClient();
                }
            }
        }
        return fallbackClient;
    }

    private static Dialog showLoading(Context ctx) {
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        // The dialog is shown only from a main-thread Activity with a configured loading maker.
        if (!(ctx instanceof Activity) || config == null || config.getLoadingDialogMaker() == null
                || Looper.myLooper() != Looper.getMainLooper()) {
            return null;
        }
        Activity activity = (Activity) ctx;
        // A finishing or destroyed activity cannot host a dialog, so none is made.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        Dialog dialog = config.getLoadingDialogMaker().makeLoadingDialog(activity);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    private static void dismiss(Dialog dialog) {
        // Dismissing an unshown dialog is skipped; a dismiss that throws is swallowed so the
        // callback still reaches CallBackHelper.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the activity went away meanwhile
            }
        }
    }

    /**
     * Falls back to DefaultAlertToastMaker when no config or no toast maker is set.
     */
    static void toast(Context context, String message) {
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        IAleartToastMaker maker = config != null && config.getAlertToastMaker() != null
                ? config.getAlertToastMaker() : new DefaultAlertToastMaker();
        maker.showToast(context, message);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
