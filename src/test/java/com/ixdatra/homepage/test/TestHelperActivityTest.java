/*
 * Builds the debug menu TestHelperActivity after the app's start, with a cached splash config,
 * then taps its rows. The AES and video-URL switches each flip their label or indicator and the
 * stored value. The environment row opens nothing. Each data row opens a page whose text holds
 * what was put in just before. The web launcher passes its URL and title on to BridgeWebActivity.
 * open taps a row and builds the page from the intent that tap started, so each page gets the
 * extras a real tap gives.
 */
package com.ixdatra.homepage.test;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.R;
import com.ixdatra.jsbridge.BridgeWebActivity;
import com.ixdatra.jsbridge.DebugWebActivity;
import com.ixdatra.jsbridge.WebConfig;
import com.lib.video.util.RecentVideoLogHelper;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The debug pages: the test menu's switches, the environment switch (release: closed), the data dumps, the web launcher. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class TestHelperActivityTest {

    /**
     * Rebuilt in setUp for each test, after AppHost.reset and the config cache.
     */
    private TestHelperActivity menu;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.cacheConfig("splash_cold", "splash_hot");
        menu = Robolectric.buildActivity(TestHelperActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.after();
    }

    private <T extends Activity> T open(int row, Class<T> page) throws Exception {
        AppHost.tap(menu.findViewById(row));
        return Robolectric.buildActivity(page, AppHost.started(page)).setup().get();
    }

    private static String data(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_data)).getText().toString();
    }

    @Test
    public void theMenusSwitchesAndDataDumps() throws Exception {
        TextView aes = menu.findViewById(R.id.tv_use_aes_status);
        // The switch starts on encrypted replies; one tap moves both the label and the static
        // isUseAes value to unencrypted.
        assertEquals("返回数据加密（点击切换）", aes.getText().toString());
        AppHost.tap(menu.findViewById(R.id.rl_use_aes));
        assertEquals("返回数据不加密（点击切换）", aes.getText().toString());
        assertFalse(TestHelperActivity.isUseAes());
        // The indicator starts selected and the tap stores false under video_play_url; reading it
        // with the default true shows the value was really written.
        assertTrue(menu.findViewById(R.id.iv_video_indicator).isSelected());
        AppHost.tap(menu.findViewById(R.id.rl_video_url));
        assertFalse(menu.findViewById(R.id.iv_video_indicator).isSelected());
        assertFalse(SharedPrefAccessor.getInstance().getBoolean("video_play_url", true));

        // a release build does not switch environments
        AppHost.tap(menu.findViewById(R.id.rl_env_switch));
        // getNextStartedActivity returns null when nothing has been started since the last read,
        // so this shows the environment row started no page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertTrue(data(open(R.id.rl_remote_data, DataShowActivity.class)).contains("ICP-1"));
        // ANDROID_ID is written to the shadow settings before the device page is built, so the
        // value is there when the page fills its fields.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TextView androidId = open(R.id.rl_device_data, DeviceDataActivity.class).findViewById(R.id.tv_did);
        assertTrue(androidId.getText().toString().contains("a1b2c3"));
        assertFalse(data(open(R.id.rl_local_data, LocalDataShowActivity.class)).isEmpty());
        // The log line is added before the log page is built, so it must already be in the page's
        // text.
        RecentVideoLogHelper.Companion.add("play error 42");
        assertTrue(data(open(R.id.rl_log_data, DataLogShowActivity.class)).contains("play error 42"));
    }

    @Test
    public void theWebLauncherOpensTheH5ContainerWithTheChosenOptions() throws Exception {
        // The typed URL travels as PARAM_URL, and the title travels inside the parcelable
        // WebConfig extra.
        DebugWebActivity launcher = open(R.id.rl_web_debug, DebugWebActivity.class);
        ((EditText) launcher.findViewById(R.id.et_input)).setText("https://example.org/h5");
        ((EditText) launcher.findViewById(R.id.et_title)).setText("debug");
        AppHost.tap(launcher.findViewById(R.id.btn_go));
        Intent web = AppHost.started(BridgeWebActivity.class);
        assertEquals("https://example.org/h5", web.getStringExtra(BridgeWebActivity.PARAM_URL));
        WebConfig config = web.getParcelableExtra(BridgeWebActivity.PARAM_WEB_CONFIG);
        assertEquals("debug", config.title);
    }
}
