/*
 * Confirms and records an ANR of the current process. startTrace polls ActivityManager for up to
 * about ten seconds for an entry marking this process as not responding. Only when one appears
 * does it snapshot every thread's stack and pass both, wrapped in an AnrTraceInfo, to report,
 * which logs them and saves their JSON through AnrSaver. The boolean result tells the caller
 * whether anything was saved.
 */
package anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.anr.ITrace;

import app.util2.Logger;

import app.anr.AnrSaver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnrTrace implements ITrace {
    public static final String TAG = "ANRTrace";

    public static AnrTrace instance;
    /**
     * Application context, so the singleton does not hold on to an activity or service that passed
     * itself in.
     */
    public Context context;

    /**
     * size limit of a saved thread stack
     */
    public static final long STACK_LIMIT = 20000;

    /**
     * timeout for finding the process error info
     */
    public static final long FIND_TIMEOUT = 10000;

    /**
     * interval to get error info
     */
    public static final long POLL_INTERVAL = 500;

    public AnrTrace(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnrTrace getInstance(Context context) {
        if (instance == null) {
            instance = new AnrTrace(context);
        }
        return instance;
    }

    /**
     * Keys are the thread name plus its id in parentheses, for example "main(1)", so threads
     * sharing a name stay apart; values are the frames joined by newlines.
     */
    public static Map<String, String> dumpStacks(long limitSize) {
        HashMap<String, String> threadStackMap = new HashMap<>();
        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        boolean isContainMainThread = false;
        Thread mainT = Looper.getMainLooper().getThread();
        if (stacks.containsKey(mainT)) {
            isContainMainThread = true;
        }
        // Adds the main thread's stack if the all-threads snapshot lacks it.
        if (!isContainMainThread) {
            stacks.put(mainT, mainT.getStackTrace());
        }
        for (Map.Entry<Thread, StackTraceElement[]> entry : stacks.entrySet()) {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement stackTraceElement : entry.getValue()) {
                // The length check comes before appending, so a trace can run past limitSize by
                // one frame plus the cut marker; a limit of zero or less never cuts.
                if (limitSize > 0 && sb.length() >= limitSize) {
                    sb.append("\n[Stack over limit size :").append(limitSize).append(" , has been cut!]");
                    break;
                }
                sb.append(stackTraceElement.toString()).append("\n");
            }
            String name = entry.getKey().getName() + "(" + entry.getKey().getId() + ")";
            threadStackMap.put(name, sb.toString());
        }
        return threadStackMap;
    }

    /**
     * Returns null on a null context, a missing ActivityManager or no matching entry in time;
     * query failures are printed and retried, while an interrupted sleep is thrown to the caller.
     */
    public static ActivityManager.ProcessErrorStateInfo findAnrStateInfo(Context context, long timeout) throws Throwable {
        if (context == null) {
            return null;
        }
        long clampedTimeout = Math.max(timeout, 0L);
        Logger.tag(TAG).debug("findANRStateInfo start");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        // With the 10000 ms default this is 20, so queries run for i = 0 through 20: 21 queries,
        // each followed by a 500 ms sleep, about 10.5 s in all; a timeout of zero or less gives
        // one query.
        long extraPolls = clampedTimeout / POLL_INTERVAL;
        int i = 0;
        while (true) {
            Logger.tag(TAG).debug("finding count:" + i);
            try {
                List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = activityManager.getProcessesInErrorState();
                if (processesInErrorState != null) {
                    for (ActivityManager.ProcessErrorStateInfo processErrorStateInfo : processesInErrorState) {
                        // Only a not-responding entry for this pid with a non-empty long message
                        // counts; anything else is skipped.
                        if ((ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING != processErrorStateInfo.condition)
                                || (processErrorStateInfo.pid != Process.myPid()) || TextUtils.isEmpty(processErrorStateInfo.longMsg)) {
                            continue;
                        }
                        Logger.tag(TAG).debug("found");
                        return processErrorStateInfo;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Thread.sleep(POLL_INTERVAL);
            if (i >= extraPolls) {
                Logger.tag(TAG).debug("findANRStateInfo finished with no system anr info");
                return null;
            }
            i++;
        }
    }

    public final void report(AnrTraceInfo anrStack) {
        Logger.tag(TAG).debug(anrStack.toString());
        AnrSaver.save(context, anrStack.toJson());
    }

    /**
     * May block the calling thread for the whole polling window; stacks are dumped only after the
     * system entry is found, so they show the threads at that moment rather than when the stall
     * began.
     */
    @Override
    public boolean startTrace() {
        ActivityManager.ProcessErrorStateInfo info;
        Map<String, String> stacks;
        try {
            info = findAnrStateInfo(context, FIND_TIMEOUT);
        } catch (Throwable throwable) {
            return false;
        }
        if (info == null) {
            Logger.tag(TAG).debug("not found anrStateInfo");
            return false;
        }
        stacks = dumpStacks(STACK_LIMIT);
        if (stacks == null || stacks.size() == 0) {
            Logger.tag(TAG).debug("not found traceStacks");
            return false;
        }
        report(new AnrTraceInfo(stacks, info));
        return true;
    }


}
