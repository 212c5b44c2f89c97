package com.norvabex.sspsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melvinex.core.framework.TestHost;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;

import com.tencent.mmkv.MMKV;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.AppContext;
import standin.ssp.SspAdServer;

/**
 * For the SSP SDK tests (a class rule): the SSP ad server stand-in for the test class, with the SDK
 * pointed at it; startSdk() starts the SDK on the test's application; rewardScreen() is the reward
 * screen that an ad opened.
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

    /** The SSP reward screen that an ad opened (the next activity started), set up and playing. */
    public static ActivityController<QyTrueViewActivity> rewardScreen() throws InterruptedException {
        Intent[] opened = new Intent[1];
        TestHost.await(() -> opened[0] != null
                || (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<QyTrueViewActivity> screen = Robolectric.buildActivity(QyTrueViewActivity.class, opened[0]).setup();
        // Robolectric gives the screen no window focus when the video starts, which pauses it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        screen.windowFocusChanged(false);
        screen.windowFocusChanged(true);
        return screen;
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
