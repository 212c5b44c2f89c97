/*
 * Gathers items from any thread into a list and hands them to a callback as one batch once adds
 * pause for 300 ms. Each add cancels the pending flush message and schedules a new one, so a
 * steady burst keeps postponing delivery. flush copies and clears the list under the instance
 * lock, then calls the callback outside it on the ThreadPool looper thread, passing an empty list
 * if nothing was pending. flushAsync posts an immediate flush to that same thread.
 */
package com.galdetix.bigdatalog.log2345.internal;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import app.core.ThreadPool;

public class DebounceBuffer<T> {

    public static final int DELAY_MILLIS = 300;
    public static final int MSG_FLUSH = 101;

    public final List<T> pending = new LinkedList<>();
    public final Handler handler;
    public final FlushCallback callback;

    public DebounceBuffer(FlushCallback callback) {
        this.callback = callback;
        // Every message on this handler, not only MSG_FLUSH, results in a flush.
        handler = new Handler(ThreadPool.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                flush();
                return true;
            }
        });
    }

    public void add(T item) {
        if (item == null) {
            return;
        }
        synchronized (this) {
            pending.add(item);
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessageDelayed(MSG_FLUSH, DELAY_MILLIS);
        }
    }

    public void addAll(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        synchronized (this) {
            pending.addAll(items);
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessageDelayed(MSG_FLUSH, DELAY_MILLIS);
        }
    }

    public final void flush() {
        List<T> output = new LinkedList<>();
        synchronized (this) {
            if (pending.size() > 0) {
                output.addAll(pending);
                pending.clear();
            }
        }
        callback.onFlush(output);
    }

    public void flushAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    public interface FlushCallback<T> {
        void onFlush(List<T> output);
    }
}
