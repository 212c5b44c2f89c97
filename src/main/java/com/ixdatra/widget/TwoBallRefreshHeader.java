/*
 * Pull-to-refresh header that shows a two-ball animation while the user drags and refreshes, plus
 * a tips banner that showTips animates into place. The refresh layout drives it through the
 * RefreshHeader callbacks. onMoving feeds the pull percent to the balls and hides the tips.
 * onStateChanged starts the ball animation on release and hides everything on finish, and onFinish
 * also stops and hides the balls. The child views are inflated once in the constructor and kept in
 * public fields that showTips and setColor reuse.
 */
package com.ixdatra.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.base.ui.widget.TwoBallView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.ixdatra.R;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import app.common.ScreenUtils;

@SuppressLint("RestrictedApi")
public class TwoBallRefreshHeader extends FrameLayout implements RefreshHeader {

  public static final String TAG = "r";
  public RefreshKernel kernel;
  public View rootView;
  public TwoBallView ballView;
  public RelativeLayout tipsContainer;
  public TextView tipsText;
  public View tipsBg;

  public static final int DEFAULT_DURATION = 2000;

  public TwoBallRefreshHeader(@NonNull Context context) {
    super(context);
    initViews(context);
  }

  public TwoBallRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public TwoBallRefreshHeader(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  /**
   * Every constructor runs this once. With attachToRoot true, inflate returns this header itself,
   * so rootView is the header and the lookups search its inflated children.
   */
  public final void initViews(Context context) {
    rootView = LayoutInflater.from(context).inflate(R.layout.news2345_two_ball_header, this, true);
    ballView = rootView.findViewById(R.id.two_ball);
    tipsContainer = rootView.findViewById(R.id.vg_tips);
    tipsText = rootView.findViewById(R.id.tv_tips);
    tipsBg = rootView.findViewById(R.id.view_tips_bg);
  }

  /**
   * Resets the banner to its start state before making it visible: text at 60% scale and
   * background fully transparent. This way a repeat call starts from the same look.
   */
  public final void showTips(String tips) {
    tipsText.setScaleX(0.6f);
    tipsText.setScaleY(0.6f);
    tipsText.setText(tips);
    tipsBg.setAlpha(0f);
    tipsContainer.setVisibility(View.VISIBLE);
    // Keyframes 0 to 4 give the listener a progress that runs from 0 to 4 over 244 ms while
    // decelerating. A value of exactly 0 matches no branch, so the first frame keeps the reset
    // state.
    ValueAnimator tipsAnimator = ValueAnimator.ofFloat(0, 1, 2, 3, 4);
    tipsAnimator.setRepeatCount(0);
    // Three phases: fade in and grow, widen while overshooting the scale, then settle to full width.
    tipsAnimator.addUpdateListener(
        animation -> {
          float progress = (float) animation.getAnimatedValue();
          if (progress > 0 && progress <= 1) {
            tipsText.setScaleX(0.6f + 0.15f * progress);
            tipsText.setScaleY(0.6f + 0.15f * progress);
            tipsBg.setAlpha(0f + 0.06f * progress);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipsContainer.getLayoutParams();
            lp.leftMargin = ScreenUtils.dpToPx(35);
            lp.rightMargin = ScreenUtils.dpToPx(35);
            tipsContainer.setLayoutParams(lp);
          } else if (progress > 1 && progress <= 3) {
            tipsBg.setAlpha(0.06f);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipsContainer.getLayoutParams();
            // Margins shrink linearly from 35 dp to 10 dp across this phase. At progress 2, for
            // example, each margin is 35 dp minus half of 25 dp, about 22.5 dp in pixels, and the
            // text scale is 0.75 + 0.155 = 0.905.
            lp.leftMargin = (int) (ScreenUtils.dpToPx(35) - ScreenUtils.dpToPx(25) * (progress - 1) / 2);
            lp.rightMargin = (int) (ScreenUtils.dpToPx(35) - ScreenUtils.dpToPx(25) * (progress - 1) / 2);
            tipsContainer.setLayoutParams(lp);
            tipsText.setScaleX(0.75f + 0.31f * (progress - 1) / 2);
            tipsText.setScaleY(0.75f + 0.31f * (progress - 1) / 2);
          } else if (progress > 3 && progress <= 4) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipsContainer.getLayoutParams();
            // The last phase removes the remaining 10 dp margins and eases the scale from 1.06
            // back to 1.0. At progress 4 the banner spans the full width at natural size.
            lp.leftMargin = (int) (ScreenUtils.dpToPx(10) - ScreenUtils.dpToPx(10) * (progress - 3));
            lp.rightMargin = (int) (ScreenUtils.dpToPx(10) - ScreenUtils.dpToPx(10) * (progress - 3));
            tipsContainer.setLayoutParams(lp);
            tipsText.setScaleX(1.06f - 0.06f * (progress - 3));
            tipsText.setScaleY(1.06f - 0.06f * (progress - 3));
          }
        });
    tipsAnimator.setDuration(244L);
    tipsAnimator.setInterpolator(new DecelerateInterpolator());
    tipsAnimator.start();
  }

  @Override
  public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    this.kernel = kernel;
  }

  @Override
  public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    if (isDragging) {
      ballView.setVisibility(VISIBLE);
      ballView.pull(percent);
      tipsContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

  }

  @Override
  public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

  }

  @Override
  public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

  }

  @Override
  public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
    ballView.stopAnimator();
    ballView.setVisibility(GONE);
    return 0;
  }

  @Override
  public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    // RefreshReleased starts the ball loop. RefreshFinish hides both the balls and the tips, as
    // onFinish does, so either path leaves the header empty.
    if (newState == RefreshState.RefreshReleased) {
      ballView.startAnimator();
      tipsContainer.setVisibility(View.GONE);
    } else if (newState == RefreshState.RefreshFinish) {
      ballView.stopAnimator();
      ballView.setVisibility(View.GONE);
      tipsContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean isSupportHorizontalDrag() {
    return false;
  }

  /** Automatic opening is left to the refresh layout's own animation. */
  @Override
  public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
    return false;
  }

  @NonNull
  @Override
  public View getView() {
    return this;
  }

  @Override
  public void setPrimaryColors(int... colors) {
  }

  @NonNull
  @Override
  public SpinnerStyle getSpinnerStyle() {
    return SpinnerStyle.FixedFront;
  }

  /**
   * Applies one color to the balls, the tips text and the tips background. After showTips has run,
   * the background alpha is at most 0.06, so it shows only as a faint tint. The null checks cover
   * ids the layout might lack, since findViewById returns null for those.
   */
  public void setColor(int ballColor) {
    if (ballView != null) {
      ballView.setBallColor(ballColor);
    }
    if (tipsText != null) {
      tipsText.setTextColor(ballColor);
    }
    if (tipsBg != null) {
      tipsBg.setBackgroundColor(ballColor);
    }
  }
}
