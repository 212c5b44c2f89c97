/*
 * Runs each commit type's work as a self-rescheduling loop on a Handler bound to ThreadPool's
 * looper, so every run of one loop happens in order on that looper's thread. A MSG_COMMIT_LOOP
 * message calls canCommit and then the subclass's doCommit, and while running is true it queues
 * the next run after intervalMillis. A subclass pauses by calling delayLoop from doCommit, which
 * clears running so no normal reschedule happens; MSG_DELAYED_START later sets running again and
 * runs at once.
 */
package app.commit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import app.util2.ForegroundChecker;
import app.util2.Logger;

import statistics.LogConfig;

import app.core.ThreadPool;

import java.util.concurrent.TimeUnit;

public abstract class CommitLoop {
    public static final int MSG_COMMIT_LOOP = 101;
    public static final int MSG_DELAYED_START = 102;
    /**
     * Floor for the loop interval: startLoop never schedules runs closer than 10 seconds apart.
     */
    public static final long DEFAULT_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(10);

    public final IClientImpl client;
    public final Handler handler = new Handler(ThreadPool.getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMMIT_LOOP:
                    try {
                        checkAndCommit();
                        // running is read after the run because doCommit may have called
                        // delayLoop, whose pause must win over the normal reschedule.
                        if (running) continueLoop();
                    } catch (Throwable t) {
                        // checkAndCommit already catches doCommit's errors, so this handles
                        // failures elsewhere in the run and stops the loop; only a new startLoop
                        // or an already queued delayed start revives it.
                        finishLoop();
                        getLogger().error(t, "commit in loop error", t.getMessage());
                    }
                    break;
                case MSG_DELAYED_START:
                    running = true;
                    handler.sendEmptyMessage(MSG_COMMIT_LOOP);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler does
            // not override it.
            return false;
        }
    });
    public long intervalMillis;
    /**
     * volatile so a write on one thread is seen by reads on other threads, such as callers of
     * triggerNow.
     */
    public volatile boolean running;

    public CommitLoop(IClientImpl client) {
        this.client = client;
    }

    public abstract void start();

    public abstract String getTag();

    public abstract void doCommit();

    public Logger getLogger() {
        return Logger.get(getTag());
    }

    public IClientImpl getClient() {
        return client;
    }

    public IPrefAccessor getPrefAccessor() {
        return getClient().getProjectPrefAccessor();
    }

    public Context getContext() {
        return getClient().getContext();
    }

    /**
     * When the upload switch is off or there is no network the run is skipped, but running stays
     * true so the loop keeps polling at its interval.
     */
    public boolean canCommit() {
        if (!LogConfig.isAutoUpload()) {
            if (Logger.isDebuggable()) {
                getLogger().debug("commit switch is off");
            }
            return false;
        }
        if (!ForegroundChecker.isNetworkConnected(getContext())) {
            // 网络未连接
            getLogger().debug("network is not connected");
            return false;
        }
        return true;
    }

    public void startLoop(TimeUnit unit, int interval) {
        getLogger().debug("startLoop");
        // A null unit or a non-positive interval leaves the loop unstarted.
        if (unit == null || interval <= 0) return;
        long millis = unit.toMillis(interval);
        // Example: 30 seconds gives 30,000 ms, above the 10,000 ms floor; 5 seconds would be
        // raised to 10,000 ms.
        long finalMillis = Math.max(DEFAULT_INTERVAL_MILLIS, millis);
        running = true;
        intervalMillis = finalMillis;
        // Removing queued runs first keeps a repeated start from leaving two loop messages in the
        // queue.
        handler.removeMessages(MSG_COMMIT_LOOP);
        handler.sendEmptyMessage(MSG_COMMIT_LOOP);
    }

    public void checkAndCommit() {
        getLogger().debug("checkAndCommit");
        if (canCommit()) {
            try {
                doCommit();
            } catch (Throwable t) {
                getLogger().error(t, "doCommit error");
            }
        }
    }

    public void continueLoop() {
        getLogger().debug("continueLoop");
        this.handler.removeMessages(MSG_COMMIT_LOOP);
        this.handler.sendEmptyMessageDelayed(MSG_COMMIT_LOOP, intervalMillis);
    }

    public void delayLoop(TimeUnit unit, long duration) {
        getLogger().debug("delayLoop");
        // Clearing running stops the reschedule in handleMessage; the delayed start message sets
        // it again.
        running = false;
        handler.removeMessages(MSG_COMMIT_LOOP);
        handler.sendEmptyMessageDelayed(MSG_DELAYED_START, unit.toMillis(duration));
    }

    public void finishLoop() {
        getLogger().debug("finishLoop");
        running = false;
        handler.removeMessages(MSG_COMMIT_LOOP);
    }

    public void triggerNow() {
        getLogger().debug("triggerNow");
        // Only a running loop is triggered, so a loop paused by delayLoop keeps its pause.
        if (this.running) {
            this.handler.removeMessages(MSG_COMMIT_LOOP);
            Message message = Message.obtain();
            message.what = MSG_COMMIT_LOOP;
            // Put at the front of the queue so this run happens before other pending messages on
            // the looper.
            this.handler.sendMessageAtFrontOfQueue(message);
        }
    }
}
