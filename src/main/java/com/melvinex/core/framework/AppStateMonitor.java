/*
 * Process-wide singleton that receives every activity lifecycle event from the application and
 * fans it out to registered listeners, and that tracks foreground and background state through the
 * process lifecycle. Listeners live in copy-on-write lists, so a callback may add or remove
 * listeners while being notified. foreground flips on ON_START and ON_STOP, and justLaunched
 * reports true only to the status callbacks of the first foreground event.
 */
package com.melvinex.core.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateMonitor implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * monitor to another thread.
     */
    public static volatile AppStateMonitor instance;
    public List<StatusCallback> statusCallbacks;
    public List<Application.ActivityLifecycleCallbacks> activityCallbacks;
    /**
     * True from construction until the first onForeground has notified every status callback.
     */
    public boolean justLaunched;
    public boolean foreground;

    private AppStateMonitor() {
        this.justLaunched = true;
        this.statusCallbacks = new CopyOnWriteArrayList<>();
        this.activityCallbacks = new CopyOnWriteArrayList<>();

        // The first getInstance call must happen after BaseApplication.attachBaseContext has set
        // the application instance; until then there is no application to register with.
        BaseApplication.getApplicationInstance().registerActivityLifecycleCallbacks(this);
        try {
            // If adding the process observer throws, the stack trace is printed and activity
            // forwarding still works, but foreground is never updated and stays false.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AppStateMonitor getInstance() {
        if (instance == null) {
            synchronized (AppStateMonitor.class) {
                if (instance == null) instance = new AppStateMonitor();
            }
        }
        return instance;
    }

    public void addActivityCallback(Application.ActivityLifecycleCallbacks callback) {
        // Null is ignored, while duplicates are not, so a callback added twice is notified twice
        // per event.
        if (callback != null) activityCallbacks.add(callback);
    }

    public void addStatusCallback(StatusCallback callback) {
        if (callback != null) statusCallbacks.add(callback);
    }

    public boolean isBackground() {
        return !foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void removeActivityCallback(Application.ActivityLifecycleCallbacks callback) {
        // List.remove takes out one occurrence, so a callback added twice must be removed twice to
        // stop all its notifications.
        if (callback != null) activityCallbacks.remove(callback);
    }

    public void removeStatusCallback(StatusCallback callback) {
        if (callback != null) statusCallbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Iteration runs over a snapshot of the copy-on-write list, so listeners added or removed
        // during the loop take effect from the next event.
        for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
            callback.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
            callback.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : activityCallbacks) {
            callback.onActivityStopped(activity);
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP shortly after the last activity of the process stops,
     * and ON_START when the first one starts again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        foreground = false;
        for (StatusCallback callback : statusCallbacks) {
            callback.onBecameBackground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        foreground = true;
        for (StatusCallback callback : statusCallbacks) {
            callback.onBecameForeground(justLaunched);
        }
        // Cleared after the loop, so every listener sees true on the first start and false on each
        // later one, for example true at launch and false after returning from the home screen.
        justLaunched = false;
    }

    /**
     * 前后台状态回调
     */
    public interface StatusCallback {

        void onBecameBackground();

        void onBecameForeground(boolean justLaunched);

    }

    /**
     * 状态回调空实现
     */
    public static class StatusCallbackAdapter implements StatusCallback {

        @Override
        public void onBecameBackground() {
        }

        @Override
        public void onBecameForeground(boolean justLaunched) {
        }

    }

    /**
     * Empty activity-callback implementation, so a listener passed to addActivityCallback can
     * override only the events it needs.
     */
    public static class ActivityCallbackAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
