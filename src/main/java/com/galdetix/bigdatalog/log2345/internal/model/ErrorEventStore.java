/*
 * Keeps at most one event under a fixed preference key. save overwrites it as JSON, and clear
 * overwrites it with an empty string. load parses the stored value as a JsonEvent and returns it
 * only when EventUtils.isEventValid accepts it. A null accessor turns each method into a no-op, or
 * a null result for load.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import app.event.EventUtils;
import app.event.JsonEvent;

public class ErrorEventStore {
    public static final String ERROR_EVENT_KEY = "db_error_event";

    public static void save(IPrefAccessor accessor, IEvent errorEvent) {
        if (accessor == null) {
            return;
        }
        if (errorEvent == null) {
            return;
        }
        accessor.putJsonAbleObject(ERROR_EVENT_KEY, errorEvent);
    }

    public static void clear(IPrefAccessor accessor) {
        if (accessor == null) {
            return;
        }
        accessor.putString(ERROR_EVENT_KEY, "");
    }

    public static IEvent load(IPrefAccessor accessor) {
        if (accessor == null) {
            return null;
        }
        IEvent event = accessor.getJsonAbleObject(ERROR_EVENT_KEY, JsonEvent.class);
        if (EventUtils.isEventValid(event)) {
            return event;
        }
        return null;
    }
}
