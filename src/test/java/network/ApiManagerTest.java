/*
 * Checks that ApiManager fetches the home config from the test server and stores it in
 * CacheFacade. It also checks that TheaterViewModel turns that config into category tabs and
 * filters the theater list by one of them. A second test checks that ApiManager.getApi hands out a
 * new service once the server moves to another address. The server is started before each test and
 * stopped after it.
 */
package network;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.store.CacheFacade;

import com.ixdatra.data.remote.RequestApi;
import com.ixdatra.ui.fragment.theater.bean.Theater;
import com.ixdatra.ui.fragment.theater.vm.TheaterViewModel;
import com.melvinex.core.api.data.dto.Categories;
import com.melvinex.core.api.data.dto.DTOHomeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.AppServer;

/**
 * The app server's basic config, fetched and cached by ApiManager as the app's start does
 * (AppInitializer.initSdks) and read by the theater tab (TheaterViewModel); and the
 * services following the server's address.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiManagerTest {

    @Before
    public void setUp() {
        TestHost.startServer();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    @Test
    public void theBasicConfigIsCachedAndItsCategoriesFilterTheTheaterList() throws Exception {
        AtomicReference<DTOHomeConfig> fetched = new AtomicReference<>();
        // The fetch runs on the io scheduler and the test polls until the success callback sets
        // the config. Errors are only printed, so a failed fetch leaves the reference null.
        ApiManager.fetchHomeConfig().subscribeOn(Schedulers.io()).subscribe(fetched::set, Throwable::printStackTrace);
        await(() -> fetched.get() != null);

        // The cached copy is checked rather than the fetched one, which proves the fetch also
        // wrote it under KEY_CACHE_HOME_CONFIG.
        DTOHomeConfig cached = CacheFacade.get(DTOHomeConfig.KEY_CACHE_HOME_CONFIG, DTOHomeConfig.class);
        assertEquals("ICP备00000000号-1", cached.getIcp());
        assertEquals(3000, cached.getAdConfig().getAdTimeout());
        assertEquals(5, cached.getAdConfig().getAdConfigs().size());

        TheaterViewModel theater = new TheaterViewModel();
        theater.loadCategories();
        // Idling the main looper runs any work loadCategories posted before its LiveData value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Categories> tabs = theater.getCategories().getValue();
        assertEquals(8, tabs.size());
        assertEquals(new Categories(5, "悬疑"), tabs.get(4));

        // Loads the list for the fifth tab's title (index 4). The expected ids are the six
        // theaters the server returns for that category, in the server's order.
        theater.loadTheater(Collections.singletonList(tabs.get(4).getTitle()), 1, 500, false);
        await(() -> theater.getListState().getValue() != null);
        List<Long> ids = new ArrayList<>();
        for (Theater t : theater.getListState().getValue().getDataList()) ids.add(t.getSerial_id());
        assertEquals(Arrays.asList(1005L, 1011L, 1016L, 1021L, 1025L, 1027L), ids);
    }

    @Test
    public void theServicesFollowTheServerToANewAddress() {
        RequestApi first = ApiManager.getApi();
        assertEquals(5, first.getPlaceholderList().blockingFirst().getPlaceholder().size());

        // Restarting the server moves it to a new address. getApi must then return a different
        // instance, and that instance must still reach the server and get all five placeholders.
        AppServer.stop();
        AppServer.start(0);
        RequestApi second = ApiManager.getApi();
        assertNotSame(first, second);
        assertEquals(5, second.getPlaceholderList().blockingFirst().getPlaceholder().size());
    }
}
