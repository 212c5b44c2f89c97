package com.norvabex.sspsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norvabex.sspsdk.e.install.InstallManager;

import app.common.AppContext;
import app.common.Logger;
import app.splash.TrackingConfig;
import config.SdkConfig2;

/**
 * Entry of the SSP ad SDK. init takes the media's settings and answers at once: success, or fail
 * (1) without an app id. After success getAdClient gives the client; the SDK's install tracking
 * (InstallManager) starts with it.
 *
 * The SDK asks its ad server at TrackingConfig.getMixerUrl(). The system property
 * {@value #MIXER_URL_PROPERTY} (e.g. "http://127.0.0.1:8090/mixer"), read at init, points it at
 * another server.
 */
public class QySdk {
    public static final String MIXER_URL_PROPERTY = "sspsdk.mixerUrl";
    public static final int ERROR_NO_APP_ID = 1;

    private static volatile QyClient client;

    public interface InitCallBack {
        void success();

        void fail(int errorCode, String errorMsg);
    }

    public static synchronized void init(Context context, QySdkConfig config, InitCallBack callBack) {
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
            if (callBack != null) {
                callBack.fail(ERROR_NO_APP_ID, "context, config or app id is missing");
            }
            return;
        }
        if (AppContext.getAppContext() == null && context.getApplicationContext() instanceof Application) {
            AppContext.setAppContext((Application) context.getApplicationContext());
        }
        SdkConfig2.getInstance().setConfig(config);
        String mixerUrl = System.getProperty(MIXER_URL_PROPERTY);
        if (!TextUtils.isEmpty(mixerUrl)) {
            TrackingConfig.setMixerUrl(mixerUrl);
        }
        if (client == null) {
            client = new QyClient();
            InstallManager.getInstance();
        }
        Logger.log("ssp_sdk", "init " + config.getAppId() + " server " + TrackingConfig.getMixerUrl());
        if (callBack != null) {
            callBack.success();
        }
    }

    /** The client; null before a successful init. */
    public static QyClient getAdClient() {
        return client;
    }
}
