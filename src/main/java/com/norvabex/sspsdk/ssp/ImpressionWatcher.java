package com.norvabex.sspsdk.ssp;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ad.roll.ViewTrackConfig;
import ad.roll.ViewVisibility;

/**
 * Watches an ad's view until it is on screen (visible, big enough, at least half of it showing;
 * see ViewVisibility), checking every CHECK_INTERVAL_MS, then calls its callback once with the
 * check's results (size, coordinate).
 */
public class ImpressionWatcher {
    public static final long CHECK_INTERVAL_MS = 200;

    public interface Callback {
        void onVisible(ViewTrackConfig config);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewTrackConfig config;
    private final Callback callback;
    private boolean running;
    private boolean done;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running || done) {
                return;
            }
            if (ViewVisibility.isVisible(config)) {
                done = true;
                running = false;
                callback.onVisible(config);
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public ImpressionWatcher(View view, Callback callback) {
        this.config = new ViewTrackConfig.ViewTrackConfigBuilder().setView(view).build();
        this.callback = callback;
    }

    public void start() {
        if (running || done) {
            return;
        }
        running = true;
        handler.post(check);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(check);
    }
}
