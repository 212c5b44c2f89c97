/*
 * Dialog with an express ad and two actions: keep watching dismisses it, and leave only notifies
 * the registered listener. initViews styles and sizes the window first, then requests an ad into
 * cl_detainment_ad using the ad config looked up with 4 and 41. ButterKnife annotations bind the
 * container and both clicks, so mAdContainer must be bound before initViews runs.
 */
package com.ixdatra.widget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import ads.AdConfigHelper
import butterknife.BindView
import butterknife.OnClick
import com.melvinex.core.framework.BaseDialogFragment
import com.ixdatra.R
import com.talrelin.ads.ad.ExpressAdRequest

class DetainmentAdDialog : BaseDialogFragment() {

    @BindView(R.id.cl_detainment_ad)
    lateinit var mAdContainer: ConstraintLayout

    /**
     * Nullable; if no listener is set, tapping leave does nothing.
     */
    private var stateListener: OnDialogStateListener? = null

    interface OnDialogStateListener {
        fun onLeave()
    }

    override fun provideLayoutId(): Int {
        return R.layout.dialog_detainment
    }

    override fun initViews() {
        // The window is set up before the ad request, so the ad lays out in the final width.
        setupWindow()
        loadAd()
    }

    fun loadAd() {
        val adConfigs = AdConfigHelper.getAdConfig(4, 41)
        ExpressAdRequest.requestAd(activity, mAdContainer, adConfigs)
    }

    fun setupWindow() {
        try {
            dialog?.apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCanceledOnTouchOutside(true) // 触摸dialog外部关闭
            }
            val window: Window? = dialog!!.window
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.transpanent)
                window.setGravity(Gravity.CENTER)
                // These flags hide the status and navigation bars and lay the window out behind
                // them while the dialog window has focus.
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE)
                // The padding is raw pixels, not dp. With MATCH_PARENT width on a 1080 px screen,
                // the content is 1000 px wide.
                window.decorView.setPadding(40, 0, 40, 0)
                val layoutParams = window.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.CENTER
                layoutParams.dimAmount = 0.5f
                window.attributes = layoutParams
            }

        } catch (e: Exception) {
            // Any exception during setup is printed and swallowed, so the dialog still shows with
            // its default window settings.
            e.printStackTrace()
        }
    }

    fun setStateListener(onDialogStateListener: OnDialogStateListener) {
        stateListener = onDialogStateListener
    }

    @OnClick(R.id.btn_keep_watch)
    fun onKeepWatch() {
        // Only dismisses; the state listener is not called on this path.
        dismiss()
    }

    @OnClick(R.id.tv_leave)
    fun onLeave() {
        // The dialog is not dismissed here, so closing it after leave is up to the listener.
        stateListener?.onLeave()
    }
}
