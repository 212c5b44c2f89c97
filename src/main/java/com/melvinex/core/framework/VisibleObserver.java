package com.melvinex.core.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the activities of the app and tells listeners when the app as a whole becomes visible
 * (the first time, then every return from the background) and when it becomes invisible (no
 * activity started any more). An activity named in a listener's ignore list does not count as
 * making the app visible for that listener.
 */
public class VisibleObserver implements Application.ActivityLifecycleCallbacks {

    public static volatile VisibleObserver instance;

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Resumed activities, oldest first.
     */
    public final List<Activity> resumedActivities = new ArrayList<>();
    public Application registeredApplication;
    public int startedCount;
    public boolean visible;
    public boolean everVisible;

    /**
     * The shared observer. It hears activities only once {@link #register(Application)} or
     * {@link #obtain(Application)} has run.
     */
    public static VisibleObserver getInstance() {
        if (instance == null) {
            synchronized (VisibleObserver.class) {
                if (instance == null) {
                    instance = new VisibleObserver();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the shared observer with the application's activity callbacks, once. A null
     * application is ignored.
     */
    public static void register(Application application) {
        VisibleObserver observer = getInstance();
        synchronized (observer) {
            if (application != null && observer.registeredApplication == null) {
                application.registerActivityLifecycleCallbacks(observer);
                observer.registeredApplication = application;
            }
        }
    }

    /**
     * Same as {@link #register(Application)}, returning the shared observer.
     */
    public static VisibleObserver obtain(Application application) {
        register(application);
        return getInstance();
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public List<Activity> getResumedActivities() {
        return Collections.unmodifiableList(new ArrayList<>(resumedActivities));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities.remove(activity);
        resumedActivities.add(activity);
        if (visible) {
            return;
        }
        // The app turns visible when its first activity resumes after none was started.
        visible = true;
        boolean first = !everVisible;
        everVisible = true;
        List<Activity> snapshot = new ArrayList<>(resumedActivities);
        String name = activity.getClass().getName();
        for (Listener listener : listeners) {
            if (isIgnored(listener, name)) {
                continue;
            }
            if (first) {
                listener.onFirstVisible(activity, snapshot);
            } else {
                listener.onBecameVisible(activity, snapshot);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivities.remove(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        // A configuration change restarts the activity right away, so it is not a trip to the
        // background.
        if (startedCount == 0 && visible && !activity.isChangingConfigurations()) {
            visible = false;
            for (Listener listener : listeners) {
                listener.onBecameInvisible();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        resumedActivities.remove(activity);
    }

    public boolean isIgnored(Listener listener, String activityName) {
        List<String> ignored = listener.getIgnoreActivityNames();
        return ignored != null && ignored.contains(activityName);
    }

    /**
     * 应用可见性监听
     */
    public interface Listener {

        /**
         * Activities (full class names) that do not make the app visible for this listener.
         */
        List<String> getIgnoreActivityNames();

        /**
         * 应用首次可见
         */
        void onFirstVisible(Activity activity, List<Activity> resumedActivities);

        /**
         * 应用从后台回到前台
         */
        void onBecameVisible(Activity activity, List<Activity> resumedActivities);

        /**
         * 应用进入后台
         */
        void onBecameInvisible();
    }
}
