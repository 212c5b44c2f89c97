/*
 * Base bottom-sheet dialog fragment that builds a subclass's view binding once and hands the same
 * root view back on later view creations. onCreate reads the minimum and maximum peek heights from
 * BottomSheetDelegate. Each onStart sets the sheet width and anchors the window to the bottom. It
 * then posts a task that takes the BottomSheetBehavior from the parent's CoordinatorLayout params,
 * applies the minimum peek height and installs a state callback. That callback caps the sheet's
 * height, passes expanded and collapsed states to one listener, and dismisses the fragment when
 * the sheet is hidden. show adds the fragment with a commit that tolerates state loss.
 */
package com.lib.video.widget.bottom

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.video.library.R
import delegate.PeekDelegates

abstract class BaseBottomSheetFragment<V : ViewBinding>() : BottomSheetDialogFragment() {
    lateinit var bottomBinding: V
    lateinit var bottomSheetDialog: BottomSheetDialog
    var itemCount = 0
    var rootView: View? = null
    var minPeekHeight: Int by PeekDelegates.intDelegate()
    var maxPeekHeight: Int by PeekDelegates.intDelegate()
    /**
     * A value of -1 or 0 keeps the sheet's own width, because setPeekWidth applies only positive
     * values.
     */
    var peekWidth = -1
    /**
     * There is room for one listener, so each addOnBottomSheetSiteListener call replaces the
     * previous one.
     */
    private var listener: OnBottomSheetSiteListener? = null
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null
    private lateinit var mBottomSheet: View
    private val mBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            mBottomSheet = bottomSheet
            val layoutParams = bottomSheet.layoutParams
            // The cap runs only when the state changes. For example, a 1500-pixel sheet with
            // maxPeekHeight 1200 is set to 1200 on its first state change.
            if (bottomSheet.height > maxPeekHeight) {
                layoutParams.height = maxPeekHeight
                bottomSheet.layoutParams = layoutParams
            }
            when (newState) {
                BottomSheetBehavior.STATE_DRAGGING -> {}
                BottomSheetBehavior.STATE_SETTLING -> {}
                BottomSheetBehavior.STATE_EXPANDED -> {
                    if (listener != null) {
                        listener!!.onExpand()
                    }
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    if (listener != null) {
                        listener!!.onCollapsed()
                    }
                }
                BottomSheetBehavior.STATE_HIDDEN -> {
                    // Dismissing with state loss lets a hidden sheet close even after the host has
                    // saved its state.
                    dismissAllowingStateLoss()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    private fun initBottomSheet() {
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet: View? = dialog.findViewById(R.id.design_bottom_sheet)
            setPeekWidth(bottomSheet)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window
            window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setWindowAnimations(R.style.pop_anim)
        }
        val view = view
        if (view != null) {
            // Deferred so the view is attached and laid out. Its parent must then be the sheet
            // container with CoordinatorLayout params that carry the behavior; otherwise the casts
            // throw.
            view.post {
                val parent = view.parent as View
                val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                parent.layoutParams = params
                mBottomSheetBehavior = params.behavior as BottomSheetBehavior<View>?
                setPeekHeight(minPeekHeight)
                parent.setBackgroundColor(Color.TRANSPARENT)
                setBottomSheetCallback()
            }
        }
    }

    private fun setBottomSheetCallback() {
        mBottomSheetBehavior?.setBottomSheetCallback(mBottomSheetCallback)
    }

    fun addOnBottomSheetSiteListener(onBottomSheetSiteListener: OnBottomSheetSiteListener) {
        listener = onBottomSheetSiteListener
    }

    interface OnBottomSheetSiteListener {
        fun onCollapsed()
        fun onExpand()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        minPeekHeight = BottomSheetDelegate.getMinPeekHeight(requireActivity())
        maxPeekHeight = BottomSheetDelegate.getMaxHeight(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A reused root is detached from its previous parent so it can be attached again.
        // initialize runs on every call, including reuse, so subclasses must tolerate being called
        // more than once.
        if (rootView != null) {
            (rootView!!.parent as ViewGroup).removeView(rootView)
        } else {
            bottomBinding = createBottomVB()
            rootView = bottomBinding.root
        }
        initialize()
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onBottomSheetDismiss()
    }

    override fun onStart() {
        super.onStart()
        initBottomSheet()
    }

    fun setPeekHeight(peekHeight: Int) {
        // Non-positive heights keep the previous value. If the behavior has not been fetched yet,
        // the value is only stored and is applied later by the posted task in initBottomSheet.
        if (peekHeight <= 0) return
        minPeekHeight = peekHeight
        mBottomSheetBehavior?.setPeekHeight(minPeekHeight)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // An IllegalStateException from the transaction is printed and swallowed, so show does
            // not throw it.
            showAllowingStateLoss(manager, tag)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // The show listener is registered only if the dialog already exists at this point. It
        // reapplies the bottom, horizontally centred gravity to the sheet's parent.
        if (dialog != null) {
            dialog!!.setOnShowListener { _ ->
                val view = rootView!!.parent as View
                val params = view.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                view.layoutParams = params
            }
        }
    }

    /**
     * Uses reflection to set DialogFragment's private mDismissed flag to false and mShownByMe to
     * true before adding the fragment directly. If a field is missing or inaccessible, the error
     * is printed and the add still goes ahead.
     */
    open fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * 设置对话框的显示宽度
     */
    private fun setPeekWidth(bottomSheet: View?) {
        if (peekWidth <= 0) return
        val layoutParams = bottomSheet?.layoutParams
        if (layoutParams != null) {
            // The width is written into the existing params object in place.
            layoutParams.width = peekWidth
        }
    }

    /**
     * Called only when no root view exists yet, so the binding is built once per fragment
     * instance.
     */
    abstract fun createBottomVB(): V
    abstract fun getHeaderLayoutResId(): Int
    abstract fun getItemLayoutResId(): Int
    abstract fun getTitleBarLayoutResId(): Int
    abstract fun initialize()

    /**
     * 底部弹窗被关闭时回调
     */
    abstract fun onBottomSheetDismiss()
}
