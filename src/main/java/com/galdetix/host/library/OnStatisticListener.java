package com.galdetix.host.library;

/**
 * Receives the plugin host's statistics: a (page, event, plugin, result) record, or a single
 * event name.
 */
public interface OnStatisticListener {

    void onStatistic(String pageName, String eventName, String position, String type);

    void onStatistic(String event);
}
