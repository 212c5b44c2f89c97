/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics, not served by any registry):
 * counts the custom events the app sends, here on this machine instead of on Umeng's servers.
 * Each event id is kept in memory for the run and counted in the SharedPreferences
 * file "umeng_event_counts" of the app, so the counts outlive the process as Umeng's own
 * dashboard would show them.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    public static final String PREFS_NAME = "umeng_event_counts";

    private static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        if (context == null || eventId == null || eventId.isEmpty()) {
            return;
        }
        synchronized (events) {
            events.add(eventId);
        }
        SharedPreferences prefs = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (MobclickAgent.class) {
            prefs.edit().putLong(eventId, prefs.getLong(eventId, 0) + 1).apply();
        }
    }

    /** The event ids sent in this run, oldest first. */
    public static List<String> getSentEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Forgets the events of this run (the stored counts stay). */
    public static void clearSentEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
