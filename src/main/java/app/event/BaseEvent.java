/*
 * Base event type whose toString gives the simple class name followed by the event's JSON.
 */
package app.event;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import app.json.JsonUtil;

public abstract class BaseEvent implements IEvent {

    @Override
    public String toString() {
        return getClass().getSimpleName() + JsonUtil.toJson(this);
    }
}
