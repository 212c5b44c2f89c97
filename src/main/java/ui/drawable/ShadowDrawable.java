/*
 * Draws a rounded rectangle or circle with a soft drop shadow behind a solid or left-to-right
 * gradient fill, and installs it as a view background. The shadow comes from a transparent paint
 * carrying a shadow layer, drawn first, and the fill is then painted over the same shape.
 * setBounds shrinks and shifts the shape so the blur and offset stay inside the drawable's area,
 * and draw reads that shape, so draw depends on setBounds having run. Builder collects defaults
 * and overrides; the static helpers build a drawable and switch the view to a software layer
 * before setting it as the background.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 阴影layerdrawable
 */
public class ShadowDrawable extends Drawable {

    /**
     * Any shape value other than SHAPE_RECT draws as a circle, not only SHAPE_OVAL.
     */
    public final static int SHAPE_RECT = 1;
    public final static int SHAPE_OVAL = 2;

    public Paint fillPaint;
    public Paint shadowPaint;
    public int cornerRadius;
    public int shadowRadius;
    public int dx;
    public int dy;
    public int[] colors;
    public int shape;
    /**
     * Shape rectangle computed by setBounds; it stays null until bounds are set.
     */
    public RectF bounds;

    /**
     * No solid color is set, so the fill stays the Builder's transparent default and only the
     * shadow shows.
     */
    public static void setShadowBackground(View view, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy){
        ShadowDrawable shadowDrawable = new ShadowDrawable.Builder()
                .setRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        // Shadow layers on non-text shapes need software rendering on older Android releases,
        // hence the software layer for this view.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, shadowDrawable);
    }

    public static void setSolidShadowBackground(View view, int solidColor, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy){
        ShadowDrawable shadowDrawable = new ShadowDrawable.Builder()
                .setSolidColor(solidColor)
                .setRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, shadowDrawable);
    }

    public static void setShapeShadowBackground(View view, int shape, int solidColor, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy){
        ShadowDrawable shadowDrawable = new ShadowDrawable.Builder()
                .setShape(shape)
                .setSolidColor(solidColor)
                .setRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, shadowDrawable);
    }

    /**
     * Applies any drawable with the same software layer the shadow helpers use.
     */
    public static void setDrawableBackground(View view, Drawable drawable){
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * A colors array with two or more entries becomes a left-to-right gradient; a single entry
     * acts as a solid fill.
     */
    public static void setGradientShadowBackground(View view, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy){
        ShadowDrawable shadowDrawable = new ShadowDrawable.Builder()
                .setColors(colors)
                .setRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, shadowDrawable);
    }

    public ShadowDrawable(int shape, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy){
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.dx = dx;
        this.dy = dy;

        shadowPaint = new Paint();
        // The shadow paint itself is transparent, so only its shadow layer shows; DST_ATOP decides
        // how it combines with what is already on the canvas.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets by shadowRadius and shifts against the offset so the shifted, blurred shadow ends
        // at the edges. Example: bounds 0,0,200,100 with radius 18, dx 0, dy 4 gives 18,14,182,78;
        // the shadow then spans y 18..82, and its blur reaches 0..100.
        this.bounds = new RectF(left + shadowRadius - dx, top + shadowRadius - dy, right - shadowRadius - dx, bottom - shadowRadius - dy);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A null colors array leaves fillPaint as constructed, one entry gives a plain color, and
        // more entries build a horizontal gradient because both end points share the y value
        // height/2.
        if (colors != null){
            if (colors.length == 1){
                fillPaint.setColor(colors[0]);
            } else {
                fillPaint.setShader(
                        new LinearGradient(bounds.left, bounds.height() / 2, bounds.right, bounds.height() / 2,
                                colors, null, Shader.TileMode.CLAMP));
            }
        }
        // Shadow first, then fill, so the fill covers the shape and only the offset, blurred
        // fringe of the shadow stays visible.
        if (shape == SHAPE_RECT){
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else {
            // The diameter is the shorter side; a 164 by 64 rect gives radius 32 at its center.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the shadow fringe is partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public int[] colors;
        public int radius;
        public int shadowColor;
        public int shadowRadius;
        public int dx;
        public int dy;
        public int shape;
        /**
         * Defaults are a rectangle, corner radius 12, shadow radius 18, no offset, a preset shadow
         * color and one transparent fill entry.
         */
        public Builder(){
            shape = SHAPE_RECT;
            radius = 12;
            shadowColor = Color.parseColor("#4d000000");
            shadowRadius = 18;
            dx = 0;
            dy = 0;
            colors = new int[1];
            colors[0] = Color.TRANSPARENT;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setRadius(int radius){
            this.radius = radius;
            return this;
        }

        /**
         * Sets the first entry of whatever colors array is current; with the default one-entry
         * array this gives a solid fill.
         */
        public Builder setSolidColor(int color){
            colors[0] = color;
            return this;
        }

        public Builder setColors(int[] colors){
            this.colors = colors;
            return this;
        }

        public Builder setShadowColor(int color){
            this.shadowColor = color;
            return this;
        }

        public Builder setShadowRadius(int radius){
            this.shadowRadius = radius;
            return this;
        }

        public Builder setDx(int dx){
            this.dx = dx;
            return this;
        }

        public Builder setDy(int dy){
            this.dy = dy;
            return this;
        }

        public ShadowDrawable build(){
            // The builder's colors array is passed as it is, so drawables built from one Builder
            // share that array.
            return new ShadowDrawable(shape, colors, radius, shadowColor, shadowRadius, dx, dy);
        }
    }

}
