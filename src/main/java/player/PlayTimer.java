package player;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen of the attached view on while a video plays. start() (playback began, or the
 * user touched the player) keeps it on for KEEP_SCREEN_ON_MS from that moment, so a player left
 * paused lets the screen go dark again; cancel() lets it go at once.
 */
public class PlayTimer {
    public static final long KEEP_SCREEN_ON_MS = 10 * 60 * 1000L;

    private WeakReference<View> viewRef;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            View view = getView();
            if (view != null) {
                view.setKeepScreenOn(false);
            }
        }
    };

    public void attach(View view) {
        cancel();
        viewRef = view != null ? new WeakReference<>(view) : null;
    }

    public void start() {
        View view = getView();
        if (view == null) return;
        view.removeCallbacks(timeout);
        view.setKeepScreenOn(true);
        view.postDelayed(timeout, KEEP_SCREEN_ON_MS);
    }

    public void cancel() {
        View view = getView();
        if (view == null) return;
        view.removeCallbacks(timeout);
        view.setKeepScreenOn(false);
    }

    private View getView() {
        return viewRef != null ? viewRef.get() : null;
    }
}
