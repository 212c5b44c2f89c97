/*
 * Passes each event key at most once per session: the first filter call for a session and key
 * returns true, and later ones return false until that session is removed. A process-wide
 * singleton keeps a map from session id to the keys it has already passed. When a Lifecycle is
 * given, a one-time destroy observer clears that session's record on its own. An empty key is
 * always blocked, while an empty session id always passes and is never recorded.
 */
package com.melvinex.core.statistics.filter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.statistics.StatisticsEvent;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 唯一过滤器：同一个sessionId下相同的事件只放行一次
 */
public class StatisticsOnceFilter implements StatisticsFilter {

    /**
     * Volatile so the double-checked locking in getInstance hands out only a fully constructed
     * object.
     */
    public static volatile StatisticsOnceFilter instance;

    /**
     * Maps a session id to the event keys already passed; the inner HashSet is read and written
     * only inside the lock on this map in filter.
     */
    public ConcurrentHashMap<String, HashSet<String>> recordedValues = new ConcurrentHashMap<>();

    /**
     * Session ids that already have a destroy observer, so repeated calls for one session register
     * only one observer.
     */
    public CopyOnWriteArraySet<String> observedKeys = new CopyOnWriteArraySet<>();

    public static StatisticsOnceFilter getInstance() {
        if (instance == null) {
            synchronized (StatisticsOnceFilter.class) {
                if (instance == null) {
                    instance = new StatisticsOnceFilter();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean filter(String sessionId, String eventKey) {
        return filter(null, sessionId, eventKey);
    }

    @Override
    public boolean filter(Lifecycle lifecycle, String sessionId, String eventKey) {
        // The key check comes first, so an empty key is blocked even when the session id is also
        // empty.
        if (TextUtils.isEmpty(eventKey)) {
            return false;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return true;
        }
        // The session id is added to observedKeys only after addObserver succeeds, so a failed
        // registration is tried again on the next call. On destroy, both the session's record and
        // this marker are cleared.
        if (lifecycle != null && !observedKeys.contains(sessionId)) {
            try {
                lifecycle.addObserver(new DestroyLifecycleObserver(lifecycle) {
                    @Override
                    public void onDestroy() {
                        super.onDestroy();
                        StatisticsOnceFilter.this.remove(sessionId);
                        observedKeys.remove(sessionId);
                    }
                });
                observedKeys.add(sessionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Lookup, check and insert run under one lock so two threads cannot both pass the same
        // key. Example: (s1, click) returns true, a second (s1, click) returns false, and (s2,
        // click) returns true.
        synchronized (recordedValues) {
            HashSet<String> recordValues = recordedValues.get(sessionId);
            if (recordValues == null) {
                recordValues = new HashSet<>();
            }
            if (recordValues.contains(eventKey)) {
                return false;
            }
            recordValues.add(eventKey);
            recordedValues.put(sessionId, recordValues);
            return true;
        }
    }

    /**
     * 移除某个sessionId
     */
    @Override
    public void remove(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Leaves observedKeys untouched, so an observer already registered for this session still
        // fires on destroy and clears it again.
        recordedValues.remove(sessionId);
    }


    @Override
    public boolean filter(StatisticsEvent event) {
        if (event == null) {
            return false;
        }
        // The event's log string is the key that detects duplicates, so two events with the same
        // log string in one session count as one.
        return filter(event.getLifecycle(), event.getSessionId(), event.toLogString());
    }

    public static class DestroyLifecycleObserver implements LifecycleObserver {

        public Lifecycle lifecycle;

        public DestroyLifecycleObserver(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
        }
    }

}
