/*
 * Lazily creates one shared fixed-size executor for background tasks. The pool runs at most 3
 * tasks with up to 10 waiting; when both are full, a new submission evicts the oldest queued task
 * instead of being rejected. execute rebuilds the pool after stop(). After shutdown() the field is
 * null, and later tasks are not run.
 */
package app.push.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static volatile ThreadPoolManager instance;
    public ThreadPoolExecutor executor;
    public static final int CORE_POOL_SIZE = 3;
    public static final int MAX_POOL_SIZE = 3;
    /**
     * With core and maximum sizes equal, no thread is ever above the core count, so this timeout
     * never retires a thread.
     */
    public static final long KEEP_ALIVE_MS = 10000;
    public static final int QUEUE_CAPACITY = 10;

    public ThreadPoolManager() {
        executor = null;
        initExecutor();
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable r) {
        PushLogger.verbose("ThreadPool new task start ");
        if (executor != null) {
            if (executor.isShutdown()) {
                // a shut down pool cannot be restarted, so create a new one
                initExecutor();
            }
            PushLogger.verbose("ThreadPool new task ");
            executor.execute(r);
        }
    }

    public synchronized void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }

    public final void initExecutor() {
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_MS, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue(QUEUE_CAPACITY),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }


    /**
     * Removes cancelled Future tasks that are still waiting in the queue.
     */
    public void purge() {
        if (executor != null)
            executor.purge();
    }

    public void stop() {
        if (executor != null)
            executor.shutdown();
    }
}
