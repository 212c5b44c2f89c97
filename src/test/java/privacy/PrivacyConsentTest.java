/*
 * Launches FlashActivity under the manifest's application, with the crash guard shadowed, and
 * checks the privacy consent flow on a first start and on a later start. setUp resets AppHost, the
 * static sdksStarted flag of AppInitializer and PrivacyUtils.privacyAgreed, so each test begins as
 * a first start with the SDKs not yet started. It then starts the test server; tearDown stops the
 * server and calls AppHost.after. The dialogs are looked up by fragment tag on the launched
 * activity, and reachesMainActivity watches the started intents to see whether the start
 * continues.
 */
package privacy;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppHost;
import com.ixdatra.AppStart;
import com.ixdatra.ShadowCrashGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;

import app.bootstrap.AppInitializer;
import app.config2.AppConfig;
import app.store.MmkvHelper;
import app.util2.PrivacyUtils;

import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.ixdatra.R;
import com.ixdatra.homepage.flash.FlashActivity;
import com.ixdatra.jsbridge.BridgeWebActivity;
import com.ixdatra.jsbridge.WebConfig;
import com.ixdatra.ui.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowLooper;

import span.PrivacyClickableSpan;
import standin.server.AppServer;

/**
 * The privacy consent at the first start, through the launcher FlashActivity under the manifest's
 * MyApplication: the dialog, agreeing, disagreeing, a later start, and the policy pages its links
 * open. (The splash after the consent is tested with the start.)
 */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class PrivacyConsentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MmkvHelper.initialize(app);
        AppHost.reset();
        // sdksStarted is static and would carry over between tests, so it is cleared through
        // reflection before each one.
        Field started = AppInitializer.class.getDeclaredField("sdksStarted");
        started.setAccessible(true);
        started.set(null, false);
        PrivacyUtils.privacyAgreed = false;
        AppServer.start(0);
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        AppHost.after();
    }

    private FlashActivity launch() {
        // The intent mirrors a launcher tap, MAIN with the LAUNCHER category. Idling after setup
        // lets the consent dialog's fragment commit before it is looked up.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, FlashActivity.class);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return flash;
    }

    /**
     * Returns null when no fragment has the tag, which the tests use to show that a dialog is gone
     * or never appeared.
     */
    private static PmsPrivacyDialog dialog(FlashActivity flash, String tag) {
        return (PmsPrivacyDialog) flash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The start goes on past the splash: MainActivity is started (bounded wait). */
    private boolean reachesMainActivity() throws InterruptedException {
        // Up to 300 rounds, each advancing the looper by 100 ms and then sleeping 20 ms of real
        // time so background work can post back. A failing run therefore sleeps about 6 s in total
        // (300 × 20 ms). Started intents that are not MainActivity are dropped along the way.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void theFirstStartShowsThePolicyTextWithItsFourLinks() {
        PmsPrivacyDialog consent = dialog(launch(), "epermission_privacy");

        assertNotNull(consent);
        assertTrue(consent.isShowing());
        assertEquals(app.getString(R.string.policy_title), consent.headingTv.getText().toString());
        assertEquals("同意", consent.positiveBtn.getText().toString());
        assertEquals("不同意", consent.negativeBtn.getText().toString());
        // Each PrivacyClickableSpan's type is joined with the text it covers. The list therefore
        // reads types 0 to 3 in text order, each paired with its title.
        Spanned text = (Spanned) consent.contentTv.getText();
        assertTrue(text.toString().startsWith("欢迎使用" + AppConfig.APP_DISPLAY_NAME + "！"));
        List<String> links = new ArrayList<>();
        for (PrivacyClickableSpan link : text.getSpans(0, text.length(), PrivacyClickableSpan.class)) {
            links.add(link.type + text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        }
        assertEquals(Arrays.asList("0《隐私政策》", "1《用户协议》", "2《青少年个人信息保护协议》", "3《隐私协议摘要》"), links);
        // Exactly one bold span covers the sentence that names all four links.
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("请您阅读并同意《隐私政策》、《用户协议》与《青少年个人信息保护协议》,我们也向您提供《隐私协议摘要》",
                text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void agreeingStoresConsentStartsTheWaitingSdksAndGoesOn() throws Exception {
        FlashActivity flash = launch();
        assertFalse(PrivacyUtils.privacyAgreed); // the SDKs wait for the consent

        // Pressing agree must store the consent, set the runtime flag and dismiss the dialog.
        dialog(flash, "epermission_privacy").positiveBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrivacyPrefs.isPrivacyAgreed());
        assertTrue(PrivacyUtils.privacyAgreed); // AppInitializer.initSdks ran with the consent
        assertNull(dialog(flash, "epermission_privacy"));
        assertTrue(reachesMainActivity());
    }

    @Test
    public void disagreeingTwiceEndsTheStart() {
        FlashActivity flash = launch();

        // The first refusal does not end the start. It swaps in a retention dialog, and the
        // activity keeps running.
        dialog(flash, "epermission_privacy").negativeBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PmsPrivacyDialog retention = dialog(flash, "epermission_privacy_retention");
        assertTrue(retention.contentTv.getText().toString().startsWith("我们非常重视您的个人信息保护。如您不同意《隐私政策》和《用户协议》"));
        assertFalse(flash.isFinishing());
        // Refusing the retention dialog as well finishes FlashActivity and leaves the consent
        // false both in the prefs and in the runtime flag.
        retention.negativeBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(flash.isFinishing());
        assertFalse(PrivacyPrefs.isPrivacyAgreed());
        assertFalse(PrivacyUtils.privacyAgreed);
    }

    @Test
    public void aLaterStartSkipsTheDialog() throws Exception {
        // Consent stored beforehand makes the launch skip the dialog and go on to MainActivity.
        PrivacyPrefs.setPrivacyAgreed(true);

        FlashActivity flash = launch();

        assertNull(dialog(flash, "epermission_privacy"));
        assertTrue(reachesMainActivity());
    }

    @Test
    public void theDialogsLinksOpenTheFourPolicyPagesInTheH5Container() {
        PmsPrivacyDialog consent = dialog(launch(), "epermission_privacy");
        Spanned text = (Spanned) consent.contentTv.getText();
        List<String> pages = new ArrayList<>();

        for (PrivacyClickableSpan link : text.getSpans(0, text.length(), PrivacyClickableSpan.class)) {
            // Each link click must start BridgeWebActivity with a WebConfig title and a URL. The
            // pages follow the span order, so the summary comes last.
            link.onClick(consent.contentTv);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(BridgeWebActivity.class.getName(), page.getComponent().getClassName());
            WebConfig config = page.getParcelableExtra(BridgeWebActivity.PARAM_WEB_CONFIG);
            pages.add(config.title + " " + page.getStringExtra(BridgeWebActivity.PARAM_URL));
        }

        assertEquals(Arrays.asList(
                "隐私政策 https://cdn.example/agreement/p_28/agree_402.html",
                "用户协议 https://cdn.example/agreement/p_28/agree_403.html",
                "青少年个人信息保护协议 https://cdn.example/agreement/p_28/agree_404.html",
                "隐私协议摘要 https://cdn.example/agreement/p_28/agree_401.html"), pages);
        // Opening the links leaves the consent dialog on screen. BridgeWebActivity can also be
        // built from a URL extra alone.
        assertTrue(consent.isShowing());
        assertNotNull(Robolectric.buildActivity(BridgeWebActivity.class,
                new Intent(app, BridgeWebActivity.class).putExtra(BridgeWebActivity.PARAM_URL, "https://cdn.example/agreement/p_28/agree_402.html"))
                .setup().get());
    }
}
