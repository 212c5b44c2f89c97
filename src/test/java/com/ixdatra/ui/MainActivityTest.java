/*
 * Runs the whole main screen under Robolectric with the app's start, the app server and the SSP
 * rule's ad server. setUp resets AppHost, starts AppServer, marks privacy as agreed and caches the
 * splash config before building MainActivity. The tab test finds the shown page by scanning the
 * container's unhidden fragments. The drama test rewrites the config server's settings and runs
 * the SDK init inside the test, and the interstitial test attaches a strategy server and builds a
 * second MainActivity. The back test walks the detainment dialog both ways.
 */
package com.ixdatra.ui;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.mobads.cpu.api.CPUDramaDetailActivity;
import com.galdetix.drama.sdk.DramaListFragment;
import com.galdetix.drama.sdk.baidu.BaiduDramaFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.R;
import com.ixdatra.ui.fragment.MineFragment;
import com.ixdatra.ui.fragment.collect.TabCollectFragment;
import com.ixdatra.ui.fragment.theater.TheaterFragment;
import com.ixdatra.ui.fragment.wrapper.WrapperDrawFragment;
import com.ixdatra.widget.DetainmentAdDialog;
import com.norvabex.sspsdk.SspServerRule;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.bootstrap.AppInitializer;
import app.drama.DramaManager;
import com.zalbevan.shell.sdk.CloudSdk;
import drama.DramaConfigRequester;
import privacy.PrivacyPrefs;
import standin.drama.DramaConfigServer;
import standin.server.AppServer;

import ad.AdLoader;
import ads.AdConfigHelper;
import standin.ads.ShellStrategyServer;

/** The main screen: its four tabs keep their pages when switched (Baidu's drama list with the config's source 2); the theater tab's interstitial; back asks before leaving. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class MainActivityTest {

    /**
     * A JUnit class rule, so its SSP server spans every test of the class; startSdk and
     * rewardScreen come from it.
     */
    @ClassRule
    public static final SspServerRule ssp = new SspServerRule();

    /**
     * Built in setUp; the interstitial test replaces it with an instance built after the ad config
     * loads.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppServer.start(0);
        PrivacyPrefs.setPrivacyAgreed(true);
        // Cached before the activity is built, so the splash config is already present when it
        // starts.
        AppHost.cacheConfig("splash_cold", "splash_hot");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets the first page's posted work finish before tests look for the
        // shown fragment.
        AppHost.idle();
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        AppHost.after();
    }

    /** The page the tab bar shows now. */
    private Fragment shown() {
        // Scans every fragment in the container slot; the hidden ones are the kept pages of other
        // tabs. The assertion fails if more than one is visible, and null comes back when none is.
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
        // The theater page shows first, and its instance is kept so its reuse can be checked
        // later.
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
        // assertSame rather than instanceof: switching back must show the same fragment instance,
        // not a newly built one.
        assertSame(theater, shown());
        AppHost.tap(main.findViewById(R.id.ll_home));
        assertSame(home, shown());
        // Exactly four container fragments after every tab is visited, one per tab, so no switch
        // added a duplicate.
        assertEquals(4, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.container).count());
    }

    @Test
    public void withContentSource2TheHomeTabShowsBaidusDramaListWhosePaidEpisodeUnlocksByTheRewardedAd() throws Exception {
        // the config server's settings file with content source 2 and one free episode
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DramaConfigServer.DEFAULT_SETTINGS)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The config now selects content source 2 and allows one free episode, so episode 2 needs
        // unlocking.
        settings.addProperty("contentSource", 2);
        settings.addProperty("freeNum", 1);
        // The changed settings go to a temporary file removed at JVM exit, leaving the default
        // settings file unchanged.
        File file = File.createTempFile("drama_config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        // The config server serves the temporary file from here on; this happens before the SDK
        // init below runs.
        DramaConfigServer.attach(file);
        ssp.startSdk();
        AppInitializer.initSdks(main.getApplication());
        // Waits for both the content source and the cloud SDK's init before the home tab is
        // tapped.
        AppHost.await(() -> DramaConfigRequester.getContentSource() == 2 && CloudSdk.isInitSuccess());
        // DramaManager is made once a process: the screens of a test before may have made it before this start's DramaSdk.init
        DramaManager fresh = new DramaManager();
        // getInstance keeps returning the same shared object; only its cpuManager and
        // requestParams are swapped for ones built after this init.
        DramaManager.getInstance().cpuManager = fresh.cpuManager;
        DramaManager.getInstance().requestParams = fresh.requestParams;

        AppHost.tap(main.findViewById(R.id.ll_home));
        // The home tab's wrapper holds the drama component, whose fragment exposes the list
        // fragment used below.
        DramaListFragment list = ((BaiduDramaFragment) ((WrapperDrawFragment) shown()).getDramaComponent2().getFragment()).listFragment;
        // Both the adapter and a holder at position 1 must exist before that item is tapped.
        AppHost.await(() -> list.adapter != null && list.recyclerView.findViewHolderForAdapterPosition(1) != null);
        int total = list.adapter.dramaList.get(0).getTotal();
        AppHost.tap(list.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        View player = Robolectric.buildActivity(CPUDramaDetailActivity.class, AppHost.started(CPUDramaDetailActivity.class))
                .setup().get().getWindow().getDecorView();
        // The player showing one second of thirty means the first episode is playing before next
        // is tapped.
        AppHost.await(() -> AppHost.findText(player, "00:01 / 00:30") != null);
        AppHost.tap(AppHost.findText(player, "下一集"));
        // Moving to episode 2 shows the unlock prompt instead of playing it.
        assertNotNull(AppHost.findText(player, "第2集需看视频解锁"));
        // episode 2 is paid: the rewarded ad of the reward slot's network (the SSP's reward screen) plays past its reward, which unlocks the episode
        ActivityController<QyTrueViewActivity> ad = SspServerRule.rewardScreen();
        // Nine seconds of main-looper time pass before the close tap; the ad activity is then
        // taken through pause, stop and destroy.
        ShadowLooper.idleMainLooper(9000, TimeUnit.MILLISECONDS);
        ad.get().getTrueViewLayout().closeImage.performClick();
        ad.pause().stop().destroy();
        // unlocked at the reward, the episode has played since
        AppHost.await(() -> AppHost.findText(player, "第2集 / 共" + total + "集") != null
                && !AppHost.findText(player, "第2集需看视频解锁").isShown());
    }

    @Test
    public void theTheaterTabOfTheServersCategoriesShowsTheInterstitialOfItsSlotsNetwork() throws Exception {
        // Attached before the ad SDKs start, so their strategy fetch reaches this server.
        ShellStrategyServer.attach();
        // the start fetches the server's config (its categories and ad slots) and starts the ad shell
        AppHost.startAdSdks();
        // The theater scene's interstitial config must be loaded before the second MainActivity is
        // built.
        AppHost.await(() -> AdConfigHelper.getAdConfig(AdLoader.AD_TYPE_INTERSTITIAL, AdLoader.AD_SCENE_THEATER) != null);
        // A new MainActivity replaces the one from setUp, so its theater page starts with the ad
        // config already present.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        assertTrue(shown() instanceof TheaterFragment);
        // The dialog's text names the network and the slot that come from the server's config.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && AppHost.findText(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), "Placeholder ad\nKS interstitial\nslot 7100000021") != null);
    }

    @Test
    public void backShowsTheDetainmentDialogAndLeavingFinishes() throws Exception {
        // The first back press opens the detainment dialog instead of finishing the activity.
        main.onBackPressed();
        AppHost.idle();
        DetainmentAdDialog dialog = (DetainmentAdDialog) main.getSupportFragmentManager().findFragmentByTag("detainment");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // Keep watching removes the dialog and leaves the activity running.
        AppHost.tap(dialog.getDialog().findViewById(R.id.tv_keep_watch));
        assertFalse(dialog.isAdded());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AppHost.idle();
        // A second back press adds a new dialog, which is looked up again by its tag.
        dialog = (DetainmentAdDialog) main.getSupportFragmentManager().findFragmentByTag("detainment");
        AppHost.tap(dialog.getDialog().findViewById(R.id.tv_leave));
        // Leave finishes the activity.
        assertTrue(main.isFinishing());
    }
}
