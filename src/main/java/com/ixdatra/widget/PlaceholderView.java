/*
 * Provides a view that takes part in layout but never paints. It starts invisible unless its
 * attributes say otherwise, skips all drawing, and sizes itself from its suggested minimum
 * dimensions, limited by the parent's measure spec.
 */
package com.ixdatra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws nothing.
 */
public final class PlaceholderView extends View {

    public PlaceholderView(Context context) {
        this(context, null);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only a VISIBLE start is switched to INVISIBLE, so a GONE set through attributes is kept
        // and the view then takes no space.
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Drawing is skipped without calling super, so not even a background is painted; the lint
     * suppression covers the missing super call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        // just do nothing
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(measureSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps the default at the spec size, and UNSPECIFIED keeps
     * the default. For example, a default of 48 with AT_MOST 30 gives 30.
     */
    public static int measureSize(final int defaultSize, final int measureSpec) {
        int size = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;

            case MeasureSpec.AT_MOST:
                size = Math.min(defaultSize, specSize);
                break;

            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }

        return size;
    }

}
