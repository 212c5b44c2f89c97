/*
 * Checks the start that Robolectric runs through the manifest's MyApplication before each test.
 * The application is the shared instance, channel and version are set, the crash guard is posted,
 * the router resolves app links, and the SDK start in AppInitializer.initSdks stays off until
 * consent is stored. A second test lets initSdks fetch the drama config from DramaConfigServer and
 * compares the stored answer with the server's settings file. ShadowGuard replaces the guard's
 * loop with a counter, since that loop cannot run on Robolectric's main thread.
 */
package com.ixdatra.os;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.bootstrap.AppInitializer;
import app.bootstrap.AppRuntime;
import app.common.AppContext;
import app.env.EnvHelper;
import statistics.StatisticBootstrap;
import app.util2.PrivacyUtils;

import com.google.gson.JsonParser;
import com.ixdatra.AppHost;
import com.ixdatra.homepage.test.TestHelperActivity;
import com.ixdatra.os.crash.CrashInterceptor;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.utils.AppContextUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import drama.DramaConfigRequester;
import privacy.PrivacyPrefs;
import router.AppRouter;
import standin.drama.DramaConfigServer;
import standin.server.AppServer;

/** The app's start: the manifest's MyApplication sets the app up, and its SDKs wait for consent; the drama SDK's config. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyApplicationTest.ShadowGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class MyApplicationTest {

    /** Robolectric cannot nest Looper.loop() on the main thread: the guard's loop only counts its entry. */
    @Implements(CrashInterceptor.class)
    public static class ShadowGuard {
        /**
         * Counts entries into the guard's loop; the first test expects exactly one once the
         * start's posted message has run.
         */
        static int entered;

        @Implementation
        protected static void loopMainLooperSafely() {
            entered++;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppServer.start(0);
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        AppHost.after();
    }

    @Test
    public void theStartSetsIdentifiersGuardAndRouterAndStartsTheSdksOnlyAfterConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, AppContextUtil.getApplication());
        // Channel id, version name and version code are already set by the start when the test
        // body runs.
        assertEquals("com.free.ixdatra", AppContext.getChannelId());
        assertEquals("2.0.0", AppContext.getAppVersionName());
        assertEquals(20000, AppContext.getVersionCode());
        // a release build: no environment switching
        assertFalse(EnvHelper.isEnvSwitchAllowed());

        // the crash guard was posted to the main looper and enters its loop once
        AppHost.idle();
        // The guard is only posted by the start, so the count is read after idle() has run the
        // posted message.
        assertEquals(1, ShadowGuard.entered);

        // the router knows the app's pages
        assertTrue(AppRouter.navigate("ixdatra://app/activity/test"));
        // navigate returns true for a known route, and the page it opens for this link is
        // TestHelperActivity.
        assertEquals(TestHelperActivity.class.getName(), AppHost.started(TestHelperActivity.class).getComponent().getClassName());

        // no consent yet: the start did not start the SDKs
        StatisticBootstrap.initialized = false;
        // The flag was cleared just before, so a true read later can only come from an initSdks
        // call; without stored consent this call leaves both flags off.
        AppInitializer.initSdks(app);
        assertFalse(StatisticBootstrap.isInitialized());
        assertFalse(PrivacyUtils.privacyAgreed);

        // the consent dialog stores the agreement and starts them
        PrivacyPrefs.setPrivacyAgreed(true);
        // With consent stored the same call starts the SDKs; the statistics start is awaited
        // because it completes later, and PrivacyUtils then records the agreement.
        AppInitializer.initSdks((Application) AppRuntime.getContext());
        AppHost.await(StatisticBootstrap::isInitialized);
        assertTrue(PrivacyUtils.privacyAgreed);
    }

    @Test
    public void theSdksStartAsksTheDramaConfigServerAndStoresItsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The drama config server is attached before initSdks so the SDK start's request reaches
        // it.
        DramaConfigServer.attach();
        PrivacyPrefs.setPrivacyAgreed(true);
        AppInitializer.initSdks(app);
        SharedPreferences prefs = app.getSharedPreferences(DramaConfigRequester.PREFS_NAME, Context.MODE_PRIVATE);
        // The answer is written to the drama prefs after the request returns, so the wait is for
        // the key to appear before it is read.
        AppHost.await(() -> prefs.contains(DramaConfigRequester.KEY_CONFIG));
        String settings = new String(Files.readAllBytes(Paths.get(DramaConfigServer.DEFAULT_SETTINGS)), StandardCharsets.UTF_8);
        // Both sides are parsed as JSON, so the stored text's spacing and key order do not affect
        // the comparison.
        assertEquals(JsonParser.parseString(settings), JsonParser.parseString(prefs.getString(DramaConfigRequester.KEY_CONFIG, "")));
    }
}
