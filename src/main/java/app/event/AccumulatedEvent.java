/*
 * Per-session tally of duration and count that can be folded together. equals and hashCode
 * identify an event by sessionId, channel, version and timestamp only, and merge adds another
 * event's tally into this one. EventUtils.mergeAccumulatedEvents uses this to sum equal events
 * under one hash key.
 */
package app.event;

import app.util2.StringUtils;

/**
 * 可按 sessionId、channel、version、timestamp 合并累加的事件
 */
public class AccumulatedEvent extends BaseEvent {

    public String sessionId;

    public String channel;

    public String version;

    public int count;

    public long duration;

    public long timestamp;

    /**
     * Returns null for an empty sessionId or channel, or for a non-positive duration or count,
     * which are the same rules as isValid. Version may be empty, and timestamp is taken from the
     * clock in milliseconds.
     */
    public static AccumulatedEvent create(String sessionId, long duration, int count, String channel, String version) {
        if (StringUtils.isAnyEmpty(sessionId, channel)) {
            return null;
        }
        if (duration <= 0 || count <= 0) {
            return null;
        }
        AccumulatedEvent event = new AccumulatedEvent();
        event.sessionId = sessionId;
        event.channel = channel;
        event.duration = duration;
        event.count = count;
        event.version = version;
        event.timestamp = System.currentTimeMillis();
        return event;
    }

    public String getVersion() {
        return version;
    }

    public int getCount() {
        return count;
    }

    public long getDuration() {
        return duration;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Ignores count and duration, so merging never changes equality. Events created in different
     * milliseconds stay unequal unless setTimestamp aligns them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccumulatedEvent that = (AccumulatedEvent) o;
        if (timestamp != that.timestamp) {
            return false;
        }
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null) {
            return false;
        }
        if (channel != null ? !channel.equals(that.channel) : that.channel != null) {
            return false;
        }
        return version != null ? version.equals(that.version) : that.version == null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public int getEventType() {
        return 9;
    }

    /**
     * 累加另一事件的时长和次数
     */
    public void merge(AccumulatedEvent event) {
        if (!EventUtils.isEventValid(event)) {
            return;
        }
        duration += event.getDuration();
        count += event.getCount();
    }

    /**
     * Matches equals field for field. Setting version or timestamp changes the hash, so neither
     * should be changed while the event is a map key.
     */
    @Override
    public int hashCode() {
        int result = sessionId != null ? sessionId.hashCode() : 0;
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean isValid() {
        return !StringUtils.isAnyEmpty(sessionId, channel) &&
                duration > 0 && count > 0;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
