/*
 * Checks RxBus delivery with a fresh bus for each test. A subscriber registered for String gets
 * only String posts, on the main thread, and gets nothing after its owner is unregistered.
 * register subscribes on the io scheduler, so each test waits in awaitSubscriber until the bus's
 * subject has observers before it posts. Each test then idles the main looper to run the
 * deliveries, and tearDown unregisters the owner.
 */
package com.melvinex.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxBusTest {

    /**
     * The key that register and unregister group subscriptions under; there is one per test
     * instance.
     */
    private final Object owner = new Object();

    /** A bus of its own: the subscribers that other tests' screens left would hide whether this one has subscribed. */
    @Before
    public void setUp() {
        RxBus.instance = null;
    }

    @After
    public void tearDown() {
        RxBus.unregister(owner);
    }

    /** register subscribes on the io scheduler: wait for the subscription before posting. */
    private static void awaitSubscriber(RxBus bus) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart, about 2 s. It returns without failing, so a
        // subscription that is too slow only shows later as a failed assertion.
        for (int i = 0; i < 200 && !bus.subject.hasObservers(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void postedEventReachesSubscribersOfItsTypeOnTheMainThread() throws Exception {
        RxBus bus = RxBus.getInstance();
        List<String> strings = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        bus.register(owner, String.class, s -> {
            strings.add(s);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        });
        awaitSubscriber(bus);

        // An Integer is posted first and must be filtered out, since the subscriber is registered
        // for String.
        bus.post(42);
        bus.post("episode-unlocked");
        // Deliveries are observed on the main looper, which Robolectric runs only when it is
        // idled. Until this call, both lists stay empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("episode-unlocked"), strings);
        assertEquals(List.of(true), onMain);
    }

    @Test
    public void unregisteredOwnerHearsNothingMore() throws Exception {
        RxBus bus = RxBus.getInstance();
        List<String> heard = new ArrayList<>();
        bus.register(owner, String.class, heard::add);
        awaitSubscriber(bus);

        // Unregistered after subscribing but before posting, so the post that follows must not
        // reach the handler.
        RxBus.unregister(owner);
        bus.post("after");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(heard.contains("after"));
    }
}
