/*
 * Robolectric tests of the mine tab in MainActivity, run against a local app server, upgrade
 * server and ad strategy server with the privacy agreement already accepted. setUp resets the app
 * host, starts those servers and the SDKs, then blocks until both the drama SDK and the ad SDK
 * report ready, so every test starts with both up; tearDown stops the servers in the reverse
 * order. One test plays a drama in the theater player to make a history record and then opens it
 * from the mine tab's history strip. The other seeds the history straight into the drama catalog,
 * then checks the tab's ad, the teenager dialog and where each row leads.
 */
package com.ixdatra.ui.fragment;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bootstrap.AppInitializer;

import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.djx.DJXSdk;
import drama2.DramaSdkInitializer;
import com.bytedance.sdk.djx.core.DJXCatalog;
import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.R;
import com.ixdatra.ui.TheaterInnerActivity;
import com.galdetix.drama.sdk.csj.CSJDramaCustomDetailActivity;
import com.ixdatra.jsbridge.BridgeWebActivity;
import com.ixdatra.ui.MainActivity;
import com.ixdatra.widget.dialog.TeenagerDialogFragment;
import com.welvalor.sdk.activity.FeedbackMainActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import privacy.PrivacyPrefs;
import theater.local.TheaterLocalStore;
import standin.ads.ShellStrategyServer;
import standin.server.AppServer;
import standin.upgrade.UpgradeServer;

/** The mine tab: its ad, the drama history row (opening in the drama SDK's player), the teenager dialog once a day, and its rows (agreement, privacy, feedback, update). */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        Application app = AppHost.reset();
        AppServer.start(0);
        UpgradeServer.attach();
        ShellStrategyServer.attach();
        // Stored before AppInitializer.initSdks runs below, which reads it.
        PrivacyPrefs.setPrivacyAgreed(true);
        AppHost.cacheConfig("splash_cold", "splash_hot");
        // the agreement starts the SDKs (the drama SDK keeps the watch history)
        AppInitializer.initSdks(app);
        // the drama SDK starts once the ad SDK's channel is up (a process-wide state): started here directly
        DramaSdkInitializer.startDjx(null);
        // Blocks until the drama SDK reports a successful start; the history row and the detail
        // page both read from it.
        AppHost.await(DJXSdk::isStartSuccess);
        // the ad network SDK (CSJ) that the start registered answers its start on the main looper
        AppHost.await(TTVfSdk::isSdkReady);
    }

    @After
    public void tearDown() throws Exception {
        // Stops in the reverse of the setUp order, with AppHost.after last.
        UpgradeServer.stop();
        AppServer.stop();
        AppHost.after();
    }

    /** The page the mine tab shows. */
    private static MineFragment mineTab(MainActivity main) {
        // Tapping the bottom bar's mine entry creates or shows the fragment; it is then looked up
        // in the fragment manager rather than assumed.
        AppHost.tap(main.findViewById(R.id.ll_mine));
        MineFragment mine = null;
        // If several MineFragment instances were attached, the last one listed is kept; none at
        // all fails the assertion below.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        assertNotNull(mine);
        return mine;
    }

    @Test
    public void aDramaWatchedInTheTheaterPlayerOpensFromTheMineTabsHistoryInTheDramaSdksDetailPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the theater player for drama 1003; the activity is then built from the intent the
        // launcher started, as AppHost.started returns it.
        TheaterInnerActivity.TheaterLauncher.start(app, 1003L, 1, true);
        TheaterInnerActivity player = Robolectric.buildActivity(TheaterInnerActivity.class,
                AppHost.started(TheaterInnerActivity.class)).setup().get();
        // The player is finished only after it has queued a history event in TheaterLocalStore, so
        // the record exists before the mine tab reads it.
        AppHost.await(() -> !TheaterLocalStore.INSTANCE.getHistoryEventRequests().isEmpty());
        player.finish();

        MineFragment page = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The adapter fills asynchronously, so the test waits for exactly the one watched drama
        // rather than reading at once.
        AppHost.await(() -> page.theaterItemAdapter.getItems().size() == 1);
        RecyclerView strip = page.requireView().findViewById(R.id.theaterList);
        // A RecyclerView has no child views until it lays out, even once its adapter holds the
        // item.
        AppHost.await(() -> strip.getChildCount() > 0);
        AppHost.tap(strip.getChildAt(0));
        // Tapping the history card starts the drama SDK's detail activity; it is built from that
        // started intent so its page actually renders.
        View detail = Robolectric.buildActivity(CSJDramaCustomDetailActivity.class,
                AppHost.started(CSJDramaCustomDetailActivity.class)).setup().get().getWindow().getDecorView();
        // The episode label appears once the detail page has loaded; the title is checked only
        // after that wait.
        AppHost.await(() -> AppHost.findText(detail, "第1集 / 共80集") != null);
        assertNotNull(AppHost.findText(detail, "总裁的契约新娘"));
    }

    @Test
    public void theMineTabShowsItsAdHistoryAndTeenagerDialogAndItsRowsOpenTheirPages() throws Exception {
        // Seeds a watch of drama 1001 at episode 3 directly in the catalog, so no player run is
        // needed.
        DJXCatalog.get().recordWatch(1001L, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment page = mineTab(main);

        // the mine slot's native express ad, from the network its strategy (from the strategy server) names
        ViewGroup ad = page.requireView().findViewById(R.id.rl_mine_ad);
        // The placeholder text names the slot the strategy chose; matching it shows the ad was
        // loaded into this container.
        AppHost.await(() -> AppHost.findText(ad, "Placeholder ad\nCSJ native express\nslot 946_mine_express") != null);
        // Exactly one child: the ad view is added once, not stacked.
        assertEquals(1, ad.getChildCount());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.shadow_mine_ad).getVisibility());

        AppHost.await(() -> page.theaterItemAdapter.getItems().size() == 1);
        // The history item is the seeded drama, 1001.
        assertEquals(1001L, page.theaterItemAdapter.getItems().get(0).getSerial_id());

        // Moves the clock 500 ms ahead before looking for the dialog tagged "teenager".
        AppHost.advance(500);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("teenager"));
        // Once the dialog has been shown, shouldShow turns false for the rest of the day.
        assertFalse("shown again the same day", TeenagerDialogFragment.shouldShow());

        AppHost.tap(page.requireView().findViewById(R.id.rl_agreement));
        // Both legal rows open BridgeWebActivity; only the agreement's URL is checked for its
        // content.
        assertTrue(AppHost.started(BridgeWebActivity.class).getStringExtra(BridgeWebActivity.PARAM_URL).contains("agree"));
        AppHost.tap(page.requireView().findViewById(R.id.rl_privacy));
        assertNotNull(AppHost.started(BridgeWebActivity.class).getStringExtra(BridgeWebActivity.PARAM_URL));
        AppHost.tap(page.requireView().findViewById(R.id.rl_feedback));
        // Only the started intent is asked for; nothing in it is inspected.
        AppHost.started(FeedbackMainActivity.class);
        AppHost.tap(page.requireView().findViewById(R.id.rl_check_update));
        // The update check answers with a toast; the upgrade server attached in setUp reports no
        // newer version.
        AppHost.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
