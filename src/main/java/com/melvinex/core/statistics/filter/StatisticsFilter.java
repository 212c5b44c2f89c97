/*
 * Contract for deciding whether a statistics event passes, keyed by session and event key, with
 * per-session reset through remove.
 */
package com.melvinex.core.statistics.filter;

import androidx.lifecycle.Lifecycle;

import app.statistics.StatisticsEvent;

public interface StatisticsFilter {
    boolean filter(StatisticsEvent event);

    boolean filter(String sessionId, String eventKey);

    boolean filter(Lifecycle lifecycle, String sessionId, String eventKey);

    void remove(String sessionId);
}
