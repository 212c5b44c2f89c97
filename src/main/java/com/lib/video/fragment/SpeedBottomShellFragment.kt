/*
 * A bottom sheet for choosing a playback speed from five fixed values between 1.0 and 2.0. The
 * current speed arrives in the arguments under speedKey and marks the matching row. Tapping a row
 * stores that speed and dismisses the sheet. The dismissAllowingStateLoss override then passes
 * selectedSpeed to the callback registered with setDismissListener, so that callback must be set
 * before the sheet closes. onCreate copies the arguments and computes one height, which onStart
 * applies to the sheet container.
 */
package com.lib.video.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import com.lib.video.listvideo.adapter.SpeedAdapter
import com.lib.video.widget.bottom.BaseBottomSheetFragment
import com.lib.video.widget.bottom.BottomSheetDelegate
import com.video.library.R
import com.video.library.databinding.FragmentSpeedBottomPopBinding

class SpeedBottomShellFragment : BaseBottomSheetFragment<FragmentSpeedBottomPopBinding>() {
    private var titleView: TextView? = null
    private var listView: RecyclerView? = null
    private var arguments: Bundle? = null
    private var adapter: SpeedAdapter? = null
    /**
     * Called from the dismissAllowingStateLoss override each time that override runs.
     */
    private var dismissListener: ((Float) -> Unit)? = null
    /**
     * Stays 0f until initialize copies in the speed from the arguments.
     */
    private var selectedSpeed: Float = 0f
    private var backPressed: Boolean? = false


    override fun createBottomVB(): FragmentSpeedBottomPopBinding {
        return FragmentSpeedBottomPopBinding.inflate(layoutInflater, null, false)
    }

    override fun getHeaderLayoutResId(): Int {
        return -1
    }

    override fun getItemLayoutResId(): Int {
        return -1
    }

    override fun getTitleBarLayoutResId(): Int {
        return -1
    }

    // 关闭时把当前速度通知给 dismissListener
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Runs after the parent dismiss, so closing with the close path that bypasses this
        // override would not notify the listener.
        dismissListener?.invoke(selectedSpeed)
    }

    fun setDismissListener(dismissListener: (Float) -> Unit) {
        this.dismissListener = dismissListener
    }


    override fun initialize() {
        try {
            adapter = SpeedAdapter(mutableListOf())
            titleView = rootView?.findViewById(R.id.tv_bottom_detail_dialog_title)
            listView = rootView?.findViewById(R.id.rv_report_bottom_pop)
            titleView?.text = "速度"
            val speedList = listOf(1.0f, 1.25f, 1.5f, 1.75f, 2.0f)
            // getFloat returns 0f when the key is missing; the result is null only when the copied
            // bundle is null.
            val selectedSpeed = arguments?.getFloat(speedKey)
            // Uses Float equality, so 1.5f gives position 2, while 0f or an unlisted value such as
            // 1.3f gives -1, and -1 is passed to the adapter.
            val initialPosition = speedList.indexOf(selectedSpeed)
            adapter?.selectedPosition = initialPosition
            // A null speed falls back to 0f, which the listener receives if the sheet is closed
            // without a tap.
            this@SpeedBottomShellFragment.selectedSpeed = selectedSpeed ?: 0f

            listView?.apply {
                // A vertical list with one row per speed.
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                adapter = this@SpeedBottomShellFragment.adapter
                (this@SpeedBottomShellFragment.adapter)?.submitList(speedList)
            }
            // For example, tapping 1.75f stores 1.75f, redraws the rows and dismisses, so the
            // dismiss listener receives 1.75f; a null speed is stored as 1.0f.
            adapter?.onSpeedSelectedListener = { speed ->
                this@SpeedBottomShellFragment.selectedSpeed = speed ?: 1.0f
                adapter?.notifyDataSetChanged()
                dismissAllowingStateLoss()
            }

            val dialog = getDialog()
            // Every path returns false, so the back key still closes the dialog normally; only the
            // release of the key sets backPressed.
            dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            val isUpEvent = event != null && event.action == KeyEvent.ACTION_UP
                            if (isUpEvent) {
                                backPressed = true
                                return false
                            }
                        } catch (e: Exception) {
                            Logger.error("onKey: " + e.message.toString())
                        }
                    }
                    return false
                }
            })
        } catch (e: Exception) {
            // Any exception during setup is logged, and the steps after the failing one are
            // skipped.
            Logger.error("EpisodeBottomShellFragment 创建异常：" + e.message.toString())
        }
    }

    override fun onBottomSheetDismiss() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments = getArguments()
        // Min and max use the same call with the 0.5f argument, giving the sheet one fixed height.
        minPeekHeight = BottomSheetDelegate.getMinCustomPeekHeight(requireActivity(), 0.5f)
        maxPeekHeight = BottomSheetDelegate.getMinCustomPeekHeight(requireActivity(), 0.5f)
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet =
            dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val layoutParams = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
        // Sets the container height to the value computed in onCreate.
        layoutParams?.height = maxPeekHeight
        bottomSheet?.setLayoutParams(layoutParams)
    }


    companion object {
        /**
         * Argument key holding the current speed as a Float.
         */
        const val speedKey = "speed_key"
        @JvmStatic
        fun newInstance(arguments: Bundle): SpeedBottomShellFragment {
            val fragment = SpeedBottomShellFragment()
            fragment.setArguments(arguments)
            return fragment
        }
    }


}
