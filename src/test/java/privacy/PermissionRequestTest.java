/*
 * Runs permission requests end to end under Robolectric. A request starts the permission SDK's
 * PermissionActivity; the test then answers the system prompt on that screen or returns from the
 * settings screen it opened, and checks the outcome that reaches a callback. setUp clears the
 * storage singletons and the static AppRuntime application field before calling AppRuntime.init,
 * and builds a fresh FragmentActivity to act as the requesting screen. The helpers pop the next
 * started intent, feed in a permission result or a settings return, clear the intents the shadow
 * recorded and idle the main looper. Because of that clearing, later checks for a started activity
 * see only new starts.
 */
package privacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.AppRuntime;
import app.notify.NotificationPermission;
import app.overlay.OverlayPermissionChecker;
import app.permission3.PermissionCheckRequest;
import app.permission3.callback.PermissionCallback2;
import app.store.MmkvHelper;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.permissionsdk.ui.dialog.PmsTipDialog;
import com.ixdatra.R;
import com.ixdatra.permission.CustomPermissionWarningDialog;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import callbacks.PermissionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * Runtime permission requests through PrivacyDialogHelper and the permission SDK (explanations,
 * the system prompt answered here, the settings page), and the special-permission checks of
 * app.notify and app.overlay.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequestTest {

    private Application app;
    private FragmentActivity screen;
    /** PrivacyDialogHelper's outcomes: "go on" (onPermissionsGranted) or "stopped" (onPermissionsDenied). */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Appends "stopped" on denial and "go on" on grant, in call order. The permission lists passed
     * in are ignored.
     */
    private final PermissionCallback callback = new PermissionCallback() {
        @Override public void onPermissionsDenied(List<String> permissions, List<String> mustHave) { outcomes.add("stopped"); }
        @Override public void onPermissionsGranted(List<String> permissions) { outcomes.add("go on"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MmkvHelper.initialize(app);
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        // Nulling the static field through reflection lets AppRuntime.init run again with this
        // test's application.
        Field running = AppRuntime.class.getDeclaredField("application"); // one Application per process
        running.setAccessible(true);
        running.set(null, null);
        AppRuntime.init(app);
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK's transparent screen that asks the system, as started by the request. */
    private PermissionActivity permissionScreen() {
        // Pops the next started intent, asserts that it names PermissionActivity, and builds that
        // activity from the same intent so the request's extras reach it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    /** The system prompt shown on the SDK's screen answers with the given result for each permission. */
    private static String[] answerPrompt(PermissionActivity asking, int result) {
        ShadowActivity.PermissionsRequest prompt = shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[prompt.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        // Every requested permission gets the same result. The result is fed back under the
        // prompt's own request code so the SDK matches it to its request.
        asking.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, results);
        shadowOf(asking.getApplication()).clearNextStartedActivities(); // the system's prompt
        idle();
        return prompt.requestedPermissions;
    }

    /** The user comes back from the settings screen the SDK's screen opened. */
    private static Intent returnFromSettings(Activity asking) {
        // Takes the settings intent the screen started for a result and answers it with
        // RESULT_CANCELED. The tests set the permission state before calling this, because the
        // outcome they expect follows that state, not the result code.
        ShadowActivity.IntentForResult settings = shadowOf(asking).getNextStartedActivityForResult();
        shadowOf(asking).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(asking.getApplication()).clearNextStartedActivities(); // the settings screen
        idle();
        return settings.intent;
    }

    /**
     * Sets, in the shadow package manager, whether the system would show a rationale for each
     * permission. When this is false after a denial, the SDK treats the denial as final.
     */
    private void setRationale(boolean show, String... permissions) {
        for (String permission : permissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    @Test
    public void aGrantedStoragePermissionGoesOn() {
        // No explanation dialog comes first for storage, so PermissionActivity is already started
        // when the call returns.
        PrivacyDialogHelper.requestStoragePermission(screen, callback);

        String[] asked = answerPrompt(permissionScreen(), PackageManager.PERMISSION_GRANTED);

        // Both storage permissions are asked in one prompt, write before read.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        assertEquals(List.of("go on"), outcomes);
    }

    @Test
    public void aDeniedStoragePermissionThatMayBeAskedAgainStopsWithoutSettings() {
        // A rationale for every storage permission means the denial is not final. The request
        // therefore stops, and no settings screen is started.
        setRationale(true, PrivacyDialogHelper.STORAGE_PERMISSIONS);
        PrivacyDialogHelper.requestStoragePermission(screen, callback);

        answerPrompt(permissionScreen(), PackageManager.PERMISSION_DENIED);

        assertEquals(List.of("stopped"), outcomes);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePhoneStateRequestAtTheFirstStartShowsItsExplanationOverTheScreenOnce() {
        // The first-start request adds an overlay titled 设备信息 inside the screen's own layout while
        // the system prompt is up.
        PrivacyDialogHelper.requestFirstStartPermissions(screen);
        View overlay = screen.findViewById(R.id.fl_permission_add_view);
        assertEquals("设备信息", ((TextView) overlay.findViewById(R.id.tv_title)).getText().toString());

        String[] asked = answerPrompt(permissionScreen(), PackageManager.PERMISSION_DENIED);

        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);
        // After the answer, even a denial, the overlay is gone. A second call neither starts
        // PermissionActivity nor shows the overlay again, so the first-start request runs once.
        assertNull(screen.findViewById(R.id.fl_permission_add_view));
        PrivacyDialogHelper.requestFirstStartPermissions(screen);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(screen.findViewById(R.id.fl_permission_add_view));
    }

    @Test
    public void theCameraIsExplainedAskedAndWhenDeniedForGoodGrantedOnTheSettingsPage() {
        // Unlike storage, the camera request first shows an explanation dialog tagged
        // epermission_start. The system is asked only after its positive button is pressed.
        PrivacyDialogHelper.requestCameraPermission(screen, callback);
        idle();
        CustomPermissionWarningDialog explanation = (CustomPermissionWarningDialog)
                screen.getSupportFragmentManager().findFragmentByTag("epermission_start");
        assertEquals("相机权限使用说明", explanation.titleTv.getText().toString());
        assertEquals(app.getString(R.string.app_name) + "需要使用相机权限，用于拍摄照片和上传图片。",
                explanation.contentTv.getText().toString());
        assertTrue(explanation.bgIv.getDrawable() != null);

        explanation.positiveBtn.performClick();
        idle();
        answerPrompt(permissionScreen(), PackageManager.PERMISSION_DENIED); // no rationale: denied for good
        // The final denial brings up the settings tip tagged epermission_setting, whose text names
        // the app and the camera.
        PmsTipDialog toSettings = (PmsTipDialog) screen.getSupportFragmentManager().findFragmentByTag("epermission_setting");
        assertEquals(app.getString(R.string.app_name) + "需要开启相机权限", toSettings.subtitleTv.getText().toString());
        assertEquals("去设置", toSettings.positiveBtn.getText().toString());
        // Its positive button starts PermissionActivity again, which opens the app details
        // settings page. The camera is granted before the return, so the single outcome is "go
        // on".
        toSettings.positiveBtn.performClick();
        idle();
        PermissionActivity asking = permissionScreen();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent settings = returnFromSettings(asking);

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(List.of("go on"), outcomes);
    }

    @Test
    public void aDeclinedCameraExplanationStopsWithoutAskingTheSystem() {
        PrivacyDialogHelper.requestCameraPermission(screen, callback);
        idle();
        CustomPermissionWarningDialog explanation = (CustomPermissionWarningDialog)
                screen.getSupportFragmentManager().findFragmentByTag("epermission_start");

        // The negative button ends the request before PermissionActivity is started.
        explanation.negativeBtn.performClick();
        idle();

        assertEquals(List.of("stopped"), outcomes);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Collects a special-permission check's outcome; lets the request open its settings screen. */
    private static PermissionCallback2 listener(List<String> outcomes) {
        // Each callback appends one word to the given list, so several requests can share one list
        // and their order can be asserted.
        return new PermissionCallback2() {
            @Override public void onGranted() { outcomes.add("granted"); }
            @Override public void onDenied() { outcomes.add("denied"); }
            @Override public void onCancel() { outcomes.add("cancelled"); }
            @Override public boolean interceptRequest(Context context, PermissionCheckRequest request) { return false; }
        };
    }

    @Test
    public void notificationsOffOpenTheirSettingsAndAreCheckedOnReturn() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);

        // Notifications are off, so the first request starts PermissionActivity, which opens the
        // notification settings. They are switched on before the return, so this request reports
        // granted.
        new NotificationPermission(app).createRequest(listener(outcomes));
        PermissionActivity asking = permissionScreen();
        shadowOf(notifications).setNotificationsEnabled(true);
        Intent settings = returnFromSettings(asking);
        new NotificationPermission(app).createRequest(listener(outcomes)); // already on: no screen

        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Idling delivers any callback still posted to the main looper before the outcomes are
        // compared.
        idle();
        assertEquals(List.of("granted", "granted"), outcomes);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theOverlayPermissionIsCheckedAndRequestedOnItsSettingsScreen() {
        // ShadowSettings holds the overlay state that OverlayPermissionChecker reads; here it
        // starts denied.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, new OverlayPermissionChecker(app).hasPermission());

        new OverlayPermissionChecker(app).createRequest(listener(outcomes));
        Intent settings = returnFromSettings(permissionScreen()); // left without allowing it
        // The second request is answered only after the permission is turned on, so the outcomes
        // read denied, then granted.
        new OverlayPermissionChecker(app).createRequest(listener(outcomes));
        PermissionActivity asking = permissionScreen();
        ShadowSettings.setCanDrawOverlays(true);
        returnFromSettings(asking);

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(List.of("denied", "granted"), outcomes);
        assertTrue(new OverlayPermissionChecker(app).hasPermission());
    }
}
