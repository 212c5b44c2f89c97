/*
 * Handles an uncaught exception by choosing between a recovery path and the handler that was the
 * default when this object was built, then kills the process, except when the thread or throwable
 * is null, where it returns at once. For each crash it logs the throwable and asks
 * CrashRecovery.shouldRecover, which also records the error. When recovery is chosen it reports a
 * recovery-start event. It then saves the throwable through AnrSaver and waits 500 ms. Recovery
 * ends in AppInit's crash callback; otherwise the saved default handler receives the crash.
 */
package app.crashrecovery;

import android.content.Context;
import android.os.Process;

import com.galdetix.bigdatalog.log2345.ILog2345Client;

import app.util2.Logger;

import app.init.AppInit;

import app.init.CrashCallback;

import app.anr.AnrSaver;

import app.stat2.ClientFactory;

/**
 * 功能描述: 闪退回调
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "a";


    public static final String CRASH_TIME_KEY = "crash_report_time";

    public static CrashHandler instance;

    public Thread.UncaughtExceptionHandler defaultHandler;


    public Context appContext;


    public CrashHandler(Context context) {
        appContext = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Lazy single instance: only the first call's context is kept, and later calls return that
     * same object and ignore their argument.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }




    public final void reportRecoveryStart(Context context) {
        Logger.tag(TAG).log("reportRecoveryStart");
        ILog2345Client client = ClientFactory.getClient(context);
        if (client == null) {
            return;
        }
        client.onEvent("log2345 crash recovery start success");

    }

    public final void callDefaultHandler(Thread thread, Throwable crashException) {
        if (defaultHandler == null) {
            return;
        }
        defaultHandler.uncaughtException(thread, crashException);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        if (thread == null || exception == null) {
            return;
        }
        Logger.tag(TAG).logError(exception, "捕获异常，thread=%s", thread.getName());
        Context context = appContext;

        // Called once per crash because it also counts and persists this error, so a second call
        // would count it twice.
        boolean needRecovery = CrashRecovery.shouldRecover(context, exception);
        if (needRecovery) {
            reportRecoveryStart(context);
        }

        AnrSaver.save(context, exception);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (needRecovery) {
            CrashCallback callback = AppInit.getCrashCallback();
            if (callback != null) {
                callback.onCrashRecovery();
            }
        } else {
            callDefaultHandler(thread, exception);
        }
        // Reached in both branches, so the process ends even if the default handler or the crash
        // callback returns normally.
        Process.killProcess(Process.myPid());
    }
}
