/*
 * Tests SearchHistory against an MMKV-backed store that each test opens afresh. Blank keywords are
 * skipped, a repeat moves to the end instead of adding a copy, and a ninth keyword pushes out the
 * oldest.
 */
package search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.store.CacheFacade;
import app.store.MmkvHelper;
import app.store.MmkvStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The search history: at most eight keywords, oldest first, kept in the app's store. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

    @Before
    public void setUp() {
        MmkvHelper.initialize(RuntimeEnvironment.getApplication());
        MmkvHelper.instances.clear();
        CacheFacade.store = new MmkvStore();
    }

    @Test
    public void keywordsAreKeptOldestFirstRepeatsMoveToTheEndBlanksAreIgnored() {
        SearchHistory.add("love");
        SearchHistory.add("ceo");
        SearchHistory.add("   ");
        SearchHistory.add("");
        SearchHistory.add("love");

        // Dropping the cached MMKV instances and the facade's store makes the next read come from
        // a newly opened store. So the history must have been written out, not only held in
        // memory.
        MmkvHelper.instances.clear();
        CacheFacade.store = new MmkvStore();
        // Trace: love, ceo, two blanks skipped, then love again moves behind ceo.
        assertEquals(Arrays.asList("ceo", "love"), SearchHistory.getHistory());

        SearchHistory.clear();
        assertEquals(new ArrayList<String>(), SearchHistory.getHistory());
    }

    @Test
    public void aFullHistoryDropsTheOldestButARepeatDropsNothing() {
        for (int i = 1; i <= 9; i++) {
            SearchHistory.add("k" + i);
        }
        // Nine keywords go into eight places, so k1, the oldest, is dropped.
        assertEquals(Arrays.asList("k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9"), SearchHistory.getHistory());

        SearchHistory.add("k2");
        // k2 was already kept, so it only moves to the end: the list stays at eight and no other
        // keyword goes.
        assertEquals(Arrays.asList("k3", "k4", "k5", "k6", "k7", "k8", "k9", "k2"), SearchHistory.getHistory());
    }
}
