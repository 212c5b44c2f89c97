package install;

import com.galdetix.host.library.InstallCallback;

import log.AdDebugLog;

/**
 * The ad shell's install callback of the ad plugin: it logs each step; CloudSdk adds what follows
 * (update checks, host bridge, init state).
 */
public class PluginInstallCallback extends InstallCallback {

    public static final String TAG = "PluginInstall";

    @Override
    public void onSuccess() {
        super.onSuccess();
        AdDebugLog.info(TAG, "ad plugin loaded");
    }

    @Override
    public void onReady() {
        super.onReady();
        AdDebugLog.info(TAG, "ad plugin ready");
    }

    @Override
    public void onFailed(int errorCode) {
        super.onFailed(errorCode);
        AdDebugLog.warn(TAG, "ad plugin install failed, code " + errorCode);
    }
}
