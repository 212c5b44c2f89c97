package com.norvabex.sspsdk;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import app.common.AppContext;
import standin.ssp.SspAdServer;

/**
 * For the SSP SDK tests (a class rule): the SSP ad server stand-in for the test class, with the SDK
 * pointed at it; startSdk() starts the SDK on the test's application.
 */
public class SspServerRule extends ExternalResource {
    public SspAdServer server;

    @Override
    protected void before() throws Exception {
        server = new SspAdServer().start();
        System.setProperty(QySdk.MIXER_URL_PROPERTY, server.getMixerUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(QySdk.MIXER_URL_PROPERTY);
    }

    /** The SDK started on this test's application, with the server's records cleared. */
    public void startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.appContext = app;
        QySdk.init(app, QySdkConfig.newAdConfig().appId("test_app").build(), null);
        server.clear();
    }
}
