package com.melvinex.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.melvinex.core.framework.BaseApplication;

import java.lang.reflect.Field;

import xc.ToastFactory;

/**
 * Toasts on the application context. One toast is shown at a time: a new text replaces the one on
 * screen. Callable from any thread; the toast is shown on the main thread.
 */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Toast current;

    private ToastUtil() {
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain(text, duration);
        } else {
            MAIN.post(() -> showOnMain(text, duration));
        }
    }

    private static void showOnMain(String text, int duration) {
        Context context = BaseApplication.instance;
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = ToastFactory.makeText(context, text, duration);
        hookHandler(current);
        current.show();
    }

    /**
     * On Android 7.1 a toast whose window token has gone (its screen paused while the toast was
     * queued) crashes the app with a BadTokenException from the toast's own handler. This wraps
     * that handler so the exception is caught and the toast is dropped. Other versions are left as
     * they are.
     */
    public static void hookHandler(Toast toast) {
        if (toast == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            if (handler != null && !(handler instanceof SafeHandler)) {
                handlerField.set(tn, new SafeHandler(handler));
            }
        } catch (Exception e) {
            Trace.logError("ToastUtil hookHandler: " + e);
        }
    }

    private static final class SafeHandler extends Handler {
        private final Handler target;

        SafeHandler(Handler target) {
            super(target.getLooper());
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                target.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                Trace.logError("ToastUtil: toast dropped, " + e.getMessage());
            }
        }
    }
}
