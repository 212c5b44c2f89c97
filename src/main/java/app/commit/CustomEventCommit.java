/*
 * Commits recorded events of type 12 as a DataLog. loadEvents takes a snapshot from the recorder
 * and keeps it, sendEvents builds and posts the body, and onCommitSucceeded removes that same
 * snapshot from the recorder, so the recorder is asked to drop events only after a successful
 * post. Failure counting and backoff come from EventCommit.
 */
package app.commit;

import com.galdetix.bigdatalog.log2345.internal.bean.DataLog;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder.EventsSnapshot;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import app.util2.Logger;

import app.event.JsonEvent;

import app.net.ApiResponse;

import app.core.ApiDispatcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomEventCommit extends EventCommit {
    /**
     * Event types requested from the recorder; buildBody accepts only this one.
     */
    public static final int[] EVENT_TYPES = new int[]{
            12,
    };

    public final String tag;
    /**
     * Snapshot from the latest load, held until a successful commit removes it.
     */
    public EventsSnapshot snapshot;

    public CustomEventCommit(IClientImpl client, IEventRecorder recorder) {
        super(client, recorder);
        this.tag = "CusCmt-" + client.getProjectName();
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public List<IEvent> loadEvents(IClientImpl client) {
        IEventRecorder recorder = this.recorder;
        List<IEvent> ret = new LinkedList<>();
        EventsSnapshot snapshot = recorder.getEventsSnapshot(EVENT_TYPES);
        // A missing or invalid snapshot yields an empty list, which makes doCommit return without
        // posting.
        if (snapshot == null || !snapshot.isValid()) {
            return ret;
        }
        // Kept even when it holds no events; a later load replaces it.
        this.snapshot = snapshot;
        List<IEvent> events = snapshot.getEvents();
        if (events == null || events.size() <= 0) {
            return ret;
        }
        ret.addAll(events);
        return ret;
    }

    @Override
    public boolean sendEvents(IClientImpl client, List<IEvent> events) {
        boolean success = false;
        DataLog body;
        body = buildBody(client, events);
        boolean isDebuggable = Logger.isDebuggable();
        if (isDebuggable) {
            Logger.get(getTag()).debug("post body: %s", body);
        }
        ApiResponse response = ApiDispatcher.postDataLog(client, body);
        if (isDebuggable) {
            Logger.get(getTag()).debug("response : %s", response);
        }
        // Success needs a non-null response whose isSuccess is true; anything else counts as a
        // failure in EventCommit.
        if (response != null && response.isSuccess()) {
            success = true;
        }
        return success;
    }

    @Override
    public void onCommitSucceeded() {
        if (this.snapshot != null) {
            recorder.removeEventsSnapshot(this.snapshot);
        }
        this.snapshot = null;
    }

    public final DataLog buildBody(IClientImpl client, List<IEvent> events) {
        List<JsonEvent> jsonEvents = new ArrayList<>();
        for (IEvent event : events) {
            int eventType = event.getEventType();
            // Events of another type are logged and left out of the body.
            if (eventType != 12) {
                Logger.get(getTag()).warn("unknown event type %s", eventType);
                continue;
            }
            jsonEvents.add((JsonEvent) event);
        }
        // toJsonList also drops events EventUtils rejects, and returns null when no type 12 event
        // is left.
        return DataLog.create(client, toJsonList(jsonEvents));
    }
}
