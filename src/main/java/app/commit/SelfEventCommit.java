/*
 * Commits recorded events of type 6 as a BatchDataLog on the EventCommit loop. loadEvents takes
 * and keeps a recorder snapshot, sendEvents posts the batch, and onCommitSucceeded removes that
 * snapshot from the recorder, so the recorder is asked to drop the events only after a successful
 * post. Failure counting and backoff come from EventCommit.
 */
package app.commit;

import com.galdetix.bigdatalog.log2345.internal.bean.BatchDataLog;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder.EventsSnapshot;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import app.util2.Logger;

import app.event.JsonEvent;

import app.net.ApiResult;

import app.core.ApiDispatcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelfEventCommit extends EventCommit {
    public final String tag;
    /**
     * Only type 6 is requested, and buildBody accepts only that type.
     */
    public static int[] EVENT_TYPES = {
            6,
    };

    public SelfEventCommit(IClientImpl client, IEventRecorder recorder) {
        super(client, recorder);
        this.tag = "SelfCmt-" + client.getProjectName();
    }

    public EventsSnapshot snapshot;

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public List<IEvent> loadEvents(IClientImpl client) {
        IEventRecorder recorder = this.recorder;
        List<IEvent> ret = new LinkedList<>();
        EventsSnapshot snapshot = recorder.getEventsSnapshot(EVENT_TYPES);
        // A null or invalid snapshot gives an empty list, so doCommit skips the post.
        if (snapshot == null || !snapshot.isValid()) {
            return ret;
        }
        // Stored before the emptiness check, so even an empty snapshot is kept until the next load
        // or a successful commit.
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
        BatchDataLog body;
        body = buildBody(client, events);
        boolean isDebuggable = Logger.isDebuggable();
        if (isDebuggable) {
            Logger.get(getTag()).debug("post body: %s", body);
        }
        ApiResult response = ApiDispatcher.postBatchDataLog(client, body);
        if (isDebuggable) {
            Logger.get(getTag()).debug("response : %s", response);
        }
        // Only a non-null response reporting success counts; otherwise EventCommit records a
        // failure.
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

    /**
     * Collects type 6 events as JsonEvent; toJsonList then drops invalid ones and yields null if
     * none are left.
     */
    public final BatchDataLog buildBody(IClientImpl client, List<IEvent> events) {
        List<JsonEvent> jsonEvents = new ArrayList<>();
        for (IEvent event : events) {
            int eventType = event.getEventType();
            switch (eventType) {
                case 6: {
                    jsonEvents.add((JsonEvent) event);
                    break;
                }
                // Any other type is logged and left out of the batch.
                default: {
                    Logger.get(getTag()).warn("unknown event type %s", eventType);
                    break;
                }
            }
        }
        return BatchDataLog.create(client, toJsonList(jsonEvents));
    }
}
