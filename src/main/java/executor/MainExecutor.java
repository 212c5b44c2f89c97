package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the SSP SDK's work on the main thread. Both post and execute queue the work, so it runs
 * after the current main-thread task, even when called on the main thread.
 */
public class MainExecutor implements Executor {
    private static final MainExecutor INSTANCE = new MainExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
