/*
 * Measures main-thread responsiveness by posting itself to a Handler and recording whether it has
 * run yet. completed, postTime and pauseDeadline are written by the watchdog through post, pause
 * and reset, and by the handler thread in run. getState compares the time since the post with
 * pauseDeadline.
 */
package anr;

import android.os.Handler;
import android.os.SystemClock;

import app.util2.Logger;

public class HandlerChecker implements Runnable {
    public static final String TAG = "ANR-HandlerChecker";

    /** Handler has run the posted check */
    public static final int STATE_IDLE = 0;

    /** Wait for handler post state, this may be a deadlock */
    public static final int STATE_WAIT = 1;

    /** Handler has not run the posted check within the deadline */
    public static final int STATE_BLOCKED = 3;

    public final Handler handler;
    public final String name;
    public final long timeout;

    public volatile boolean completed;
    public long pauseDeadline;
    public long postTime;

    public HandlerChecker(Handler handler, String name, long timeout) {
        this.handler = handler;
        this.name = name;
        this.timeout = timeout;
        completed = true;
    }

    public int getState() {
        if (completed) {
            return STATE_IDLE;
        } else if (SystemClock.uptimeMillis() - postTime >= pauseDeadline) {
            return STATE_BLOCKED;
        } else {
            return STATE_WAIT;
        }
    }

    public String getName() {
        return name;
    }

    public Thread getThread() {
        return handler.getLooper().getThread();
    }

    public void reset() {
        // re-set by monitor
        pauseDeadline = timeout;
    }

    public void post() {
        if (!completed) {
            Logger.tag(TAG).debug("handler not completed so wait..");
            return;
        }
        completed = false;
        postTime = SystemClock.uptimeMillis();
        // Front of the queue, so the delay reflects the message the thread is busy with, not the
        // queued backlog.
        handler.postAtFrontOfQueue(this);
    }

    public void pause(long pauseMillis) {
        pauseDeadline = pauseMillis;
    }

    @Override
    public void run() {
        // Running at all means the thread recovered; reset also ends any pause set after a
        // detection.
        completed = true;
        reset();
    }
}
