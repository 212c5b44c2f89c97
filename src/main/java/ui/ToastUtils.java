package ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import xc.ToastFactory;

/**
 * Shows a toast from any thread; off the main thread it is posted to the main thread.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastFactory.makeText(context, text, duration).show();
        } else {
            MAIN.post(() -> ToastFactory.makeText(context, text, duration).show());
        }
    }
}
