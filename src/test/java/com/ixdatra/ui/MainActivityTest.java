package com.ixdatra.ui;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.R;
import com.ixdatra.ui.fragment.MineFragment;
import com.ixdatra.ui.fragment.collect.TabCollectFragment;
import com.ixdatra.ui.fragment.theater.TheaterFragment;
import com.ixdatra.ui.fragment.wrapper.WrapperDrawFragment;
import com.ixdatra.widget.DetainmentAdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ad.AdLoader;
import ads.AdConfigHelper;
import privacy.PrivacyPrefs;
import standin.ads.ShellStrategyServer;
import standin.server.AppServer;

/** The main screen: its four tabs keep their pages when switched; the theater tab's interstitial; back asks before leaving. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppServer.start(0);
        PrivacyPrefs.setPrivacyAgreed(true);
        AppHost.cacheConfig("splash_cold", "splash_hot");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        AppHost.after();
    }

    /** The page the tab bar shows now. */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container && !f.isHidden()) {
                assertEquals("two pages shown", null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void theTabsShowTheirPagesAndKeepThemWhenSwitchedBack() throws Exception {
        Fragment theater = shown();
        assertNotNull(theater);
        AppHost.tap(main.findViewById(R.id.ll_home));
        Fragment home = shown();
        assertTrue(home instanceof WrapperDrawFragment);
        AppHost.tap(main.findViewById(R.id.ll_collect));
        assertTrue(shown() instanceof TabCollectFragment);
        AppHost.tap(main.findViewById(R.id.ll_mine));
        assertTrue(shown() instanceof MineFragment);

        AppHost.tap(main.findViewById(R.id.ll_theater));
        assertSame(theater, shown());
        AppHost.tap(main.findViewById(R.id.ll_home));
        assertSame(home, shown());
        assertEquals(4, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.container).count());
    }

    @Test
    public void theTheaterTabOfTheServersCategoriesShowsTheInterstitialOfItsSlotsNetwork() throws Exception {
        ShellStrategyServer.attach();
        // the start fetches the server's config (its categories and ad slots) and starts the ad shell
        AppHost.startAdSdks();
        AppHost.await(() -> AdConfigHelper.getAdConfig(AdLoader.AD_TYPE_INTERSTITIAL, AdLoader.AD_SCENE_THEATER) != null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        assertTrue(shown() instanceof TheaterFragment);
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && AppHost.findText(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), "Placeholder ad\nKS interstitial\nslot 7100000021") != null);
    }

    @Test
    public void backShowsTheDetainmentDialogAndLeavingFinishes() throws Exception {
        main.onBackPressed();
        AppHost.idle();
        DetainmentAdDialog dialog = (DetainmentAdDialog) main.getSupportFragmentManager().findFragmentByTag("detainment");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        AppHost.tap(dialog.getDialog().findViewById(R.id.tv_keep_watch));
        assertFalse(dialog.isAdded());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AppHost.idle();
        dialog = (DetainmentAdDialog) main.getSupportFragmentManager().findFragmentByTag("detainment");
        AppHost.tap(dialog.getDialog().findViewById(R.id.tv_leave));
        assertTrue(main.isFinishing());
    }
}
