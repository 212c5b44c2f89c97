/*
 * Exercises the ad shell under Robolectric, with AdShellHost started before each test and stopped
 * after it. Loads go through CloudSdkManager, CloudAdManager or a network loader directly, with
 * listeners built by recorder, which appends each callback name and CloudError code to the shared
 * calls list. Tests then advance the main looper with idle and compare calls. Slot strategies are
 * written into shared preferences by storeStrategy, in the JSON shape the config request stores,
 * so the shell loaders read them as if fetched; one test instead gets them from the strategy
 * server attached to AppServer.
 */
package com.zalbevan.shell.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.AdShellHost;
import app.shell.config.ConfigRequester;

import com.melvinex.core.framework.TestHost;
import com.talrelin.ads.CloudAdManager;
import com.zalbevan.bd.BdLoadManager;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.ks.KsLoadManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.LoginManager;
import com.zalbevan.shell.http.OnResponseListener;
import com.zalbevan.shell.SdkParam;
import com.zalbevan.shell.ThirdSdk;
import com.zalbevan.shell.sdk.direct.ShellLoadParam;
import com.zalbevan.shell.sdk.draw.DrawRequestParam;
import com.zalbevan.shell.sdk.draw.DrawVideoLoadListener;
import com.zalbevan.shell.sdk.fullscreen.FullScreenRequestParam;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

import plugin.bridge.CloudAdManagerFactory;
import plugin.bridge.CloudLoadManager;
import setting.BannerExpressSetting;
import setting.NativeExpressSetting;
import standin.ads.ShellStrategyServer;
import standin.server.AppServer;
import standin.statistics.StatisticsServer;

/**
 * The ad shell: start (the networks of the ad config), the splash waterfall of the shell loader, the
 * interstitial and native express loads, and the loads that fail at once when the plugin is missing.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSdkManagerTest {

    private Application app;
    private Activity activity;
    /**
     * Shared by every recorder in a test, so it keeps the order of callbacks across listeners;
     * JUnit builds a new instance per test method, so each test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // The shell host starts before any activity is built so every test runs with the shell set
        // up; tearDown stops it again.
        AdShellHost.start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdShellHost.stop();
    }

    /**
     * Advances the Robolectric main looper clock by ms and runs everything due in that span, which
     * is how short strategy timeouts such as 10 ms expire inside a test.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A listener of any ad interface that records its calls, with the error code ("onError:-20000"). */
    private <T> T recorder(Class<T> type) {
        // Object methods are answered inside the proxy (identity equals, hashCode 0, a fixed
        // string) so they never land in calls; every other listener method is recorded and returns
        // null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "recorder";
            }
            // Only the first argument is inspected: a CloudError there adds ":" and its code, so
            // onError with code -10000 records "onError:-10000"; methods without arguments pass
            // args as null, hence the null check.
            calls.add(m.getName() + (args != null && args[0] instanceof CloudError ? ":" + ((CloudError) args[0]).getCode() : ""));
            return null;
        }));
    }

    /** Stores a slot strategy as the shell config request does: channels are "channelId/slotId/timeout". */
    private void storeStrategy(String file, String slot, String... channels) {
        // A channel "10009/first_fill/3000" splits into channelId 10009, slotId "first_fill" and
        // timeout 3000, giving
        // {"channelId":10009,"slotId":"first_fill","timeout":3000,"adPrice":0}; entries are joined
        // by commas, with the comma skipped while the builder is still empty. channelId and
        // timeout go in unquoted, so they must be numbers.
        StringBuilder list = new StringBuilder();
        for (String channel : channels) {
            String[] c = channel.split("/");
            list.append(list.length() == 0 ? "" : ",").append("{\"channelId\":").append(c[0]).append(",\"slotId\":\"")
                    .append(c[1]).append("\",\"timeout\":").append(c[2]).append(",\"adPrice\":0}");
        }
        // The strategy is stored under the slot name in the given preferences file, with one
        // common config whose bidding list holds the channels; commit writes synchronously, so a
        // load made right after reads it.
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(slot, "{\"adSenseId\":\"" + slot
                + "\",\"commonConfList\":[{\"biddingConfig\":{\"adChannelList\":[" + list
                + "]}}],\"displayConfig\":{\"showTime\":\"1,2\",\"duringTime\":5000}}").commit();
    }

    @Test
    public void theStartInitialisesTheNetworksOfTheAdConfig() {
        // Starting the shell host sets the app ids for channels 10009 and 10016, and the factory
        // maps those channels to CsjLoadManager and KsLoadManager.
        assertEquals("5000001", ThirdSdk.getThirdSdkInfo(10009).appId);
        assertEquals("600000001", ThirdSdk.getThirdSdkInfo(10016).appId);
        SdkParam param = new SdkParam.SdkParamBuilder().setContext(app).build();
        assertTrue(CloudAdManagerFactory.getInstance().createAdManager(10009, param) instanceof CsjLoadManager);
        assertTrue(CloudAdManagerFactory.getInstance().createAdManager(10016, param) instanceof KsLoadManager);
    }

    @Test
    public void aListenerAddedAfterItsNetworksInitSucceededHearsTheSuccess() {
        // IQY, BD, CSJ and GDT, each asked twice: the second listener comes after the init
        for (int channel : new int[]{10054, 10001, 10009, 10002}) {
            // Each channel gets two createAdManager calls with 100 ms of idle after each, so the
            // second listener registers after the first init has finished; 4 channels times 2
            // calls gives the 8 onSuccess entries expected.
            for (int i = 0; i < 2; i++) {
                CloudAdManagerFactory.getInstance().createAdManager(channel, new SdkParam.SdkParamBuilder().setContext(app)
                        .setAppId("app_" + channel).setInitListener(recorder(ISdkInitListener.class)).build());
                idle(100);
            }
        }
        assertEquals(Collections.nCopies(8, "onSuccess"), calls);
    }

    @Test
    public void theSplashWaterfallShowsTheFirstAnswerInTimeAndReportsItsEvents() {
        // The order of the channels is the waterfall order. late_fill has a 10 ms timeout and
        // a_nofill gives no fill, so first_fill is the first answer in time and its view is shown;
        // second_fill's is not.
        storeStrategy(ConfigRequester.SPLASH_CONFIG_FILE, "splash_waterfall",
                "10009/late_fill/10", "10009/a_nofill/3000", "10009/first_fill/3000", "10009/second_fill/3000");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        CloudSdkManager.loadSplash(new SplashRequestParam.SplashRequestParamBuilder().setAdSenseId("splash_waterfall")
                .setActivity(activity).setContainer(container).build(), recorder(SplashLoadListener.class));
        idle(100);

        idle(100);
        assertEquals(1, container.getChildCount());
        ViewGroup splash = (ViewGroup) container.getChildAt(0);
        // The splash view's first child is a text naming the slot that filled, so finding
        // "first_fill" shows which answer won.
        assertTrue(((TextView) splash.getChildAt(0)).getText().toString().contains("first_fill"));
        splash.getChildAt(0).performClick();
        // After the click, 5000 ms of idle covers the displayConfig duringTime of 5000 written by
        // storeStrategy, so the splash has run to onClose by the assertion.
        idle(5000);
        assertEquals(Arrays.asList("onPresent", "onCustomSkipButton", "onShow", "onClick", "onClose"), calls);
    }

    @Test
    public void withNoFillTheSplashFailsOnceTheLastNetworkHasAnswered() {
        // a_nofill gives no fill and slow_fill's 10 ms timeout runs out, so after 100 ms the
        // listener gets a single onError with -10000 and nothing is added to the container.
        storeStrategy(ConfigRequester.SPLASH_CONFIG_FILE, "splash_nofill", "10009/a_nofill/3000", "10009/slow_fill/10");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        CloudSdkManager.loadSplash(new SplashRequestParam.SplashRequestParamBuilder().setAdSenseId("splash_nofill")
                .setActivity(activity).setContainer(container).build(), recorder(SplashLoadListener.class));
        idle(100);

        assertEquals(Arrays.asList("onError:-10000"), calls);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theStrategyServerAnswersTheShellAndCloudAdManagersInterstitialLoadsAndShowsThroughItsNetwork() throws Exception {
        // The strategy and statistics servers attach to the running AppServer; the finally block
        // stops the servers even when an assertion fails.
        AppServer.start(0);
        ShellStrategyServer.attach();
        StatisticsServer.attach();
        try {
            // the shell's request for its slots: each known slot's strategy is stored, an unknown one gets none
            ConfigRequester.requestConfigForSlots("splash_cold", null, "mine_express,unknown_slot",
                    recorder(OnResponseListener.class));
            // The slot request answers asynchronously, so the test waits for the recorder's
            // onSuccess before reading the stored strategies.
            TestHost.await(() -> calls.contains("onSuccess"));
            assertEquals("887_splash_cold", ConfigRequester.getSplashEntity("splash_cold").getCommonConfList().get(0)
                    .getBiddingConfig().getAdChannelList().get(0).getSlotId());
            assertEquals(10019, ConfigRequester.getNativeEntity("mine_express").getCommonConfList().get(0)
                    .getBiddingConfig().getAdChannelList().get(0).getChannelId());
            // A slot the server does not know gets no strategy, so the native lookup returns null.
            assertNull(ConfigRequester.getNativeEntity("unknown_slot"));

            // request only: loaded, not shown; then loaded and shown, from the network the slot's strategy names
            calls.clear();
            assertTrue(CloudAdManager.loadInterstitialAd("theater_interstitial", true, false, recorder(InterstitialLoadListener.class)));
            TestHost.awaitPlaying(() -> calls.contains("onLoaded"));
            assertEquals(Arrays.asList("onLoaded"), calls);
            CloudAdManager.loadInterstitialAd("theater_interstitial", false, false, recorder(InterstitialLoadListener.class));
            TestHost.awaitPlaying(() -> calls.contains("onShow"));
            // The shown dialog's texts name the network and the slot id from the strategy, which
            // ties the shown ad to the network the strategy chose.
            assertTrue(TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("KS interstitial\nslot 7100000021"));
            // the shell's behaviour reports of the slot reach the statistics server
            TestHost.await(() -> StatisticsServer.getUploads(StatisticsServer.SHELL_BEHAVIOR_PATH).stream().anyMatch(
                    report -> "theater_interstitial".equals(report.body.optJSONObject("data").optString("adSenseId"))));
        } finally {
            StatisticsServer.stop();
            AppServer.stop();
        }
    }

    @Test
    public void withoutThePluginRewardFullScreenDrawAndBannerLoadsFailAtOnce() {
        // as when the plugin's install failed: no plugin client, no loader from it
        LoginManager.setPluginClient(null);
        // Clearing both the plugin client and the static loadManager leaves CloudSdkManager with
        // no loader; each of the four loads then reports onError with -20000 before returning,
        // which is why no idle is needed before the assertion.
        CloudLoadManager.loadManager = null;
        CloudSdkManager.loadRewardVideo(new RewardVideoRequestParam.RewardVideoRequestParamBuilder().setActivity(activity)
                .setAdSenseId("reward").build(), recorder(RewardVideoLoadListener.class));
        CloudSdkManager.loadFullScreenVideo(new FullScreenRequestParam.FullScreenRequestParamBuilder()
                .setAdSenseId("full").build(), recorder(FullScreenVideoLoadListener.class));
        CloudSdkManager.loadDraw(new DrawRequestParam.DrawRequestParamBuilder().setActivity(activity)
                .setAdSenseId("draw").build(), recorder(DrawVideoLoadListener.class));
        CloudSdkManager.loadBannerExpress(activity, new BannerExpressSetting("banner"), recorder(BannerAdListener.class));

        assertEquals(Arrays.asList("onError:-20000", "onError:-20000", "onError:-20000", "onError:-20000"), calls);
    }

    @Test
    public void aRewardVideoTheNetworkCannotFillFailsItsLoad() {
        // Calls the loader directly with no strategy involved; the slot "reward_nofill" gets no
        // fill, so after 100 ms the listener gets one onError with -10000.
        new BdLoadManager().loadRewardVideo(new ShellLoadParam.Builder().setContext(activity).setSlotId("reward_nofill")
                .build(), recorder(ICloudLoadManager.CloudRewardVideoListener.class));
        idle(100);

        assertEquals(Arrays.asList("onError:-10000"), calls);
    }

    @Test
    public void interstitialAndNativeExpressLoadThroughTheShellLoaders() {
        storeStrategy(ConfigRequester.INTERSTITIAL_CONFIG_FILE, "inter_fill", "10019/inter_1/3000");
        storeStrategy(ConfigRequester.INTERSTITIAL_CONFIG_FILE, "inter_nofill", "10019/inter_nofill/3000");
        storeStrategy(ConfigRequester.NATIVE_CONFIG_FILE, "native_fill", "10019/native_1/3000");
        storeStrategy(ConfigRequester.NATIVE_CONFIG_FILE, "native_nofill", "10019/native_nofill/3000");

        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.InterstitialRequestParamBuilder()
                .setAdSenseId("inter_fill").build(), recorder(InterstitialLoadListener.class));
        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.InterstitialRequestParamBuilder()
                .setAdSenseId("inter_nofill").build(), recorder(InterstitialLoadListener.class));
        idle(100);
        // Both loads run in the same 100 ms, so their callback order is not fixed; sorting makes
        // the check order-free ("onError:-10000" sorts before "onShow").
        Collections.sort(calls);
        assertEquals(Arrays.asList("onError:-10000", "onShow"), calls);

        calls.clear();
        CloudSdkManager.loadNativeExpress(activity, new NativeExpressSetting.RewardVideoConfigBuilder()
                .setAdId("native_fill").build(), recorder(NativeExpressListener.class));
        CloudSdkManager.loadNativeExpress(activity, new NativeExpressSetting.RewardVideoConfigBuilder()
                .setAdId("native_nofill").build(), recorder(NativeExpressListener.class));
        idle(100);
        Collections.sort(calls);
        // Sorted the same way: the filled native slot gives onLoaded and the unfilled one gives
        // onError with -10000.
        assertEquals(Arrays.asList("onError:-10000", "onLoaded"), calls);
    }
}
