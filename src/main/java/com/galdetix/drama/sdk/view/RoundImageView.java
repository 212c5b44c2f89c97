/*
 * Draws an image view clipped to a rounded rectangle or to a centered circle. Setters take corner
 * radii in dp, convert them to pixels, rebuild the eight-value radii array and redraw, while
 * onSizeChanged recomputes the clip bounds. onDraw renders the image into an offscreen layer and
 * then masks it with the shape, keeping the inside on API 26 and below and erasing the outside on
 * later levels.
 */
package com.galdetix.drama.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util4.DisplayUtils;

public class RoundImageView extends ImageView{

    public Context context;
    /**
     * Four x,y pairs clockwise from top-left, the layout Path.addRoundRect reads.
     */
    public float[] radii;
    public RectF rect;
    public Paint paint;
    public Path path;
    public Xfermode xfermode;
    public int viewWidth, viewHeight;
    /**
     * Any value above zero overrides all four per-corner radii.
     */
    public int cornerRadius;
    public int cornerTopLeftRadius;
    public int cornerTopRightRadius;
    public int cornerBottomLeftRadius;
    public int cornerBottomRightRadius;
    public boolean isCircle;
    public float circleRadius;
    public Path differencePath;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        radii = new float[8];
        rect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        // DST_IN keeps layer pixels only where the mask path is drawn; DST_OUT erases them where
        // it is drawn, so the newer branch of onDraw draws the area outside the shape instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            differencePath = new Path();
        }
        updateRadii();
    }

    public final void updateRadii() {
        // In circle mode radii are not used and keep their earlier values until circle mode is
        // turned off.
        if (isCircle) {
            return;
        }
        if (cornerRadius > 0) {
            for (int i = 0; i < radii.length; i++) {
                radii[i] = cornerRadius;
            }
            return;
        }
        // Example: with cornerRadius 0, a top-left of 12px and the other corners 0, the array
        // becomes [12,12,0,0,0,0,0,0].
        radii[0] = radii[1] = cornerTopLeftRadius; // 左上[x,y]
        radii[2] = radii[3] = cornerTopRightRadius; // 右上[x,y]
        radii[4] = radii[5] = cornerBottomRightRadius; // 右下[x,y]
        radii[6] = radii[7] = cornerBottomLeftRadius; // 左下[x,y]
    }

    public final void refresh(boolean reset) {
        // Per-corner setters pass true to clear the uniform radius, which would otherwise keep
        // overriding the corner just set.
        if (reset) {
            cornerRadius = 0;
        }
        updateRadii();
        invalidate();
    }

    public final void updateRect() {
        if (isCircle) {
            // For a 200x100 view the radius is 50 and rect becomes the square from (50,0) to
            // (150,100).
            circleRadius = Math.min(viewWidth, viewHeight) / 2f;
            rect.set(viewWidth / 2f - circleRadius, viewHeight / 2f - circleRadius, viewWidth / 2f + circleRadius, viewHeight / 2f + circleRadius);
        } else {
            // Before the first onSizeChanged both sizes are 0, so the rect is empty.
            rect.set(0, 0, viewWidth, viewHeight);
        }
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadius) {
        this.cornerBottomLeftRadius = DisplayUtils.dpToPx(context, cornerBottomLeftRadius);
        refresh(true);
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
        updateRadii();
        updateRect();
        invalidate();
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        this.cornerBottomRightRadius = DisplayUtils.dpToPx(context, cornerBottomRightRadius);
        refresh(true);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = DisplayUtils.dpToPx(context, cornerRadius);
        refresh(false);
    }

    public void setCornerTopLeftRadius(int cornerTopLeftRadius) {
        this.cornerTopLeftRadius = DisplayUtils.dpToPx(context, cornerTopLeftRadius);
        refresh(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        this.cornerTopRightRadius = DisplayUtils.dpToPx(context, cornerTopRightRadius);
        refresh(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The layer is bounded by rect, so in circle mode nothing outside the centered square is
        // drawn.
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        // The image is drawn into the layer first so the mask can act on its pixels.
        super.onDraw(canvas);
        paint.reset();
        path.reset();
        if (isCircle) {
            path.addCircle(viewWidth / 2f, viewHeight / 2f, circleRadius, Path.Direction.CCW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CCW);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            canvas.drawPath(path, paint);
        } else {
            differencePath.reset();
            differencePath.addRect(rect, Path.Direction.CCW);
            // differencePath becomes the rect minus the shape, the corner areas that DST_OUT
            // erases.
            differencePath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(differencePath, paint);
        }
        paint.setXfermode(null);
        // Restoring composites the masked layer back onto the view's canvas.
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateRect();
    }

}
