package com.ixdatra.os.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.InflateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * The crash guard's loop: a throwable does not end the looper it guards; an ignorable one (a broken
 * layout) ends the process 100 ms later. Run on a looper thread of its own: Robolectric runs the main
 * looper on the test thread, where the guard's nested Looper.loop() cannot run.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = CrashInterceptorTest.ShadowExit.class,
        instrumentedPackages = "com.ixdatra.os.crash")
public class CrashInterceptorTest {

    /** The process is not ended here: the exit is counted. */
    @Implements(CrashInterceptor.class)
    public static class ShadowExit {
        static int exits;

        @Implementation
        protected static void exitProcess() {
            exits++;
        }
    }

    /** Ends the guarded thread: the only throwable the test's handler lets out. */
    static class Stop extends Error {
    }

    @After
    public void tearDown() {
        CrashInterceptor.setExceptionHandler(null);
    }

    @Test
    public void theLoopSurvivesThrowablesAndAnIgnorableOneEndsTheProcess() throws Exception {
        List<Throwable> seen = new CopyOnWriteArrayList<>();
        CrashInterceptor.setExceptionHandler(e -> {
            if (e instanceof Stop) {
                throw (Stop) e;
            }
            seen.add(e);
            return false;
        });
        CountDownLatch survived = new CountDownLatch(1);
        CountDownLatch survivedAgain = new CountDownLatch(1);
        // (Robolectric's looper takes no new message once one has thrown: all are queued first)
        Thread thread = new Thread(() -> {
            Looper.prepare();
            Handler handler = new Handler(Looper.myLooper());
            handler.post(() -> {
                throw new IllegalStateException("boom");
            });
            handler.post(survived::countDown);
            handler.post(() -> {
                throw new InflateException("bad layout");
            });
            handler.post(survivedAgain::countDown);
            handler.post(() -> {
                throw new Stop();
            });
            CrashInterceptor.loopMainLooperSafely();
        });
        thread.setDaemon(true);
        thread.start();
        assertTrue(survived.await(5, TimeUnit.SECONDS));
        assertTrue(survivedAgain.await(5, TimeUnit.SECONDS));
        thread.join(5000);
        assertEquals(2, seen.size());
        assertTrue(seen.get(0) instanceof IllegalStateException);
        // only the broken layout ends the process (100 ms later)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowExit.exits);
    }
}
