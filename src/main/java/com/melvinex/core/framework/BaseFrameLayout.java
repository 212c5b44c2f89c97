package com.melvinex.core.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A FrameLayout that inflates {@link #getInflatedLayout()} into itself while it is constructed,
 * binds ButterKnife to it and then calls {@link #onInitializeCompleted(View)}. Because that runs
 * inside the constructor, subclass field initializers run afterwards.
 */
public abstract class BaseFrameLayout extends FrameLayout {

    public View inflatedView;
    public Unbinder unbinder;

    public BaseFrameLayout(Context context) {
        super(context);
        initialize(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public final void initialize(Context context) {
        int layoutId = getInflatedLayout();
        if (layoutId != 0) {
            // attachToRoot: the layout's root is added to this view and this view is returned.
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        inflatedView = this;
        unbinder = ButterKnife.bind(this);
        onInitializeCompleted(inflatedView);
    }

    /**
     * 布局资源ID
     */
    @LayoutRes
    public abstract int getInflatedLayout();

    /**
     * 布局加载并绑定完成
     *
     * @param view 本视图（布局已添加其中）
     */
    public abstract void onInitializeCompleted(View view);
}
