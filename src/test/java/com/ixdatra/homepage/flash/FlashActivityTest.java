/*
 * Drives FlashActivity through Robolectric against a local app server started for each test,
 * covering the paths a start can take. A first cold start waits for the consent dialog before the
 * splash ad appears. A deep link whose splash ad fails still opens the main screen with the link's
 * parameters. A cold start takes its ad from the slot's strategy, and the ad is clicked and
 * skipped. A hot start finishes without opening anything. launch builds the activity from a
 * prepared intent, and agree taps the consent dialog's agree button.
 */
package com.ixdatra.homepage.flash;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.shell.config.ConfigRequester;
import app.splash.hot.HotSplashAdController;

import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.R;
import com.ixdatra.homepage.flash.splashad.SplashAdManager;
import com.ixdatra.homepage.flash.splashad.SplashAdView;
import com.ixdatra.ui.MainActivity;
import com.ixdatra.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import privacy.PrivacyPrefs;
import standin.ads.ShellStrategyServer;
import standin.server.AppServer;

/** The splash screen: consent on the first start, the splash ad of the slot's network or its failure, then the main screen. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class FlashActivityTest {

    /**
     * Both splash flags are static, so they are cleared before each start to keep one test's
     * splash state from reaching the next.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppServer.start(0);
        SplashAdManager.isShowing = false;
        HotSplashAdController.resetShowing();
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        // Cleared again afterwards because a splash shown during the test can leave the static
        // flag set.
        SplashAdManager.isShowing = false;
        AppHost.after();
    }

    /**
     * Setting only the class on the caller's intent keeps its action, data, categories and extras,
     * so the deep-link and hot-start intents reach FlashActivity as built; setup() takes the
     * activity through create, start and resume.
     */
    private static FlashActivity launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), FlashActivity.class);
        return Robolectric.buildActivity(FlashActivity.class, intent).setup().get();
    }

    /**
     * Fails unless a dialog is showing, then taps the view whose text is the agree string, as a
     * user accepting consent would.
     */
    private static void agree() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no consent dialog", dialog);
        assertTrue(dialog.isShowing());
        AppHost.tap(AppHost.findText(dialog.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.policy_agree)));
    }

    @Test
    public void theFirstColdStartAsksConsentShowsTheSplashAdThenTheMainScreen() throws Exception {
        // The cached config names the cold and hot splash slots, and the stored strategy gives the
        // cold slot its ad source ahead of the launch, with no strategy server attached.
        AppHost.cacheConfig("splash_cold", "splash_hot");
        AppHost.storeAdStrategy(ConfigRequester.SPLASH_CONFIG_FILE, "splash_cold");
        FlashActivity flash = launch(new Intent(Intent.ACTION_MAIN));
        // Before consent there is no splash view: the ad waits for the agreement.
        assertNull(flash.mAdSplashManager.splashView);
        agree();
        assertTrue(PrivacyPrefs.isPrivacyAgreed());

        SplashAdView cover = flash.mAdSplashManager.splashView;
        assertNotNull(cover);
        // The splash counts as shown once the ad container has a child, and the activity must
        // still be open at that point.
        AppHost.await(() -> cover.binding.adContainer.getChildCount() > 0);
        assertFalse(flash.isFinishing());
        // back does not leave the splash
        flash.onBackPressed();
        assertFalse(flash.isFinishing());

        // Passing true as the default means a missing extra fails the check, so a plain MAIN
        // launch must carry the deep-link flag set to false.
        Intent main = AppHost.started(MainActivity.class);
        assertFalse(main.getBooleanExtra(MainActivity.IS_DEEPLINK_KEY, true));
        assertTrue(flash.isFinishing());
    }

    @Test
    public void aFailedSplashAdGoesOnAndADeepLinksParametersReachTheMainScreensFeed() throws Exception {
        // Consent is already stored, so no dialog stands between the launch and the splash; the
        // splash_nofill slot's ad fails and the start still goes on to the main screen.
        PrivacyPrefs.setPrivacyAgreed(true);
        AppHost.cacheConfig("splash_nofill", "splash_hot");
        // The link carries serial id 1003 and sequence 2; BROWSABLE is the category a link from
        // outside carries, and resolveActivity only returns FlashActivity if the manifest's filter
        // matches it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ixdatra://open?_pd_serial_id=1003&_pd_sequence=2"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // a link from outside the app starts it at FlashActivity
        assertEquals(FlashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        FlashActivity flash = launch(link);

        Intent main = AppHost.started(MainActivity.class);
        assertTrue(flash.isFinishing());
        // Here the default is false, so the flag must be present and true; the serial id travels
        // as the string "1003".
        assertTrue(main.getBooleanExtra(MainActivity.IS_DEEPLINK_KEY, false));
        assertEquals("1003", main.getStringExtra(MainActivity.SERIAL_ID_KEY));

        // MainActivity is built from the exact intent FlashActivity started, and idle() runs
        // pending main-looper work so the home fragment is attached before the fragment list is
        // read.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        AppHost.idle();
        Bundle feed = null;
        // The feed's arguments come from the attached HomeFragment; the link's text values arrive
        // converted, "1003" as the long theater id 1003 and "2" as the int sequence 2.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                feed = f.getArguments();
            }
        }
        assertNotNull("the drama's feed is not open", feed);
        assertEquals(1003L, feed.getLong(HomeFragment.SELECT_THEATER_ID_KEY));
        assertEquals(2, feed.getInt(HomeFragment.SELECT_SEQUENCE_KEY));
    }

    @Test
    public void aColdStartShowsTheSplashAdOfItsSlotsNetworkWhichIsClickedAndSkipped() throws Exception {
        PrivacyPrefs.setPrivacyAgreed(true);
        AppHost.cacheConfig("splash_cold", "splash_hot");
        // The strategy server is attached and the ad SDKs started before the launch, so the cold
        // slot's network comes from the server's strategy rather than a stored one.
        ShellStrategyServer.attach();
        AppHost.startAdSdks();

        // the slot's strategy from the strategy server: its network is CSJ
        FlashActivity flash = launch(new Intent(Intent.ACTION_MAIN));
        // The expected text is what the placeholder splash shows for the cold slot, tying the ad
        // to that slot; clicking and skipping it must still lead on to MainActivity and finish the
        // splash.
        AppHost.clickAndSkipSplash(flash, "Placeholder ad\nCSJ splash\nslot 887_splash_cold");
        AppHost.started(MainActivity.class);
        assertTrue(flash.isFinishing());
    }

    @Test
    public void aHotStartFinishesWithoutOpeningTheMainScreen() throws Exception {
        PrivacyPrefs.setPrivacyAgreed(true);
        AppHost.cacheConfig("splash_cold", "splash_hot");
        // SPLASH_START_TYPE set to true marks a hot start; the splash finishes on its own, and
        // getNextStartedActivity returning null shows no activity at all was started.
        Intent hot = new Intent().putExtra(FlashActivity.SPLASH_START_TYPE, true);
        FlashActivity flash = launch(hot);
        AppHost.await(flash::isFinishing);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
