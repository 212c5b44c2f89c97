package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.talrelin.ads.CloudAdManager;
import com.zalbevan.shell.ThirdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.shell.config.ConfigRequester;
import app.util2.SystemUtils;

/**
 * The drama pages' ads through AdLoader: native express ads (the shell's waterfall over the
 * network stand-ins) and draw ads fill their containers or say they failed, and the unlock by a
 * rewarded ad hands its result to the drama SDK's callback.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SystemUtils.mainProcess = true; // Robolectric's process has no name (pid 0)
        ThirdSdk.assetConfigMap = null;
        ConfigRequester.entityCache.clear();
        CloudAdManager.initAdSdk(app, new CloudAdManager.SettingCallback() {
            @Override public String getAppChannelId() { return "test"; }
            @Override public Pair<Double, Double> getLocation() { return null; }
            @Override public Class getGarbeRioPageActivity() { return null; }
        }, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SystemUtils.mainProcess = null;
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
        // draw ads load only through the ad plugin, which this build has not: the load fails
        assertEquals("加载失败", ((TextView) draw.getChildAt(0)).getText().toString());
    }

    @Test
    public void theUnlockByARewardedAdGivesItsResultToTheDramaSdk() {
        List<String> results = new ArrayList<>();
        AdLoader.loadUnlockRewardAd(activity, "", new IDJXDramaUnlockListener.CustomAdCallback() {
            @Override public void onShow(String adId) { results.add("show"); }
            @Override public void onRewardVerify(DJXRewardAdResult result) { results.add("verified " + result.isVerified()); }
        });
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // rewarded ads load only through the ad plugin (not in this build): the unlock fails, once
        assertEquals(List.of("verified false"), results);
    }
}
