/*
 * Holds the app's shared places to run work: a cached pool with no upper limit for background
 * tasks, an executor for the Android main thread, and one Timer thread that only delays background
 * tasks. Delayed main-thread work uses the main executor's Handler rather than the Timer.
 */
package app.threads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池及主线程任务调度
 */
public class AppExecutors {

    /**
     * IO线程池
     */
    public static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 主线程；
     * 用于在主线程中执行任务
     */

    public static final Executor MAIN_EXECUTOR = new MainThreadExecutor();

    /**
     * 跑在子线程的{@link Timer}，跑在主线程的，直接使用{@link Handler}
     */
    public static final Timer TIMER = new Timer();

    /**
     * 在IO线程中执行任务
     *
     * @param runnable 任务，需要在执行任务的方法中保证线程安全
     */
    public static void executeIo(Runnable runnable) {
        IO_EXECUTOR.execute(runnable);
    }

    /**
     * 延迟执行IO任务
     */
    public static void executeDelayedIo(final Runnable task, long delay) {
        // The Timer thread only waits out the delay and then hands the task to the pool, so a long
        // task doesn't hold up other timed tasks.
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                IO_EXECUTOR.execute(task);
            }
        }, delay);
    }

    /**
     * 让任务在主线程中执行
     *
     * @param runnable 任务
     */
    public static void runOnMain(Runnable runnable) {
        MAIN_EXECUTOR.execute(runnable);
    }

    /**
     * 延迟执行主线程任务
     */
    public static void postOnMainDelayed(Runnable task, long delay) {
        // True for the field as declared here; the check keeps the cast from failing.
        if (MAIN_EXECUTOR instanceof MainThreadExecutor) {
            ((MainThreadExecutor) MAIN_EXECUTOR).postDelayed(task, delay);
        }
    }

    /**
     * 主线程的Executor，让任务在主线程中执行；
     */
    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            // On the main thread the task runs at once and before execute returns; from any other
            // thread it is queued on the main Looper.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }

        public void postDelayed(@NonNull Runnable runnable, long delay) {
            // Negative delays are clamped to 0, which still queues the task instead of running it
            // inline the way execute does.
            if (delay < 0) {
                delay = 0;
            }
            if (handler != null) {
                handler.postDelayed(runnable, delay);
            }
        }
    }

}
