/*
 * Validates, merges, serializes and parses events. filterAndMergeEvents prunes invalid entries
 * from a list in place and can collapse equal AccumulatedEvents through mergeAccumulatedEvents.
 * eventToJson and parseEvent convert events to and from JSON, using EVENT_CLASSES to pick the
 * concrete class for a numeric type code.
 */
package app.event;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import app.json.JsonUtil;
import app.util2.ListUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventUtils {
    /**
     * Must hold every type code that parseEvent should restore, because a missing code makes
     * parseEvent return null. Several codes share JsonEvent because that class stores its own
     * type.
     */
    public static final SparseArray<Class<? extends BaseEvent>> EVENT_CLASSES = new SparseArray<>();

    static {
        EVENT_CLASSES.put(1, JsonEvent.class);
        EVENT_CLASSES.put(2, JsonEvent.class);
        EVENT_CLASSES.put(3, JsonEvent.class);
        EVENT_CLASSES.put(5, JsonEvent.class);
        EVENT_CLASSES.put(6, JsonEvent.class);
        EVENT_CLASSES.put(12, JsonEvent.class);
        EVENT_CLASSES.put(7, JsonEvent.class);
        EVENT_CLASSES.put(8, JsonEvent.class);
        EVENT_CLASSES.put(9, AccumulatedEvent.class);
        EVENT_CLASSES.put(10, SessionRecordEvent.class);
        EVENT_CLASSES.put(101, WrappedEvent.class);
        EVENT_CLASSES.put(11, JsonEvent.class);
    }

    public static boolean isEventValid(IEvent event) {
        return event != null && event.isValid();
    }

    /**
     * 合并相等的累加事件，累加其时长和次数，无效事件被丢弃
     */
    public static List<AccumulatedEvent> mergeAccumulatedEvents(List<AccumulatedEvent> events) {
        // For null or empty input the same list object is returned. The first valid event of each
        // equal group becomes the key and absorbs the rest through merge, so that instance is
        // mutated. Output order follows HashMap iteration, not input order.
        List<AccumulatedEvent> mergedEvents = new LinkedList<>();
        if (ListUtils.isEmpty(events)) {
            return events;
        }
        Map<AccumulatedEvent, AccumulatedEvent> eventMap = new HashMap<>();
        for (IEvent e : events) {
            if (!isEventValid(e)) {
                continue;
            }
            AccumulatedEvent event = (AccumulatedEvent) e;
            if (eventMap.get(event) == null) {
                eventMap.put(event, event);
            } else {
                eventMap.get(event).merge(event);
            }
        }
        mergedEvents.addAll(eventMap.keySet());
        return mergedEvents;
    }

    /**
     * Removes entries through the iterator, so the list must support removal, and returns that
     * same list, or null when it is null or empty. With isMerge, type 9 events are pulled out and
     * their merged results appended at the end. For example, A (100 ms, 1), an equal B (50 ms, 2)
     * and a different C become A (150 ms, 3) and C after the other events.
     */
    public static List<IEvent> filterAndMergeEvents(List<IEvent> events, boolean isMerge) {
        if (ListUtils.isEmpty(events)) {
            return null;
        }
        Iterator<IEvent> iterator = events.iterator();
        List<AccumulatedEvent> accumulatedEvents = new LinkedList<>();
        while (iterator.hasNext()) {
            IEvent event = iterator.next();
            if (!isEventValid(event)) {
                iterator.remove();
                continue;
            }
            if (isMerge && event.getEventType() == 9) {
                accumulatedEvents.add((AccumulatedEvent) event);
                iterator.remove();
            }
        }
        if (accumulatedEvents.size() > 0) {
            events.addAll(mergeAccumulatedEvents(accumulatedEvents));
        }
        return events;
    }

    public static String eventToJson(IEvent event) {
        if (!isEventValid(event)) {
            return null;
        }
        return JsonUtil.toJson(event);
    }

    public static BaseEvent parseEvent(String payload, int eventType) {
        if (TextUtils.isEmpty(payload) || eventType <= 0) {
            return null;
        }
        Class<? extends BaseEvent> clazz = EVENT_CLASSES.get(eventType);
        if (clazz == null) {
            return null;
        }
        return JsonUtil.fromJson(payload, clazz);
    }
}
