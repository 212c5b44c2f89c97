package com.melvinex.core.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        attachApp();
        return AppServer.start(0);
    }

    /** Fresh stores and caches, and a TestBaseApplication. */
    public static void attachApp() {
        MmkvHelper.initialize(RuntimeEnvironment.getApplication());
        reopenStores();
        TestBaseApplication.attach(false);
    }

    /** Forgets every opened store, as a new process would: the next use reads the files again. */
    public static void reopenStores() {
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        CacheFacade.store = new MmkvStore();
    }

    public static void stopServer() {
        AppServer.stop();
        BaseApplication.instance = null;
    }

    /** Runs the main looper until done, for up to 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 20_000);
    }

    /** Runs the main looper until done, for up to timeoutMs. */
    public static void await(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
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

    /** The texts of the text views in a view's tree, one after another (an ad's placeholder names its network and slot). */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** A finger swiping up over the list (down, five moves a 10 ms tick apart, up), as a user turns a page. */
    public static void swipeUp(RecyclerView list) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y - i * list.getHeight() * 0.12f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y - 5 * list.getHeight() * 0.12f, 0));
    }
}
