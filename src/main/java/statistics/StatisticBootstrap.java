/*
 * Sets up the statistics SDK once per process. init() validates the application and the process,
 * then posts a message to a handler on ThreadPool's looper. AppInit.initialize runs there and the
 * initialized flag is set, so init() returns before that work finishes. getClient hands out a
 * separately cached client, and createBuilder returns a new ClientBuilder.
 */
package statistics;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.galdetix.env.EnvSwitcher;

import app.stat2.ClientBuilder;
import app.stat2.ClientFactory;
import app.util2.Logger;
import app.util2.SystemUtils;

import app.init.AppInit;
import app.core.ThreadPool;

public final class StatisticBootstrap {

    public static final String TAG = "Log2345Statistic";
    public static final String PROJECT_SWITCH_KEY = "switch_log2345_project_name";
    /**
     * Set only after AppInit.initialize returns without an exception. Both init() and the handler
     * read it to refuse repeat initialization.
     */
    public static boolean initialized;
    public static ILog2345Client client;

    public static final int MSG_INIT = 1;

    public static Handler handler = new Handler(ThreadPool.getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler rechecks the flag because init() checks it only before posting, and two
            // posts can be queued before the first one runs. Messages run one at a time on the
            // looper, so after a successful run the second message is ignored. If initialize
            // throws, the flag stays false and a later init() can try again.
            if (msg != null && msg.obj instanceof Application && msg.what == MSG_INIT && !isInitialized()) {
				try {
                    Logger.tag(TAG).info("initialize");
                    AppInit.initialize((Application) msg.obj);
					setInitialized(true);
                } catch (Exception e) {
                    Logger.tag(TAG).exception(e, "initialize error");
                }
            }
            // Returning false means the message is not consumed, so the Handler's own
            // handleMessage also runs.
            return false;
        }
    });

	public static boolean isInitialized() {
        return initialized;
    }

	public static boolean setInitialized(boolean init) {
        return initialized = init;
    }

    /**
     * Get the SDK client instance
     *
     * @param context context
     * @return ILog2345Client
     */
    public static ILog2345Client getClient(Context context) {
        if (context == null) {
            Logger.tag(TAG).error("context 不能为空");
            return null;
        }
        // The client is created through ClientFactory on the first call with a non-null context.
        // It is reused after that, whatever context later calls pass.
        return client != null ? client : (client = ClientFactory.create(context));
    }

    /**
     * Initializing the SDK environment
     *
     * @param application App
     */
    public static synchronized void init(Application application) {
        if (initialized) {
            Logger.tag(TAG).warn("has init success once");
            return;
        }
        final boolean debug = Logger.isDebugEnabled();
        // The timing is taken only in debug mode. It covers only the checks and the posting, not
        // the initialization, which runs later on the handler thread.
        final long start = debug ? System.currentTimeMillis() : 0;

        if (application == null || application.getApplicationContext() == null) {
            Logger.tag(TAG).error("init fail, app can not be null");
            return;
        }

        // Secondary processes are skipped unless crash reporting is enabled in LogConfig, in which
        // case they initialize as well.
        if (!SystemUtils.isMainProcess(application) && !LogConfig.isCrashEnabled()) {
            // 非主进程不加载
            Logger.tag(TAG).error("multiprocess is disable");
            return;
        }

        final Message msg = Message.obtain();
        msg.what = MSG_INIT;
        msg.obj = application;
        handler.sendMessage(msg);

        if (debug) {
            Logger.tag(TAG).debug("---  init success  ---");
            Logger.tag(TAG).debug("init spend: %d ms", System.currentTimeMillis() - start);
        }

        // Environment-switcher setup happens right after posting, whether or not the queued
        // initialization later succeeds.
        EnvSwitcher.init(application);
        EnvSwitcher.register("日志上报", PROJECT_SWITCH_KEY);
    }

    /**
     * Creates a {@link ClientBuilder} for the given context
     *
     * @param context context
     * @return ClientBuilder
     */
    public static ClientBuilder createBuilder(Context context) {
        return new ClientBuilder(context);
    }
}
