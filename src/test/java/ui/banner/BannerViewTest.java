/*
 * Tests the SDK's banner ad against a local SSP server. A helper loads a slot's banner, records
 * each listener callback by name in calls, and attaches the view hidden on a bare activity. The
 * tests check three things. Rendering alone reports nothing. Becoming visible gives one show and
 * one impression on each tracking path, even after a re-attach. Closing through the popup reports
 * close and detaches the view.
 */
package ui.banner;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.SspServerRule;

import org.junit.Before;
import org.junit.ClassRule;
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

/**
 * The banner ad (BannerView through the SDK's banner): its order renders, its exposure is counted
 * once, when it is on screen; its close control removes it.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerViewTest {
    /**
     * One SSP server serves the whole class, and each test starts the SDK against it.
     */
    @ClassRule
    public static final SspServerRule ssp = new SspServerRule();
    /**
     * The list starts empty for each test, because JUnit 4 makes a new instance per test method.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        ssp.startSdk();
    }

    /** Loads the slot's banner and puts its view (300x200, hidden until shown) on an activity. */
    private IQyBanner loadBanner(String slot, FrameLayout root) throws Exception {
        // A one-element array lets the anonymous listener hand the banner back to this method.
        final IQyBanner[] loaded = new IQyBanner[1];
        QySdk.getAdClient().createAdNative(root.getContext()).loadBannerAd(
                QyAdSlot.newQyAdSlot().codeId(slot).build(), new IQYNative.BannerAdListener() {
                    public void onBannerAdLoad(IQyBanner banner) { loaded[0] = banner; }
                    // On failure, loaded stays null and the wait below runs its full 10 s, with
                    // the error code left in calls.
                    public void onError(int code, String msg) { calls.add("error " + code); }
                });
        await(() -> loaded[0] != null, 10_000);
        // Set before the view goes on screen, so the callbacks awaited below are recorded.
        loaded[0].setBannerInteractionListener(new IQyBanner.IAdInteractionListener() {
            public void onRenderSuccess() { calls.add("rendered"); }
            public void onAdShow() { calls.add("show"); }
            public void onAdClick() { calls.add("click"); }
            public void onAdClose() { calls.add("close"); }
            public void onAdStart() { calls.add("start"); }
            public void onAdStop() { calls.add("stop"); }
            public void onAdComplete() { calls.add("complete"); }
            public void onAdPlayError() { calls.add("play error"); }
        });
        View view = loaded[0].getBannerView();
        // Hidden so the banner can render without being shown; the first test relies on there
        // being no show until it is made visible.
        view.setVisibility(View.INVISIBLE);
        root.addView(view, new FrameLayout.LayoutParams(300, 200));
        await(() -> calls.contains("rendered"), 10_000);
        return loaded[0];
    }

    private static FrameLayout newScreen() {
        // setup() takes the activity through create, start, resume and visible, so the banner gets
        // a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        return root;
    }

    @Test
    public void bannerRendersItsOrderAndCountsItsExposureOnceWhenVisible() throws Exception {
        FrameLayout root = newScreen();
        IQyBanner banner = loadBanner("banner_slot", root);
        View view = banner.getBannerView();
        assertTrue(view instanceof BannerView);
        assertEquals(ssp.server.imageUrl(), ((BannerView) view).imageUrl);

        // A second of main-thread time while the view is hidden: only the render is reported.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // rendered but not visible
        assertEquals(List.of("rendered"), calls);

        view.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        root.removeView(view);
        // Removing and re-adding the visible view must not count a second exposure; calls still
        // holds one show.
        root.addView(view, new FrameLayout.LayoutParams(300, 200));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("rendered", "show"), calls);

        await(() -> ssp.server.count("/track2", "impression") == 1 && ssp.server.count("/track/tp", "impression") == 1, 10_000);
        // A short pause and a recheck, so a late second impression would still fail the test.
        Thread.sleep(300);
        assertEquals(1, ssp.server.count("/track2", "impression"));
        banner.destroy();
    }

    @Test
    public void closingTheBannerThroughItsNotInterestedPopupReportsCloseAndRemovesIt() throws Exception {
        FrameLayout root = newScreen();
        IQyBanner banner = loadBanner("banner_slot", root);
        View view = banner.getBannerView();
        view.setVisibility(View.VISIBLE);

        // The close icon opens a popup whose first child is a reason to pick.
        view.findViewById(R.id.qy_banner_close_icon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView reason = (TextView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // Picking that reason closes the banner: the view leaves its parent, the listener gets
        // close, and /track2 records it once.
        reason.performClick();

        assertNull(view.getParent());
        assertTrue(calls.contains("close"));
        await(() -> ssp.server.count("/track2", "close") == 1, 10_000);
        banner.destroy();
    }
}
