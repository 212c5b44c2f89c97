/*
 * Registers a fresh VisibleObserver on the Robolectric application, drives activities through
 * their lifecycle, and records what a listener hears. The first test checks that the first resume
 * reports the count of resumed activities, a stop reports invisible, and a later resume reports
 * visible, and that an unregistered listener hears nothing more. The second checks that changing
 * from an ignored activity to another one reports nothing and that the observer's resumed list
 * then holds only the activity still resumed.
 */
package com.melvinex.core.framework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** VisibleObserver tells listeners when the app becomes visible (first, then again) and invisible. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisibleObserverTest {

    /**
     * Shared by every listener a test creates. Each callback appends one entry, so the order of
     * events can be compared as a list.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * ignored becomes the listener's list of activity class names to ignore; the first test passes
     * null.
     */
    private VisibleObserver.Listener listener(List<String> ignored) {
        return new VisibleObserver.Listener() {
            @Override public List<String> getIgnoreActivityNames() { return ignored; }
            // Records only the size of the resumed list; with the single activity of the first
            // test that is 1.
            @Override public void onFirstVisible(Activity a, List<Activity> resumed) { heard.add("first " + resumed.size()); }
            @Override public void onBecameVisible(Activity a, List<Activity> resumed) { heard.add("visible"); }
            @Override public void onBecameInvisible() { heard.add("invisible"); }
        };
    }

    @Before
    public void setUp() {
        // The application that MyApplication registers as BaseApplication.instance.
        VisibleObserver.instance = null;
        VisibleObserver.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        VisibleObserver.instance = null;
    }

    @Test
    public void listenersHearTheAppBecomeVisibleInvisibleAndVisibleAgain() {
        VisibleObserver.Listener listener = listener(null);
        BaseApplication.registerVisibleListener(listener);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        activity.start().resume();
        // Removed before the second stop, so that stop adds no second "invisible".
        BaseApplication.unregisterVisibleListener(listener);
        activity.pause().stop();

        assertEquals(List.of("first 1", "invisible", "visible"), heard);
    }

    @Test
    public void movingBetweenActivitiesStaysVisibleAndAnIgnoredActivityMakesNoVisibility() {
        BaseApplication.registerVisibleListener(listener(Collections.singletonList(ListActivity.class.getName())));

        ActivityController<ListActivity> splash = Robolectric.buildActivity(ListActivity.class).setup();
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the ignored ListActivity while the plain Activity stays resumed must report
        // nothing.
        splash.pause().stop();

        assertEquals(List.of(), heard);
        // The ListActivity left the resumed list when it paused, so only the main activity
        // remains.
        assertEquals(List.of(main.get()), VisibleObserver.getInstance().getResumedActivities());
    }
}
