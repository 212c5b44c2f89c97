/*
 * Shows a bottom "more" menu over the player with a speed row, a report row and a cancel button.
 * The caller supplies a block id, a sequence number and a list position through the Bundle given
 * to newInstance. onCreate sizes the sheet, onStart pins it to that size, and initialize wires the
 * rows. Each row first dismisses this sheet and then opens a follow-up sheet or dialog from the
 * parent fragment manager. Speed changes go back to the player by posting a Params message on
 * RxBus.
 */
package com.ixdatra.ui.fragment.bottom

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.common.Logger
import app.services.UserCenterManager
import app.session.UserSessionPrefs
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.framework.RxBus
import com.lib.video.fragment.ReportBottomShellFragment
import com.lib.video.fragment.SpeedBottomShellFragment
import com.lib.video.widget.bottom.BaseBottomSheetFragment
import com.lib.video.widget.bottom.BottomSheetDelegate
import com.ixdatra.R
import com.ixdatra.widget.dialog.BaseIxdaTraDialogFragment
import com.video.library.databinding.FragmentMoreBottomPopBinding
import layout.Layouts.Params
import theater.local.TheaterLocalStore

class MoreBottomShellFragment : BaseBottomSheetFragment<FragmentMoreBottomPopBinding>() {

    /**
     * Copy of the fragment arguments taken in onCreate, so initialize can only read the keys once
     * onCreate has run.
     */
    private var arguments: Bundle? = null

    // Set when the back key is released while the sheet is shown
    private var backPressed: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments = getArguments()
        // Both heights use the same 0.3 fraction of the activity, so the sheet has one fixed size
        // rather than a range.
        minPeekHeight =
            BottomSheetDelegate.getMinCustomPeekHeight(
                requireActivity(),
                0.3f,
            )
        maxPeekHeight =
            BottomSheetDelegate.getMinCustomPeekHeight(
                requireActivity(),
                0.3f,
            )
    }

    override fun createBottomVB(): FragmentMoreBottomPopBinding {
        return FragmentMoreBottomPopBinding.inflate(
            layoutInflater,
            null,
            false,
        )
    }

    override fun getHeaderLayoutResId(): Int {
        return -1
    }

    override fun getTitleBarLayoutResId(): Int {
        return -1
    }

    override fun getItemLayoutResId(): Int {
        return -1
    }

    override fun onBottomSheetDismiss() {
    }

    override fun onStart() {
        super.onStart()
        // Sets the Material sheet container's height to maxPeekHeight. The cast needs that
        // container to exist in the dialog, otherwise it throws.
        val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val layoutParams: CoordinatorLayout.LayoutParams =
            bottomSheet?.getLayoutParams() as CoordinatorLayout.LayoutParams
        layoutParams.height = maxPeekHeight
        bottomSheet!!.setLayoutParams(layoutParams)
    }

    override fun initialize() {
        try {
            val block_id = arguments?.getLong("block_key")
            // The ?: defaults cover a null Bundle. block_id has no default, so it stays null and
            // becomes 0 only when it is passed to the report sheet.
            val block_sequence = arguments?.getInt("block_sequence_key") ?: 0
            val video_list_position = arguments?.getInt(video_list_positionKey) ?: 0
            bottomBinding.tvBottomDetailDialogTitle.setText("更多功能")

            // A position of -1 hides the speed row, while its click listener is still attached
            // below.
            if (video_list_position == -1) {
                bottomBinding.llMoreSpeed.setVisibility(View.GONE)
            }
            bottomBinding.llMoreSpeed.setOnClickListener { v ->
                onSpeedClick(video_list_position, v)
            }

            bottomBinding.llReportSpeed.setOnClickListener { v ->
                onReportClick(block_id, block_sequence, v)
            }

            bottomBinding.tvMoreCancel.setOnClickListener { v ->
                onCloseClick(v)
            }

            // Only the release of the back key is noted. Returning false on every path leaves the
            // dialog's own back handling in place, so back still closes the sheet.
            dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            if (event?.action == KeyEvent.ACTION_UP) {
                                backPressed = true
                                return false
                            }
                        } catch (e: Exception) {
                            Logger.log("onKey: ${e.message}")
                        }
                    }
                    return false
                }
            })
        } catch (e: Exception) {
            Logger.log("MoreBottomShellFragment 创建异常：${e.message}")
        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onReportClick(block_id: Long?, block_sequence: Int, v: View) {
        // The sheet closes and the report click is logged before the login check, so the event is
        // sent even when the user is not logged in.
        dismissAllowingStateLoss()
        val event = StatisticsEvent()
        event.setPropEvent("click")
        event.setType("report")
        event.setPageName("play_page")
        StatisticsService.sendEvent(event)

        if (!UserSessionPrefs.hasLoginRecord()) {
            showLoginDialog()
            return
        }
        // The report sheet receives the same block keys this sheet was given, with a missing block
        // id sent as 0.
        val reportBottomShellFragment = ReportBottomShellFragment.newInstance(Bundle().apply {
            this.putLong("block_key", block_id ?: 0)
            this.putInt("block_sequence_key", block_sequence)
        })
        reportBottomShellFragment.show(parentFragmentManager, "ReportBottomShellFragment")
    }

    private fun onSpeedClick(position: Int, v: View) {
        // The speed sheet opens with the speed stored in TheaterLocalStore as its starting value.
        dismissAllowingStateLoss()
        val bundle = Bundle()
        bundle.putFloat(
            "speed_key",
            TheaterLocalStore.getVideoSpeed(),
        )
        val speedBottomShellFragment =
            SpeedBottomShellFragment.newInstance(bundle)
        // Runs when the speed sheet closes with a chosen speed. For example, 1.5 is logged with
        // column "1.5X" and posted together with the list position, which tells the player which
        // item to change.
        speedBottomShellFragment.setDismissListener { speed ->
            val event = StatisticsEvent()
            event.setPropEvent("click")
            event.setType("speedUp")
            event.setPageName("play_page")
            event.setColumn1(speed.toString() + "X")
            StatisticsService.sendEvent(event)

            RxBus.getInstance().post(
                Params(Params.DEFAULT_LEVEL)
                    .setOption(Params.Metrics(speed, position)),
            )
        }
        speedBottomShellFragment.show(parentFragmentManager, "SpeedBottomShellFragment")

        // This event has no speed column and is sent as soon as the speed sheet opens, separate
        // from the one sent when it closes.
        val event = StatisticsEvent()
        event.setPropEvent("click")
        event.setType("speedUp")
        event.setPageName("play_page")
        StatisticsService.sendEvent(event)
    }

    /**
     * Cancel does nothing and confirm starts the UserCenterManager login flow.
     */
    private class LoginDialogListener : BaseIxdaTraDialogFragment.OnDialogStateListener {
        override fun onLeftCancelClicked() {
        }

        override fun onRightConfirmClicked() {
            UserCenterManager.login()
        }
    }

    /**
     * Uses the parent fragment manager because this sheet has already been dismissed when the
     * report click needs a login.
     */
    fun showLoginDialog() {
        val instance = BaseIxdaTraDialogFragment()
        instance.setTexts("登录后才能使用举报功能，去登录？", "确认", "取消")
        instance.setButtonClickListener(LoginDialogListener())
        instance.show(getParentFragmentManager(), "show_theater_dialog")
    }

    companion object {
        const val video_list_positionKey = "video_list_position"

        @JvmStatic
        fun newInstance(bundle: Bundle): MoreBottomShellFragment {
            val fragment = MoreBottomShellFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
