/*
 * Installs a package through Robolectric's shadow package manager and checks PackageUtils's
 * presence, version code and version name lookups for it and for a name never installed.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another app's presence and version, as the H5 bridge asks for them. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageUtilsTest {

    @Test
    public void anInstalledAppGivesItsVersionAndAnUnknownOneNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.reader";
        other.versionCode = 42;
        other.versionName = "4.2";
        // Installing through the shadow makes the package visible to the app's PackageManager, so
        // PackageUtils finds it like any installed app.
        shadowOf(app.getPackageManager()).installPackage(other);

        assertTrue(PackageUtils.isInstalled(app, "com.example.reader"));
        assertEquals(42, PackageUtils.getVersionCode(app, "com.example.reader"));
        assertEquals("4.2", PackageUtils.getVersionName(app, "com.example.reader"));
        // For a package that is not installed the lookups give false, version code 0 and an empty
        // version name rather than throwing.
        assertFalse(PackageUtils.isInstalled(app, "com.example.absent"));
        assertEquals(0, PackageUtils.getVersionCode(app, "com.example.absent"));
        assertEquals("", PackageUtils.getVersionName(app, "com.example.absent"));
    }
}
