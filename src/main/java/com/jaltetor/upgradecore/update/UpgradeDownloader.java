package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.constant.UpdateConstant;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.download.TaggedFileProgressListener;
import bootstrap.UpgradeBootstrap;
import bootstrap.UpgradeEnvironment;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Gets the new package of a check's reply onto disk, verified, on the SDK's download pool:
 * <ol>
 * <li>a package already downloaded and matching the reply's MD5 is used as it is;</li>
 * <li>when the reply offers a patch, the patch is downloaded, checked against its MD5 and applied
 * to the installed package by the registered IPatch; the result must match the package MD5;</li>
 * <li>otherwise, or when any patch step fails, the full package is downloaded and checked.</li>
 * </ol>
 * Downloads go to a ".part" file and resume from it (HTTP range) when started again. Each step is
 * reported to StaticsEngine. The listener hears, on the main thread, onStart, onProgress, then
 * onFinish with the package or onError: status PAUSE when the download stopped because a download
 * begun on Wi-Fi found itself on a mobile network (pauseOnMobile), ERROR with the exception (an
 * {@link UpgradeException} carrying an UpdateConstant.ErrorCode) otherwise. A cancelled download
 * reports nothing more.
 */
public class UpgradeDownloader implements Runnable {

    public static final String TAG = "UpgradeDownloader";
    /** Bytes between two checks of the network type. */
    public static final int NETWORK_CHECK_BYTES = 256 * 1024;
    /** Least time between two progress reports. */
    public static final long PROGRESS_INTERVAL_MS = 100;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile OkHttpClient downloadClient;

    /** A step failed; code is one of UpdateConstant.ErrorCode. */
    public static class UpgradeException extends IOException {
        public final int code;

        public UpgradeException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private enum Result { OK, FAILED, PAUSED, CANCELLED }

    /** One call on the listener. */
    private interface Event {
        void sendTo(TaggedFileProgressListener listener);
    }

    public final Context context;
    public final UnityUpdateResponse response;
    public final boolean pauseOnMobile;
    private volatile TaggedFileProgressListener listener;
    private volatile boolean cancelled;
    private final Progress progress = new Progress();

    private UpgradeDownloader(Context context, UnityUpdateResponse response, boolean pauseOnMobile,
                              TaggedFileProgressListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.response = response;
        this.pauseOnMobile = pauseOnMobile;
        this.listener = listener;
        progress.tag = listener != null && listener.tag != null ? String.valueOf(listener.tag) : response.getVersion();
        progress.status = Progress.WAITING;
    }

    /** Queues the download and returns its handle. */
    public static UpgradeDownloader start(Context context, UnityUpdateResponse response, boolean pauseOnMobile,
                                          TaggedFileProgressListener listener) {
        UpgradeDownloader task = new UpgradeDownloader(context, response, pauseOnMobile, listener);
        UpgradeBootstrap.getDownloadExecutor().execute(task);
        return task;
    }

    /** Stops the download; what was downloaded stays for a later resume. Nothing more is reported. */
    public void cancel() {
        cancelled = true;
        listener = null;
        UpgradeBootstrap.getDownloadExecutor().remove(this);
    }

    /** Changes who hears the rest of the download; null lets it finish unheard. */
    public void setListener(TaggedFileProgressListener listener) {
        this.listener = listener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        try {
            File apk = UpgradeEnvironment.getApkFile(context, response.getVersion());
            if (apk.isFile() && matches(apk, response.getMd5())) {
                finish(apk);
                return;
            }
            progress.status = Progress.LOADING;
            tell(l -> l.onStart(progress));
            if (response.hasPatch() && buildFromPatch(apk)) {
                finish(apk);
                return;
            }
            if (cancelled || progress.status == Progress.PAUSE) {
                return;
            }
            if (TextUtils.isEmpty(response.getDownurl()) || TextUtils.isEmpty(response.getMd5())) {
                StaticsEngine.reportDownloadUrlError();
                throw new UpgradeException(UpdateConstant.ErrorCode.downloadParamErrorCode,
                        UpdateConstant.ErrorCode.downloadParamErrorString);
            }
            StaticsEngine.reportDownloadStart(response, false);
            File part = new File(apk.getPath() + UpgradeEnvironment.PART_SUFFIX);
            Result result = fetch(response.getDownurl(), part, response.getSize());
            if (result == Result.PAUSED || result == Result.CANCELLED) {
                return;
            }
            if (result == Result.FAILED) {
                StaticsEngine.reportDownloadFinish(response, false, false, "neterror");
                throw new UpgradeException(UpdateConstant.ErrorCode.downloadErrorCode,
                        UpdateConstant.ErrorCode.downloadErrorString);
            }
            boolean valid = matches(part, response.getMd5());
            StaticsEngine.reportDownloadCheck(response, false, valid);
            StaticsEngine.reportDownloadFinish(response, false, valid, valid ? null : "md5error");
            if (!valid) {
                part.delete();
                throw new UpgradeException(UpdateConstant.ErrorCode.md5IllegalErrorCode,
                        UpdateConstant.ErrorCode.md5IllegalErrorString);
            }
            if (apk.exists()) {
                apk.delete();
            }
            if (!part.renameTo(apk)) {
                throw new UpgradeException(UpdateConstant.ErrorCode.downloadErrorCode, "cannot rename " + part);
            }
            finish(apk);
        } catch (final Exception e) {
            if (cancelled) {
                return;
            }
            LogUtils.e(TAG, "download failed", e);
            progress.status = Progress.ERROR;
            progress.exception = e instanceof UpgradeException ? e
                    : new UpgradeException(UpdateConstant.ErrorCode.downloadErrorCode, String.valueOf(e.getMessage()));
            tell(l -> l.onError(progress));
        }
    }

    /**
     * Downloads and applies the patch. True when apk now holds the verified new package; false
     * (after reporting why) when the full package is needed, or when the download paused.
     */
    private boolean buildFromPatch(File apk) {
        String installed = CommonUtil.getInstalledApkPath();
        if (TextUtils.isEmpty(installed) || !new File(installed).isFile()) {
            StaticsEngine.reportDownloadWithReason(response.isFromManualCheck(), "noinstalledapk");
            return false;
        }
        StaticsEngine.reportDownloadStart(response, true);
        File patchFile = UpgradeEnvironment.getPatchFile(context, response.getVersion());
        File part = new File(patchFile.getPath() + UpgradeEnvironment.PART_SUFFIX);
        Result result = fetch(response.getPatch_url(), part, response.getPatch_size());
        if (result == Result.PAUSED || result == Result.CANCELLED) {
            return false;
        }
        if (result == Result.FAILED) {
            StaticsEngine.reportDownloadFinish(response, true, false, "neterror");
            return false;
        }
        boolean valid = matches(part, response.getPatch_md5());
        StaticsEngine.reportDownloadCheck(response, true, valid);
        if (!valid) {
            part.delete();
            StaticsEngine.reportDownloadFinish(response, true, false, "md5error");
            return false;
        }
        part.renameTo(patchFile);
        File merged = new File(apk.getPath() + ".merge");
        try {
            int code = UpgradeBootstrap.getPatcher().patch(installed, merged.getPath(), patchFile.getPath());
            boolean built = code == 0 && merged.isFile() && matches(merged, response.getMd5());
            StaticsEngine.reportDownloadFinish(response, true, built, built ? null : "patcherror");
            if (!built) {
                LogUtils.w(TAG, "patch gave no valid package (code " + code + "), downloading the full package");
                return false;
            }
            if (apk.exists()) {
                apk.delete();
            }
            return merged.renameTo(apk);
        } finally {
            merged.delete();
            patchFile.delete();
        }
    }

    /** Downloads url into file, resuming from what file already holds. */
    private Result fetch(String url, File file, long expectedSize) {
        long existing = file.isFile() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (existing > 0) {
            request.header("Range", "bytes=" + existing + "-");
        }
        progress.url = url;
        progress.filePath = file.getPath();
        progress.fileName = file.getName();
        progress.folder = file.getParent();
        try (Response reply = client().newCall(request.build()).execute()) {
            ResponseBody body = reply.body();
            if (reply.code() == 416 && existing > 0) {
                reportProgress(existing, existing);
                return Result.OK;
            }
            if (body == null || (reply.code() != 200 && reply.code() != 206)) {
                LogUtils.w(TAG, "download " + url + " answered " + reply.code());
                return Result.FAILED;
            }
            boolean append = reply.code() == 206 && existing > 0;
            long done = append ? existing : 0;
            long length = body.contentLength();
            long total = length >= 0 ? done + length : (expectedSize > 0 ? expectedSize : -1);
            progress.totalSize = total;
            progress.currentSize = done;
            byte[] buffer = new byte[16 * 1024];
            long lastReport = 0;
            long lastReportSize = done;
            long sinceCheck = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled) {
                        return Result.CANCELLED;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    sinceCheck += n;
                    if (pauseOnMobile && sinceCheck >= NETWORK_CHECK_BYTES) {
                        sinceCheck = 0;
                        if (!NetStateUtils.isWifiNetwork(context)) {
                            out.flush();
                            pause();
                            return Result.PAUSED;
                        }
                    }
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        progress.speed = lastReport == 0 ? 0 : (done - lastReportSize) * 1000 / Math.max(1, now - lastReport);
                        lastReport = now;
                        lastReportSize = done;
                        reportProgress(done, total);
                    }
                }
            }
            reportProgress(done, total > 0 ? total : done);
            return Result.OK;
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "download " + url + " failed", e);
            return cancelled ? Result.CANCELLED : Result.FAILED;
        }
    }

    private void reportProgress(long current, long total) {
        final Progress snapshot = new Progress();
        snapshot.tag = progress.tag;
        snapshot.url = progress.url;
        snapshot.filePath = progress.filePath;
        snapshot.fileName = progress.fileName;
        snapshot.folder = progress.folder;
        snapshot.currentSize = current;
        snapshot.totalSize = total;
        snapshot.fraction = total > 0 ? Math.min(1f, current / (float) total) : 0f;
        snapshot.speed = progress.speed;
        snapshot.status = Progress.LOADING;
        progress.currentSize = current;
        progress.totalSize = total;
        progress.fraction = snapshot.fraction;
        tell(l -> l.onProgress(snapshot));
    }

    private void pause() {
        LogUtils.d(TAG, "network is no longer Wi-Fi, download paused");
        progress.status = Progress.PAUSE;
        tell(l -> l.onError(progress));
    }

    private void finish(final File apk) {
        response.setApkReady(apk.getPath());
        progress.status = Progress.FINISH;
        progress.filePath = apk.getPath();
        progress.fileName = apk.getName();
        progress.fraction = 1f;
        tell(l -> l.onFinish(apk, progress));
    }

    /** Tells the event, on the main thread, to whoever listens by then; nothing once cancelled. */
    private void tell(final Event event) {
        if (!cancelled) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    TaggedFileProgressListener l = listener;
                    if (l != null) {
                        event.sendTo(l);
                    }
                }
            });
        }
    }

    static boolean matches(File file, String md5) {
        if (file == null || !file.isFile() || TextUtils.isEmpty(md5)) {
            return false;
        }
        String actual = MD5.getLocalFileMd5(file);
        return actual != null && actual.equalsIgnoreCase(md5.trim());
    }

    /** The SDK's client without its response cache (packages are not cached twice). */
    private static OkHttpClient client() {
        if (downloadClient == null) {
            synchronized (UpgradeDownloader.class) {
                if (downloadClient == null) {
                    OkHttpClient base = HttpManager.client != null ? HttpManager.client : new OkHttpClient();
                    downloadClient = base.newBuilder().cache(null).build();
                }
            }
        }
        return downloadClient;
    }
}
