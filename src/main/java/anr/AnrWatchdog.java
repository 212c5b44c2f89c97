/*
 * Background thread that detects a stalled main thread and triggers trace collection. Each cycle
 * it posts a HandlerChecker to the front of the main queue, waits two seconds, then reads the
 * checker's state. A blocked state outside a debugger leads to ITrace.startTrace. Between the
 * checker's pause and this loop, one hang yields at most one successful report.
 */
package anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galdetix.bigdatalog.log2345.internal.anr.ITrace;

import app.util2.Logger;

/**
 * A watchdog timer thread that detects UI thread hangs.
 *
 */
public class AnrWatchdog extends Thread {
    public static final String WATCHDOG_NAME = "Log2345-ANR-Watchdog";
    public static AnrWatchdog instance;

    public static final long TIMEOUT_MS = 5000L;

    public static final long CHECK_INTERVAL = 2000L;

    public final HandlerChecker checker;

    public ITrace trace;

    public static AnrWatchdog getInstance() {
        if (instance == null) {
            instance = new AnrWatchdog();
        }
        return instance;
    }

    public AnrWatchdog() {
        super(WATCHDOG_NAME);

        checker = new HandlerChecker(new Handler(Looper.getMainLooper()),
                "main thread", TIMEOUT_MS);
    }

    public AnrWatchdog setTrace(ITrace trace) {
        this.trace = trace;
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            checker.post();
            long timeout = CHECK_INTERVAL;

            long start = SystemClock.uptimeMillis();
            // Re-sleeps for whatever remains, so each cycle waits at least CHECK_INTERVAL of
            // uptime.
            while (timeout > 0) {
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and ends the thread.
                    Thread.currentThread().interrupt();
                    return;
                }
                timeout = CHECK_INTERVAL - (SystemClock.uptimeMillis() - start);
            }

            // With the deadline at TIMEOUT_MS, a check posted at 0 reads WAIT at 2000 and 4000 and
            // BLOCKED at 6000, since post does not move postTime while the check is pending;
            // STATE_IDLE falls to default and does nothing.
            final int waitState = Math.max(0, checker.getState());
            switch (waitState) {
                default:
                case HandlerChecker.STATE_WAIT:
                    break;
                case HandlerChecker.STATE_BLOCKED:
                    if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                        Logger.tag(WATCHDOG_NAME).warn("An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
                        continue;
                    }

                    Logger.tag(WATCHDOG_NAME).debug("maybe some anr appear");

                    // delay monitoring while the trace is collected
                    checker.pause(Long.MAX_VALUE);

                    // trace anr info
                    boolean collectSuccessful = false;
                    if (trace != null) {
                        Logger.tag(WATCHDOG_NAME).debug("try collect anr trace info");
                        collectSuccessful = trace.startTrace();
                    }

                    // On failure the deadline goes back to TIMEOUT_MS, so the next cycle reports
                    // BLOCKED again and retries; on success it stays at Long.MAX_VALUE until the
                    // main thread runs the check.
                    if (!collectSuccessful) {
                        Logger.tag(WATCHDOG_NAME).debug("anr trace info collect unsuccessfully,anr may not show to user,so try to monitor again");
                        checker.reset();
                    }

                    break;
            }
        }
    }
}
