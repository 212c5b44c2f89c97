/*
 * A TextView drawn as a capsule-shaped button. Its background and text colour come either from one
 * of the numbered STYLE_ presets or from colour and border attributes read in the constructor. The
 * constructor only stores those attributes. The background is built in setStyle, which onMeasure
 * calls through init whenever the measured height changes, so the corner radius passed to the
 * builder is half the latest height. setStyle stores the chosen style, so a style set from code is
 * rebuilt with the right radius on the next height change. The nested AnimHelper, created lazily
 * per button, starts and cancels a scale pulse on the button through a weak reference.
 */
package com.lib.base.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.smart.library.R;

import java.lang.ref.WeakReference;

import app.common.ViewUtils;

/**
 * Extends the platform TextView directly rather than an AppCompat variant; the annotation keeps
 * lint from reporting that.
 */
@SuppressLint("AppCompatCustomView")
public class CapsuleButton extends TextView {
    /**
     * 普通背景
     */
    @ColorInt
    private int mNormalColor;
    /**
     * 按下背景
     */
    @ColorInt
    private int mPressColor;
    /**
     * 不可点击的背景
     */
    private int mDisableColor;
    /**
     * Stroke colour for the attribute-driven border. Its transparent default of 0 makes the
     * default branch of setStyle skip the border.
     */
    private int mBorderColor;
    /**
     * Border width in pixels, as returned by getDimension. Values strictly between 0 and 1 are
     * raised to 1 in the constructor, so the int truncation in setStyle cannot turn a thin border
     * into 0.
     */
    private float mBorderWidth;
    private static final int DEFAULT_BORDER_WIDTH_IN_PX = 0;
    /**
     * Stroke width passed to setStrokeWidthRes by the preset bordered styles. It is also the value
     * a sub-pixel borderWidth attribute is raised to.
     */
    private static final int DEFAULT_BORDER_WIDTH_DP = 1;

    /**
     * Set only in onMeasure. Until the first non-zero measurement it is 0, so a style applied
     * earlier is built with radius 0 and rebuilt once the height is known.
     */
    private float mCornerRadius;

    /**
     * Last measured height seen by onMeasure. It starts at 0, so a first measurement of 0 triggers
     * no rebuild.
     */
    int mHeight;
    /**
     * Kept so setStyle and setEnabled can resolve colour resources.
     */
    private Context mContext;


    /**
     * Created on first use by getAnimHelper.
     */
    private AnimHelper mAnimHelper;

    /**
     * Holds the style last passed to setStyle. It is Integer.MIN_VALUE when the capsuleStyle
     * attribute is absent, and init treats that as a style routed to the default branch.
     */
    protected int mStyle;

    /**
     * Repeated calls return the same helper. That matters because cancelScaleAnimation only stops
     * the set started by that same helper instance.
     */
    public AnimHelper getAnimHelper() {
        if (mAnimHelper == null) {
            mAnimHelper = new AnimHelper(this);
        }
        return mAnimHelper;
    }


    /**
     * With no attributes every colour takes its default, and the default branch of setStyle builds
     * no background.
     */
    public CapsuleButton(Context context) {
        this(context, null);
    }

    public CapsuleButton(Context context,
                         AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleButton(Context context,
                         AttributeSet attrs,
                         int defStyleAttr) {
        super(context,
                attrs,
                defStyleAttr
        );
        // Stored before any style is applied, because setStyle and setEnabled resolve colours
        // through it.
        mContext = context;
        // 读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.CapsuleButtonAttr
        );
        // Opaque black is the default. The default branch of setStyle compares against this exact
        // value to decide whether normalColor was given.
        mNormalColor = ta.getColor(
                R.styleable.CapsuleButtonAttr_normalColor,
                0xFF000000
        );
        mPressColor = ta.getColor(
                R.styleable.CapsuleButtonAttr_pressedColor,
                0x00000000
        );
        // Falls back to the normal colour read just above, so this read must stay after that one.
        mDisableColor = ta.getColor(
                R.styleable.CapsuleButtonAttr_disableColor,
                mNormalColor
        );
        mBorderColor = ta.getColor(
                R.styleable.CapsuleButtonAttr_borderColor,
                0x00000000
        );
        mBorderWidth = ta.getDimension(
                R.styleable.CapsuleButtonAttr_borderWidth3,
                0
        );
        // Example: a borderWidth of 0.5px becomes 1, while a width of 0 stays 0 and means no
        // border.
        if (mBorderWidth > 0 && mBorderWidth < 1) {
            mBorderWidth = DEFAULT_BORDER_WIDTH_DP;
        }
        // The style number is read with getColor, which returns the attribute's integer value.
        // Integer.MIN_VALUE marks the attribute as absent.
        mStyle = ta.getColor(R.styleable.CapsuleButtonAttr_capsuleStyle, Integer.MIN_VALUE);

        // Called after every value has been read; the array must not be used past this point.
        ta.recycle();

        // 设置默认居中
        super.setGravity(Gravity.CENTER);

    }


    private void init() {
        // Any non-zero style is reapplied, including the Integer.MIN_VALUE marker, which lands in
        // the default branch. Only an explicit style of 0 skips the rebuild.
        if (mStyle != 0) {//有样式
            setStyle(mStyle);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentHeight = this.getMeasuredHeight();
        // Rebuilds only on a height change, so re-measuring at the same height keeps the current
        // background. Example: a measured height of 88px gives a corner radius of 44px.
        if (mHeight != currentHeight) {
            mHeight = currentHeight;
            mCornerRadius = mHeight / 2.0f;
            init();
        }
    }

    /**
     * Only STYLE_BLUE_WITH_BORDER gets an enabled-dependent text colour here. Every other style
     * keeps the colour chosen in setStyle.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mStyle == STYLE_BLUE_WITH_BORDER) {
            int textColorId = enabled ? R.color.main_blue : R.color.gray80;
            super.setTextColor(ContextCompat.getColor(mContext, textColorId));
        }
    }

    public static final int STYLE_BLUE_WITH_BORDER = 101;
    public static final int STYLE_BLUE_WITHOUT_BORDER = 102;


    public static final int STYLE_BANNER_BLUE_WITHOUT_BORDER = 108;
    public static final int STYLE_BANNER_ORANGE_WITHOUT_BORDER = 109;


    public static final int STYLE_RED_GRADIENT = 110;//红色
    public static final int STYLE_RED_WITHOUT_BORDER = 106;
    public static final int STYLE_RED_WITHOUT_BORDER_2 = 107;
    public static final int STYLE_BLUE_GRADIENTS = 112;// 蓝色
    public static final int STYLE_BLUE_GRADIENTS_02 = 113;// 蓝色倒置
    public static final int STYLE_GRAY_WITH_BORDER = 105;
    public static final int STYLE_GRAY_WITH_BORDER_TEXT_GRAY = 111;// 灰色描边 灰色字体
    public static final int STYLE_GREEN_WITHOUT_BORDER = 104;
    public static final int STYLE_ORANGE_WITH_BORDER = 103;
    public static final int STYLE_YELLOW_WITHOUT_BORDER = 114;// 黄色
    public static final int STYLE_THEATER_GRADIENT = 115; // 剧场渐变蓝色

    /**
     * Builds a state drawable for the style, sets it as the background and picks a text colour.
     * colorId stays white for presets that assign none, and -1 means the text colour is left
     * alone. Unlisted numbers go to the default branch.
     */
    public void setStyle(int style) {
        // Stored first, so onMeasure can rebuild this style with a new radius and setEnabled can
        // check it.
        mStyle = style;
        // 未单独指定文字颜色的样式使用白色文字
        int colorId = android.R.color.white;
        // Stays null when the default branch has nothing to draw, and then the existing background
        // is kept.
        StateListDrawable drawable = null;
        ViewUtils.StateDrawableBuilder builder = new ViewUtils.StateDrawableBuilder();
        int transparent = ContextCompat.getColor(mContext, android.R.color.transparent);
        int defColor;
        int colTmp;
        switch (style) {
            // Passes the start/end pair twice, the second time in the slots where the red gradient
            // case passes its press_start/press_end colours, so the pressed gradient matches the
            // normal one.
            case STYLE_THEATER_GRADIENT:// 剧场渐变蓝色
                colTmp = ContextCompat.getColor(mContext, R.color.color_theater_btn_bg_normal_start);
                defColor = ContextCompat.getColor(mContext, R.color.color_theater_btn_bg_normal_end);
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setGradientColors(
                                colTmp,
                                defColor,
                                colTmp,
                                defColor,
                                ContextCompat.getColor(mContext, R.color.main_divide_color))
                        .build();
                colorId = R.color.white;
                break;
            // Six stroke colours in the same layout as STYLE_GRAY_WITH_BORDER_TEXT_GRAY: border,
            // transparent, border, a pressed colour, the divider colour and transparent.
            case STYLE_BLUE_WITH_BORDER:
                colTmp = ContextCompat.getColor(mContext, R.color.color_blue_border);
                int[] colorsBorder = new int[]{
                        colTmp, transparent, colTmp,
                        ContextCompat.getColor(mContext, R.color.color_blue_pressed),
                        ContextCompat.getColor(mContext, R.color.main_divide_color),
                        transparent
                };
                drawable = builder.setStrokeWidthRes(DEFAULT_BORDER_WIDTH_DP)
                        .setRadius(mCornerRadius)
                        .setStrokeColors(colorsBorder)
                        .build();
                // The text colour depends on the enabled state when the style is applied. A later
                // setEnabled call refreshes it for this style.
                colorId = this.isEnabled() ? R.color.color_new_blue : R.color.gray80;
                break;
            // The only gradient preset with separate press_start and press_end colours. The fifth
            // entry is the divider colour, which every gradient preset passes last.
            case STYLE_RED_GRADIENT:// 红橙色，背景渐变
                int[] colorsRed = new int[]{
                        ContextCompat.getColor(mContext, R.color.color_task_btn_bg_normal_start),
                        ContextCompat.getColor(mContext, R.color.color_task_btn_bg_normal_end),
                        ContextCompat.getColor(mContext, R.color.color_task_btn_bg_press_start),
                        ContextCompat.getColor(mContext, R.color.color_task_btn_bg_press_end),
                        ContextCompat.getColor(mContext, R.color.main_divide_color)
                };
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setGradientColors(colorsRed)
                        .build();
                colorId = R.color.white;
                break;
            // The pressed slots reuse the normal start/end pair, and the text gets a red colour
            // instead of white.
            case STYLE_YELLOW_WITHOUT_BORDER:
                int[] colorsYellow = new int[]{
                        ContextCompat.getColor(mContext, R.color.color_yellow_btn_bg_normal_start),
                        ContextCompat.getColor(mContext, R.color.color_yellow_btn_bg_normal_end),
                        ContextCompat.getColor(mContext, R.color.color_yellow_btn_bg_normal_start),
                        ContextCompat.getColor(mContext, R.color.color_yellow_btn_bg_normal_end),
                        ContextCompat.getColor(mContext, R.color.main_divide_color)
                };
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setGradientColors(colorsYellow)
                        .build();
                colorId = R.color.color_red_d33a29;
                break;
            // Same layout as the yellow case: the normal pair is repeated in the pressed slots and
            // the text is white.
            case STYLE_BLUE_GRADIENTS://蓝色
                int[] colorsBlueGradients = new int[]{
                        ContextCompat.getColor(mContext, R.color.color_blue_btn_bg_normal_start),
                        ContextCompat.getColor(mContext, R.color.color_blue_btn_bg_normal_end),
                        ContextCompat.getColor(mContext, R.color.color_blue_btn_bg_normal_start),
                        ContextCompat.getColor(mContext, R.color.color_blue_btn_bg_normal_end),
                        ContextCompat.getColor(mContext, R.color.main_divide_color)
                };
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setGradientColors(colorsBlueGradients)
                        .build();
                colorId = R.color.white;
                break;
            // Same as STYLE_BLUE_GRADIENTS with start and end swapped in every pair.
            case STYLE_BLUE_GRADIENTS_02://蓝色倒置
                int[] color_02 = new int[]{
                        ContextCompat.getColor(mContext, R.color.color_blue_btn_bg_normal_end),
                        ContextCompat.getColor(mContext, R.color.color_blue_btn_bg_normal_start),
                        ContextCompat.getColor(mContext, R.color.color_blue_btn_bg_normal_end),
                        ContextCompat.getColor(mContext, R.color.color_blue_btn_bg_normal_start),
                        ContextCompat.getColor(mContext, R.color.main_divide_color)
                };
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setGradientColors(color_02)
                        .build();
                colorId = R.color.white;
                break;

            // Assigns no colorId, so the text keeps the white chosen before the switch; the red
            // and green solid presets below do the same.
            case STYLE_BLUE_WITHOUT_BORDER:
                int colorNormalBlue = ContextCompat.getColor(mContext, R.color.color_new_blue);
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setSolidColors(
                                colorNormalBlue,
                                ContextCompat.getColor(mContext, R.color.btn_diagnostic_pressed),
                                ContextCompat.getColor(mContext, R.color.main_divide_color)
                        )
                        .build();
                break;
            // White is passed in the first and third slots. As with the blue bordered style, the
            // text colour follows the enabled state at styling time, but setEnabled does not
            // refresh it for this style.
            case STYLE_BANNER_BLUE_WITHOUT_BORDER:
                int[] colorsBlueBanner = new int[]{
                        ContextCompat.getColor(mContext, R.color.white),
                        ContextCompat.getColor(mContext, R.color.color_banner_blue_pressed),
                        ContextCompat.getColor(mContext, R.color.white)
                };
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setSolidColors(
                                colorsBlueBanner
                        )
                        .build();
                colorId = this.isEnabled() ? R.color.color_new_blue : R.color.gray80;
                break;
            // Same layout as the blue banner, but the text is orange regardless of the enabled
            // state.
            case STYLE_BANNER_ORANGE_WITHOUT_BORDER:
                int[] colorsOrangeBanner = new int[]{
                        ContextCompat.getColor(mContext, R.color.white),
                        ContextCompat.getColor(mContext, R.color.color_banner_orange_pressed),
                        ContextCompat.getColor(mContext, R.color.white)
                };
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setSolidColors(
                                colorsOrangeBanner
                        )
                        .build();
                colorId = R.color.color_new_orange;
                break;
            // Only four stroke colours, against six for the blue bordered style.
            case STYLE_ORANGE_WITH_BORDER:
                colTmp = ContextCompat.getColor(mContext, R.color.color_orange_border);
                int[] colorsOBorder = new int[]{
                        colTmp, transparent, colTmp,
                        ContextCompat.getColor(mContext, R.color.color_orange_pressed),
                };
                drawable = builder.setStrokeWidthRes(DEFAULT_BORDER_WIDTH_DP)
                        .setRadius(mCornerRadius)
                        .setStrokeColors(colorsOBorder)
                        .build();
                colorId = R.color.color_new_orange;
                break;
            case STYLE_RED_WITHOUT_BORDER:
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setSolidColors(
                                ContextCompat.getColor(mContext, R.color.color_taskdialog_btn),
                                ContextCompat.getColor(mContext, R.color.color_taskdialog_btn_pre),
                                ContextCompat.getColor(mContext, R.color.main_divide_color)
                        )
                        .build();
                break;
            // Passes two solid colours where the other solid presets pass three.
            case STYLE_RED_WITHOUT_BORDER_2:
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setSolidColors(
                                ContextCompat.getColor(mContext, R.color.color_taskdialog_btn),
                                ContextCompat.getColor(mContext, R.color.color_try_download_pressed)
                        )
                        .build();
                break;


            case STYLE_GREEN_WITHOUT_BORDER:
                int colorNormalGreen = ContextCompat.getColor(mContext, R.color.ranking_down_color);
                drawable = builder
                        .setRadius(mCornerRadius)
                        .setSolidColors(
                                colorNormalGreen,
                                ContextCompat.getColor(mContext, R.color.recover_pressed),
                                ContextCompat.getColor(mContext, R.color.main_divide_color)
                        )
                        .build();
                break;
            // Same six-entry layout as the blue bordered style, built from the divider colour with
            // pressed_ripple in the fourth slot and a grey text colour.
            case STYLE_GRAY_WITH_BORDER_TEXT_GRAY:
                int[] GRAY = new int[]{ContextCompat.getColor(mContext, R.color.main_divide_color), transparent,
                        ContextCompat.getColor(mContext, R.color.main_divide_color),
                        ContextCompat.getColor(mContext, R.color.pressed_ripple),
                        ContextCompat.getColor(mContext, R.color.main_divide_color), transparent};
                drawable = builder.setStrokeWidthRes(DEFAULT_BORDER_WIDTH_DP)
                        .setRadius(mCornerRadius)
                        .setStrokeColors(GRAY)
                        .build();
                colorId = R.color.color_text5;
                break;
            // Four entries, with color_eeeeee in every slot except the third, which holds
            // pressed_ripple.
            case STYLE_GRAY_WITH_BORDER:
                int[] colorsBorderGray = new int[]{
                        ContextCompat.getColor(mContext, R.color.color_eeeeee),
                        ContextCompat.getColor(mContext, R.color.color_eeeeee),
                        ContextCompat.getColor(mContext, R.color.pressed_ripple),
                        ContextCompat.getColor(mContext, R.color.color_eeeeee)
                };
                drawable = builder.setStrokeWidthRes(DEFAULT_BORDER_WIDTH_DP)
                        .setRadius(mCornerRadius)
                        .setStrokeColors(colorsBorderGray)
                        .build();
                colorId = R.color.color_text1;
                break;
            // Attribute-driven branch. Example: no normalColor or pressedColor, borderColor set
            // and borderWidth 2.5px builds a stroke 2px wide, since the float is truncated. With
            // borderColor left transparent, no drawable is built. Setting normalColor to exactly
            // opaque black while leaving pressedColor unset looks the same as setting neither.
            default:
                if (
                        mNormalColor == 0xFF000000
                                && mPressColor == 0x00000000
                        ) { // 表示没有设置normalColor或者pressedColor, 检查是否有设置边框
                    if (
                            mBorderColor != 0x00000000
                                    && mBorderWidth != 0
                            ) {
                        drawable = builder
                                .setRadius(mCornerRadius)
                                .setStrokeWidth(Float.valueOf(mBorderWidth).intValue())
                                .setStrokeColors(
                                        mBorderColor,
                                        transparent
                                )
                                .build();
                    }
                } else {
                    // Solid background from the three attribute colours. disableColor equals
                    // normalColor unless it was given.
                    drawable = builder
                            .setRadius(mCornerRadius)
                            .setSolidColors(
                                    mNormalColor,
                                    mPressColor,
                                    mDisableColor
                            )
                            .build();
                }
                // 不修改文字颜色
                colorId = -1;

                break;
        }
        // A null drawable leaves whatever background the view already had.
        if (drawable != null) {
            ViewUtils.setViewBackground(this,
                    drawable);
        }
        // Only the default branch sets -1, which keeps any text colour set from XML or code.
        if (colorId != -1) {
            super.setTextColor(ContextCompat.getColor(mContext, colorId));
        }
    }


    /**
     * Drives a scale pulse on one button held weakly, so keeping the helper does not keep the view
     * alive. Starting does nothing once the button has been collected.
     */
    public static class AnimHelper {

        /**
         * Parameters for one scale animation. scaleX and scaleY are keyframe arrays passed
         * straight to ObjectAnimator.ofFloat, and repeatCount is applied to each axis animator.
         */
        public static class AnimationData {

            public long duration;
            public int repeatCount;

            public float[] scaleX;
            public float[] scaleY;

            public AnimationData(long duration,
                                 int repeatCount,
                                 float[] scaleX,
                                 float[] scaleY) {
                super();
                this.duration = duration;
                this.repeatCount = repeatCount;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
            }
        }


        /**
         * Weak, so the helper does not extend the button's lifetime.
         */
        private WeakReference<CapsuleButton> weakReference;
        /**
         * The set most recently created by this helper; null until the first start.
         */
        private AnimatorSet mScaleAnim;


        public AnimHelper(CapsuleButton button) {
            super();
            this.weakReference = new WeakReference<CapsuleButton>(button);
        }


        /**
         * 取消缩放动画
         */
        public void cancelScaleAnimation() {
            // Acts only if a set has been created. After cancel, the scale is reset to 1, because
            // cancelling leaves the view at whatever scale the animation had reached.
            if (mScaleAnim != null) {
                mScaleAnim.cancel();
                if (weakReference != null
                        && weakReference.get() != null) {
                    CapsuleButton view = weakReference.get();
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
            }
        }


        /**
         * 缩放动画的执行状态
         */
        public boolean scaleAnimationRunning() {
            // False before the first start and after a cancel. With the default infinite repeat it
            // stays true until cancelled.
            return mScaleAnim != null && mScaleAnim.isRunning();
        }


        /**
         * 开始默认的缩放动画
         */
        public void startDefaultScaleAnimation() {
            // 600 ms per cycle, repeating forever: the button shrinks to 95% and grows back at the
            // linear rate set in startScaleAnimation, so each half of the pulse takes 300 ms.
            AnimationData data = new AnimationData(
                    600,
                    ValueAnimator.INFINITE,
                    new float[]{1f, 0.95f, 1f},
                    new float[]{1f, 0.95f, 1f}
            );
            startScaleAnimation(data);
        }

        /**
         * 开始缩放动画
         */
        public void startScaleAnimation(AnimationData data) {
            // Does nothing when data is null or the button has been collected.
            if (
                    data != null
                            && weakReference != null
                            && weakReference.get() != null
                    ) {
                try {
                    CapsuleButton button = weakReference.get();
                    // Cancels and resets any earlier pulse first, so two sets never drive the same
                    // scale properties at once.
                    cancelScaleAnimation();
                    mScaleAnim = new AnimatorSet();
                    ValueAnimator animatorX = ObjectAnimator.ofFloat(
                            button,
                            "scaleX",
                            data.scaleX);
                    ValueAnimator animatorY = ObjectAnimator.ofFloat(
                            button,
                            "scaleY",
                            data.scaleY);
                    // Set on each child because AnimatorSet has no repeat count of its own.
                    animatorX.setRepeatCount(data.repeatCount);
                    animatorY.setRepeatCount(data.repeatCount);
                    // The interpolator and duration set on the AnimatorSet are applied to both
                    // child animators.
                    mScaleAnim.setInterpolator(new LinearInterpolator());
                    mScaleAnim.setDuration(data.duration);
                    mScaleAnim.playTogether(animatorX,
                            animatorY
                    );
                    mScaleAnim.start();
                } catch (Exception e) {

                }
            }
        }

    }


}
