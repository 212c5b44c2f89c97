/*
 * Tests the shared TheaterLocalStore singleton: favourites and likes kept per user key, watch
 * history, watched episodes per series, and player settings. Stores are reopened between writes
 * and reads to show that the values persist.
 */
package theater.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.store.MmkvHelper;

import com.lib.video.bean.LoveTheaterHistory;
import com.lib.video.bean.TheaterCollectHistory;
import com.lib.video.bean.ViewTheaterHistory;
import com.melvinex.core.framework.TestHost;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Local favourites, likes, watch history and player settings of TheaterLocalStore. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TheaterLocalStoreTest {

    private final TheaterLocalStore store = TheaterLocalStore.INSTANCE;

    @Before
    public void setUp() {
        MmkvHelper.initialize(RuntimeEnvironment.getApplication());
        // Runs before each test. The defaults test expects nothing left over from an earlier one.
        TestHost.reopenStores();
    }

    @Test
    public void favouritesLikesHistoryAndPlayerSettingsAreKept() {
        // The second argument is the user key: "" here, and "123" in the signed-in test below.
        store.saveCollectTheater(new TheaterCollectHistory(7L, 3, 1000L), "");
        store.saveLoveTheater(new LoveTheaterHistory(8L), "");
        store.saveHistory(new ViewTheaterHistory(9L, 5, 2000L, 30L));
        store.setVideoSpeed(1.25f);
        store.setEpisodeScreenMode(true);

        TestHost.reopenStores();

        assertTrue(store.isCollected("7"));
        assertEquals(Collections.singletonList(new LoveTheaterHistory(8L)), store.getLoveData("").getList());
        assertEquals(Collections.singletonList(new ViewTheaterHistory(9L, 5, 2000L, 30L)),
                store.getSortedHistoryData().getList());
        // A zero tolerance works because 1.25 is exactly representable as a float, so it reads
        // back unchanged.
        assertEquals(1.25f, store.getVideoSpeed(), 0f);
        assertTrue(store.isEpisodeScreenMode());
    }

    @Test
    public void aSeriesSavedAgainIsUpdatedInPlaceListsComeNewestFirstAndRemovalGoesById() {
        store.saveCollectTheater(new TheaterCollectHistory(1L, 1, 100L), "");
        store.saveCollectTheater(new TheaterCollectHistory(2L, 1, 300L), "");
        // Saving series 1 a second time replaces its entry. The list below has two entries, series
        // 1 now has 4 and 200L, and series 2 still comes first even though series 1 was saved
        // last.
        store.saveCollectTheater(new TheaterCollectHistory(1L, 4, 200L), "");

        assertEquals(Arrays.asList(new TheaterCollectHistory(2L, 1, 300L), new TheaterCollectHistory(1L, 4, 200L)),
                store.getCollectData("").getList());

        store.removeCollectTheaters(Collections.singletonList(2L), "");
        // Removal takes Long ids, but the id list comes back as strings: removing 2L leaves "1".
        assertEquals(Collections.singletonList("1"), store.getCollectSerialIds(""));
    }

    @Test
    public void favouritesOfASignedInUserAreKeptApartFromTheAnonymousOnes() {
        SharedPrefAccessor.getInstance().saveInt("userpassid2345", 123);
        store.saveCollectTheater(new TheaterCollectHistory(5L, 1, 100L), "123");

        assertFalse(store.isCollected("5"));
        assertTrue(store.isCollectedForUser("5"));
        // isCollected and hasCollectData see only the anonymous favourites; isCollectedForUser
        // sees the signed-in user's.
        assertFalse(store.hasCollectData());
    }

    @Test
    public void nothingStoredGivesTheDefaults() {
        assertEquals(1f, store.getVideoSpeed(), 0f);
        assertEquals(1.5f, store.getPressSpeed(), 0f);
        assertFalse(store.isEpisodeScreenMode());
        assertEquals(new ArrayList<ViewTheaterHistory>(), store.getSortedHistoryData().getList());
        // With nothing stored, play speed is 1, press speed is 1.5, screen mode is off, history is
        // an empty list and the last played series is null.
        assertNull(store.getLastPlayTheater());
    }

    @Test
    public void watchedEpisodesAreKeptOnceEachInFirstSeenOrder() {
        store.addEpisodeViewSequence(3, 42L);
        store.addEpisodeViewSequence(1, 42L);
        store.addEpisodeViewSequence(3, 42L);

        TestHost.reopenStores();

        // Episodes 3, 1, 3 give [3, 1]: the repeat is dropped and the first sighting keeps its
        // place.
        assertEquals(Arrays.asList(3, 1), new ArrayList<>(store.getEpisodeViewSequence(42L).getList()));
        // A series with no watched episodes gives null, not an empty list.
        assertNull(store.getEpisodeViewSequence(43L));
    }
}
