package com.zalbevan.shell.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import plugin.bridge.BizPluginBridge;

import log.AdDebugLog;

/**
 * Receives ad deep links (the URI as the intent's data) and hands them to the ad plugin, then
 * closes. A link the plugin does not take (or with no plugin) is only logged.
 */
public class CloudDeepLinkActivity extends Activity {

    public static final String TAG = "CloudDeepLink";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent() == null ? null : getIntent().getData();
        boolean handled = false;
        if (uri != null) {
            try {
                handled = BizPluginBridge.getInstance().dispatchDeepLink(this, uri);
            } catch (Throwable throwable) {
                AdDebugLog.logError(throwable);
            }
        }
        if (!handled) {
            AdDebugLog.warn(TAG, "deep link not handled: " + uri);
        }
        finish();
    }
}
