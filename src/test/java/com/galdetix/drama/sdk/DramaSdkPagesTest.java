package com.galdetix.drama.sdk;

import static com.melvinex.core.framework.TestHost.awaitPlaying;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.DJXSdk;
import com.galdetix.drama.sdk.csj.CSJDramaCustomDetailActivity;
import com.norvabex.sspsdk.SspServerRule;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ad.AdShellHost;
import drama.ConfigOptions;

/**
 * The drama content SDK's pages through DramaSdk (started as AppInitializer starts it): the draw
 * feed, the drama home, and a drama's detail player with the unlock of a paid episode.
 */
@RunWith(RobolectricTestRunner.class)
// the job runs without the app's start (MyApplication's SDK init)
@Config(application = Application.class)
public class DramaSdkPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @ClassRule
    public static final SspServerRule ssp = new SspServerRule();

    @Before
    public void setUp() throws InterruptedException {
        ssp.startSdk();
        // AppInitializer.initSdks: the ad SDK, then the drama SDK
        AdShellHost.start(app);
        DramaSdk.init(app, new ConfigOptions("test"));
    }

    @After
    public void tearDown() {
        AdShellHost.stop();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private AppCompatActivity host(Fragment page) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.ixdatra.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theDrawFeedPlaysADramasFirstEpisodeAndGoesOnToTheNext() throws Exception {
        View feed = host(DramaSdk.getDramaComponent(IDramaComponent.Source.CSJ, IDramaComponent.PAGE.DRAW)
                .getFragment()).getWindow().getDecorView();
        awaitPlaying(() -> texts(feed).contains("归来之城") && texts(feed).contains("第1集 · 共80集"));
        awaitPlaying(() -> texts(feed).contains("00:03 / 00:30"));
        withText(feed, "下一个").performClick();
        awaitPlaying(() -> texts(feed).contains("宫墙柳"));
    }

    @Test
    public void aDramaPickedOnTheHomeOpensItsDetailPlayer() throws Exception {
        View home = host(DramaSdk.getDramaComponent(IDramaComponent.Source.CSJ, IDramaComponent.PAGE.THEATER)
                .getFragment()).getWindow().getDecorView();
        awaitPlaying(() -> withText(home, "迷雾小镇") != null);
        ((View) withText(home, "迷雾小镇").getParent()).performClick();
        awaitPlaying(() -> texts(home).contains("第1集 / 共36集") && texts(home).contains("00:02 / 00:30"));
    }

    /**
     * Past the free episodes the SDK asks the app's unlock listener, which shows the app's rewarded ad
     * (AdLoader, through the ad plugin, from the network of the reward slot: the SSP's reward screen).
     * Left before the reward it gives none and the episode stays locked; watched to its end it unlocks
     * the episode, which then plays.
     */
    @Test
    public void aPaidEpisodeUnlocksByTheAppsRewardedAdWatchedToItsEnd() throws Exception {
        awaitPlaying(DJXSdk::isStartSuccess);
        DramaSdk.gotoPlayDetail(app, 1001L, 8, 0, IDramaComponent.EnterFrom.DEFAULT);
        awaitPlaying(() -> shadowOf(app).peekNextStartedActivity() != null);
        AppCompatActivity page = Robolectric.buildActivity(CSJDramaCustomDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View detail = page.getWindow().getDecorView();
        ActivityController<QyTrueViewActivity> ad = SspServerRule.rewardScreen();
        ad.get().onBackPressed();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃奖励").performClick();
        ad.pause().stop().destroy();
        awaitPlaying(() -> texts(detail).contains("第8集解锁失败"));

        withText(detail, "看广告解锁").performClick();
        ad = SspServerRule.rewardScreen();
        ShadowLooper.idleMainLooper(9000, TimeUnit.MILLISECONDS); // past the reward (5 s) and the end (8 s)
        ad.get().getTrueViewLayout().closeImage.performClick();
        ad.pause().stop().destroy();
        // unlocked at the reward, the episode has played since
        awaitPlaying(() -> texts(detail).contains("解锁成功") && texts(detail).contains("第8集 / 共80集"));
        assertTrue(texts(detail).stream().anyMatch(text -> text.matches("00:0[1-9] / 00:30")));
    }
}
