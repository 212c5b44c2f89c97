package threading;

import app.core.ThreadPool;

/**
 * The background executor of the crash monitor; tasks run on the SDK's pool threads.
 */
public class ExecutorHolder {
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        ThreadPool.execute(task);
    }
}
