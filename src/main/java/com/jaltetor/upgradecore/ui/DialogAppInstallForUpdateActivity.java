/*
 * Runs one upgrade reply through prompt, download and install, keeping a single dialog at a time
 * in the dialog field; each new dialog dismisses the one before. The downloader field is set only
 * while a download runs and is cleared by the download's own finish, error and cancel paths. The
 * installOngoing flag links install() to onResume, which detects the user's return from the
 * installer. The ended flag ensures CallBackHelper hears at most one finish per screen, and error
 * paths that close the screen set it so no finish follows their error.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.constant.UpdateConstant;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.update.ApkInstaller;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.UpgradeDownloader;
import com.jaltetor.upgradeui.widget.dialog.DefaultAlertToastMaker;
import com.lzy.okgo.model.Progress;

import java.io.File;

import app.download.TaggedFileProgressListener;
import app.update.UpdateUtil;

/**
 * The upgrade screen: a see-through activity that hosts the SDK's dialogs for one reply (the extra
 * {@link #EXTRA_RESPONSE}). It shows the prompt made by the config's IUpgradeDialogMaker:
 * <ul>
 * <li>confirm installs a downloaded package, or downloads it with the progress dialog (a download
 * begun on Wi-Fi stops on a mobile network and asks with the not-Wi-Fi dialog), then installs it
 * (or, when the reply says is_download_return, shows the prompt again to install);</li>
 * <li>cancel and ignore close the screen; ignore also skips this version in automatic checks.</li>
 * </ul>
 * Buttons are reported to StaticsEngine and DialogClickCallBackHelper. Once the package is with the
 * installer, {@link #isInstallOngoing()} is true; coming back without installing closes the screen,
 * or, for a forced update, shows the forced-installation tip.
 */
public class DialogAppInstallForUpdateActivity extends Activity {

    /**
     * The extra must hold a UnityUpdateResponse; anything else ends the run as soon as the screen
     * is created.
     */
    public static final String EXTRA_RESPONSE = "upgrade_response";

    /**
     * Replaced by a later intent only when no download or install is running; its ready flag and
     * path are changed in place as the flow goes on.
     */
    public UnityUpdateResponse response;
    public Dialog dialog;
    /**
     * Non-null only while a download is running.
     */
    public UpgradeDownloader downloader;
    /**
     * Set once the installer has opened; onResume reads it to tell that the user has come back
     * from the installer.
     */
    private boolean installOngoing;
    /**
     * Once true, endFlow and install stop reporting onFinishUpgrade, so the host hears the end of
     * a run at most once from this screen.
     */
    private boolean ended;

    /** Opens the screen for the reply (in a new task when context is not an activity). */
    public static void start(Context context, UnityUpdateResponse response) {
        Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
        intent.putExtra(EXTRA_RESPONSE, response);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public boolean isInstallOngoing() {
        return installOngoing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no valid reply or no UpgradeManager config, the screen closes at once and still
        // reports the run's finish.
        if (!readResponse(getIntent()) || config() == null) {
            endFlow();
            return;
        }
        showUpgradeDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Short-circuit order matters: readResponse runs last, so a new reply does not replace the
        // current one during a download or an install.
        if (downloader == null && !installOngoing && readResponse(intent)) {
            showUpgradeDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate has the flag false, so only a return from the installer
        // gets past this point.
        if (!installOngoing) {
            return;
        }
        // A forced update keeps installOngoing true, so every later return without installing
        // shows the tip again; a normal update ends the run.
        if (response.isForce()) {
            showForcedInstallationTip();
        } else {
            installOngoing = false;
            endFlow();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during a forced update; with no reply read it falls back to the
        // default behaviour.
        if (response == null || !response.isForce()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        dismissDialog();
        if (downloader != null) {
            // The download goes on unheard; its package is picked up by the next check.
            downloader.setListener(null);
        }
        super.onDestroy();
    }

    /**
     * Returns false and leaves response untouched when the extra is missing or has the wrong type.
     */
    private boolean readResponse(Intent intent) {
        Object extra = intent != null ? intent.getSerializableExtra(EXTRA_RESPONSE) : null;
        if (!(extra instanceof UnityUpdateResponse)) {
            return false;
        }
        response = (UnityUpdateResponse) extra;
        // A stale ready flag is cleared: for example, if the file at apkPath was deleted, the
        // prompt offers a download instead of an install.
        if (response.isTagApkReady() && (TextUtils.isEmpty(response.getApkPath()) || !new File(response.getApkPath()).isFile())) {
            response.setApkReady(null);
        }
        return true;
    }

    /**
     * May return null; onCreate checks it, and the dialog methods depend on that check having
     * passed.
     */
    private UpgradeConfig config() {
        return UpgradeManager.getUpgradeConfig();
    }

    // ------------------------------------------------------------------ the prompt

    public void showUpgradeDialog() {
        // force is captured for the click reports; the confirm handler reads the ready flag again
        // when it runs.
        final boolean force = response.isForce();
        final boolean ready = response.isTagApkReady();
        showDialog(config().getUpgradeDialogMaker().makeUpgradeDialog(this, response, ready, force,
                new IUpgradeDialogClickCallback() {
                    @Override
                    public void onConfirmClick() {
                        StaticsEngine.reportDialogClick(force, response, StaticsEngine.ClickId.confirm);
                        DialogClickCallBackHelper.onConfirmClick();
                        if (response.isTagApkReady()) {
                            install();
                        } else {
                            // Started on Wi-Fi, the download pauses if the network moves to
                            // mobile; started on mobile, it runs on without pausing.
                            startDownload(NetStateUtils.isWifiNetwork(DialogAppInstallForUpdateActivity.this));
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        StaticsEngine.reportDialogClick(force, response, StaticsEngine.ClickId.cancle);
                        DialogClickCallBackHelper.onCancelClick();
                        recordDismissal();
                        endFlow();
                    }

                    @Override
                    public void onIgnoreClick() {
                        StaticsEngine.reportDialogClick(force, response, StaticsEngine.ClickId.ignore);
                        DialogClickCallBackHelper.onIgnoreClick();
                        // Stores the version so that automatic checks skip it.
                        SPUtil.setValue(UpdateConstant.KEY_IGNORE_TIHS_VERSION, response.getVersion());
                        recordDismissal();
                        endFlow();
                    }
                }));
        StaticsEngine.reportDialogShow(force, response);
    }

    /** Notes the time and, for the "ignores" frequency rule, one more ignore of this version. */
    private void recordDismissal() {
        SPUtil.setValue(UpdateConstant.SP_KEY.IGNORE_TIME, System.currentTimeMillis());
        // Only notice type 3 adds to the per-version tips cache.
        if (response.getNotice_type() == 3) {
            UpdateUtil.recordTipsCache(response.getUser_version(), 3);
        }
    }

    // ------------------------------------------------------------------ download

    public void startDownload(boolean pauseOnMobile) {
        final IDownloadingDialogMaker maker = config().getDownloadingDialogMaker();
        // Cancel stops the download, reports "usercancel" and ends the run; confirm and ignore do
        // nothing.
        final Dialog progressDialog = maker.makeDownloadingDialog(this, response, response.isForce(),
                new IUpgradeDialogClickCallback() {
                    @Override
                    public void onConfirmClick() {
                    }

                    @Override
                    public void onCancelClick() {
                        // Checks for null because the cancel may come after the download has
                        // already finished or failed.
                        if (downloader != null) {
                            downloader.cancel();
                            downloader = null;
                        }
                        StaticsEngine.reportDownloadWithReason(response.isFromManualCheck(), "usercancel");
                        endFlow();
                    }

                    @Override
                    public void onIgnoreClick() {
                    }
                });
        showDialog(progressDialog);
        // The dialog is shown before the download starts, so the first progress update already has
        // a dialog to update.
        downloader = UpgradeDownloader.start(this, response, pauseOnMobile, new TaggedFileProgressListener(response.getVersion()) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
                // totalSize is -1 while the size is still unknown.
                maker.updateProgress(progressDialog, progress.currentSize, progress.totalSize);
            }

            @Override
            public void onError(Progress progress) {
                // The download is over, so the field is cleared before anything else; this also
                // lets onNewIntent accept new replies again.
                downloader = null;
                dismissDialog();
                // A paused download is the mobile-network stop that was asked for through
                // pauseOnMobile, so the not-Wi-Fi dialog asks the user.
                if (progress.status == Progress.PAUSE) {
                    showNotWifiDialog();
                    return;
                }
                // Uses the error code carried by an UpgradeException, and the generic download
                // error code for any other failure.
                int code = progress.exception instanceof UpgradeDownloader.UpgradeException
                        ? ((UpgradeDownloader.UpgradeException) progress.exception).code
                        : UpdateConstant.ErrorCode.downloadErrorCode;
                String msg = progress.exception != null ? progress.exception.getMessage()
                        : UpdateConstant.ErrorCode.downloadErrorString;
                toast("下载失败，请稍后重试");
                CallBackHelper.onErrorUpgrade(code, msg);
                // A forced update goes back to the prompt so the user must retry; otherwise ended
                // is set so that onErrorUpgrade is the run's only end report.
                if (response.isForce()) {
                    showUpgradeDialog();
                } else {
                    ended = true;
                    finish();
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                downloader = null;
                dismissDialog();
                // Marks the reply as ready, so a prompt shown from now on installs the package
                // when confirmed.
                response.setApkReady(file.getPath());
                // When is_download_return is 1, the prompt returns with ready set, so its confirm
                // installs the package.
                if (response.getIs_download_return() == 1) {
                    showUpgradeDialog();
                } else {
                    install();
                }
            }

            @Override
            public void onRemove(Progress progress) {
            }
        });
    }

    private void showNotWifiDialog() {
        showDialog(config().getNotWifiDialogMaker().makeNotWifiDialog(this, response, new IUpgradeDialogClickCallback() {
            @Override
            public void onConfirmClick() {
                // Resumes with pauseOnMobile false, so the download will not pause or ask again on
                // this network.
                startDownload(false);
            }

            @Override
            public void onCancelClick() {
                StaticsEngine.reportDownloadWithReason(response.isFromManualCheck(), "notwifi");
                // Cancelling a forced update returns to the prompt instead of ending the run.
                if (response.isForce()) {
                    showUpgradeDialog();
                } else {
                    endFlow();
                }
            }

            @Override
            public void onIgnoreClick() {
            }
        }));
    }

    // ------------------------------------------------------------------ install

    public void install() {
        // A missing path gives a null file, which ApkInstaller treats as a failure.
        File apk = response.getApkPath() == null ? null : new File(response.getApkPath());
        if (ApkInstaller.install(this, apk, response)) {
            // Set only after the installer has opened; a second install from the forced tip does
            // not report finish again because ended is already set.
            installOngoing = true;
            if (!ended) {
                ended = true;
                CallBackHelper.onFinishUpgrade();
            }
            return;
        }
        toast("安装失败，请稍后重试");
        // Clears the ready flag, and setting ended below keeps a finish report from following the
        // error.
        response.setApkReady(null);
        CallBackHelper.onErrorUpgrade(UpdateConstant.ErrorCode.invalidErrorCode, "cannot open the installer");
        ended = true;
        finish();
    }

    private void showForcedInstallationTip() {
        showDialog(config().getForcedInstallationTipDialogMaker().makeForcedInstallationTipDialog(this, response,
                new IUpgradeDialogClickCallback() {
                    @Override
                    public void onConfirmClick() {
                        // Opens the installer again; installOngoing stays true, so the next return
                        // repeats the tip.
                        install();
                    }

                    @Override
                    public void onCancelClick() {
                        // A forced update not installed: the app closes.
                        installOngoing = false;
                        finishAffinity();
                    }

                    @Override
                    public void onIgnoreClick() {
                    }
                }));
    }

    // ------------------------------------------------------------------ helpers

    private void showDialog(Dialog next) {
        // Only one dialog is shown at a time; the previous one is always dismissed first.
        dismissDialog();
        dialog = next;
        // A dialog is not shown on a finishing activity, but it is still stored so dismissDialog
        // can release it.
        if (next != null && !isFinishing()) {
            next.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void toast(String message) {
        // Falls back to DefaultAlertToastMaker when there is no config or it has no toast maker.
        UpgradeConfig config = config();
        (config != null && config.getAlertToastMaker() != null ? config.getAlertToastMaker() : new DefaultAlertToastMaker())
                .showToast(this, message);
    }

    private void endFlow() {
        // Reports the finish only if no earlier path has already ended the run, and closes the
        // screen either way.
        if (!ended) {
            ended = true;
            CallBackHelper.onFinishUpgrade();
        }
        finish();
    }
}
