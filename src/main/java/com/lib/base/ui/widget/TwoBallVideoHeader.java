/*
 * Hosts a pull-to-refresh header that inflates a layout holding a two-ball view and a tips row,
 * and passes colour and start/stop calls on to the ball view. startAnimator shows and animates the
 * balls with tips hidden, and stopAnimator stops and hides both. showTips drives a three-phase
 * animation of text scale, background alpha and tips-row margins from a single animated value.
 * init runs in every constructor, so the view fields are set before any public method uses them.
 */
package com.lib.base.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.smart.library.R;

import app.common.ScreenUtils;

/**
 * 视频刷新头
 */
@SuppressLint("RestrictedApi")
public class TwoBallVideoHeader extends FrameLayout{

    private static final String TAG = "TwoBallVideoHeader";

    private View mView;
    private TwoBallView mTwoBall;
    private RelativeLayout mTipsContainer;
    private TextView mTvTips;
    private View mTipsBg;
    private RefreshKernel mRefreshKernel;

    private static final int DELAYED_SHOW_TIPS = 2000;

    public TwoBallVideoHeader(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TwoBallVideoHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoBallVideoHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, inflate returns this header, so the lookups below search
        // the inflated children.
        mView = LayoutInflater.from(context).inflate(R.layout.news2345_two_ball_header, this,true);
        mTwoBall = mView.findViewById(R.id.two_ball);
        mTipsContainer = mView.findViewById(R.id.vg_tips);
        mTvTips = mView.findViewById(R.id.tv_tips);
        mTipsBg = mView.findViewById(R.id.view_tips_bg);

        // These are the starting ball colours; setColor, setOneBallColor or setTwoBallColor can
        // replace them later.
        mTwoBall.setOneBallColor(Color.parseColor("#FE445F"));
        mTwoBall.setTwoBallColor(Color.parseColor("#FC4DA5"));
    }

    /**
     *  显示提示动画
     */
    private void showTips(String tips) {
        //重置tips
        mTvTips.setScaleX(0.6f);
        mTvTips.setScaleY(0.6f);
        mTvTips.setText(tips);
        mTipsBg.setAlpha(0.0f);
        mTipsContainer.setVisibility(VISIBLE);

        // Five evenly spaced keyframes make the value run linearly from 0 to 4, so each unit is a
        // quarter of the eased fraction and marks one phase boundary.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f,1.0f,2.0f,3.0f,4.0f);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A value of exactly 0 matches no branch, so the reset scale 0.6 and alpha 0 stay
                // on the first frame.
                float value = (float) animation.getAnimatedValue();
                //0-0.06
                if(value>0.0f && value <=1.0f){
                    // In phase one, at value 0.5 the scale is 0.675 and the alpha is 0.03, and
                    // both reach 0.75 and 0.06 at value 1.
                    mTvTips.setScaleX(0.6f+value*0.15f);
                    mTvTips.setScaleY(0.6f+value*0.15f);
                    mTipsBg.setAlpha(0.06f*value);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTipsContainer.getLayoutParams();
                    params.leftMargin = ScreenUtils.dpToPx(35);
                    params.rightMargin = ScreenUtils.dpToPx(35);
                    mTipsContainer.setLayoutParams(params);
                }
                //0.06
                else  if(value>1.0f && value <=3.0f){
                    mTipsBg.setAlpha(0.06f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTipsContainer.getLayoutParams();
                    // In phase two the margins shrink from 35dp to 10dp and are truncated to int,
                    // so value 2 gives about 22.5dp before truncation, with scale 0.905.
                    params.leftMargin = (int) (ScreenUtils.dpToPx(35)-ScreenUtils.dpToPx(25)*(value-1)/2);
                    params.rightMargin = (int) (ScreenUtils.dpToPx(35)-ScreenUtils.dpToPx(25)*(value-1)/2);
                    mTipsContainer.setLayoutParams(params);
                    mTvTips.setScaleX(0.75f + (value-1)*0.31f/2);
                    mTvTips.setScaleY(0.75f + (value-1)*0.31f/2);

                }
                else  if(value>3.0f && value <=4.0f){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTipsContainer.getLayoutParams();
                    // Phase three starts from the 10dp and 1.06 scale left by phase two, and ends
                    // with zero margins and scale 1.0 at value 4.
                    params.leftMargin = (int) (ScreenUtils.dpToPx(10)-ScreenUtils.dpToPx(10)*(value-3));
                    params.rightMargin = (int) (ScreenUtils.dpToPx(10)-ScreenUtils.dpToPx(10)*(value-3));
                    mTipsContainer.setLayoutParams(params);
                    mTvTips.setScaleX(1.06f - 0.06f*(value-3));
                    mTvTips.setScaleY(1.06f - 0.06f*(value-3));
                }
            }
        });
        // The whole sequence takes 244 ms, and the decelerating interpolator packs the early
        // phases into the start and slows the last one.
        valueAnimator.setDuration(244);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }


    /**
     * One colour is applied to the balls, the tips text and the tips background, and any view that
     * is still null is skipped.
     */
    public void setColor(int color) {
        if (mTwoBall != null) {
            mTwoBall.setBallColor(color);
        }

        //在tips里面显示
        if (mTvTips != null) {
            mTvTips.setTextColor(color);

        }
        if (mTipsBg != null) {
            mTipsBg.setBackgroundColor(color);

        }
    }

    public void setOneBallColor(int color) {
        if (mTwoBall != null) {
            mTwoBall.setOneBallColor(color);
        }
    }

    public void setTwoBallColor(int color) {
        if (mTwoBall != null) {
            mTwoBall.setTwoBallColor(color);
        }
    }

    /**
     * Hiding the tips here means a tips row left visible by showTips is removed when a new refresh
     * animation starts.
     */
    public void startAnimator() {
        mTwoBall.setVisibility(VISIBLE);
        mTwoBall.startAnimator();
        mTipsContainer.setVisibility(GONE);
    }

    public void stopAnimator() {
        mTwoBall.stopAnimator();
        mTwoBall.setVisibility(GONE);
        mTipsContainer.setVisibility(GONE);

    }

}
