/*
 * Styles a plain text view entirely in code: padding, centring, one line cut with an ellipsis, a
 * maximum width, text size and colour, and a GradientDrawable chip with rounded corners, with each
 * dp size scaled by screen density.
 */
package com.ixdatra.widget.taglayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tag of a {@link TagContainerLayout}: a single-line text on a rounded grey chip.
 */
public class TagView extends AppCompatTextView {

    /** What a tag reports to its container's listener. */
    public interface OnTagClickListener {
        /**
         * position is the tag's index in the list passed to TagContainerLayout.setTags.
         */
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int horizontal = (int) (12 * density);
        int vertical = (int) (5 * density);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // Text wider than 160 dp, 320 pixels at density 2, ends in an ellipsis.
        setMaxWidth((int) (160 * density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#333333"));
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(Color.parseColor("#F5F5F5"));
        // The radius is in pixels, 28 at density 2.
        chip.setCornerRadius(14 * density);
        setBackground(chip);
        setText(text);
    }
}
