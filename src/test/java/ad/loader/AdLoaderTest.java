package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.AdShellHost;
import drama.AppConfig;
import app.shell.config.ConfigRequester;

/**
 * The drama pages' ads through AdLoader: native express ads (the shell's waterfall over the
 * network stand-ins) and the ad plugin's draw ads fill their containers or say they failed, and the
 * unlock by the ad plugin's rewarded ad hands its result to the drama SDK's callback.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        AdShellHost.start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdShellHost.stop();
    }

    @Test
    public void nativeExpressAndDrawAdsEndInTheirCallbacks() {
        // the slot's strategy as the shell config request stores it: one CSJ (10019) slot
        app.getSharedPreferences(ConfigRequester.NATIVE_CONFIG_FILE, Context.MODE_PRIVATE).edit().putString("native_fill",
                "{\"adSenseId\":\"native_fill\",\"commonConfList\":[{\"biddingConfig\":{\"adChannelList\":[{\"channelId\":10019,"
                        + "\"slotId\":\"native_1\",\"timeout\":3000,\"adPrice\":0}]}}]}").commit();
        FrameLayout express = new FrameLayout(activity);
        View previous = new View(activity);
        express.addView(previous);
        FrameLayout draw = new FrameLayout(activity);

        AdLoader.loadNativeExpressAd(activity, express, "native_fill");
        AdLoader.loadDrawAd(activity, draw, "draw_slot");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals(1, express.getChildCount());
        assertNotSame(previous, express.getChildAt(0));
        // the ad plugin's draw ad, rendered; a slot without fill says so
        assertTrue(((TextView) draw.getChildAt(0)).getText().toString().contains("draw_slot"));
        AdLoader.loadDrawAd(activity, draw, "draw_nofill");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("加载失败", ((TextView) draw.getChildAt(0)).getText().toString());
    }

    private List<String> unlock(String adSenseId) {
        List<String> results = new ArrayList<>();
        AdLoader.loadUnlockRewardAd(activity, adSenseId, new IDJXDramaUnlockListener.CustomAdCallback() {
            @Override public void onShow(String adId) { results.add("show"); }
            @Override public void onRewardVerify(DJXRewardAdResult result) { results.add("verified " + result.isVerified()); }
        });
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return results;
    }

    @Test
    public void theUnlockByARewardedAdGivesItsResultToTheDramaSdk() {
        // the ad plays to its end, the reward is granted once, then it closes
        List<String> results = unlock("reward_slot");
        assertEquals(List.of("show"), results);
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("show", "verified true"), results);

        // closed before the end: no reward, told once
        results = unlock("reward_slot");
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("show", "verified false"), results);

        // no fill: told once
        assertEquals(List.of("verified false"), unlock("reward_nofill"));
    }

    @Test
    public void theCpuDramasRewardedAdTellsTheCallerItsRewardArrived() {
        AppConfig.getInstance().load(app); // the configured reward slot, as DramaSdk.init loads it
        List<Boolean> arrived = new ArrayList<>();
        AdLoader.loadRewardVideo(activity, arrived::add);
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(List.of(true), arrived);
    }
}
