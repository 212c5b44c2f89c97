package com.zalbevan.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * What the ad plugin offers the host for activity starts, deep links and the ex-splash state.
 * Obtained from the plugin client under KEY.
 */
public interface IBizPluginBridge {

    String KEY = "cloud_ad_biz_plugin_bridge";

    void interceptStartActivity(Intent intent);

    boolean dispatchDeepLink(Activity activity, Uri uri);

    void syncExSplashState(boolean isExSplashShow, String from);
}
