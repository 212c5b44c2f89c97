/*
 * Wraps a SplashLoadListener so its present, error, click, close, countdown tick, custom skip
 * button and show callbacks reach it on the Android main thread. Each callback checks the current
 * looper. On the main looper it calls the wrapped listener in place. Otherwise it posts a matching
 * dispatch helper to a Handler bound to the main looper, which runs posted items in order. A null
 * wrapped listener makes every callback a no-op.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;

/**
 * 将开屏广告监听器回调方法转发到主线程执行（异步切换 + Handler）
 */
public class MainThreadSplashListener implements SplashLoadListener {
    public final SplashLoadListener listener;
    /**
     * Bound to the main looper when the wrapper is created, so every posted helper runs on the
     * main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadSplashListener(SplashLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPresent() {
        if (listener == null) return;
        // A direct call keeps the callback synchronous when already on the main thread and avoids
        // a needless round trip through the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onPresent();
        } else {
            mainHandler.post(this::dispatchPresent);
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

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onTick(millisUntilFinished);
        } else {
            // Ticks posted from a worker thread arrive in the order they were posted but later
            // than they were raised. The listener may therefore see a millisUntilFinished value
            // that is already slightly behind the real countdown.
            mainHandler.post(() -> dispatchTick(millisUntilFinished));
        }
    }

    @Override
    public void onCustomSkipButton(boolean customSkipButton) {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onCustomSkipButton(customSkipButton);
        } else {
            // The flag is captured at call time, so a later change on the caller's side does not
            // affect the posted value.
            mainHandler.post(() -> dispatchCustomSkipButton(customSkipButton));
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

    /**
     * Helpers run only from posted runnables. listener is final and was checked for null before
     * posting, so no check is repeated here.
     */
    private void dispatchPresent() {
        listener.onPresent();
    }

    private void dispatchError(CloudError error) {
        listener.onError(error);
    }

    private void dispatchClick() {
        listener.onClick();
    }

    private void dispatchClose() {
        listener.onClose();
    }

    private void dispatchTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    private void dispatchCustomSkipButton(boolean customSkipButton) {
        listener.onCustomSkipButton(customSkipButton);
    }

    private void dispatchShow() {
        listener.onShow();
    }
}
