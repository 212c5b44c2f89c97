package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Rect;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.norvabex.sspsdk.ad.order.SizeDp;

import java.util.ArrayList;

import java.util.List;

/**
 * Display helpers of the ad views: dp/px, screen size, text scaling, rounded corners, touch areas
 * the immersive (full screen) mode of the ad player activity and the tap guides of the ad views.
 */
public class DisplayUtils {

    /** Width in dp the ad layouts were designed for; text sizes scale with the real width. */
    public static final float DESIGN_WIDTH_DP = 375f;

    public static int dp2px(Context context, float dp) {
        return app.device.DisplayUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return app.device.DisplayUtils.dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return app.device.DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return app.device.DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return app.device.DisplayUtils.getScreenHeight(context);
    }

    /**
     * Scales a design text size (dp/sp) by the screen width against the 375 dp design width, e.g. 16
     * on a 360 dp wide screen gives 15.36. A null context or unknown width leaves the size as is.
     */
    public static float scaleTextSize(Context context, int size) {
        int widthDp = context == null ? 0 : app.device.DisplayUtils.getScreenWidthDp(context);
        if (widthDp <= 0) {
            return size;
        }
        return size * widthDp / DESIGN_WIDTH_DP;
    }

    /** Clips the view to a rounded rectangle of the given radius in px. */
    public static void setCornerRadius(View view, final int radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
        view.invalidateOutline();
    }

    /**
     * Widens the touch area of the view by the given px on each side through a TouchDelegate on its
     * parent, once the parent has laid it out.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        final ViewParent parent = view.getParent();
        if (!(parent instanceof View)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getParent() instanceof View) {
                        expandTouchArea(view, left, top, right, bottom);
                    }
                }
            });
            return;
        }
        ((View) parent).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                ((View) parent).setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** Hides the status and navigation bars (sticky immersive mode). */
    public static void hideSystemUi(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Returns to full screen after a dialog showed the system bars. */
    public static void restoreFullScreen(Activity activity) {
        hideSystemUi(activity);
    }

    /**
     * Removes each view from its parent; with clear the list is emptied too. A null list is
     * ignored.
     */
    public static void removeViews(List<View> views, boolean clear) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                view.clearAnimation();
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        if (clear) {
            views.clear();
        }
    }

    /**
     * Shows a tap guide in parent centred on point: a pulsing dot (dotSize) inside a ring
     * (ringSize), and, with text, a label under it on a bgColor pill. The first view returned is
     * the ring, which takes the guide's touches. With timeInSeconds above 0 the guide removes
     * itself after that time; otherwise it stays until removeViews.
     */
    public static List<View> addClickGuide(final ViewGroup parent, Point point, SizeDp dotSize, SizeDp ringSize,
                                           int bgColor, String text, int timeInSeconds) {
        final List<View> views = new ArrayList<>();
        if (parent == null || point == null) {
            return views;
        }
        Context context = parent.getContext();
        View ring = new View(context);
        GradientDrawable ringBg = new GradientDrawable();
        ringBg.setShape(GradientDrawable.OVAL);
        ringBg.setColor(0x33FFFFFF);
        ringBg.setStroke(dp2px(context, 2), Color.WHITE);
        ring.setBackground(ringBg);
        place(parent, ring, point.x, point.y, ringSize.width, ringSize.height);
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        ring.startAnimation(pulse);
        views.add(ring);

        View dot = new View(context);
        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setShape(GradientDrawable.OVAL);
        dotBg.setColor(Color.WHITE);
        dot.setBackground(dotBg);
        dot.setClickable(false);
        place(parent, dot, point.x, point.y, dotSize.width, dotSize.height);
        AlphaAnimation blink = new AlphaAnimation(1f, 0.4f);
        blink.setDuration(600);
        blink.setRepeatCount(Animation.INFINITE);
        blink.setRepeatMode(Animation.REVERSE);
        dot.startAnimation(blink);
        views.add(dot);

        if (text != null && text.length() > 0) {
            TextView label = new TextView(context);
            label.setText(text);
            label.setTextColor(Color.WHITE);
            label.setTextSize(14);
            int h = dp2px(context, 12);
            int v = dp2px(context, 6);
            label.setPadding(h, v, h, v);
            GradientDrawable labelBg = new GradientDrawable();
            labelBg.setColor(bgColor);
            labelBg.setCornerRadius(dp2px(context, 16));
            label.setBackground(labelBg);
            label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int labelW = label.getMeasuredWidth();
            int labelH = label.getMeasuredHeight();
            place(parent, label, point.x, point.y + ringSize.height / 2 + labelH / 2 + dp2px(context, 8),
                    labelW, labelH);
            views.add(label);
        }
        // The ring stays on top so it receives the touches.
        ring.bringToFront();
        if (timeInSeconds > 0) {
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeViews(new ArrayList<>(views), false);
                }
            }, timeInSeconds * 1000L);
        }
        return views;
    }

    /** Adds view to parent at its top-left corner and moves it so its centre is at (x, y). */
    private static void place(ViewGroup parent, View view, int x, int y, int width, int height) {
        parent.addView(view, new ViewGroup.LayoutParams(width, height));
        view.setTranslationX(x - width / 2f);
        view.setTranslationY(y - height / 2f);
    }
}
