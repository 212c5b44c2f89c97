package com.lib.base.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * The two-ball loading indicator of the refresh headers: two balls side by side. While the list is
 * pulled they move apart with the pull (pull(percent)); while refreshing they circle around each
 * other, each growing when it passes in front (startAnimator / stopAnimator).
 */
public class TwoBallView extends View {

    private static final long CYCLE_MS = 800L;
    private static final float MAX_GAP_RATIO = 0.9f;

    private final Paint onePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint twoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** 0..1: how far the balls are pulled apart. */
    private float pullFraction = 1f;
    /** 0..1: phase of the circling animation. */
    private float phase;
    private boolean animating;

    public TwoBallView(Context context) {
        this(context, null);
    }

    public TwoBallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoBallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onePaint.setStyle(Paint.Style.FILL);
        twoPaint.setStyle(Paint.Style.FILL);
        onePaint.setColor(Color.parseColor("#FE445F"));
        twoPaint.setColor(Color.parseColor("#FC4DA5"));
    }

    public void setOneBallColor(int color) {
        onePaint.setColor(color);
        invalidate();
    }

    public void setTwoBallColor(int color) {
        twoPaint.setColor(color);
        invalidate();
    }

    /** Gives both balls one colour. */
    public void setBallColor(int color) {
        onePaint.setColor(color);
        twoPaint.setColor(color);
        invalidate();
    }

    /** Follows a pull: percent 0 keeps the balls together, 1 and more spreads them fully. */
    public void pull(float percent) {
        if (animating) return;
        pullFraction = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void startAnimator() {
        if (animator != null && animator.isRunning()) return;
        animating = true;
        pullFraction = 1f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimator() {
        animating = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) return;
        float radius = Math.min(height / 2f, width / 6f);
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        float halfGap = (width / 2f - radius) * MAX_GAP_RATIO * pullFraction;

        // Each ball swings from one side to the other; the one moving towards the viewer is drawn
        // larger and on top.
        double angle = 2 * Math.PI * phase;
        float offset = (float) (halfGap * Math.cos(angle));
        float depth = (float) Math.sin(angle);
        float oneRadius = radius * (1f + 0.2f * depth);
        float twoRadius = radius * (1f - 0.2f * depth);
        float oneX = centerX - offset;
        float twoX = centerX + offset;
        if (depth >= 0) {
            canvas.drawCircle(twoX, centerY, twoRadius, twoPaint);
            canvas.drawCircle(oneX, centerY, oneRadius, onePaint);
        } else {
            canvas.drawCircle(oneX, centerY, oneRadius, onePaint);
            canvas.drawCircle(twoX, centerY, twoRadius, twoPaint);
        }
    }
}
