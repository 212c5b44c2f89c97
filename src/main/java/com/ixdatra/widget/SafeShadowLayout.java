/*
 * Wraps the third-party ShadowLayout so that any Throwable raised while its children and shadow
 * are drawn is printed and swallowed instead of leaving the draw pass.
 */
package com.ixdatra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.lihang.ShadowLayout;

public class SafeShadowLayout extends ShadowLayout {

    public SafeShadowLayout(Context context) {
        super(context);
    }

    public SafeShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void dispatchDraw(Canvas canvas) {
        // Catching Throwable also covers Errors, so a failed child draw leaves the frame partly
        // drawn instead of crashing the UI thread.
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
