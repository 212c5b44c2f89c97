package app.stat2;

import android.os.Handler;

import com.galdetix.bigdatalog.log2345.internal.DebounceBuffer;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventDispatcher;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.internal.model.EventDbRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.commit.ActiveCommit;
import app.commit.AppCommit;
import app.commit.CommitLoop;
import app.commit.CustomEventCommit;
import app.commit.EventCommit;
import app.commit.EventCommit2;
import app.commit.SelfEventCommit;
import app.core.ThreadPool;
import app.event.EventUtils;
import app.util2.Logger;

/**
 * The main-process dispatcher of one client: events are collected for 300 ms, written to the
 * project's event store, and uploaded by the commit loops, which remove them from the store only
 * after the server accepted them. The app's own project also runs the activation and daily
 * installed-apps reports.
 */
public class LocalLogDispatcher implements IEventDispatcher {
    public static final String TAG = "LocalDispatcher";

    public final IClientImpl client;
    public final IEventRecorder recorder;
    public final DebounceBuffer<IEvent> buffer;
    public final List<EventCommit> eventLoops;
    public final List<CommitLoop> loops;
    public final Handler handler = new Handler(ThreadPool.getLooper());
    public volatile boolean started;

    @SuppressWarnings("unchecked")
    public LocalLogDispatcher(IClientImpl client) {
        this.client = client;
        this.recorder = EventDbRecorder.getInstance(client.getContext(), client.getProjectName());
        final IEventRecorder store = recorder;
        this.buffer = new DebounceBuffer<IEvent>(new DebounceBuffer.FlushCallback<IEvent>() {
            @Override
            public void onFlush(List<IEvent> output) {
                if (store != null && output != null && !output.isEmpty()) {
                    store.recordEvents(output);
                }
            }
        });
        List<EventCommit> events = new ArrayList<>();
        events.add(new EventCommit2(client, recorder));
        events.add(new CustomEventCommit(client, recorder));
        events.add(new SelfEventCommit(client, recorder));
        this.eventLoops = Collections.unmodifiableList(events);
        List<CommitLoop> all = new ArrayList<CommitLoop>(events);
        if (client.isMainProject()) {
            all.add(new ActiveCommit(client));
            all.add(new AppCommit(client));
        }
        this.loops = Collections.unmodifiableList(all);
    }

    /**
     * Starts every loop once; later calls do nothing.
     */
    @Override
    public synchronized void startCommit() {
        if (started) {
            return;
        }
        started = true;
        Logger.tag(TAG).debug("%s startCommit", client.getProjectName());
        for (CommitLoop loop : loops) {
            loop.start();
        }
    }

    @Override
    public void addEvent(IEvent event) {
        if (!EventUtils.isEventValid(event)) {
            return;
        }
        buffer.add(event);
    }

    /**
     * Runs the event loops now (running loops only; a loop paused after failures keeps its pause).
     */
    @Override
    public void sendNow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                triggerEventLoops();
            }
        });
    }

    /**
     * Writes the collected events to the store, then runs the event loops.
     */
    @Override
    public void flushAndSendNow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                buffer.flush();
                triggerEventLoops();
            }
        });
    }

    public final void triggerEventLoops() {
        for (EventCommit loop : eventLoops) {
            loop.triggerNow();
        }
    }

    public IEventRecorder getRecorder() {
        return recorder;
    }

    public List<CommitLoop> getLoops() {
        return loops;
    }
}
