/*
 * Starts and cancels device vibration, keeping the last Vibrator it fetched in a static field so
 * cancelVibrate can stop it without a Context. cancelVibrate does nothing until vibrate or
 * vibratePattern has run at least once.
 */
package app.util3;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具类
 */
public class VibrateUtils{
    public static Vibrator vibrator;

    /**
     * 产生震动
     * @param milliseconds 震动时长
     */
    public static void vibrate(Context context, long milliseconds) {
        if (context == null) {
            return;
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 按照指定的模式产生震动
     */
    public static void vibratePattern(Context context, long[] pattern, int repeate) {
        if (context == null) {
            return;
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null) {
            // pattern alternates off and on durations in milliseconds, starting with a delay;
            // repeate is the index to loop from, or -1 to play once.
            vibrator.vibrate(pattern, repeate);
        }
    }

    /**
     * 取消震动
     */
    public static void cancelVibrate() {
        if(vibrator != null) {
            vibrator.cancel();
        }
    }
}
