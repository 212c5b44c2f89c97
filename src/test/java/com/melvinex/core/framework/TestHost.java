package com.melvinex.core.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.store.CacheFacade;
import app.store.MmkvHelper;
import app.store.MmkvStore;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

/** For the tests that run against the app's server stand-in without the app's start. */
public final class TestHost {

    private TestHost() {
    }

    /** Fresh stores and caches, a TestBaseApplication, and AppServer on a free port; returns its base URL. */
    public static String startServer() {
        MmkvHelper.initialize(RuntimeEnvironment.getApplication());
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        CacheFacade.store = new MmkvStore();
        TestBaseApplication.attach(false);
        return AppServer.start(0);
    }

    public static void stopServer() {
        AppServer.stop();
        BaseApplication.instance = null;
    }

    /** Runs the main looper until done, for up to 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** As await, with the main looper's clock moving 50 ms a round (players and timers run on it). */
    public static void awaitPlaying(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
