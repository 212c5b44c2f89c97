/*
 * Draws a bar from progress and max. The setters keep progress within 0..max, keep max positive,
 * and invalidate so that the next onDraw repaints. onDraw sets aside room for the percentage text
 * plus a gap on each side, scales the reached part over the rest of the width, and draws the
 * unreached part after the text.
 */
package com.lib.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A horizontal progress bar that can print its percentage: the reached part is drawn with the
 * gradient drawable (or the reached colour), the rest with the unreached colour, and the
 * "NN%" text sits at the end of the reached part when the text is visible.
 */
public class NumberProgressBar extends View {

    /** setProgressTextVisibility: the percentage is drawn. */
    public static final int TEXT_VISIBLE = 0;
    /** setProgressTextVisibility: no percentage, only the bar. */
    public static final int TEXT_INVISIBLE = 1;

    /**
     * Always positive, because setMax rejects 0 and negatives, so onDraw can divide by it.
     */
    private int max = 100;
    private int progress;
    /**
     * Also colours the percentage text.
     */
    private final int reachedBarColor = Color.parseColor("#FF3D7F");
    private int unreachedBarColor = Color.parseColor("#CCCCCC");
    private boolean textVisible = true;
    private Drawable gradientDrawable;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The gap in pixels (3dp) left before and after the percentage text.
     */
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // Lowering max below the current progress pulls progress down to max, so it stays in
            // range.
            if (progress > max) progress = max;
            invalidate();
        }
    }

    /** Clamped to 0..max. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /** TEXT_VISIBLE or TEXT_INVISIBLE. */
    public void setProgressTextVisibility(int visibility) {
        textVisible = visibility == TEXT_VISIBLE;
        invalidate();
    }

    /** Draws the reached part with this drawable (stretched over it) instead of the reached colour. */
    public void setGradientDrawable(@Nullable Drawable drawable) {
        gradientDrawable = drawable;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedBarColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Nothing is drawn until layout gives the view room inside its padding.
        if (right <= left || bottom <= top) return;

        String text = null;
        float textWidth = 0f;
        if (textVisible) {
            // Uses integer division, so progress 2 of max 3 reads 66%.
            text = (progress * 100 / max) + "%";
            textWidth = textPaint.measureText(text) + 2 * textOffset;
        }
        // The text and its two gaps come out of the width, so the bar scales over what remains and
        // the text always fits at the end.
        float barWidth = right - left - textWidth;
        // Example: a width of 200 with no padding, text 20px wide and a 3px gap give textWidth 26
        // and barWidth 174. Progress 50 of 100 then puts reachedEnd at 87, the text at 90, and the
        // unreached part from 113 to 200.
        float reachedEnd = left + barWidth * progress / max;

        if (reachedEnd > left) {
            if (gradientDrawable != null) {
                gradientDrawable.setBounds((int) left, (int) top, (int) reachedEnd, (int) bottom);
                gradientDrawable.draw(canvas);
            } else {
                reachedPaint.setColor(reachedBarColor);
                canvas.drawRect(left, top, reachedEnd, bottom, reachedPaint);
            }
        }
        float unreachedStart = reachedEnd + textWidth;
        // A fully transparent unreached colour skips the draw.
        if (unreachedStart < right && Color.alpha(unreachedBarColor) != 0) {
            unreachedPaint.setColor(unreachedBarColor);
            canvas.drawRect(unreachedStart, top, right, bottom, unreachedPaint);
        }
        if (text != null) {
            textPaint.setColor(reachedBarColor);
            // Ascent is negative, so this centres the text's ascent-to-descent box on the bar's
            // middle.
            float baseline = (top + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, reachedEnd + textOffset, baseline, textPaint);
        }
    }
}
