/*
 * Wraps an InterstitialLoadListener so its load, error, show, click and close callbacks reach it
 * on the Android main thread. Each public callback first checks whether the calling thread's
 * looper is the main looper. If it is, the callback calls the wrapped listener directly and
 * synchronously. Otherwise it posts a private dispatch helper to a Handler bound to the main
 * looper, which runs later in queue order. A null wrapped listener turns every callback into a
 * no-op.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;

/**
 * 将插屏广告监听器回调方法转发到主线程执行（异步切换 + Handler）
 *
 */
public class MainThreadInterstitialListener implements InterstitialLoadListener {
    public final InterstitialLoadListener listener;
    /**
     * Bound to the main looper at construction, so posted runnables run on the main thread
     * whichever thread created this wrapper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadInterstitialListener(InterstitialLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoaded(boolean isFromCache) {
        if (listener == null) return;
        // On the main thread the call is made in place, so the listener has run before this method
        // returns. From any other thread this method returns before the listener runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onLoaded(isFromCache);
        } else {
            // The lambda captures isFromCache now, so the posted call delivers the value from the
            // moment of the callback.
            mainHandler.post(() -> dispatchLoaded(isFromCache));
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
    public void onShow() {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onShow();
        } else {
            mainHandler.post(this::dispatchShow);
        }
    }

    @Override
    public void onClick() {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onClick();
        } else {
            mainHandler.post(this::dispatchClick);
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
     * Posted helpers skip the null check: listener is final, and the public method already
     * returned early when it was null.
     */
    private void dispatchLoaded(boolean isFromCache) {
        listener.onLoaded(isFromCache);
    }

    private void dispatchError(CloudError error) {
        listener.onError(error);
    }

    private void dispatchShow() {
        listener.onShow();
    }

    private void dispatchClick() {
        listener.onClick();
    }

    private void dispatchClose() {
        listener.onClose();
    }
}
