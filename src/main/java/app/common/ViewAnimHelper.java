package app.common;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Starts and stops the frame animation (an animation-list drawable) shown by an ImageView. Views
 * without an AnimationDrawable are left alone.
 */
public class ViewAnimHelper {

    private static AnimationDrawable animationOf(ImageView view) {
        if (view == null) {
            return null;
        }
        Drawable drawable = view.getDrawable();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }

    /** Runs the animation from its current frame; a running animation goes on as it is. */
    public static void startAnimation(ImageView view) {
        AnimationDrawable animation = animationOf(view);
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Stops the animation. With reset the first frame is shown again, so the next start begins
     * from the beginning; otherwise the view keeps the frame it stopped on.
     */
    public static void stopAnimation(ImageView view, boolean reset) {
        AnimationDrawable animation = animationOf(view);
        if (animation == null) {
            return;
        }
        animation.stop();
        if (reset) {
            animation.selectDrawable(0);
        }
    }
}
