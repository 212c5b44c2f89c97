/*
 * Checks the app router, with AppHost set up and torn down around each test. A custom-scheme link
 * opens its page with the query as extras. A web address opens the bridge web page with the full
 * address. Links that nothing handles return false and start nothing.
 */
package router;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.homepage.test.TestHelperActivity;
import com.ixdatra.jsbridge.BridgeWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The router as MyApplication sets it up: page paths and deep links, web addresses, and links nothing handles. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class AppRouterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.after();
    }

    @Test
    public void linksReachTheirPagesWithTheirParameters() throws Exception {
        // The query's two pairs arrive as string extras on the started page's Intent: tab=2 gives
        // "2" and from=push gives "push".
        assertTrue(AppRouter.navigate("ixdatra://open/activity/test?tab=2&from=push"));
        Intent page = AppHost.started(TestHelperActivity.class);
        assertEquals("2", page.getStringExtra("tab"));
        assertEquals("push", page.getStringExtra("from"));

        TestHelperActivity.openTestHelper();
        AppHost.started(TestHelperActivity.class);

        // An https address opens BridgeWebActivity, which gets the full address, query included,
        // under PARAM_URL.
        assertTrue(AppRouter.navigate("https://example.org/event?id=9"));
        assertEquals("https://example.org/event?id=9",
                AppHost.started(BridgeWebActivity.class).getStringExtra(BridgeWebActivity.PARAM_URL));

        assertFalse(AppRouter.navigate("nothing-handles://this"));
        // A link built for a path with no registered page is refused, just as the unknown scheme
        // is.
        assertFalse(AppRouter.navigate(AppRouter.build("/activity/none", null)));
        // Null means no start is left in Robolectric's queue of started activities, so neither
        // refused link opened a page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
