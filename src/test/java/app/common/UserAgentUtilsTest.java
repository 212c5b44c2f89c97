package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The H5 container's user agent: the system one with the app's package and version appended. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserAgentUtilsTest {

    @Test
    public void theAppUserAgentAppendsPackageAndVersionInPrintableAscii() {
        Application app = RuntimeEnvironment.getApplication();
        String system = UserAgentUtils.getWebViewUserAgent(app);

        String ua = UserAgentUtils.buildAppUserAgent(app, "com.ixdatra", "1.0.0-\u03b2", 7);

        assertTrue(system, !system.isEmpty());
        assertEquals(system + " package/com.ixdatra versionName/1.0.0-\\u03b2 versionCode/7", ua);
        assertEquals("", UserAgentUtils.buildAppUserAgent(app, null, "1.0.0", 7));
    }
}
