/*
 * A bottom sheet for reporting content. It reads a long id and an int sequence from its arguments
 * and shows seven fixed report categories in a three-column grid. It sends the selected category
 * names and the typed reason through TheaterEventReportUtil.reportBlockData. onCreate copies the
 * arguments and sets both peek heights, and onStart then applies that value as the sheet's height.
 * initialize wires the views and listeners. Submitting needs at least one selected category and
 * non-empty text; otherwise a short toast is shown and the sheet stays open.
 */
package com.lib.video.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import com.melvinex.core.utils.ToastUtil
import com.lib.video.bean.ReportData
import com.lib.video.event.TheaterEventReportUtil
import com.lib.video.listvideo.adapter.ReportAdapter
import com.lib.video.widget.bottom.BaseBottomSheetFragment
import com.lib.video.widget.bottom.BottomSheetDelegate
import com.video.library.R
import com.video.library.databinding.FragmentReportBottomPopBinding

class ReportBottomShellFragment : BaseBottomSheetFragment<FragmentReportBottomPopBinding>() {
    private var titleView: TextView? = null
    private var typeTitleView: TextView? = null
    private var contentInput: EditText? = null
    private var listView: RecyclerView? = null
    private var closeView: ImageView? = null

    private var submitButton: Button? = null
    /**
     * Copy of the fragment arguments taken in onCreate; initialize reads blockKey and
     * blockSequenceKey from it, so onCreate must have run first.
     */
    private var arguments: Bundle? = null
    /**
     * Set to true only by the key listener below, when the back key is released.
     */
    private var backPressed: Boolean? = false

    private var adapter: ReportAdapter? = null


    override fun createBottomVB(): FragmentReportBottomPopBinding {
        return FragmentReportBottomPopBinding.inflate(layoutInflater, null, false)
    }

    override fun getTitleBarLayoutResId(): Int {
        return -1
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    // 直接调用父类关闭，绕过本类的重写
    fun dismissDirectly() {
        super.dismissAllowingStateLoss()
    }

    override fun getHeaderLayoutResId(): Int {
        return -1
    }

    override fun getItemLayoutResId(): Int {
        return -1
    }


    override fun initialize() {
        try {
            adapter = ReportAdapter(mutableListOf())
            // Bundle getters return 0 for a missing key; if the bundle itself is null, both values
            // stay null and are passed on unchanged to reportBlockData.
            val serialId = arguments?.getLong(blockKey)
            val sequence = arguments?.getInt(blockSequenceKey)
            titleView = rootView?.findViewById(R.id.tv_bottom_detail_dialog_title)
            closeView = rootView?.findViewById(R.id.iv_detail_bottom_dialog_close)
            listView = rootView?.findViewById(R.id.rl_report_bottom_pop)
            typeTitleView = rootView?.findViewById(R.id.tv_report)


            contentInput = rootView?.findViewById(R.id.et_content)
            submitButton = rootView?.findViewById(R.id.btn_submit)

            titleView?.text = "举报"
            typeTitleView?.text = "举报类型"

            // Seven categories with ids "0" to "6"; the adapter's items, not this local list, are
            // what the submit handler later filters by isSelected.
            val list = mutableListOf<ReportData>(
                ReportData("0", "低俗色情"),
                ReportData("1", "涉嫌违法犯罪"),
                ReportData("2", "内容敏感"),
                ReportData("3", "涉黑涉赌博"),
                ReportData("4", "侵害未成年人"),
                ReportData("5", "抄袭/侵权"),
                ReportData("6", "其他问题")
            )
            listView?.apply {
                // Three columns for seven items gives rows of 3, 3 and 1.
                layoutManager = GridLayoutManager(requireContext(), 3)
                // Inside apply, the bare adapter is the RecyclerView's property, so the qualified
                // this is needed to reach the fragment's field; the cast on the next line then
                // reads it back from the RecyclerView.
                adapter = this@ReportBottomShellFragment.adapter
                ((adapter as ReportAdapter)?.submitList(list))
            }
            // Any selection change redraws the whole grid, so every cell shows its current
            // isSelected state.
            adapter?.onSelectionChangedListener = {
                adapter?.notifyDataSetChanged()
            }

            closeView?.setOnClickListener {
                dismissAllowingStateLoss()
            }

            submitButton?.setOnClickListener {

                // Holds only the ticked categories; for example, picking the items with ids "0"
                // and "5" gives a two-element list.
                var selectedList =
                    adapter?.items?.filter { it.isSelected }?.toMutableList()
                if (selectedList != null) {
                    if (selectedList.isEmpty()) {
                        ToastUtil.showShort("未选择举报类型")
                        return@setOnClickListener
                    }
                }
                // TextUtils.isEmpty treats both null and a zero-length text as empty; text made
                // only of spaces passes this check.
                if (TextUtils.isEmpty(contentInput?.text)) {
                    ToastUtil.showShort("未提交具体原因")
                    return@setOnClickListener
                }
                // The category names are sent in grid order, not in the order they were tapped.
                val content = selectedList?.map { it.blockName }?.toMutableList()
                val description = contentInput?.text.toString()
                Logger.debug("提交:" + content?.toString())
                // The callback shows the toast only when it receives true; no message is shown for
                // false.
                TheaterEventReportUtil.reportBlockData(serialId, description, content, sequence) {
                    if (it) {
                        ToastUtil.showShort("已提交")
                    }
                }
                // Dismisses right after the report call, without waiting for its callback, so the
                // success toast can appear after the sheet has closed.
                dismissAllowingStateLoss()
            }

            dialog?.setOnCancelListener {
                // 仅比较 backPressed，不做其他处理
                backPressed == false
            }

            // Every path returns false, so the back key still reaches the dialog's default
            // handling; the listener only records that the key was released.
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

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    companion object {
        /**
         * Argument keys read in initialize: a long under blockKey and an int under
         * blockSequenceKey.
         */
        const val blockKey = "block_key"
        const val blockSequenceKey = "block_sequence_key"
        @JvmStatic
        fun newInstance(arguments: Bundle): ReportBottomShellFragment {
            val fragment = ReportBottomShellFragment()
            fragment.setArguments(arguments)
            return fragment
        }
    }

    override fun onBottomSheetDismiss() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments = getArguments()
        // Min and max come from the same call, so the sheet gets a single fixed height rather than
        // a range.
        minPeekHeight = BottomSheetDelegate.getReportPopPeekHeight(requireActivity())
        maxPeekHeight = BottomSheetDelegate.getReportPopPeekHeight(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the container that the Material bottom sheet dialog creates
        // around the content.
        val bottomSheet =
            dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val layoutParams = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
        // Sets the container height to the value computed in onCreate, so the sheet opens at that
        // height.
        layoutParams?.height = maxPeekHeight
        bottomSheet?.setLayoutParams(layoutParams)
    }
}
