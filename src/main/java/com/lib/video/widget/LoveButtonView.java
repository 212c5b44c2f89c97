/*
 * Toggles a like button between an unliked icon and a liked icon. setLoveButtonState either swaps
 * their visibility at once, or, when liking with animation, pops the liked icon in from scale 0
 * while the unliked one stays visible, then hides the unliked icon when the pop ends. The scale
 * animator is built lazily and reused on later animated likes. Detaching from the window cancels
 * and discards it, so the next animated like builds a fresh one.
 */
package com.lib.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvinex.core.framework.BaseFrameLayout;
import com.video.library.R;

public class LoveButtonView extends BaseFrameLayout {

    /**
     * Length of the pop animation in milliseconds.
     */
    private static final long DURATION_TIME = 300;
    private ImageView mLoveIv, mLovedIv;
    /**
     * Scales the liked icon from 0 to 1 on both axes. It is null until the first animated like,
     * and again after stopAnim.
     */
    private ObjectAnimator mLovedScaleAnim;

    public LoveButtonView(Context context) {
        super(context);
    }

    public LoveButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_love_button;
    }

    @Override
    public void onInitializeCompleted(View view) {
        mLoveIv = view.findViewById(R.id.love_image_view);
        mLovedIv = view.findViewById(R.id.loved_image_view);
    }

    public void setLoveButtonState(boolean love, boolean animate) {
        if (animate) {
            if (love) {
                mLovedIv.setVisibility(VISIBLE);
                // Starting from scale 0 lets the reused animator grow the icon from nothing each
                // time, even if an earlier run left it at full size.
                mLovedIv.setScaleX(0f);
                mLovedIv.setScaleY(0f);
                mLoveIv.setVisibility(VISIBLE);
                if (mLovedScaleAnim == null) {
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f, 1f);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f, 1f);
                    mLovedScaleAnim = ObjectAnimator.ofPropertyValuesHolder(mLovedIv, pvhX, pvhY);
                    mLovedScaleAnim.setDuration(DURATION_TIME);
                    // The overshoot makes the icon grow slightly past scale 1 before settling,
                    // which gives the pop.
                    mLovedScaleAnim.setInterpolator(new OvershootInterpolator());
                    mLovedScaleAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                            super.onAnimationEnd(animation, isReverse);
                            // Hides the unliked icon once the pop finishes, so only the liked icon
                            // remains.
                            getLoveIv(LoveButtonView.this).setVisibility(GONE);
                        }
                    });
                }
                mLovedScaleAnim.start();
            } else {
                mLovedIv.setVisibility(GONE);
                mLoveIv.setVisibility(VISIBLE);
            }
        } else {
            if (love) {
                mLovedIv.setVisibility(VISIBLE);
                mLoveIv.setVisibility(GONE);
            } else {
                mLovedIv.setVisibility(GONE);
                mLoveIv.setVisibility(VISIBLE);
            }
        }
    }

    private void stopAnim() {
        if (mLovedScaleAnim != null) {
            // Listeners are removed before cancel, because cancel ends the animation and would
            // otherwise run the end callback that hides the unliked icon.
            mLovedScaleAnim.removeAllListeners();
            mLovedScaleAnim.cancel();
            mLovedScaleAnim = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    public static ImageView getLoveIv(LoveButtonView view) {
        return view.mLoveIv;
    }

}
