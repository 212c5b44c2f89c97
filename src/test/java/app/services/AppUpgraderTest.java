/*
 * Drives AppUpgrader end to end. Each test sets the release UpgradeServer offers, calls
 * checkUpdate or checkUpdateSilently, waits on the main looper for the prompt activity and taps
 * its dialog. It then inspects the recorded checks, downloads, installer intent, toasts and
 * statistics events. setUp clears caches that survive between tests in one JVM: SPUtil's
 * preference cache and default name, FileProvider's static roots (reached by reflection),
 * MmkvHelper's instances and SharedPrefAccessor. It then sets AppUpgrader up again and starts the
 * servers. tearDown destroys every activity a test opened before stopping the servers.
 */
package app.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import app.store.MmkvHelper;

import bootstrap.UpgradeEnvironment;

import com.ixdatra.R;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.ApkInstaller;
import com.jaltetor.upgradeui.widget.dialog.UpgradeDialog;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.TestBaseApplication;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;
import standin.upgrade.UpgradeServer;

/**
 * In-app upgrade through AppUpgrader (the upgrade SDK with the app's config) against the upgrade
 * server stand-in: checks, the prompt, the download (full package or patch), the installer and
 * the statistics of each step. Robolectric's network is mobile unless a test switches to Wi-Fi.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpgraderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened through resume or awaitUpgradeScreen is kept here, so tearDown can
     * pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Caches that outlive a test: the SDK's preference files and FileProvider's folder roots
        SPUtil.preferencesCache.clear();
        SPUtil.defaultName = null;
        // FileProvider holds its parsed path roots in a private static map. Emptying it makes the
        // next URI lookup read them again for this test's application and files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MmkvHelper.initialize(app);
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        TestBaseApplication.attach(true); // AppUpgrader reads the channel and its texts through BaseApplication
        // initialized is static and outlives a test; clearing it lets ensureInit set AppUpgrader
        // up again for this test's application.
        AppUpgrader.initialized = false;
        AppUpgrader.ensureInit(app); // at the app's start
        AppServer.start(0);
        // The upgrade endpoints are attached to the AppServer that was just started, so the start
        // must come first.
        UpgradeServer.attach();
        // Sent events accumulate in a static list; clearing it lets the statistics test compare
        // the exact sequence.
        MobclickAgent.clearSentEvents();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy(); // the SDK's idea of the activity in front goes with them
        }
        UpgradeServer.stop();
        AppServer.stop();
        BaseApplication.instance = null;
    }

    /**
     * Polls up to 1000 times with a 20 ms sleep each, about 20 s in all. Each round idles the main
     * looper so that results posted back from background work are delivered. The closing assertion
     * fails with "timed out" if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the controller is kept
     * for tearDown.
     */
    private <T extends Activity> T resume(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Robolectric only records the intent the SDK starts its prompt with, so the screen is built
     * from that recorded intent once one appears.
     */
    private DialogAppInstallForUpdateActivity awaitUpgradeScreen() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return resume(DialogAppInstallForUpdateActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** The installer is asked to open version 2's package, downloaded, through the app's FileProvider. */
    private void awaitInstaller() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ApkInstaller.MIME_APK, intent.getType());
        assertEquals("com.ixdatra.android7.fileprovider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/" + UpgradeEnvironment.getApkFile(app, "20001").getName()));
        // Without the read grant, the installer could not open the content URI the FileProvider
        // hands it.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Builds a small zip with a manifest entry and a classes.dex entry holding code repeated 300
     * times. Packages built from different codes therefore share the manifest entry and differ
     * only in the dex entry.
     */
    private static byte[] apk(String code) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(String.join("", Collections.nCopies(200, "<manifest package=\"com.ixdatra\"/>")).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(String.join("", Collections.nCopies(300, code)).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Reads the finished download for a version code from the file UpgradeEnvironment assigns to
     * it.
     */
    private byte[] downloaded(String version) throws IOException {
        return Files.readAllBytes(UpgradeEnvironment.getApkFile(app, version).toPath());
    }

    @Test
    public void withoutANewerVersionTheManualCheckSaysSoAndTheSilentCheckClearsTheMark() throws Exception {
        // The need-update mark is set first so that the silent check can be seen clearing it when
        // the server has nothing newer.
        AppUpgrader.setNeedUpdate(true);

        // true makes a manual check; the server records it with manual=1.
        AppUpgrader.checkUpdate(app, true);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        AppUpgrader.checkUpdateSilently(app);
        await(() -> !AppUpgrader.isNeedUpdate());

        // Two checks are expected: the manual one and then the silent one. The first carries the
        // app key, manual=1 and the installed version code 20000.
        assertEquals(2, UpgradeServer.getChecks().size());
        assertEquals("YOUR_UPGRADE_APP_KEY", UpgradeServer.getChecks().get(0).get("appkey"));
        assertEquals("1", UpgradeServer.getChecks().get(0).get("manual"));
        assertEquals("20000", UpgradeServer.getChecks().get(0).get("version_code"));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithProgressVerifiedAndHandedToTheInstaller() throws Exception {
        byte[] newApk = apk("version two");
        // Version code 20001 is above the installed 20000, so the server offers it.
        UpgradeServer.setRelease(new UpgradeServer.Release(20001, "2.0.1", newApk));
        AppUpgrader.checkUpdateSilently(app);
        // Wait for the silent check to set the mark before the manual check opens the prompt.
        await(AppUpgrader::isNeedUpdate);

        AppUpgrader.checkUpdate(app, true);
        DialogAppInstallForUpdateActivity screen = awaitUpgradeScreen();
        UpgradeDialog prompt = (UpgradeDialog) screen.dialog;
        assertEquals("发现新版本 V2.0.1", prompt.titleView.getText().toString());
        assertEquals(app.getString(R.string.install_apk_without_flow), prompt.tipView.getText().toString());
        prompt.confirmButton.performClick();
        // Confirming swaps the dialog on the same screen for the progress dialog, so screen.dialog
        // is read again after the click.
        UpgradeDialog progress = (UpgradeDialog) screen.dialog;
        awaitInstaller();

        assertEquals(100, progress.progressBar.getProgress());
        assertTrue(progress.progressView.getText().toString().startsWith("100%"));
        assertArrayEquals(newApk, downloaded("20001"));
        // Exactly one request for the full package is expected, because no patch was registered
        // with addPatchFrom.
        assertEquals(Collections.singletonList("app-20001.apk"), UpgradeServer.getDownloads());
        assertTrue(screen.isInstallOngoing());
    }

    @Test
    public void aDownloadLeftWholeInItsPartFileFinishesWhenTheServerHasNoMoreToSend() throws Exception {
        byte[] newApk = apk("version two");
        UpgradeServer.setRelease(new UpgradeServer.Release(20001, "2.0.1", newApk));
        File apk = UpgradeEnvironment.getApkFile(app, "20001");
        apk.getParentFile().mkdirs();
        // The whole package is written under the part-file name, so the download resumes from its
        // full length.
        Files.write(new File(apk.getPath() + UpgradeEnvironment.PART_SUFFIX).toPath(), newApk);

        AppUpgrader.checkUpdate(app, true);
        ((UpgradeDialog) awaitUpgradeScreen().dialog).confirmButton.performClick();
        awaitInstaller(); // the server answers 416 to the range past the end

        assertArrayEquals(newApk, downloaded("20001"));
    }

    @Test
    public void aPatchToTheInstalledPackageBuildsTheNewPackage() throws Exception {
        byte[] oldApk = apk("version one");
        byte[] newApk = apk("version two");
        // sourceDir is pointed at the old package. Its MD5 is what the check sends as apk_md5, and
        // it names the patch file.
        File installed = new File(app.getFilesDir(), "base.apk");
        Files.write(installed.toPath(), oldApk);
        app.getApplicationInfo().sourceDir = installed.getPath();
        UpgradeServer.setRelease(new UpgradeServer.Release(20001, "2.0.1", newApk));
        String oldMd5 = UpgradeServer.addPatchFrom(oldApk);

        AppUpgrader.checkUpdate(app, true);
        ((UpgradeDialog) awaitUpgradeScreen().dialog).confirmButton.performClick();
        awaitInstaller();

        assertEquals(oldMd5, UpgradeServer.getChecks().get(0).get("apk_md5"));
        assertEquals(Collections.singletonList("app-20001-from-" + oldMd5 + ".patch"), UpgradeServer.getDownloads());
        // Applying the patch to base.apk must give bytes identical to the new package.
        assertArrayEquals(newApk, downloaded("20001"));
    }

    @Test
    public void aPatchThatCannotBeHadFallsBackToTheFullPackage() throws Exception {
        byte[] oldApk = apk("version one");
        byte[] newApk = apk("version two");
        File installed = new File(app.getFilesDir(), "base.apk");
        Files.write(installed.toPath(), oldApk);
        app.getApplicationInfo().sourceDir = installed.getPath();
        UpgradeServer.Release release = new UpgradeServer.Release(20001, "2.0.1", newApk);
        UpgradeServer.setRelease(release);
        String oldMd5 = UpgradeServer.addPatchFrom(oldApk);

        AppUpgrader.checkUpdate(app, true);
        DialogAppInstallForUpdateActivity screen = awaitUpgradeScreen();
        UpgradeServer.setRelease(release); // the patch offered is no longer served
        ((UpgradeDialog) screen.dialog).confirmButton.performClick();
        awaitInstaller();

        // The patch request fails first and then the full package is fetched, both in this order.
        assertEquals(Arrays.asList("app-20001-from-" + oldMd5 + ".patch", "app-20001.apk"), UpgradeServer.getDownloads());
        assertArrayEquals(newApk, downloaded("20001"));
    }

    @Test
    public void aPackageThatFailsItsMd5IsNotInstalled() throws Exception {
        UpgradeServer.setRelease(new UpgradeServer.Release(20001, "2.0.1", apk("version two")));

        AppUpgrader.checkUpdate(app, true);
        DialogAppInstallForUpdateActivity screen = awaitUpgradeScreen();
        // The server now sends different bytes under the same release, so the download no longer
        // matches the MD5 the check returned.
        UpgradeServer.setRelease(new UpgradeServer.Release(20001, "2.0.1", apk("tampered")));
        ((UpgradeDialog) screen.dialog).confirmButton.performClick();
        // The failed download closes the prompt screen.
        await(screen::isFinishing);

        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The file that failed its check is not kept.
        assertFalse(UpgradeEnvironment.getApkFile(app, "20001").exists());
        assertFalse(screen.isInstallOngoing());
    }

    @Test
    public void anAutomaticCheckShowsNoPromptWhileNoActivityIsInFront() throws Exception {
        UpgradeServer.setRelease(new UpgradeServer.Release(20001, "2.0.1", apk("version two")));

        // false makes an automatic check; no activity has been resumed, so no prompt may appear.
        AppUpgrader.checkUpdate(app, false);
        // The need-to-upgrade event shows the check's answer was handled. Idling after it lets any
        // posted prompt run before asserting that none started.
        await(() -> MobclickAgent.getSentEvents().contains("app_upgrade_request_g_passive_success_need_to_upgrade"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void anIgnoredVersionIsNotOfferedAutomaticallyAndAutomaticChecksKeepTheirInterval() throws Exception {
        // An activity is now in front, so the automatic check below could show a prompt; only the
        // ignored version keeps it away.
        resume(Activity.class, null);
        UpgradeServer.setRelease(new UpgradeServer.Release(20001, "2.0.1", apk("version two")));
        AppUpgrader.checkUpdate(app, true);
        ((UpgradeDialog) awaitUpgradeScreen().dialog).ignoreButton.performClick();

        AppUpgrader.checkUpdate(app, false);
        await(() -> MobclickAgent.getSentEvents().contains("app_upgrade_request_g_passive_success_need_to_upgrade"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the ignored version is not offered", shadowOf(app).peekNextStartedActivity());

        // This third check falls within the automatic interval and sends no request. That leaves
        // two checks: the manual one and the first automatic one.
        AppUpgrader.checkUpdate(app, false);
        assertEquals("within the interval nothing is asked", 2, UpgradeServer.getChecks().size());
    }

    @Test
    public void theStepsOfAnUpgradeAreReportedToTheStatistics() throws Exception {
        // Robolectric reports a mobile network by default. Giving the active network the Wi-Fi
        // transport makes the SDK take its Wi-Fi path.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        resume(Activity.class, null);
        UpgradeServer.setRelease(new UpgradeServer.Release(20001, "2.0.1", apk("version two")));

        AppUpgrader.checkUpdate(app, false); // on Wi-Fi the package is downloaded before the prompt
        UpgradeDialog prompt = (UpgradeDialog) awaitUpgradeScreen().dialog;
        // Because the package is already downloaded, the prompt offers to install at once and
        // hides the tip that is shown before a mobile download.
        assertEquals("立即安装", prompt.confirmButton.getText().toString());
        assertEquals(View.GONE, prompt.tipView.getVisibility());
        prompt.confirmButton.performClick();
        awaitInstaller();

        List<String> events = MobclickAgent.getSentEvents();
        List<String> flat = new ArrayList<>(events);
        // The bare appupgrade event is removed so the rest forms the step sequence; that event
        // itself must come last, reporting the install.
        flat.removeIf("appupgrade"::equals);
        assertEquals(Arrays.asList(
                "app_upgrade_request_wifi_passive",
                "app_upgrade_request_wifi_passive_success",
                "app_upgrade_request_wifi_passive_success_need_to_upgrade",
                "app_upgrade_download_wifi_full_passive",
                "app_upgrade_download_wifi_full_check_success",
                "app_upgrade_download_wifi_full_passive_success",
                "app_upgrade_show_wifi_download_success",
                "app_upgrade_show_wifi_download_success_click"), flat);
        assertEquals("appupgrade", events.get(events.size() - 1)); // the install result
    }
}
