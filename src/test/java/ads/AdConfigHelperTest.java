/*
 * Caches a home config the way the config request stores the server's answer, then reads ad slots
 * and splash timings back through AdConfigHelper. setUp points the cache facade at a fresh MMKV
 * store, so each test reads only what it wrote. tearDown removes the entry afterwards.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.store.CacheFacade;
import app.store.MmkvHelper;
import app.store.MmkvStore;

import com.melvinex.core.api.data.dto.DTOHomeConfig;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad slots of the home config: by type and scene, open or closed, and the splash timings. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigHelperTest {

    @Before
    public void setUp() {
        MmkvHelper.initialize(RuntimeEnvironment.getApplication());
        // Clearing the cached MMKV instances and the prefs accessor keeps objects built by earlier
        // tests from being reused.
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        CacheFacade.store = new MmkvStore();
    }

    @After
    public void tearDown() {
        CacheFacade.remove(DTOHomeConfig.KEY_CACHE_HOME_CONFIG);
    }

    /** Caches the home config as the config request does with the server's answer. */
    private static void cacheAdConfig(String adConfig) {
        // The given JSON becomes the ad_config field of a DTOHomeConfig parsed by Gson.
        CacheFacade.putObject(DTOHomeConfig.KEY_CACHE_HOME_CONFIG,
                GsonUtils.fromJson("{\"ad_config\":" + adConfig + "}", DTOHomeConfig.class));
    }

    @Test
    public void aSlotIsFoundByTypeAndSceneOpenOrClosedWithTheSplashTimings() {
        cacheAdConfig("{\"enable\":1,\"ad_timeout\":3000,\"ad_start_interval\":30,\"ad_configs\":["
                + "{\"ad_type\":1,\"ad_scenes\":11,\"ad_id\":\"cold\",\"enable\":1},"
                + "{\"ad_type\":1,\"ad_scenes\":12,\"ad_id\":\"hot\",\"enable\":0}]}");

        assertEquals("cold", AdConfigHelper.getAdConfig(1, 11).getAdId());
        assertTrue(AdConfigHelper.getAdConfig(1, 11).isOpen());
        assertEquals("hot", AdConfigHelper.getAdConfig(1, 12).getAdId());
        // A slot whose enable is 0 is still found by type and scene, but it reports closed.
        assertFalse(AdConfigHelper.getAdConfig(1, 12).isOpen());
        // No configured slot matches type 3 and scene 31, so the lookup gives null.
        assertNull(AdConfigHelper.getAdConfig(3, 31));
        // ad_start_interval is read in seconds: 30 becomes 30,000 ms.
        assertEquals(30000L, AdConfigHelper.getHotSplashInterval());
        assertEquals(3000, AdConfigHelper.getSplashTimeOut());
    }

    @Test
    public void withTheAdSwitchOffThereIsNoSlotNoIntervalAndTheDefaultTimeout() {
        cacheAdConfig("{\"enable\":0,\"ad_timeout\":3000,\"ad_start_interval\":30,\"ad_configs\":["
                + "{\"ad_type\":1,\"ad_scenes\":11,\"ad_id\":\"cold\",\"enable\":1}]}");

        // A top-level enable of 0 hides every slot, even one whose own enable is 1. The interval
        // then reads 0 and the configured 3000 ms timeout gives way to the default.
        assertNull(AdConfigHelper.getAdConfig(1, 11));
        assertEquals(0L, AdConfigHelper.getHotSplashInterval());
        assertEquals(AdConfigHelper.DEFAULT_SPLASH_TIMEOUT, AdConfigHelper.getSplashTimeOut());
    }
}
