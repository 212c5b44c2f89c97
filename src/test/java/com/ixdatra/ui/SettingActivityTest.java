/*
 * Opens settings, personal info and about from the mine tab of a real MainActivity. It runs with
 * the app's start, the server, agreed privacy, a cached splash config and a saved pass id and
 * ticket. The open helper taps a row, takes the intent recorded for the expected page and builds
 * that activity from it. The tests check the personal-recommend switch against its stored
 * preference, and the about page's version and record link.
 */
package com.ixdatra.ui;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.session.UserSessionPrefs;

import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.R;
import com.ixdatra.jsbridge.BridgeWebActivity;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import privacy.PrivacyPrefs;
import standin.server.AppServer;

/** Settings, personal info and about, as the mine tab opens them. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class SettingActivityTest {

    /**
     * Built in setUp with the mine tab selected; every row the tests tap is looked up on it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppServer.start(0);
        PrivacyPrefs.setPrivacyAgreed(true);
        AppHost.cacheConfig("splash_cold", "splash_hot");
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine tab is selected here because every row the tests open lives on it.
        AppHost.tap(main.findViewById(R.id.ll_mine));
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        AppHost.after();
    }

    /**
     * The row id and the page class must match, because the started intent is looked up by the
     * page class.
     */
    private <T extends android.app.Activity> T open(int row, Class<T> page) throws Exception {
        AppHost.tap(main.findViewById(row));
        Intent intent = AppHost.started(page);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void settingsTogglesTheRecommendSwitchAndOpensPersonalInfo() throws Exception {
        SettingActivity settings = open(R.id.rl_setting, SettingActivity.class);
        View indicator = settings.findViewById(R.id.func_indicator);
        // personal recommendations are on until switched off
        assertTrue(indicator.isSelected());
        // Each tap flips the indicator and writes RECOMMEND_KEY. Reading with a default of true
        // shows that false was actually stored, not left absent.
        AppHost.tap(settings.findViewById(R.id.rl_person_recommend));
        assertFalse(indicator.isSelected());
        assertFalse(SharedPrefAccessor.getInstance().getBoolean(SettingActivity.RECOMMEND_KEY, true));
        AppHost.tap(settings.findViewById(R.id.rl_person_recommend));
        assertTrue(indicator.isSelected());

        // The personal info row must be visible before it is tapped.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_personal_info).getVisibility());
        AppHost.tap(settings.findViewById(R.id.rl_personal_info));
        Intent info = AppHost.started(PersonalInfoActivity.class);
        // Built from the started intent, the personal info page must not finish itself during
        // setup.
        assertFalse(Robolectric.buildActivity(PersonalInfoActivity.class, info).setup().get().isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheIcpRecord() throws Exception {
        AboutActivity about = open(R.id.rl_about, AboutActivity.class);
        // The version text must equal the package's versionName as PackageManager reports it.
        assertEquals(about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        TextView icp = about.findViewById(R.id.tv_icp);
        assertEquals("ICP-1", icp.getText().toString());
        // Tapping the record text starts BridgeWebActivity with the record site's address in
        // PARAM_URL.
        AppHost.tap(icp);
        assertEquals("https://beian.miit.gov.cn/",
                AppHost.started(BridgeWebActivity.class).getStringExtra(BridgeWebActivity.PARAM_URL));
    }
}
