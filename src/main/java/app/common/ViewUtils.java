/*
 * Builds rounded-rectangle GradientDrawables and StateListDrawables for button backgrounds,
 * filters repeated clicks on a view, and scrolls lists and scroll views back to the top. The
 * create methods return single shapes that createButtonDrawable, createBorderButtonDrawable and
 * StateDrawableBuilder.build combine into pressed, disabled and default states. Colors and dip
 * sizes are resolved through the application context from AppContext. The scroll helpers post a
 * delayed check on a Handler bound to the calling thread, so they must run on a thread with a
 * Looper, such as the main thread.
 */
package app.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.library.R;

public class ViewUtils {
    public static final String TAG = "g0";
    public static long lastClickTime;

    /**
     * Resolves against the application context rather than any particular activity.
     */
    @ColorInt
    public static int getColor(@ColorRes int res) {
        return ContextCompat.getColor(AppContext.getAppContext(), res);
    }

    public static Drawable createRoundedDrawable(@Nullable float[] radii, @ColorInt int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // radii holds eight values, an x and y radius for each corner in the order top-left,
        // top-right, bottom-right, bottom-left; null leaves square corners.
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        drawable.setColor(solidColor);
        return drawable;
    }

    public static Drawable createGradientDrawable(@Nullable float[] radii, @ColorInt int startColor, @ColorInt int endColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The gradient runs from startColor at the bottom-left to endColor at the top-right.
        drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        drawable.setColors(new int[]{startColor, endColor});
        return drawable;
    }

    public static Drawable createStrokedDrawable(@Nullable float[] radii, int strokeWidth, @ColorInt int strokeColor, @ColorInt int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        // strokeWidth is in pixels.
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(solidColor);
        return drawable;
    }

    public static Drawable createButtonDrawable() {
        float radius = ScreenUtils.dipToPx(AppContext.getAppContext(), 20f);
        // All four corners share one radius computed from 20 dip by ScreenUtils.dipToPx.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};

        Drawable drawableNormal = ViewUtils.createRoundedDrawable(radii, ViewUtils.getColor(R.color.main_blue));
        Drawable drawablePressed = ViewUtils.createRoundedDrawable(radii, ViewUtils.getColor(R.color.btn_diagnostic_pressed));
        Drawable drawableDisabled = ViewUtils.createRoundedDrawable(radii, ViewUtils.getColor(R.color.grey_stroke));

        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so pressed is tested before
        // disabled, and the empty state set, which matches anything, must come last.
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        // The negated attribute matches views that are not enabled.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);
        drawable.addState(new int[]{}, drawableNormal);
        return drawable;
    }

    public static Drawable createBorderButtonDrawable() {
        float radius = ScreenUtils.dipToPx(AppContext.getAppContext(), 20f);
        int strokeWidth = ScreenUtils.dipToPx(AppContext.getAppContext(), 1f);
        int strokeColorNormal = ViewUtils.getColor(R.color.main_blue);
        // Normal and disabled states stay transparent inside the border; only pressed fills in,
        // and disabled swaps the border to the grey stroke color.
        int bgColorTransparent = ViewUtils.getColor(android.R.color.transparent);
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};

        Drawable drawableNormal = ViewUtils.createStrokedDrawable(radii, strokeWidth, strokeColorNormal, bgColorTransparent);
        Drawable drawablePressed = ViewUtils.createStrokedDrawable(radii, strokeWidth, strokeColorNormal,
                ViewUtils.getColor(R.color.color_btn_with_border_pressed));
        Drawable drawableDisabled = ViewUtils.createStrokedDrawable(radii, strokeWidth,
                ViewUtils.getColor(R.color.grey_stroke), bgColorTransparent);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);
        drawable.addState(new int[]{}, drawableNormal);
        return drawable;
    }

    public static boolean isFastClick(@NonNull View v) {
        if (v == null) {
            return false;
        }

        boolean ret = false;
        // The last accepted click time is kept per view in a tag under R.id.last_click_time, so
        // each view is debounced on its own.
        int viewId = R.id.last_click_time;
        Object objTag = v.getTag(viewId);
        if (objTag instanceof Long) {
            long now = System.currentTimeMillis();
            long timeD = now - (long) objTag;
            // A click within 500 ms is reported as fast and leaves the stored time alone, so the
            // window counts from the last accepted click; a zero or negative gap, as after a clock
            // change, is accepted and restamps the time.
            if (0L < timeD && timeD < 500L) {
                ret = true;
            } else {
                v.setTag(viewId, now);
            }

        } else {
            // The first click on a view only records the time and is never fast.
            v.setTag(viewId, System.currentTimeMillis());
        }
        return ret;
    }

    public static void scrollListToTop(AbsListView listView) {
        if (listView == null) {
            return;
        }
        // The delayed check jumps straight to position 0 if the smooth scroll has not reached the
        // top after 100 ms.
        listView.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.setSelection(0);
                }
            }
        }, 100);
    }

    public static void scrollRecyclerToTop(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // Only a LinearLayoutManager or subclass reports the first visible item, so other
                // layout managers get no fallback jump.
                if (lm instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) lm;
                    if (llm.findFirstVisibleItemPosition() > 0) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        }, 100);
    }

    public static void scrollViewToTop(ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        // The target y is the view's own getTop(), and the fallback after 100 ms jumps there if
        // the scroll position is still beyond it.
        scrollView.smoothScrollTo(0, scrollView.getTop());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView.getScrollY() > scrollView.getTop()) {
                    scrollView.scrollTo(0, scrollView.getTop());
                }
            }
        }, 100);
    }

    public static void setViewBackground(@NonNull View v, Drawable drawable) {
        v.setBackground(drawable);
    }

    /**
     * Collects a corner radius and colors for one of three styles, solid, stroked or gradient,
     * which build turns into a StateListDrawable; setters return this for chaining and ignore
     * arrays that fail their length checks.
     */
    public static class StateDrawableBuilder {
        /**
         * A radius of 0 doubles as unset: build returns null unless some other radius was given.
         */
        public static final float DEFAULT_RADIUS = 0f;
        /**
         * -1 marks the stroke width as unset, and the stroke style is used only once a width is
         * set.
         */
        public static final int DEFAULT_STROKE_WIDTH = -1;

        public float radius = DEFAULT_RADIUS;
        /**
         * Normal, pressed and disabled fill colors; only the first is required.
         */
        public int[] solidColors; // normal / pressed / disabled

        /**
         * Pairs of stroke and fill color for normal, pressed and disabled; setStrokeColors accepts
         * only an even count.
         */
        public int[] strokeColors; // stroke normal / fill normal / stroke pressed / fill pressed / stroke disabled / fill disabled
        public int strokeWidth = DEFAULT_STROKE_WIDTH;

        /**
         * Start and end colors for normal and pressed, then an optional solid disabled color; at
         * least four are needed.
         */
        public int[] gradientColors; // startNormal / endNormal / startPressed / endPressed / solidDisabled

        public StateDrawableBuilder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public StateDrawableBuilder setSolidColors(@ColorInt int ...colors) {
            if (colors != null && colors.length > 0) {
                this.solidColors = colors;
            }
            return this;
        }

        public StateDrawableBuilder setStrokeColors(@ColorInt int ...colors) {
            if (colors != null && colors.length > 0 && colors.length % 2 == 0) {
                this.strokeColors = colors;
            }
            return this;
        }

        public StateDrawableBuilder setGradientColors(@ColorInt int ...colors) {
            if (colors != null && colors.length >= 4) {
                this.gradientColors = colors;
            }
            return this;
        }

        public StateDrawableBuilder setStrokeWidth(int width) {
            this.strokeWidth = width;
            return this;
        }
        /**
         * The argument is passed to ScreenUtils.dipToPx as a dip value.
         */
        public StateDrawableBuilder setStrokeWidthRes(int widthRes) {
            this.strokeWidth = ScreenUtils.dipToPx(AppContext.getAppContext(), widthRes);
            return this;
        }

        public StateListDrawable build() {
            if (radius == DEFAULT_RADIUS) {
                return null;
            }

            float radius = this.radius;
            float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};

            Drawable drawableNormal, drawablePressed, drawableDisabled;
            // Styles are tried in a fixed order, solid before stroke before gradient, so when
            // several are set only the first that applies is used.
            if (this.solidColors != null) {
                drawableNormal = ViewUtils.createRoundedDrawable(radii, solidColors[0]);
                // A missing pressed or disabled color leaves that state out; e.g.
                // setSolidColors(a, b) gives normal a and pressed b with no disabled look.
                if (solidColors.length > 1) {
                    drawablePressed = ViewUtils.createRoundedDrawable(radii, solidColors[1]);
                } else {
                    drawablePressed = null;
                }
                if (solidColors.length > 2) {
                    drawableDisabled = ViewUtils.createRoundedDrawable(radii, solidColors[2]);
                } else {
                    drawableDisabled = null;
                }
            } else if (this.strokeColors != null && strokeWidth != DEFAULT_STROKE_WIDTH) {
                drawableNormal = ViewUtils.createStrokedDrawable(radii, strokeWidth, strokeColors[0], strokeColors[1]);
                if (strokeColors.length > 3) {
                    drawablePressed = ViewUtils.createStrokedDrawable(radii, strokeWidth, strokeColors[2], strokeColors[3]);
                } else {
                    drawablePressed = null;
                }
                if (strokeColors.length > 5) {
                    drawableDisabled = ViewUtils.createStrokedDrawable(radii, strokeWidth, strokeColors[4], strokeColors[5]);
                } else {
                    drawableDisabled = null;
                }
            } else if (this.gradientColors != null && gradientColors.length >= 4) {
                drawableNormal = ViewUtils.createGradientDrawable(radii, gradientColors[0], gradientColors[1]);
                drawablePressed = ViewUtils.createGradientDrawable(radii, gradientColors[2], gradientColors[3]);
                if (gradientColors.length >= 5) {
                    drawableDisabled = ViewUtils.createRoundedDrawable(radii, gradientColors[4]);
                } else {
                    drawableDisabled = null;
                }
            } else {
                drawableNormal = null;
                drawablePressed = null;
                drawableDisabled = null;
            }

            // This is reached only when no style matched, because each style branch always builds
            // a normal drawable.
            if (drawableNormal == null && drawablePressed == null && drawableDisabled == null) {
                return null;
            }

            StateListDrawable drawable = new StateListDrawable();
            // Same order as createButtonDrawable: pressed, then disabled, then the catch-all
            // normal entry last.
            if (drawablePressed != null) {
                drawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
            }
            if (drawableDisabled != null) {
                drawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);
            }
            if (drawableNormal != null) {
                drawable.addState(new int[]{}, drawableNormal);
            }
            return drawable;
        }
    }
}
