/*
 * Draws a loading indicator: a ring with a filled dot that circles it, plus an optional bitmap
 * logo centred in the view. The constructor reads the styled attributes, builds one fill paint for
 * the dot and logo and one stroke paint for the ring, then creates two endlessly repeating
 * animators. Each animator frame goes through a Property into a setter that stores the angle and
 * invalidates, and draw places the dot from the stored global angle. Attach, detach and visibility
 * changes call start and stop, which use mRunning so that repeated calls do nothing.
 */
package com.lib.base.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;

import com.smart.library.R;

public class CircularPointProgress extends View {
    /**
     * Static, so every instance shares these interpolators; each animation eases in at its start
     * and out at its end.
     */
    private final static Interpolator ANGLE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    private final static Interpolator SWEEP_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * In dp; the constructor multiplies it by the display density, so a density of 2 gives a 5 px
     * ring.
     */
    private static final float DEFAULT_BORDER_WIDTH = 2.5F;
    /**
     * Sets the sweep animator's target (360 - 2 * 30 = 300) and the 60 degree step that
     * toggleAppearingMode adds to the offset.
     */
    private static final int MIN_SWEEP_ANGLE = 30;
    private static final int ANGLE_ANIMATOR_DURATION = 1500;
    private static final int SWEEP_ANIMATOR_DURATION = 900;

    private float mBorderWidth;
    private float mPointRadius;
    private float mCurrentGlobalAngleOffset;
    private float mCurrentGlobalAngle;
    private float mCurrentSweepAngle;

    private boolean mIsShowLogo;

    private Bitmap mLoadingIcon;
    private Paint mPaint;
    private Paint mBgPaint;

    private int viewWidth;
    private int viewHeight;

    private int width;
    private int height;

    private int mCurrentColorIndex;
    private int mRingColor;
    private int mPointColor;

    private boolean mRunning;
    private boolean mModeAppearing;
    String name;

    private float sweepAngle;
    private float startAngle;

    private final RectF fBounds = new RectF();

    private ObjectAnimator mObjectAnimatorAngle;
    private ObjectAnimator mObjectAnimatorSweep;

    public CircularPointProgress(Context context) {
        this(context, null);
    }

    public CircularPointProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularPointProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mModeAppearing = true;

        final float density = context.getResources().getDisplayMetrics().density;

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircularPointProgress, defStyleAttr, 0);
        // Dimensions come back in pixels; only the fallback needs the density conversion.
        mBorderWidth = a.getDimension(R.styleable.CircularPointProgress_cppBorderWidth, DEFAULT_BORDER_WIDTH * density);
        mIsShowLogo = a.getBoolean(R.styleable.CircularPointProgress_cppIsShowLogo, true);

        final int resId = a.getResourceId(R.styleable.CircularPointProgress_cppLogo,
                R.drawable.new_loading_logo);

        mRingColor = a.getColor(R.styleable.CircularPointProgress_cppRingBackgroundColor,
                ContextCompat.getColor(context, R.color.loading_bg));
        mPointColor = a.getColor(R.styleable.CircularPointProgress_cppPointColor,
                ContextCompat.getColor(context, R.color.loading_arc));
        // Defaults to twice the border width, so a 5 px ring gets a 10 px dot radius.
        mPointRadius = a.getDimension(R.styleable.CircularPointProgress_cppPointRadius,
                mBorderWidth * 2);
        a.recycle();

        // decodeResource returns null when the resource cannot be decoded, and draw checks for
        // null before drawing the logo.
        mLoadingIcon = BitmapFactory.decodeResource(context.getResources(), resId);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mPointRadius);
        mPaint.setColor(mPointColor);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setStrokeWidth(mBorderWidth);
        mBgPaint.setColor(mRingColor);

        // The animators must exist before onAttachedToWindow calls start.
        setupAnimations();
    }

    /**
     * Static forwarder that the sweep animator's repeat listener calls.
     */
    public static void toggleAppearingModeOnRepeat(final CircularPointProgress view) {
        view.toggleAppearingMode();
    }

    private boolean isRunning() {
        return mRunning;
    }

    private void setupAnimations() {
        final Property<CircularPointProgress, Float> propertyAngle = new Property<CircularPointProgress, Float>(
                Float.class, "angle") {

            @Override
            public Float get(CircularPointProgress object) {
                return object.getCurrentGlobalAngle();
            }

            @Override
            public void set(CircularPointProgress object, Float value) {
                object.setCurrentGlobalAngle(value);
            }
        };

        final Property<CircularPointProgress, Float> propertySweep = new Property<CircularPointProgress, Float>(
                Float.class, "arc") {

            @Override
            public Float get(CircularPointProgress object) {
                return object.getCurrentSweepAngle();
            }

            @Override
            public void set(CircularPointProgress object, Float value) {
                object.setCurrentSweepAngle(value);
            }
        };

        // With a single value, the animator starts from the value that the Property's get reads (0
        // before the first run) and ends at 360. It then restarts every 1500 ms with no end, so
        // the dot makes one full turn per cycle.
        mObjectAnimatorAngle = ObjectAnimator.ofFloat(this, propertyAngle, 360f);
        mObjectAnimatorAngle.setInterpolator(ANGLE_INTERPOLATOR);
        mObjectAnimatorAngle.setDuration(ANGLE_ANIMATOR_DURATION);
        mObjectAnimatorAngle.setRepeatMode(ValueAnimator.RESTART);
        mObjectAnimatorAngle.setRepeatCount(ValueAnimator.INFINITE);

        // Animates the sweep value toward 300 over 900 ms; each restart fires onAnimationRepeat,
        // which flips the appearing mode.
        mObjectAnimatorSweep = ObjectAnimator.ofFloat(this, propertySweep, 360f - 2 * MIN_SWEEP_ANGLE);
        mObjectAnimatorSweep.setInterpolator(SWEEP_INTERPOLATOR);
        mObjectAnimatorSweep.setDuration(SWEEP_ANIMATOR_DURATION);
        mObjectAnimatorSweep.setRepeatMode(ValueAnimator.RESTART);
        mObjectAnimatorSweep.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimatorSweep.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(final Animator animation) {
                toggleAppearingModeOnRepeat(CircularPointProgress.this);
            }
        });
    }

    /**
     * end() moves both animators to their end values and stops them. The mRunning guard makes a
     * second call, such as detach after the view is hidden, do nothing.
     */
    private void stop() {
        if (!isRunning()) {
            return;
        }
        mRunning = false;
        mObjectAnimatorAngle.end();
        mObjectAnimatorSweep.end();
        invalidate();
    }

    private void toggleAppearingMode() {
        // Flips the mode on each sweep repeat. On every second repeat the offset moves 60 degrees,
        // wrapping with % 360, so an offset of 300 becomes 0.
        mModeAppearing = !mModeAppearing;
        if (mModeAppearing) {
            mCurrentColorIndex++;
            mCurrentColorIndex = mCurrentColorIndex % 4;
            mCurrentGlobalAngleOffset = (mCurrentGlobalAngleOffset + MIN_SWEEP_ANGLE * 2) % 360;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The logo, ring and dot are drawn after the view's own background and content, in that
        // order, so the dot lies on top.
        super.draw(canvas);

        if (mIsShowLogo && mLoadingIcon != null) {
            // These hold half the measured size, which is the view's centre. Subtracting half the
            // bitmap size centres it, so a 200x200 view with an 80x80 icon draws the bitmap at
            // (60, 60).
            viewWidth = getMeasuredWidth() / 2;
            viewHeight = getMeasuredHeight() / 2;
            canvas.drawBitmap(mLoadingIcon, (viewWidth - mLoadingIcon.getWidth() / 2), (viewHeight - mLoadingIcon.getHeight() / 2), mPaint);
        }

        startAngle = mCurrentGlobalAngle - mCurrentGlobalAngleOffset;
        sweepAngle = mCurrentSweepAngle;
        if (mModeAppearing) {
            mPaint.setColor(mPointColor);
            sweepAngle += MIN_SWEEP_ANGLE;
        } else {
            startAngle += sweepAngle;
            sweepAngle = 360 - sweepAngle - MIN_SWEEP_ANGLE;
        }
        // point position on the ring at the current global angle (0 degrees at the top)
        float currentCenterX = width / 2.0F + (float) (((width - mBorderWidth) / 2 - mPointRadius) * Math.cos((mCurrentGlobalAngle - 90) * Math.PI / 180));
        // The path radius is (width - border) / 2 - pointRadius, and it uses width for both axes.
        // Example: width and height 100, border 5, point radius 10 give 37.5. At a global angle of
        // 0, cos(-90°) = 0 and sin(-90°) = -1, so the dot is at (50, 12.5).
        float currentCenterY = height / 2.0F + (float) (((width - mBorderWidth) / 2 - mPointRadius) * Math.sin((mCurrentGlobalAngle - 90) * Math.PI / 180));

        // The ring uses the same radius as the dot's path, so the dot's centre always stays on the
        // ring's stroke centre line.
        canvas.drawCircle((float) width / 2, (float) height / 2, (width - mBorderWidth) / 2 - mPointRadius, mBgPaint);
        canvas.drawCircle(currentCenterX, currentCenterY, mPointRadius, mPaint);
    }

    public float getCurrentGlobalAngle() {
        return mCurrentGlobalAngle;
    }

    public float getCurrentSweepAngle() {
        return mCurrentSweepAngle;
    }

    @Override
    public void onAttachedToWindow() {
        // Starts the animators as soon as the view joins a window; start still refuses when the
        // view itself is not VISIBLE.
        start();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the infinite animators once the view leaves its window.
        stop();
    }

    @Override
    public void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fBounds.left = mBorderWidth / 2 + .5f;
        fBounds.right = width - mBorderWidth / 2 - .5f;
        fBounds.top = mBorderWidth / 2 + .5f;
        fBounds.bottom = height - mBorderWidth / 2 - .5f;
        // draw reads these for the ring centre and radius; both stay 0 until the first size
        // change.
        this.width = width;
        this.height = height;
    }

    @Override
    public void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // isShown is false if this view or any ancestor is not visible, or if the view is not
        // attached, so hiding a parent also stops the animation.
        if (isShown()) {
            start();
        } else {
            stop();
        }

        // A change to this view's own visibility decides last; start and stop return early when
        // the state already matches.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                start();
            } else {
                stop();
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * The angle Property calls this on every animation frame; invalidate schedules the redraw that
     * moves the dot.
     */
    public void setCurrentGlobalAngle(float currentGlobalAngle) {
        mCurrentGlobalAngle = currentGlobalAngle;
        invalidate();
    }

    /**
     * The sweep Property calls this on every frame of the 900 ms cycle, and it also triggers a
     * redraw.
     */
    public void setCurrentSweepAngle(float currentSweepAngle) {
        mCurrentSweepAngle = currentSweepAngle;
        invalidate();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void start() {
        if (isRunning()) {
            return;
        }

        // Only this view's own flag is checked here, so a visible view inside a hidden parent can
        // still start when it is attached.
        if (getVisibility() != VISIBLE) {
            return;
        }
        // Set before the animators start, so another start call made during startup returns at the
        // guard.
        mRunning = true;

        mObjectAnimatorAngle.start();
        mObjectAnimatorSweep.start();
        invalidate();
    }
}
