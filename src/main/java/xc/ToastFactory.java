package xc;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes toasts on the application context, so a toast never holds on to the screen that asked
 * for it.
 */
public final class ToastFactory {

    private ToastFactory() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Context appContext = context.getApplicationContext();
        return Toast.makeText(appContext != null ? appContext : context, text, duration);
    }
}
