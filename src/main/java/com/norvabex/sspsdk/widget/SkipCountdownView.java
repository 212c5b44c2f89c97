/*
 * Shows a countdown in a text view outlined by a pill-shaped stroke. setSpannableText supplies
 * text whose leading characters setCountdown rewrites with the current second count; without that
 * text setCountdown shows only the placeholder. onDraw draws the outline over the text on each
 * pass.
 */
package com.norvabex.sspsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;

import androidx.appcompat.widget.AppCompatTextView;

import utils.DisplayUtils;

import com.norvabex.sspsdk.R;

import java.util.Locale;

/**
 *  跳过倒计时
 */
public class SkipCountdownView extends AppCompatTextView {

    public SpannableStringBuilder text;
    public String placeholderText = "s 后可关闭广告";
    /**
     * Length of the number currently at the front of text, so the next call replaces exactly those
     * characters.
     */
    public int lastLength = 0;
    public Paint borderPaint;
    public Path borderPath;

    @SuppressLint("ResourceType")
    public SkipCountdownView(Context context, boolean isClick) {
        super(context);
        Locale locale = Locale.SIMPLIFIED_CHINESE;

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.qy_text_color_white_40alpha));
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
        borderPaint.setStyle(Paint.Style.STROKE);

        borderPath = new Path();

        setClickable(isClick);
    }

    public void setCountdown(int second) {
        if (text == null) {
            setText(placeholderText);
        } else {
            // After setSpannableText lastLength is 0, so 5 is inserted in front; a later 10
            // replaces that one character and lastLength becomes 2.
            text.replace(0, lastLength, String.valueOf(second));
            setText(text);

            lastLength = String.valueOf(second).length();

        }
    }

    public void setSpannableText(SpannableStringBuilder text) {
        this.text = text;
        lastLength = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        borderPath.reset();
        // Insets the rectangle by 1px at left and top and 2px at right and bottom; a corner radius
        // of half the height makes the ends semicircles.
        borderPath.addRoundRect(new RectF(
                        1,
                        1,
                        getMeasuredWidth() - 2,
                        getMeasuredHeight() - 2),
               getMeasuredHeight() / 2, getMeasuredHeight() / 2,
                Path.Direction.CW);
        canvas.drawPath(borderPath, borderPaint);
    }

}
