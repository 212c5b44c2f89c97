package app.splash.hot;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.homepage.flash.FlashActivity;
import com.ixdatra.homepage.flash.splashad.SplashAdManager;
import com.ixdatra.ui.MainActivity;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import privacy.PrivacyPrefs;
import standin.ads.ShellStrategyServer;
import standin.server.AppServer;

/** The warm start: the app comes back to the foreground after the configured interval and shows the hot splash ad. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class HotSplashAdControllerTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppServer.start(0);
        PrivacyPrefs.setPrivacyAgreed(true);
        AppHost.cacheConfig("splash_cold", "splash_hot");
        SplashAdManager.isShowing = false;
        HotSplashAdController.resetShowing();
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        HotSplashAdController.resetShowing();
        AppHost.after();
    }

    @Test
    public void returningAfterTheIntervalShowsTheHotSplashAndSoonerDoesNot() throws Exception {
        ShellStrategyServer.attach();
        AppHost.startAdSdks();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity listens for the app's returns a second after it opens
        AppHost.advance(1000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        main.pause().stop();
        // the app was left 31 s ago (the interval is 30 s)
        SharedPrefAccessor.getInstance().saveLong("last_show_splash_ad_time", System.currentTimeMillis() - 31_000);
        main.start().resume();
        Intent splash = AppHost.started(FlashActivity.class);
        assertTrue(splash.getBooleanExtra(FlashActivity.SPLASH_START_TYPE, false));
        // the hot slot's splash ad, from the network its strategy names (KS), clicked and skipped: back to the app
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class, splash).setup().get();
        AppHost.clickAndSkipSplash(flash, "Placeholder ad\nKS splash\nslot 7100000012");
        AppHost.await(flash::isFinishing);

        // back again at once: within the interval, no splash
        HotSplashAdController.resetShowing();
        main.pause().stop();
        main.start().resume();
        AppHost.idle();
        assertNull("shown before the interval", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

    }
}
