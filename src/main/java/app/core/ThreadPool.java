package app.core;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The statistics SDK's threads: one looper thread on which its handlers (init, upload loops,
 * event buffers) run one message at a time, and a small pool for one-off background work.
 */
public final class ThreadPool {

    public static final String LOOPER_THREAD_NAME = "Log2345-Looper";

    private static volatile HandlerThread looperThread;
    private static volatile ExecutorService executor;

    private ThreadPool() {
    }

    /**
     * The shared looper, started on first use.
     */
    public static Looper getLooper() {
        if (looperThread == null) {
            synchronized (ThreadPool.class) {
                if (looperThread == null) {
                    HandlerThread thread = new HandlerThread(LOOPER_THREAD_NAME);
                    thread.start();
                    looperThread = thread;
                }
            }
        }
        return looperThread.getLooper();
    }

    /**
     * Runs the task on a pool thread. Exceptions thrown by the task end only that task.
     */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        getExecutor().execute(task);
    }

    private static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadPool.class) {
                if (executor == null) {
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "Log2345-Pool-" + count.incrementAndGet());
                            t.setDaemon(true);
                            return t;
                        }
                    });
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
            }
        }
        return executor;
    }
}
