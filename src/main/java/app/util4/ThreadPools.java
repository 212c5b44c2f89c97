/*
 * Shares one process-wide thread pool for background tasks.
 */
package app.util4;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPools 的核心作用是统一管理共享 ExecutorService。
 */
public class ThreadPools {

    /**
     * A SynchronousQueue holds nothing, so each task takes an idle thread or starts a new one, and
     * idle threads beyond the core one end after 60 seconds.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    /**
     * 获取可异步提交任务的线程池实例。
     *
     * @return 共享线程池。
     */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
