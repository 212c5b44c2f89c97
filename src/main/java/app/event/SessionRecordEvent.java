/*
 * Records a named message with version, extra text and creation time, reported as event type 10.
 */
package app.event;

import app.util2.StringUtils;

public class SessionRecordEvent extends BaseEvent {

    public String extra;

    public String name;

    public String version;

    public long timestamp;

    public String message;

    /**
     * Returns null only for an empty name or message. Version is not checked here although isValid
     * requires it, so an event built with an empty version is created yet rejected as invalid.
     */
    public static SessionRecordEvent create(String name, String message, String version, String extra) {
        if (StringUtils.isAnyEmpty(name, message)) {
            return null;
        }
        SessionRecordEvent event = new SessionRecordEvent();
        event.name = name;
        event.message = message;
        event.version = version;
        event.timestamp = System.currentTimeMillis();
        event.extra = extra;
        return event;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int getEventType() {
        return 10;
    }

    /**
     * extra plays no part in validity.
     */
    @Override
    public boolean isValid() {
        return !StringUtils.isAnyEmpty(name, version, message) && timestamp > 0;
    }
}
