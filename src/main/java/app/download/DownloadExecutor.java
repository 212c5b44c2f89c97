/*
 * Runs download tasks on one shared pool that getExecutor builds on first use, with a priority
 * queue ordering the waiting tasks; execute and remove both go through that getter and ignore null
 * tasks.
 */
package app.download;

import com.lzy.okserver.task.PriorityBlockingQueue;
import com.lzy.okserver.task.XExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载线程池
 */
public class DownloadExecutor {

    public static final int MAX_POOL_SIZE = 5;
    public static final int KEEP_ALIVE_TIME = 1;
    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.HOURS;

    public XExecutor executor;
    /**
     * Core pool size, read only when the pool is built, so setThreadCount must come before the
     * first task to have any effect.
     */
    public int threadCount = 3;

    public void execute(Runnable runnable) {
        if (runnable != null) {
            getExecutor().execute(runnable);
        }
    }

    public XExecutor getExecutor() {
        if (null == executor) {
            synchronized (DownloadExecutor.class) {
                if (null == executor) {
                    executor = new XExecutor(threadCount, MAX_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_UNIT, new PriorityBlockingQueue(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

    public void remove(Runnable runnable) {

        if (runnable != null) {
            getExecutor().remove(runnable);
        }
    }

    /**
     * Clamps into 1..MAX_POOL_SIZE, e.g. 0 becomes 1 and 9 becomes 5.
     */
    public void setThreadCount(int count) {
        if (count <= 0) {
            count = 1;
        }
        if (count > MAX_POOL_SIZE) {
            count = MAX_POOL_SIZE;
        }
        this.threadCount = count;
    }
}
