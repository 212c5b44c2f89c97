/*
 * Process-wide uncaught exception handler that forwards crashes to the handler that was in place
 * before it, but drops a TimeoutException thrown on the finalizer watchdog thread. install must
 * run early so that the earlier handler is captured. disableFinalizerWatchdog is a separate opt-in
 * that tries to stop that watchdog through reflection on older devices of one brand.
 */
package com.melvinex.core.framework;

import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeoutException;

/**
 * 异常处理监听者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler instance;

    /**
     * 激活异常捕获
     */
    public static void install() {
        // Only the first install captures the earlier default handler; later calls keep it, so the
        // stored handler does not become this instance.
        if (null == instance) {
            instance = new CrashHandler();
            instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Set again on every call, so a handler set by other code after the first install is
        // replaced.
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    /**
     * 禁用 FinalizerWatchdogDaemon, 防止其抛出 java.util.concurrent.TimeoutException
     * <p>
     * 仅对 Build.VERSION.SDK_INT < 28 的 OPPO 设备生效
     */
    public static void disableFinalizerWatchdog() {
        if (Build.VERSION.SDK_INT >= 28) {
            return;
        }
        try {
            // Continues only when the model or brand string contains a fixed text; every other
            // device returns here.
            if (!Build.MODEL.contains("OPPO") && !Build.BRAND.contains("OPPO")) {
                return;
            }

            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object daemon = field.get(null);
            try {
                // First attempt: clear the daemon's thread reference through a field on its
                // superclass. If the lookup or write throws, the fallback invokes the superclass
                // stop method instead.
                Field threadField = clazz.getSuperclass().getDeclaredField("thread");
                threadField.setAccessible(true);
                threadField.set(daemon, null);
            } catch (Throwable throwable) {
                throwable.printStackTrace();

                try {
                    Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                    method.setAccessible(true);
                    method.invoke(daemon);
                } catch (Throwable throwable2) {
                    throwable2.printStackTrace();
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        boolean ignore = false;
        // Such timeouts are swallowed so they do not end the process; every other case goes on to
        // the stored handler.
        if (thread != null && "FinalizerWatchdogDaemon".equals(thread.getName())) {
            if (throwable instanceof TimeoutException) {
                ignore = true;
            }
        }

        // With no earlier handler recorded, nothing is forwarded.
        if (!ignore && null != defaultHandler) {
            // Prevents the handler from calling itself in a loop if the stored handler is this
            // same instance.
            if (defaultHandler != instance) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

}
