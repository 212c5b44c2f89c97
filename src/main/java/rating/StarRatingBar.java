/*
 * Draws the rating bar's stars itself instead of using the platform drawables. onMeasure sizes the
 * view as a row of square star cells, each as wide as the height, with starSpacing gaps between
 * them. onDraw fits the same row into the laid-out bounds, paints every star grey, then repaints
 * the filled share in the tint colour, clipped from the left. buildStar rewrites the one shared
 * Path for each cell, so it must run before each drawPath of that cell.
 */
package rating;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A rating bar that draws its stars itself, with a gap between them (setStarSpacing). The filled
 * part takes the progress tint's colour, the rest a light grey; a star can be partly filled.
 */
public class StarRatingBar extends RatingBar {
    public static final int EMPTY_COLOR = 0xFFDDDDDD;
    public static final int DEFAULT_COLOR = 0xFFFFB400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starSpacing;

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarSpacing(int spacing) {
        // Negative spacing is clamped to 0. Spacing changes the measured width, so both a new
        // layout and a redraw are requested.
        this.starSpacing = Math.max(0, spacing);
        requestLayout();
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no usable height, the height falls back to the minimum height, at least 1 px, so
        // the star size and width are never computed from zero.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = Math.max(getMinimumHeight(), 1);
        }
        int stars = Math.max(1, getNumStars());
        // For example, 5 stars at 40 px height with 8 px spacing and no padding ask for 5*40 + 4*8
        // = 232 px. resolveSize then fits that to the parent's constraint.
        int width = stars * height + (stars - 1) * starSpacing + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int stars = Math.max(1, getNumStars());
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight() - (stars - 1) * starSpacing;
        // The star size is the smaller of the inner height and the width share per star, so the
        // row fits whichever way the view was squeezed. With no room left, nothing is drawn.
        float size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), availableWidth / stars);
        if (size <= 0) {
            return;
        }
        ColorStateList tint = getProgressTintList();
        int filledColor = tint != null ? tint.getDefaultColor() : DEFAULT_COLOR;
        float rating = getRating();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < stars; i++) {
            // Star i gets the rating minus i, clamped to 0..1. A rating of 3.5 gives 1 for stars 0
            // to 2, 0.5 for star 3 and 0 for star 4.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            buildStar(left + size / 2, top + size / 2, size / 2);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            if (fill > 0f) {
                canvas.save();
                // The clip limits the filled colour to the left fill fraction of the cell, over
                // the grey star already drawn. save/restore drops the clip before the next star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(filledColor);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
            left += size + starSpacing;
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        star.reset();
        float inner = outer * 0.45f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36° apart, starting straight up at -90° and alternating the outer and
            // inner radius (0.45 of the outer), trace a five-pointed star.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
