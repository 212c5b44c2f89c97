/*
 * Follows a notification's extra JSON to the drama page.
 * NotificationClickHandler.buildTargetIntent turns the extra into an intent. MainActivity, started
 * with that intent or handed it again through newIntent, then starts TheaterInnerActivity with
 * serialId as a long. setUp prepares MmkvHelper, the shared-preference singleton, the application
 * context and AppServer; tearDown ends the activity and stops the server.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvinex.core.api.data.dto.DTONotificationExtra;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.AppContextUtil;
import com.melvinex.core.utils.GsonUtils;
import com.ixdatra.ui.MainActivity;
import com.ixdatra.ui.TheaterInnerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.store.MmkvHelper;
import notification.NotificationClickHandler;
import standin.server.AppServer;

/** A tapped push notification's intent makes MainActivity open the drama it names. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushIntentHandlerTest {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MmkvHelper.initialize(app);
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        AppContextUtil.setApplication(app);
        AppServer.start(0);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        AppServer.stop();
    }

    @Test
    public void mainActivityOpensTheDramaOfTheNotificationIntent() {
        Application app = RuntimeEnvironment.getApplication();
        DTONotificationExtra extra = GsonUtils.fromJson(
                "{\"pushLandPage\":\"serial_detail_page\",\"serialId\":\"1001\"}", DTONotificationExtra.class);
        Intent intent = NotificationClickHandler.buildTargetIntent(app, extra);

        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the tasks queued on the main thread during setup, so the activities MainActivity
        // starts are recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        // MainActivity may start other activities first, so recorded starts are skipped until the
        // TheaterInnerActivity one. If none matches, detail ends as null.
        while (detail != null && !TheaterInnerActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(app).getNextStartedActivity();
        }
        // serialId is the string "1001" in the JSON but is read as a long here, so the intent
        // carries it already converted; 0 is returned only when the extra is absent.
        assertEquals(1001L, detail.getLongExtra("serialId", 0));

        // the same notification tapped while the app is open
        main.newIntent(intent);
        // Advances the main looper's clock by 300 ms so that work scheduled up to that far ahead
        // runs, not only the tasks already due.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // On this second pass the next recorded start must be the detail page itself, with no
        // other activity before it.
        detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TheaterInnerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("serialId", 0));
    }
}
