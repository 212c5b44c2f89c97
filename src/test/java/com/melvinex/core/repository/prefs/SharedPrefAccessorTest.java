/*
 * Writes values through SharedPrefAccessor and CacheFacade, drops every open store with
 * TestHost.reopenStores as a new process would, and reads the values back from the files. A second
 * test checks the defaults for keys that are missing or removed. setUp initializes MmkvHelper on
 * the Robolectric application and reopens the stores, so each test starts with new store objects.
 */
package com.melvinex.core.repository.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.store.CacheFacade;
import app.store.MmkvHelper;

import com.melvinex.core.framework.TestHost;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Key-value storage: SharedPrefAccessor and CacheFacade over MmkvHelper's stores, kept as files. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefAccessorTest {

    @Before
    public void setUp() {
        MmkvHelper.initialize(RuntimeEnvironment.getApplication());
        TestHost.reopenStores();
    }

    @Test
    public void valuesWrittenAreReadBackAlsoAfterTheStoresAreOpenedAgain() {
        // Stores a string, a long beyond the int range, a boolean and a list, so that each kind is
        // read back after the reopen.
        SharedPrefAccessor.getInstance().saveString("userticket2345", "t-42");
        SharedPrefAccessor.getInstance().saveLong("last_show_splash_ad_time", 1700000000123L);
        SharedPrefAccessor.getInstance().saveBoolean("need_update", true);
        CacheFacade.putObject("tags", Arrays.asList("drama", "romance"));
        assertEquals("t-42", SharedPrefAccessor.getInstance().getString("userticket2345"));

        // Drops the cached stores, so the reads below must come from disk and not from the objects
        // that took the writes.
        TestHost.reopenStores();

        // The store named by MmkvHelper.WEATHER_ID must exist as a file in the mmkv folder under
        // the app's files dir.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "mmkv/" + MmkvHelper.WEATHER_ID).isFile());
        assertEquals("t-42", SharedPrefAccessor.getInstance().getString("userticket2345"));
        assertEquals(1700000000123L, SharedPrefAccessor.getInstance().getLong("last_show_splash_ad_time"));
        assertTrue(SharedPrefAccessor.getInstance().getBoolean("need_update"));
        // getList is given String.class and must rebuild the same two strings in the same order.
        assertEquals(Arrays.asList("drama", "romance"), CacheFacade.getList("tags", String.class));
    }

    @Test
    public void aMissingOrRemovedKeyGivesTheDefault() {
        SharedPrefAccessor<?> prefs = SharedPrefAccessor.getInstance();
        prefs.saveInt("userpassid2345", 7);
        prefs.remove("userpassid2345");

        assertFalse(prefs.contains("userpassid2345"));
        assertEquals(0, prefs.getInt("userpassid2345"));
        // The two-argument form returns the caller's default, here 5, when the key is absent.
        assertEquals(5, prefs.getInt("userpassid2345", 5));
        assertEquals("", prefs.getString("absent"));
        // With an explicit null default the getter returns null, where the one-argument form above
        // gives an empty string.
        assertNull(prefs.getString("absent", (String) null));
        assertNull(CacheFacade.get("absent", List.class));
        // For an absent key, getList returns an empty list, while get above returns null.
        assertEquals(Collections.emptyList(), CacheFacade.getList("absent", String.class));
    }
}
