/*
 * Drives one Activity through start, stop and a restart and checks what AppStateMonitor tells a
 * listener: foreground with justLaunched true, then background, then foreground with false. The
 * lifecycle content provider is set up first, so the process lifecycle runs before the monitor is
 * created. tearDown clears both singletons for the next test.
 */
package com.melvinex.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** AppStateMonitor tells its listeners when the whole app goes to the foreground and back. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStateMonitorTest {

    @After
    public void tearDown() {
        AppStateMonitor.instance = null;
        BaseApplication.instance = null;
    }

    @Test
    public void listenersHearForegroundAndBackgroundOfTheApp() {
        // The provider that lifecycle-process's manifest adds; it starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        TestBaseApplication.attach(false);
        // Cleared again just before getInstance, so the monitor is built after the app is attached
        // and the lifecycle provider has started.
        AppStateMonitor.instance = null;
        AppStateMonitor monitor = AppStateMonitor.getInstance();
        List<String> heard = new ArrayList<>();
        monitor.addStatusCallback(new AppStateMonitor.StatusCallback() {
            @Override public void onBecameBackground() { heard.add("background"); }
            @Override public void onBecameForeground(boolean justLaunched) { heard.add("foreground " + justLaunched); }
        });

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(monitor.isForeground());
        activity.pause().stop();
        // Moves the main looper's clock 700 ms forward. The process lifecycle reports the last
        // activity's stop only after a delay, so without this the monitor would not yet be in the
        // background.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue(monitor.isBackground());
        activity.start().resume();

        // The first start reports true; the return after the background reports false.
        assertEquals(List.of("foreground true", "background", "foreground false"), heard);
        activity.pause().stop().destroy();
    }
}
