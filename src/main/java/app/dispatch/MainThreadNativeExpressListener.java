/*
 * Wraps a NativeExpressListener so its load, error, click, show and close callbacks reach it on
 * the Android main thread. Each callback calls the wrapped listener directly when already on the
 * main looper. Otherwise it posts a dispatch helper to a main-looper Handler, and posted calls run
 * in the order they were posted. A null wrapped listener makes every callback return without doing
 * anything.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;

/**
 * 将模板渲染广告监听器回调转发到主线程执行（异步切换 + Handler）
 *
 */
public class MainThreadNativeExpressListener implements NativeExpressListener {
    public final NativeExpressListener listener;
    /**
     * Created with the main looper, so the thread that builds this wrapper does not decide where
     * posted callbacks run.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadNativeExpressListener(NativeExpressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoaded(View view) {
        if (listener == null) return;
        // Android views are meant to be used from the main thread. A load reported there is handed
        // over at once, while one from a worker thread goes through the queue below.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onLoaded(view);
        } else {
            // The View reference is captured here and handed to the listener only when the main
            // queue reaches this runnable.
            mainHandler.post(() -> dispatchLoaded(view));
        }
    }

    @Override
    public void onError(CloudError error) {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onError(error);
        } else {
            mainHandler.post(() -> dispatchError(error));
        }
    }

    @Override
    public void onClick(boolean isSkip) {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onClick(isSkip);
        } else {
            // isSkip is captured at call time, so the posted click carries the value from the
            // moment it was raised.
            mainHandler.post(() -> dispatchClick(isSkip));
        }
    }

    @Override
    public void onShow() {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onShow();
        } else {
            mainHandler.post(this::dispatchShow);
        }
    }

    @Override
    public void onClose() {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onClose();
        } else {
            mainHandler.post(this::dispatchClose);
        }
    }

    /**
     * Run only through mainHandler. They need no null check because listener is final and was
     * already checked before posting.
     */
    private void dispatchLoaded(View view) {
        listener.onLoaded(view);
    }

    private void dispatchError(CloudError error) {
        listener.onError(error);
    }

    private void dispatchClick(boolean isSkip) {
        listener.onClick(isSkip);
    }

    private void dispatchShow() {
        listener.onShow();
    }

    private void dispatchClose() {
        listener.onClose();
    }
}
