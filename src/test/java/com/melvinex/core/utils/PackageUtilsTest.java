/*
 * Checks that PackageUtils reads the app's version name, version code and label, and its channel
 * from the application's meta-data. The channel is kept in PackageUtils.cachedChannel, so the test
 * clears that field before each case it wants read afresh. setUp and tearDown clear it together
 * with BaseApplication.instance between tests.
 */
package com.melvinex.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import app.config2.AppConfig;

import com.ixdatra.R;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.TestBaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own name, version and channel as PackageUtils reads them from the package. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        TestBaseApplication.attach(false);
        app = RuntimeEnvironment.getApplication();
        PackageUtils.cachedChannel = null;
    }

    @After
    public void tearDown() {
        BaseApplication.instance = null;
        PackageUtils.cachedChannel = null;
    }

    @Test
    public void nameAndVersionComeFromTheManifest() {
        assertEquals(AppConfig.VERSION_NAME, PackageUtils.getVersionName());
        // The version code comes back as a string.
        assertEquals("20000", PackageUtils.getVersionCodeString());
        assertEquals(app.getString(R.string.app_name), PackageUtils.getAppName(app));
    }

    @Test
    public void theChannelComesFromTheMetaDataElseUnknownAndIsKept() {
        // Before the test touches the meta-data, the lookup yields AppConfig.DEFAULT_CHANNEL.
        assertEquals(AppConfig.DEFAULT_CHANNEL, PackageUtils.getChannel(app));

        PackageUtils.cachedChannel = null;
        Bundle metaData = new Bundle();
        // Puts in an empty Bundle that is kept as a local, so the values put into it later reach
        // the channel lookup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // Meta-data without the channel key gives PackageUtils.DEFAULT_CHANNEL.
        assertEquals(PackageUtils.DEFAULT_CHANNEL, PackageUtils.getChannel(app));

        PackageUtils.cachedChannel = null;
        metaData.putInt("UMENG_CHANNEL", 1001);
        // An int value comes back as its decimal text: 1001 gives "1001".
        assertEquals("1001", PackageUtils.getChannel(app));

        // The cache is not cleared here, so the new string value is not read and the cached "1001"
        // stays.
        metaData.putString("UMENG_CHANNEL", "store_b");
        assertEquals("1001", PackageUtils.getChannel(app));
    }
}
