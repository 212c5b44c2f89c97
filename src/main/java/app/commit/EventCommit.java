/*
 * Shared loop logic for commits that send recorded events. doCommit asks the subclass to load
 * events, returns quietly when there are none, and otherwise sends them. Success clears the
 * failure state and lets the subclass drop what it sent; failures count up and from the third one
 * on pause the loop with a growing backoff. The loop interval comes from
 * LogConfig.getMinBatchSize, read as seconds.
 */
package app.commit;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import app.util2.ListUtils;

import app.event.EventUtils;
import app.event.JsonEvent;

import report.UidLogReporter;

import statistics.LogConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class EventCommit extends CommitLoop {
    public final IEventRecorder recorder;

    /**
     * Failed sends since the last success; not reset by a backoff, so every failure from the third
     * on pauses the loop again.
     */
    public int failCount;
    /**
     * Last backoff used, 0 when none yet; doubles with each pause up to the cap.
     */
    public long retryDelayMillis;

    public EventCommit(IClientImpl client, IEventRecorder recorder) {
        super(client);
        this.recorder = recorder;
    }

    public abstract List<IEvent> loadEvents(IClientImpl client);
    public abstract boolean sendEvents(IClientImpl client, List<IEvent> events);
    public abstract void onCommitSucceeded();

    @Override
    public void doCommit() {
        final IClientImpl client = getClient();
        String projectName = client.getProjectName();
        List<IEvent> events = loadEvents(client);
        // No events is not a failure: the loop just runs again at its interval.
        if (ListUtils.isEmpty(events)) {
            return;
        }
        boolean success = sendEvents(client, events);
        if (success) {
            getLogger().debug("%s, commit success", projectName);
            resetFailures();
            onCommitSucceeded();
        } else {
            onCommitFailed();
        }
    }

    @Override
    public void start() {
        int interval = LogConfig.getMinBatchSize();
        // startLoop leaves the loop stopped for a value of 0 or less and raises values under 10 to
        // its 10-second floor.
        startLoop(TimeUnit.SECONDS, interval);
    }

    public final void resetFailures() {
        this.failCount = 0;
        this.retryDelayMillis = 0;
    }

    // Backoff starts at 5 minutes and doubles up to 1 hour
    public final long nextRetryDelay() {
        // Sequence of pauses: 5, 10, 20, 40 minutes, then 60 minutes for every later pause.
        long delay;
        if (retryDelayMillis == 0) {
            retryDelayMillis = TimeUnit.MINUTES.toMillis(5);
            delay = retryDelayMillis;
        } else {
            delay = Math.min(TimeUnit.HOURS.toMillis(1), retryDelayMillis * 2);
            retryDelayMillis = delay;
        }
        return delay;
    }

    public final void onCommitFailed() {
        ++failCount;
        getLogger().warn("fail count %d", failCount);
        if (failCount >= 3) {
            long delay = nextRetryDelay();
            getLogger().warn("retry after %d millis", delay);
            // Only the main project reports the chosen delay through UidLogReporter.
            if (getClient().isMainProject()) {
                UidLogReporter.report(getContext(), delay);
            }
            delayLoop(TimeUnit.MILLISECONDS, delay);
        }
    }

    public List<JSONObject> toJsonList(List<JsonEvent> events) {
        if (ListUtils.isEmpty(events)) {
            // Returns null rather than an empty list for null or empty input; callers pass that on
            // into the body.
            return null;
        }
        List<JSONObject> jsons = new LinkedList<>();
        JSONObject json;
        for (JsonEvent event : events) {
            // Events that EventUtils.isEventValid rejects are skipped, so the result can be
            // shorter than the input or empty.
            if (!EventUtils.isEventValid(event)) continue;
            json = event.getJson();
            jsons.add(json);
        }
        return jsons;
    }
}
