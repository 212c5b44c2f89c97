/*
 * Fetches the basic config from a local server started for each test, waits for it to land in
 * CacheFacade, then opens the debug menu. Clicking the remote-data row starts DataShowActivity,
 * which is built from the intent the click started, and the page's text is checked for fields of
 * the cached JSON. The app's own start does not run here, so the fetch is made directly.
 */
package com.ixdatra.homepage.test;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.store.CacheFacade;

import com.ixdatra.R;
import com.melvinex.core.api.data.dto.DTOHomeConfig;


import io.reactivex.schedulers.Schedulers;
import network.ApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The basic config (/douhua/config/v1/basic) fetched and cached as the app's start does
 * (AppInitializer.initSdks through ApiManager, whose rules ApiManagerTest checks), then shown by
 * the data-dump debug page that the debug menu opens.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataShowActivityTest {

    @Before
    public void setUp() {
        TestHost.startServer();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    @Test
    public void theDebugMenuShowsTheCachedBasicConfig() throws Exception {
        // The fetch runs on the io scheduler and its result is dropped because only the cache is
        // watched; an error is printed and the cache entry the await looks for then never appears.
        ApiManager.fetchHomeConfig().subscribeOn(Schedulers.io()).subscribe(config -> { }, Throwable::printStackTrace);
        await(() -> CacheFacade.get(DTOHomeConfig.KEY_CACHE_HOME_CONFIG, DTOHomeConfig.class) != null);

        TestHelperActivity menu = Robolectric.buildActivity(TestHelperActivity.class).setup().get();
        menu.findViewById(R.id.rl_remote_data).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(DataShowActivity.class.getName(), opened.getComponent().getClassName());
        DataShowActivity page = Robolectric.buildActivity(DataShowActivity.class, opened).setup().get();
        String shown = ((TextView) page.findViewById(R.id.tv_data)).getText().toString();
        // The shown text is pretty-printed JSON with a space after each colon; passing it as the
        // message prints the whole dump when the check fails.
        assertTrue(shown, shown.contains("\"icp\": \"ICP备00000000号-1\""));
        assertTrue(shown, shown.contains("\"ad_timeout\": 3000"));
    }
}
