package com.galdetix.bigdatalog.log2345.internal.event;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

/**
 * An event of the statistics SDK. Events are stored as JSON (see app.event.EventUtils) under
 * their type number, which also picks the section of the upload they go into.
 */
public interface IEvent extends IJsonAble {

    /**
     * The type number, e.g. 3 for a property event, 12 for a custom event.
     */
    int getEventType();

    /**
     * Invalid events are neither stored nor uploaded.
     */
    boolean isValid();
}
