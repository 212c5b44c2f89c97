/*
 * A ScrollView that grows with its content up to an optional maxHeight cap. The constructors that
 * take attributes read the cap once, and onMeasure applies it on every measure pass.
 */
package com.galdetix.permissionsdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galdetix.epermission.R;

/**
 * 自适应高度的ScrollView
 */

public class EPermissionScrollView extends ScrollView {
    /**
     * Height cap in pixels. Zero (the default, and the value after the one-argument constructor)
     * and any negative value leave the height to the parent.
     */
    public int maxHeight;

    public EPermissionScrollView(Context context) {
        super(context);
    }

    public EPermissionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public EPermissionScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.EPermissionScrollView);
        // getLayoutDimension also accepts match_parent or wrap_content, which give negative values
        // and so turn the cap off. A missing attribute keeps the current value.
        maxHeight = attributes.getLayoutDimension(R.styleable.EPermissionScrollView_maxHeight, maxHeight);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap replaces the parent's spec. With maxHeight 300 and 500 pixels of content,
        // the view measures at most 300 and scrolls the rest.
        int height = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, height);

    }
}
