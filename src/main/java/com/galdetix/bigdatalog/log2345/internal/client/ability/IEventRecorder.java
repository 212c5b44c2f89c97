/*
 * Contract for storing events and reading them back in groups. recordEvents stores a batch,
 * getEventsSnapshot selects events by an index array and returns them as an identified snapshot,
 * and removeEventsSnapshot takes a snapshot back. EventsSnapshot is the immutable holder passed
 * between these calls.
 */
package com.galdetix.bigdatalog.log2345.internal.client.ability;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import app.util2.ListUtils;

import java.util.List;

public interface IEventRecorder {
    void recordEvents(List<IEvent> events);

    EventsSnapshot getEventsSnapshot(int[] indexes);

    void removeEventsSnapshot(EventsSnapshot snapshot);

    /**
     * Can only be built through create, which returns null unless the id is positive, the events
     * are non-empty and indexes is non-null. The array and the list are kept by reference, not
     * copied.
     */
    class EventsSnapshot {
        private final int[] indexes;
        private final List<IEvent> events;
        private final long snapshotId;

        private EventsSnapshot(long id, List<IEvent> snapshotEvents, int[] indexes) {
            this.snapshotId = id;
            this.events = snapshotEvents;
            this.indexes = indexes;
        }

        public static EventsSnapshot create(long id, List<IEvent> events, int[] indexes) {
            if (id <= 0 || ListUtils.isEmpty(events) || indexes == null) {
                return null;
            }

            return new EventsSnapshot(id, events, indexes);
        }

        public int[] getIndexes() {
            return indexes;
        }

        public List<IEvent> getEvents() {
            return events;
        }

        public long getSnapshotId() {
            return snapshotId;
        }

        /**
         * Re-checks the same three conditions as create. For example, id 0 fails even when events
         * are present, while an empty indexes array passes because only null is rejected.
         */
        public boolean isValid() {
            return snapshotId > 0
                && indexes != null
                && ListUtils.isNotEmpty(events);
        }
    }
}
