package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.melvinex.core.framework.TestHost;
import com.norvabex.sspsdk.SspServerRule;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;
import com.zalbevan.shell.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.AdShellHost;
import drama.AppConfig;
import plugin.bridge.CloudLoadManager;
import standin.ads.ShellStrategyServer;

/**
 * The drama pages' ads through AdLoader, from the slots' networks in the ad slot settings: native
 * express ads (the shell's waterfall, its strategy from the strategy server stand-in) fill their
 * container, a draw ad named to fail says so, an unlock whose slot has no network fails, and the CPU
 * dramas' rewarded ad, which the ad plugin loads from the SSP network, plays the SSP reward screen and
 * tells its reward.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderTest {
    @ClassRule
    public static final SspServerRule ssp = new SspServerRule();

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        ssp.startSdk();
        AdShellHost.start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.getInstance().load(app); // the configured slots, as DramaSdk.init loads them
    }

    @After
    public void tearDown() {
        AdShellHost.stop();
        TestHost.stopServer();
    }

    @Test
    public void nativeExpressAndDrawAdsEndInTheirCallbacks() throws InterruptedException {
        TestHost.startServer();
        ShellStrategyServer.attach();
        FrameLayout express = new FrameLayout(activity);
        View previous = new View(activity);
        express.addView(previous);
        FrameLayout draw = new FrameLayout(activity);

        AdLoader.loadNativeExpressAd(activity, express, "");
        AdLoader.loadDrawAd(activity, draw, "");
        TestHost.awaitPlaying(() -> express.getChildAt(0) != previous && draw.getChildCount() > 0);

        // the drama slot's CSJ express ad; the draw slot is named to fail at its network
        String ad = TestHost.texts(express);
        assertTrue(ad, ad.contains("CSJ native express\nslot 946_drama_express"));
        assertEquals("加载失败", ((TextView) draw.getChildAt(0)).getText().toString());
    }

    /** The SSP reward screen the rewarded ad opened, played to its end and closed. */
    private static void playTheRewardScreen() throws InterruptedException {
        ActivityController<QyTrueViewActivity> screen = SspServerRule.rewardScreen();
        ShadowLooper.idleMainLooper(9000, TimeUnit.MILLISECONDS); // past the reward (5 s) and the end (8 s)
        screen.get().getTrueViewLayout().closeImage.performClick();
        screen.pause().stop().destroy();
    }

    @Test
    public void anUnlockWhoseSlotHasNoNetworkFailsOnce() {
        List<String> results = new ArrayList<>();
        AdLoader.loadUnlockRewardAd(activity, "reward_slot", new IDJXDramaUnlockListener.CustomAdCallback() {
            @Override public void onShow(String adId) { results.add("show"); }
            @Override public void onRewardVerify(DJXRewardAdResult result) { results.add("verified " + result.isVerified()); }
        });
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(List.of("verified false"), results);
    }

    @Test
    public void aCpuDramaRewardThatCannotLoadTellsTheCallerNoRewardArrived() {
        // as when the plugin's install failed: the load fails at once
        LoginManager.setPluginClient(null);
        CloudLoadManager.loadManager = null;
        List<Boolean> arrived = new ArrayList<>();
        AdLoader.loadRewardVideo(activity, arrived::add);
        assertEquals(List.of(false), arrived);
    }

    @Test
    public void theCpuDramasRewardedAdTellsTheCallerItsRewardArrived() throws InterruptedException {
        List<Boolean> arrived = new ArrayList<>();
        AdLoader.loadRewardVideo(activity, arrived::add);
        playTheRewardScreen();
        assertEquals(List.of(true), arrived);
    }
}
