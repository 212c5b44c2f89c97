/*
 * Exercises NotificationPermissionHelper's rule for showing the notification prompt, and the
 * prompt's confirm button, under Robolectric. The test first resets the static holders and then
 * turns notifications off in the shadow NotificationManager. The show time stored under
 * collect_notification_dialog_show sets the 7-day gap between prompts.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdatra.R;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.AppContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.store.MmkvHelper;

/**
 * While notifications are off the prompt is shown (at most once in 7 days), and its "turn on"
 * button opens the system's notification settings of the app.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationPermissionHelperTest {

    @Test
    public void thePromptShowsWhileNotificationsAreOffAndOpensTheSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        MmkvHelper.initialize(app);
        // Clearing the cached instances and nulling the singletons makes the next access build
        // fresh ones against this test's application.
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        AppContextUtil.setApplication(app);
        NotificationManagerHolder.notificationManager = null;
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertTrue(NotificationPermissionHelper.shouldShowPermissionDialog());
        NotificationPermissionHelper.showPermissionDialog(activity);
        // Idling lets the dialog fragment commit. Showing the prompt records its show time, which
        // is why the very next check is false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NotificationPermissionHelper.shouldShowPermissionDialog()); // the next in 7 days
        // Backdating the stored show time by 8 days (8 × 24 × 3,600,000 ms = 691,200,000 ms) puts
        // it past the 7-day gap, so the prompt is due again.
        SharedPrefAccessor.getInstance().saveLong("collect_notification_dialog_show",
                System.currentTimeMillis() - 8 * 24 * 3600_000L);
        assertTrue(NotificationPermissionHelper.shouldShowPermissionDialog());

        // The prompt is the DialogFragment under the tag "notification". Clicking fl_confirm must
        // start the app's notification settings with the package name as an extra.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notification");
        assertTrue(prompt.getDialog().isShowing());
        prompt.getDialog().findViewById(R.id.fl_confirm).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // with notifications on there is no prompt
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // Enabled notifications win over a due show time, so the check is false even though 8 days
        // have passed.
        assertFalse(NotificationPermissionHelper.shouldShowPermissionDialog());
    }
}
