package core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The plugin host's background threads (installs, update checks, downloads, file clean-up).
 * Threads are made as tasks come and end after a minute idle.
 */
public class TaskExecutor {

    private static final AtomicInteger threadCount = new AtomicInteger();

    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "plugin-host-" + threadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    public static Executor getExecutor() {
        return executor;
    }
}
