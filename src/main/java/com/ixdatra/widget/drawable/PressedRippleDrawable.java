/*
 * Stays invisible until the view's drawable state contains state_pressed; onStateChange tracks
 * that flag and invalidates, and draw then fills the largest circle centred in the bounds.
 */
package com.ixdatra.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Background of the title bars' icon buttons: transparent, with a light grey circle filling the
 * button while it is pressed.
 */
public class PressedRippleDrawable extends android.graphics.drawable.Drawable {

    /**
     * Black with alpha 0x1F, 31 of 255.
     */
    private static final int PRESSED_COLOR = 0x1F000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pressed;

    public PressedRippleDrawable() {
        paint.setColor(PRESSED_COLOR);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!pressed) {
            return;
        }
        Rect bounds = getBounds();
        // The shorter side sets the diameter: 48 by 40 pixel bounds give a radius of 20.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public boolean isStateful() {
        // Without true the view would not pass its state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowPressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                nowPressed = true;
                break;
            }
        }
        // Returning false for an unchanged pressed flag tells the caller no redraw is needed.
        if (nowPressed == pressed) {
            return false;
        }
        pressed = nowPressed;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Scales the colour's own alpha rather than replacing it: setAlpha(128) gives 31 * 128 /
        // 255 = 15.
        paint.setAlpha((PRESSED_COLOR >>> 24) * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
