package com.galdetix.host.library;

import app.util.HostLog;

/**
 * The result of a plugin install: onSuccess when the plugin's classes and resources are loaded,
 * onReady once the plugin has been set up and started, onFailed(code) otherwise (-1 not
 * initialised, -2 load error, -3 plugin self check failed, -4 no plugin file, -5 AndroidX support
 * differs).
 */
public abstract class InstallCallback {

    public void onSuccess() {
        HostLog.debug("plugin installed");
    }

    public void onReady() {
        HostLog.debug("plugin ready");
    }

    public void onFailed(int errorCode) {
        HostLog.error("plugin install failed: " + errorCode);
    }
}
