/*
 * Builds and posts the main report. loadEvents keeps both the recorder snapshot and the stored
 * error event it picked up, sendEvents merges and filters them through EventUtils and sorts them
 * by type into a ReportLog, and onCommitSucceeded removes the snapshot and clears the stored error
 * only after a successful post. A successful response is also handed to
 * ActiveRecordStore.updateThrottleConfig, the class ActiveCommit reads its throttle and interval
 * values from. commitNowIfRunning lets outside code run the next commit at once.
 */
package app.commit;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.bean.LifecycleEvents;
import com.galdetix.bigdatalog.log2345.internal.bean.ReportLog;
import com.galdetix.bigdatalog.log2345.internal.bean.UsageReport;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder.EventsSnapshot;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.internal.model.ActiveRecordStore;
import com.galdetix.bigdatalog.log2345.internal.model.ErrorEventStore;

import app.event.AccumulatedEvent;
import app.event.EventUtils;
import app.event.JsonEvent;
import app.event.SessionRecordEvent;

import app.util2.ListUtils;
import app.util2.Logger;

import app.net.ApiResult;

import app.core.ApiDispatcher;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Commits recorder events of the types listed in EVENT_TYPES, plus one stored error event from
 * ErrorEventStore, as a ReportLog.
 */
public class EventCommit2 extends EventCommit {
    public final String tag;
    /**
     * Types requested from the recorder snapshot; buildReportBody decides which body section each
     * type goes to.
     */
    public static int[] EVENT_TYPES = {
            1,
            2,
            3,
            4,
            5,
            7,
            8,
            9,
            10,
            11,
    };

    public EventCommit2(IClientImpl client, IEventRecorder recorder) {
        super(client, recorder);
        this.tag = "EveCmt-" + client.getProjectName();
    }

    /**
     * Snapshot and stored error event from the latest load, cleared only after a successful post.
     */
    public EventsSnapshot snapshot;
    public IEvent pendingEvent;

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public List<IEvent> loadEvents(IClientImpl client) {
        IEventRecorder recorder = this.recorder;
        List<IEvent> ret = new LinkedList<>();
        EventsSnapshot snapshot = recorder.getEventsSnapshot(EVENT_TYPES);
        // An invalid snapshot is not stored, but the stored error event is still loaded, so that
        // event alone can be sent.
        if (snapshot != null && snapshot.isValid()) {
            this.snapshot = snapshot;
            List<IEvent> events = snapshot.getEvents();
            if (events != null && events.size() > 0) {
                ret.addAll(events);
            }
        }
        // Read from the project preferences and cleared there only in onCommitSucceeded.
        IEvent unCommittedEvent = ErrorEventStore.load(client.getProjectPrefAccessor());
        if (unCommittedEvent != null) {
            pendingEvent = unCommittedEvent;
            ret.add(pendingEvent);
        }
        return ret;
    }

    @Override
    public boolean sendEvents(IClientImpl client, List<IEvent> events) {
        // 加工数据
        List<IEvent> finalEvents = EventUtils.filterAndMergeEvents(events, true);
        // An empty result returns false, which EventCommit counts as a failed commit.
        if (ListUtils.isEmpty(finalEvents)) {
            return false;
        }

        Context context = client.getContext();
        String appId = client.getProjectName();
        ReportLog body = buildReportBody(client, finalEvents);
        boolean isDebuggable = Logger.isDebuggable();
        if (isDebuggable) {
            Logger.get((getTag())).debug("post body: %s", body);
        }
        ApiResult response = ApiDispatcher.postReportLog(client, body);
        if (isDebuggable) {
            Logger.get((getTag())).debug("response : %s", response);
        }

        boolean success = response != null && response.isSuccess();
        if (success) {
            // Only a successful response is passed on to update the throttle settings.
            ActiveRecordStore.updateThrottleConfig(context, response);
        }
        return success;
    }

    @Override
    public void onCommitSucceeded() {
        if (snapshot != null) {
            recorder.removeEventsSnapshot(snapshot);
        }
        // The error store is cleared only when an error event was part of this commit.
        if (pendingEvent != null) {
            ErrorEventStore.clear(getPrefAccessor());
        }
        pendingEvent = null;
        snapshot = null;
    }

    /**
     * Has effect only while the loop is running; during a delayLoop pause nothing happens.
     */
    public void commitNowIfRunning() {
        triggerNow();
    }

    public final LifecycleEvents buildBodyForEvents(List<JsonEvent> launch, List<JsonEvent> terminate) {
        // Null when there is neither a launch nor a terminate event, so the body section is set to
        // null.
        if (ListUtils.isEmpty(launch) && ListUtils.isEmpty(terminate)) {
            return null;
        }
        LifecycleEvents lifecycleEvents = new LifecycleEvents();
        List<JSONObject> finalLaunch = toJsonList(launch);
        List<JSONObject> finalTerminate = toJsonList(terminate);
        lifecycleEvents.setLaunch(finalLaunch);
        lifecycleEvents.setTerminate(finalTerminate);
        return lifecycleEvents;
    }

    public final ReportLog buildReportBody(IClientImpl client, List<IEvent> events) {
        // One list per body section; the casts below assume each type's events have the matching
        // class.
        List<JsonEvent> clickPosEvents = new LinkedList<>();
        List<JsonEvent> logEvents = new LinkedList<>();
        List<JsonEvent> launch = new LinkedList<>(), terminate = new LinkedList<>(), actions = new LinkedList<>(), errors = new LinkedList<>(), performance = new LinkedList<>();
        List<AccumulatedEvent> usageEvents = new LinkedList<>();
        List<SessionRecordEvent> requestEvents = new LinkedList<>();

        for (IEvent event : events) {
            int eventType = event.getEventType();
            // Each type goes into its section of the body; other types are logged and skipped.
            switch (eventType) {
                case 1: launch.add((JsonEvent) event); break;
                case 2: terminate.add((JsonEvent) event); break;
                case 3: actions.add((JsonEvent) event); break;
                case 7: errors.add((JsonEvent) event); break;
                case 8: logEvents.add((JsonEvent) event); break;
                case 9: usageEvents.add((AccumulatedEvent) event); break;
                case 10: requestEvents.add((SessionRecordEvent) event); break;
                case 11: performance.add((JsonEvent) event); break;
                case 5: {
                    clickPosEvents.add((JsonEvent) event);
                    break;
                }
                default: {
                    Logger.get((getTag())).warn("unknown event type %s", eventType);
                    break;
                }
            }
        }

        // Every section setter is called even for empty lists; toJsonList turns those into null.
        ReportLog bodyLog = ReportLog.create(client);
        List<JSONObject> clickJsons = toJsonList(clickPosEvents);
        List<JSONObject> logJsons = toJsonList(logEvents);
        bodyLog.setClickPosEvents(clickJsons);
        bodyLog.setLogEvents(logJsons);
        bodyLog.setBody(buildBodyForEvents(launch, terminate));
        bodyLog.setAction(toJsonList(actions));
        bodyLog.setError(toJsonList(errors));
        bodyLog.setPerformance(toJsonList(performance));
        bodyLog.setPageUseData(buildEventBody(usageEvents, requestEvents));
        return bodyLog;
    }


    /**
     * Returns the JSON of the first event that passes toJsonList's validity check, or null.
     */
    public final JSONObject firstJson(List<JsonEvent> events) {
        if (ListUtils.isEmpty(events)) {
            return null;
        }
        List<JSONObject> jsons = toJsonList(events);
        return ListUtils.isNotEmpty(jsons) ? jsons.get(0) : null;
    }

    public final UsageReport buildEventBody(List<AccumulatedEvent> usageEvents, List<SessionRecordEvent> requestEvents) {
        // Page-use data combines the accumulated usage events of type 9 with the session record
        // events of type 10.
        return UsageReport.build(requestEvents, usageEvents);
    }
}
