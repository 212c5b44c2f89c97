/*
 * Handler on a given looper that forwards each message to a callback held through a WeakReference,
 * dropping messages silently once that callback has been garbage collected.
 */
package com.lib.base.exposure;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 设置弱引用Handler
 */
public class StatusHandler extends Handler {

    public final WeakReference<StatusHandlerCallBack> callbackRef;

    public StatusHandler(@NonNull Looper looper, StatusHandlerCallBack callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Null once the callback has been collected, and the message is then ignored.
        StatusHandlerCallBack cb = this.callbackRef.get();
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }

    public interface StatusHandlerCallBack {
        void handleMessage(@NonNull Message msg);
    }
}
