// Stand-in part of the ByteDance DJX short-drama SDK: the clock that plays an episode in place of a video player.
package com.bytedance.sdk.djx.core;

import android.os.Handler;
import android.os.Looper;

/** Counts an episode's time on the main looper in one-second steps and reports its end. */
public final class DJXClock {

    public interface Listener {
        void onProgress(long positionMs, long durationMs);

        void onComplete();
    }

    private static final long STEP_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private long durationMs;
    private long positionMs;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            positionMs = Math.min(durationMs, positionMs + STEP_MS);
            listener.onProgress(positionMs, durationMs);
            if (positionMs >= durationMs) {
                playing = false;
                listener.onComplete();
            } else {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public DJXClock(Listener listener) {
        this.listener = listener;
    }

    public void start(long durationMs, long fromMs) {
        stop();
        this.durationMs = durationMs;
        this.positionMs = Math.max(0, Math.min(fromMs, durationMs - STEP_MS));
        this.playing = true;
        listener.onProgress(positionMs, durationMs);
        handler.postDelayed(tick, STEP_MS);
    }

    /** Returns true when it was playing. */
    public boolean pause() {
        if (!playing) {
            return false;
        }
        playing = false;
        handler.removeCallbacks(tick);
        return true;
    }

    /** Returns true when a paused, unfinished episode went on. */
    public boolean resume() {
        if (playing || durationMs <= 0 || positionMs >= durationMs) {
            return false;
        }
        playing = true;
        handler.postDelayed(tick, STEP_MS);
        return true;
    }

    public void stop() {
        playing = false;
        durationMs = 0;
        positionMs = 0;
        handler.removeCallbacks(tick);
    }

    public long getPositionMs() {
        return positionMs;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Paused in the middle of an episode. */
    public boolean isPaused() {
        return !playing && durationMs > 0 && positionMs < durationMs;
    }

    public static String format(long ms) {
        long s = ms / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
