package com.zalbevan.shell.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.host.library.UpdateCallback;
import com.zalbevan.shell.LoginManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad plugin through the plugin host: its install and its update check each end in a result. */
// MyApplication joins the build with the app's start (issue 13)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSdkPluginTest {

    @Test
    public void withoutAPluginFileTheInstallFailsAndAnUnreachableUpdateCheckReportsFailure() throws Exception {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        CloudSdk.installPlugin(RuntimeEnvironment.getApplication(), "octopus_default", new CloudSdk.InitializeCallBack() {
            @Override public void onSuccess() { results.add("installed"); }
            @Override public void onFailed(String errorInfo) { results.add(errorInfo); }
        });
        assertTrue(results.poll(20, TimeUnit.SECONDS).endsWith("errorCode is: -4"));
        assertEquals(CloudSdk.InitState.INIT_FAILED, CloudSdk.getState());

        // the update server's host does not resolve here (.example)
        LoginManager.getPluginClient().checkUpdate(new UpdateCallback() {
            @Override public void onUpdateSuccess() { results.add("updated"); }
            @Override public void onUpdateFailed() { results.add("update failed"); }
        }, false);
        assertEquals("update failed", results.poll(30, TimeUnit.SECONDS));
    }
}
