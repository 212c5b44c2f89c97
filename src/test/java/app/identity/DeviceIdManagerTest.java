/*
 * Checks that DeviceIdManager makes a 24-character id, writes it with a trailing newline to
 * DeviceIdFile.FILE_NAME in the files directory, and returns the same id on later reads. It also
 * checks that a null context yields NO_ID. DeviceIdStore.cachedRecord is a static cache, so it is
 * cleared around the reads.
 */
package app.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The install's device id: made once into a file, then the same on every later read. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdManagerTest {

    /**
     * The value both getters return for a null context; a freshly made id must differ from it.
     */
    private static final String NO_ID = "ffffffffffffffffffffffff";

    @After
    public void tearDown() {
        DeviceIdStore.cachedRecord = null;
    }

    @Test
    public void theDeviceIdIsMadeOnceIntoItsFileAndStaysTheSame() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceIdStore.cachedRecord = null;
        String id = DeviceIdManager.getDeviceId(app);

        // Clearing the cache before the second read makes that read come from the file, which
        // shows the id was written there and not only kept in memory.
        DeviceIdStore.cachedRecord = null;
        assertEquals(24, id.length());
        assertNotEquals(NO_ID, id);
        assertEquals(id, DeviceIdManager.getDeviceId(app));
        assertEquals(id, DeviceIdManager.getCachedDeviceId(app));
        assertEquals(id + "\n", DeviceIdFile.readText(new File(app.getFilesDir(), DeviceIdFile.FILE_NAME)));
    }

    @Test
    public void withoutAContextTheFixedDefaultIdIsGiven() {
        DeviceIdStore.cachedRecord = null;
        assertEquals(NO_ID, DeviceIdManager.getDeviceId(null));
        assertEquals(NO_ID, DeviceIdManager.getCachedDeviceId(null));
    }
}
