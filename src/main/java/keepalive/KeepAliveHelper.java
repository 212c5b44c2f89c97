package keepalive;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * Keeps the CPU awake while a feed video loads or plays, so playback and buffering go on when the
 * screen dims. start() may be called on every state change: it (re)arms one partial wake lock for
 * MAX_HOLD_MS; stop() lets it go. Needs android.permission.WAKE_LOCK; without it nothing is held.
 */
public final class KeepAliveHelper {
    private static final String TAG = "KeepAliveHelper";
    public static final long MAX_HOLD_MS = 10 * 60 * 1000L;

    private static PowerManager.WakeLock wakeLock;

    private KeepAliveHelper() {
    }

    public static synchronized void start(Context context) {
        if (context == null) return;
        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                if (powerManager == null) return;
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "video:keepalive");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire(MAX_HOLD_MS);
        } catch (RuntimeException e) {
            Log.w(TAG, "start: " + e.getMessage());
        }
    }

    public static synchronized void stop() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "stop: " + e.getMessage());
        }
    }
}
