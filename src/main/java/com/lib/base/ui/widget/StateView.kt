/*
 * A FrameLayout that inflates one layout holding a loading panel, a load-failed panel and an
 * empty-data panel, and shows at most one of them at a time. Construction first inflates the
 * layout and looks up its child views, then reads optional styled attributes that replace the
 * default texts and icons and writes them into those views. Callers switch panels with setState,
 * which also starts or stops the loading header's animator. Presses on either retry button go to
 * the single lambda set through setOnRetryClickListener.
 */
package com.lib.base.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import com.smart.library.R

/**
 * JvmOverloads generates the one-, two- and three-argument view constructors, so the widget can be
 * created in code or inflated from XML.
 */
class StateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var mLoadingView: View? = null
    /**
     * Loading header whose animator setState starts on STATE_LOADING and stops on every other
     * state.
     */
    private var mIvLoading: TwoBallVideoHeader? = null
    private var mLoadErrorView: View? = null
    private var mLoadNoDataView: View? = null
    private var mTvLoading: TextView? = null
    private var mTvNoData: TextView? = null
    private var mBtnRetry: CapsuleButton? = null
    private var mBtnRetryLoad: CapsuleButton? = null
    private var mTvRetryTip: TextView? = null
    private var mIvNoData: ImageView? = null
    /**
     * Stays null when the attribute is absent, and the views then keep what the layout gave them.
     */
    private var iconDrawable: Drawable? = null
    private var iconNoDrawable: Drawable? = null
    private var onRetryClickListener: OnClickListener? = null
    /**
     * Starts as a no-op so a press before a listener is set does nothing; it receives 0 from
     * btn_retry and 1 from btn_retry_load.
     */
    private var click: ((Int) -> Unit) = { }

    //旋转
    lateinit var rotateAnimation: RotateAnimation

    companion object {
        const val STATE_LOADING = 0
        const val STATE_HIDE = 1
        const val STATE_ERROR = 2
        const val STATE_NO_DATA = 3
    }

    /**
     * Lets lint reject arguments to setState other than the four constants; any other value
     * matches no branch and changes nothing.
     */
    @IntDef(STATE_LOADING, STATE_HIDE, STATE_ERROR, STATE_NO_DATA)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class STATE

    /**
     * Defaults used when no attributes are passed or a given attribute is missing.
     */
    private var attrLoadingText = "加载中..."
    private var attrRetryText = "刷新重试"
    private var attrEmptyRetryText = "找短剧"
    private var attrRetryTitleTip = "加载失败，请稍后重试"
    private var attrNoDataTip = "暂无数据"

    /**
     * init must run first, because initAttr writes texts into the views it looks up; in the other
     * order the safe calls would skip and the texts would be lost.
     */
    init {
        init(context)
        initAttr(context, attrs, defStyleAttr)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.base_view_state_widget_layout, this)
        mLoadingView = findViewById(R.id.pb_loading)
        mIvLoading = findViewById(R.id.iv_loading)
        mLoadErrorView = findViewById(R.id.ll_loaded_fail)
        mLoadNoDataView = findViewById(R.id.ll_empty_view)
        mTvLoading = findViewById(R.id.tv_loading)
        mBtnRetry = findViewById(R.id.btn_retry)
        mBtnRetryLoad = findViewById(R.id.btn_retry_load)
        mTvRetryTip = findViewById(R.id.tv_retry_tip)
        mTvNoData = findViewById(R.id.tv_nodata)
        mIvNoData = findViewById(R.id.iv_nodata)
        // The lambdas read `click` at press time, so a later setOnRetryClickListener call takes
        // effect without rebinding.
        mBtnRetry?.setOnClickListener { click.invoke(0) }
        mBtnRetryLoad?.setOnClickListener { click.invoke(1) }
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            // Passing defStyleAttr lets a theme style supply values that the XML tag leaves out.
            val typedArray: TypedArray =
                context.theme.obtainStyledAttributes(attrs, R.styleable.BaseStateView, defStyleAttr, 0)
            //索引和它包含的值
            (R.styleable.BaseStateView_loading_text).also {
                if (typedArray.hasValue(it)) {
                    attrLoadingText = typedArray.getString(it).toString()
                }
            }
            (R.styleable.BaseStateView_retry_text).also {
                if (typedArray.hasValue(it)) {
                    attrRetryText = typedArray.getString(it).toString()
                }
            }
            (R.styleable.BaseStateView_empty_retry_text).also {
                if (typedArray.hasValue(it)) {
                    attrEmptyRetryText = typedArray.getString(it).toString()
                }
            }
            (R.styleable.BaseStateView_retry_title_tip).also {
                if (typedArray.hasValue(it)) {
                    attrRetryTitleTip = typedArray.getString(it).toString()
                }
            }
            (R.styleable.BaseStateView_empty_title_tip).also {
                if (typedArray.hasValue(it)) {
                    attrNoDataTip = typedArray.getString(it).toString()
                }
            }
            (R.styleable.BaseStateView_result_tip_icon_drawable).also {
                if (typedArray.hasValue(it)) {
                    iconDrawable = typedArray.getDrawable(it)
                }
            }
            (R.styleable.BaseStateView_empty_tip_icon_drawable).also {
                if (typedArray.hasValue(it)) {
                    iconNoDrawable = typedArray.getDrawable(it)
                }
            }
            // Recycled only after every read, since the TypedArray must not be used once it is
            // returned.
            typedArray.recycle()
        }
        mTvLoading?.text = attrLoadingText
        mBtnRetry?.text = attrRetryText
        mBtnRetryLoad?.text = attrEmptyRetryText
        mTvRetryTip?.text = attrRetryTitleTip
        mTvNoData?.text = attrNoDataTip
        // Only the top compound drawable is set, placing the icon above the failure tip.
        iconDrawable?.let {
            mTvRetryTip?.let { tip -> tip.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null) }
        }
        iconNoDrawable?.let {
            mIvNoData?.setImageDrawable(iconNoDrawable)
        }

        //动画 设置中心轴为正中点
        rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // With the 0 to 360 range and linear interpolator, this gives one steady full turn per
        // second, repeated without end.
        rotateAnimation.duration = 1000                         //设置动画持续时间
        rotateAnimation.repeatCount = Animation.INFINITE        //设置重复次数
        rotateAnimation.setInterpolator(context, android.R.anim.linear_interpolator) //动画的执行节奏
    }

    fun setOnRetryClickListener(click: ((Int) -> Unit)) {
        this.click = click
    }

    fun setRetryBtnText(text: String) {
        mBtnRetryLoad?.text = text
    }

    /**
     * Each branch sets every panel. For example, STATE_ERROR stops the animator, shows this view
     * and the error panel, and hides the loading and empty panels.
     */
    fun setState(@STATE state: Int) {
        when (state) {
            STATE_LOADING -> {
                visibility = VISIBLE
                mLoadingView?.visibility = VISIBLE
                mIvLoading?.startAnimator()
                mLoadErrorView?.visibility = GONE
                mLoadNoDataView?.visibility = GONE
            }

            // Hides only this view and leaves the children's visibility as it was; the next
            // visible state sets each panel again.
            STATE_HIDE -> {
                mIvLoading?.stopAnimator()
                visibility = GONE
            }

            STATE_ERROR -> {
                mIvLoading?.stopAnimator()
                visibility = VISIBLE
                mLoadErrorView?.visibility = VISIBLE
                mLoadingView?.visibility = GONE
                mLoadNoDataView?.visibility = GONE
            }

            STATE_NO_DATA -> {
                mIvLoading?.stopAnimator()
                visibility = VISIBLE
                mLoadNoDataView?.visibility = VISIBLE
                mLoadErrorView?.visibility = GONE
                mLoadingView?.visibility = GONE
            }
        }
    }

}
