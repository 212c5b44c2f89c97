package com.zalbevan.protocol.core;

import android.content.Context;

import java.util.HashMap;

/**
 * What a network SDK needs to initialise: the app's credentials and a map of extra values keyed
 * by "key_*" names (init listener, multi-process support, app secret, privacy switches ...).
 */
public interface ICloudSdkParam {

    Context getContext();

    String getAppId();

    String getAppKey();

    String getAppName();

    HashMap<String, Object> getParams();
}
