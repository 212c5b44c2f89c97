/*
 * Runs the SSP SDK against the ad server of the class rule and checks download and install
 * tracking end to end. The first test loads a full-screen ad, clicks its download button, and
 * follows the app file through the download, the installer intent and a package-added broadcast,
 * checking each tracking request and the ids it carries. The second checks the load error codes.
 * The third seeds the download store and the installed packages before InstallManager exists, to
 * see which earlier installs are reported at start.
 */
package com.norvabex.sspsdk.e.install;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.SspServerRule;
import com.norvabex.sspsdk.widget.DownloadButtonView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.PackageTracker;
import download.DownloadInfo;
import download.DownloadStore;
import standin.ssp.SspAdServer;

/**
 * Download and install tracking: the app download an ad starts is tracked (started, downloaded),
 * handed to the installer, and the install of its package is noticed and reported; a slot with no
 * ad (or a failing server) ends in the load's error callback.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallManagerTest {
    @ClassRule
    public static final SspServerRule ssp = new SspServerRule();
    /**
     * Error callbacks, one "error code" entry each. The download test expects this list to stay
     * empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        InstallManager.instance = null; // registers its package receiver on this test's application
        // Begins each test with the ad's package not recorded as installed in PackageTracker.
        PackageTracker.getInstance().onPackageRemoved(SspAdServer.PACKAGE_NAME);
        ssp.startSdk();
    }

    /**
     * The ad comes back through loaded[0], an array so the anonymous listener can set it; errors
     * go to calls.
     */
    private void loadFullScreenAd(String slot, IQyFullScreenAd[] loaded) {
        QySdk.getAdClient().createAdNative(RuntimeEnvironment.getApplication()).loadFullScreenAd(
                QyAdSlot.newQyAdSlot().codeId(slot).build(), new IQYNative.FullScreenAdListener() {
                    public void onFullScreenAdLoad(IQyFullScreenAd ad) { loaded[0] = ad; }
                    public void onError(int code, String msg) { calls.add("error " + code); }
                });
    }

    @Test
    public void anAdsAppDownloadIsTrackedHandedToTheInstallerAndItsInstallIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IQyFullScreenAd[] loaded = new IQyFullScreenAd[1];
        loadFullScreenAd("fs_download", loaded);
        // Loading runs off the main thread. await idles the main looper for up to 10 s until the
        // ad is set.
        await(() -> loaded[0] != null, 10_000);
        loaded[0].showAd(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        // showAd puts the ad in a dialog; the latest dialog Robolectric recorded holds the
        // download button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        DownloadButtonView button = dialog.findViewById(R.id.qy_full_screen_ad_button);

        button.performClick();
        // The click starts the download. The wait ends when the server has seen exactly one
        // downloaded event on /track2 and the button is in state 5.
        await(() -> ssp.server.count("/track2", "downloaded") == 1 && button.getState() == 5, 10_000);
        DownloadInfo info = DownloadInfo.forUrl(ssp.server.appUrl(), SspAdServer.PACKAGE_NAME);
        // The saved file must be exactly as long as the bytes the server serves, so the whole file
        // was written.
        assertEquals(SspAdServer.APP_BYTES, new File(info.getSavePath()).length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the saved file through the SDK's file provider; the file
        // is named by the download id plus ".apk".
        assertEquals(Uri.parse("content://com.ixdatra.ssp.fileprovider/qy_download/" + info.getDownloadId() + ".apk"),
                install.getData());

        // The system's package-added broadcast for the ad's package, picked up by the receiver
        // that InstallManager registered on this application.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SspAdServer.PACKAGE_NAME)));
        await(() -> ssp.server.count("/track2", "installed") == 1 && button.getState() == 7, 10_000);
        // The order item id comes from the click event on /track2; if there are several clicks,
        // the last one wins.
        String orderItemId = null;
        for (SspAdServer.Request r : ssp.server.getTrackingRequests()) {
            if ("click".equals(r.event()) && r.path.equals("/track2")) {
                orderItemId = r.param("oi");
            }
        }
        // Each download, downloaded and installed event must carry the download id as ai and the
        // click's order item id as oi. The event name is used as the message of each assertion.
        for (SspAdServer.Request r : ssp.server.getTrackingRequests()) {
            if (r.path.equals("/track2") && List.of("download", "downloaded", "installed").contains(r.event())) {
                assertEquals(r.event(), info.getDownloadId(), r.param("ai"));
                assertEquals(r.event(), orderItemId, r.param("oi"));
            }
        }
        // Each event goes once to /track2, and download and downloaded also go once to /track/tp.
        assertEquals(1, ssp.server.count("/track2", "download"));
        assertEquals(1, ssp.server.count("/track/tp", "download"));
        assertEquals(1, ssp.server.count("/track/tp", "downloaded"));
        assertEquals(List.of(), calls);
    }

    @Test
    public void aSlotWithNoAdEndsInTheNoAdErrorAndAFailingServerInTheRequestError() throws Exception {
        IQyFullScreenAd[] loaded = new IQyFullScreenAd[1];
        loadFullScreenAd("fs_nofill", loaded);
        // Waits on the size of calls, so the second load starts only after the first has failed.
        await(() -> calls.size() == 1, 10_000);
        loadFullScreenAd("fs_error", loaded);
        await(() -> calls.size() == 2, 10_000);
        // The fs_nofill slot reports code 2 first, then the fs_error slot reports code 1, and no
        // ad is ever handed over.
        assertEquals(List.of("error 2", "error 1"), calls);
        assertNull(loaded[0]);
    }

    @Test
    public void installsWhileTheAppWasNotRunningAreReportedAtStartInferredOnesOnlyIfTheHostAllowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the SDK again with a QyCustomMade whose alist returns false, the setting under
        // which the inferred record below must not be reported.
        QySdk.init(app, QySdkConfig.newAdConfig().appId("test_app").qyCustomMade(new QyCustomMade() {
            public boolean alist() { return false; }
        }).build(), null);
        DownloadStore store = DownloadStore.create(app);
        // A record with an order id, which must be reported at start and then removed from the
        // store.
        store.put(DownloadInfo.fromJson(new JSONObject()
                .put("adId", "dl_own").put("orderId", "oi_own").put("packageName", "com.example.own")));
        // A record with no order id and installEventType 0, which must stay in the store without a
        // report.
        store.put(DownloadInfo.fromJson(new JSONObject()
                .put("adId", "dl_inferred").put("packageName", "com.example.inferred").put("installEventType", 0)));
        for (String pkg : new String[] {"com.example.own", "com.example.inferred"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Both packages are installed before InstallManager exists, as installs made while the
            // app was not running would be.
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        // Building InstallManager afresh runs its start-time check of the stored downloads against
        // the installed packages.
        InstallManager.instance = null;
        InstallManager.getInstance();
        await(() -> ssp.server.count("/track2", "installed") == 1, 10_000);
        // Waits 300 ms more after the first report, so a late second installed event would still
        // be counted.
        Thread.sleep(300);
        assertEquals(1, ssp.server.count("/track2", "installed"));
        // The first tracking request recorded is taken as the install report, and it must carry
        // the ad id and order id of dl_own.
        SspAdServer.Request installed = ssp.server.getTrackingRequests().get(0);
        assertEquals("dl_own", installed.param("ai"));
        assertEquals("oi_own", installed.param("oi"));
        assertNull(store.get("dl_own"));
        assertNotNull(store.get("dl_inferred"));
    }
}
