/*
 * Carries another event as a JSON string, together with its type code and a session id, so
 * restoreEvent can rebuild it through EventUtils.parseEvent. Its own type is 101.
 */
package app.event;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import app.util2.StringUtils;

/**
 * 事件
 */
public class WrappedEvent extends BaseEvent {

    public String sessionId;

    public String payload;

    public int eventType;

    /**
     * Rejects an empty skid or an invalid event. Because the event is valid, eventToJson yields a
     * non-null payload.
     */
    public static WrappedEvent create(String skid, IEvent event) {
        if (StringUtils.isAnyEmpty(skid) || !EventUtils.isEventValid(event)) {
            return null;
        }
        WrappedEvent wrappedEvent = new WrappedEvent();
        wrappedEvent.sessionId = skid;
        wrappedEvent.eventType = event.getEventType();
        wrappedEvent.payload = EventUtils.eventToJson(event);

        return wrappedEvent;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns null when payload is empty, the stored type is not positive, or the type is absent
     * from EVENT_CLASSES.
     */
    public BaseEvent restoreEvent() {
        if (!TextUtils.isEmpty(payload) && eventType > 0) {
            return EventUtils.parseEvent(payload, eventType);
        }
        return null;
    }

    @Override
    public int getEventType() {
        return 101;
    }

    @Override
    public boolean isValid() {
        return !StringUtils.isAnyEmpty(sessionId, payload) && eventType > 0;
    }
}
