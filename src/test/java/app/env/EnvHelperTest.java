/*
 * Checks how EnvHelper builds the servers' base URL. initEnv takes the application's build flag
 * and a default environment. EnvSwitcher's per-project choice for API_PROJECT then picks the host.
 * A loopback URL overrides the host when it is given either as the project's environment or
 * through the BASE_URL_PROPERTY system property. setUp and tearDown reset EnvSwitcher's static
 * cache, context, project list and default, as well as the property and BaseApplication.instance,
 * because these statics would otherwise carry one test's choice into the next.
 */
package app.env;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.TestBaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The servers' base URL follows the environment chosen with EnvSwitcher; a loopback URL wins. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvHelperTest {

    @Before
    public void setUp() {
        EnvSwitcher.cacheService = null;
        EnvSwitcher.appContext = null;
        EnvSwitcher.projects.clear();
        EnvSwitcher.setDefaultEnv("");
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvHelper.BASE_URL_PROPERTY);
        EnvSwitcher.cacheService = null;
        BaseApplication.instance = null;
    }

    @Test
    public void theBaseUrlFollowsTheChosenEnvironmentAndALoopbackUrlWins() {
        EnvHelper.initEnv(TestBaseApplication.attach(true), "");
        // With no environment chosen, the online host is used. The two flags change the host name:
        // (true, false) gives the sp-api name and (false, true) the sp-trrs name.
        assertEquals("https://sp-api.online-host.example", EnvHelper.buildBaseUrl(true, false));

        EnvSwitcher.setProjectEnv(EnvHelper.API_PROJECT, "test");
        assertEquals("http://sp-trrs.test.staging-host.example", EnvHelper.buildBaseUrl(false, true));

        EnvSwitcher.setProjectEnv(EnvHelper.API_PROJECT, "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080", EnvHelper.buildBaseUrl(true, false));

        // The system property outranks the project's environment, so 9090 wins over 8080.
        System.setProperty(EnvHelper.BASE_URL_PROPERTY, "http://127.0.0.1:9090");
        assertEquals("http://127.0.0.1:9090", EnvHelper.buildBaseUrl(true, true));
    }

    @Test
    public void aReleaseBuildKeepsTheDefaultEnvironment() {
        // attach(false) marks a release build. Both the default environment passed here and the
        // setProjectEnv call below are ignored, so the API stays online and no project is
        // registered.
        EnvHelper.initEnv(TestBaseApplication.attach(false), "test");
        EnvSwitcher.setProjectEnv(EnvHelper.API_PROJECT, "dev");

        assertEquals("online", EnvHelper.getApiEnv());
        assertEquals(0, EnvSwitcher.getProjects().size());
    }
}
