/*
 * An ImageView whose height follows its width: the ratio comes from the first FixedRatioImageView
 * styleable attribute, defaulting to 1, and onMeasure sets the height to the width times the
 * ratio.
 */
package com.ixdatra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixdatra.R;

public class FixedRatioImageView extends AppCompatImageView {

    public float ratio;

    public FixedRatioImageView(Context context) {
        this(context, null);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
        try {
            // Index 0 is the first attribute declared in the styleable; the default 1f gives a
            // square when the attribute is absent.
            ratio = typedArray.getFloat(0, 1f);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec's size is used and the height spec is ignored. Example: a width of
        // 300 px with ratio 0.75 gives Math.round(225.0) = 225 px of height.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, Math.round(width * ratio));
    }
}
