/*
 * Wraps a JSONObject with a caller-chosen type code, and counts as valid only when json is set and
 * state equals VALID_STATE.
 */
package app.event;

import org.json.JSONObject;

/**
 * Json 数据事件
 */
public class JsonEvent extends BaseEvent {

    public JSONObject json;

    public int eventType;

    public int state;

    public static final int VALID_STATE = 1;

    /**
     * Leaves json null and state 0, so the event is invalid until both fields are set.
     */
    public JsonEvent() {
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public boolean isValid() {
        return json != null && state == VALID_STATE;
    }

    public JsonEvent(int eventType, JSONObject json) {
        this.eventType = eventType;
        this.json = json;
        this.state = VALID_STATE;
    }
}
