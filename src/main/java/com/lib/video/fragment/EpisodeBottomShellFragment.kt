/*
 * A bottom sheet that shows a series' episode grid, its title, total count, finished state and
 * cover, plus a favorite toggle. The arguments carry a serialized EpisodeData under
 * EPISODE_BEAN_KEY; initialize reads it, builds an EpisodePopItem, fills the views and wires the
 * adapter. Tapping an episode dismisses the sheet and hands the sequence to a BottomShellCallBack
 * found in onAttach. Favoriting goes through a view model scoped to the parent fragment, whose
 * favoriteLiveData writes back into episodeBean.isCollect and the label. onCreate computes the
 * sheet height that onStart applies to the sheet container.
 */
package com.lib.video.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvinex.core.cache.ImageService
import androidx.fragment.app.viewModels
import com.melvinex.core.utils.ToastUtil
import com.lib.video.bean.EpisodeData
import com.lib.video.bean.EpisodePopItem
import com.lib.video.listvideo.adapter.EpisodeAdapter
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.lib.video.vm.EpisodeDrawViewModel
import com.lib.video.widget.bottom.BaseBottomSheetFragment
import com.lib.video.widget.bottom.BottomSheetDelegate
import com.video.library.R
import com.video.library.databinding.FragmentEpisodeBottomPopBinding
import app.common.Logger
import report.behavior.BehavioralReporter
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import theater.local.TheaterLocalStore

/**
 *用于展示剧场选集的BottomSheetDialogFrgment
 */
class EpisodeBottomShellFragment : BaseBottomSheetFragment<FragmentEpisodeBottomPopBinding>() {

    private var dialogTitle: TextView? = null
    private var closeIcon: ImageView? = null
    /**
     * Filled in initialize from the arguments; its isCollect is the state the favorite toggle
     * reads, and only the favoriteLiveData observer changes it afterwards.
     */
    var episodeBean: EpisodeData? = null
    private var episodeList: RecyclerView? = null
    private var adapter: EpisodeAdapter? = null
    private var popTitle: TextView? = null
    private var popCount: TextView? = null
    private var popFinished: TextView? = null
    private var coverImage: ImageView? = null
    private var collectText: TextView? = null
    private var collectLayout: FrameLayout? = null
    /**
     * Set from getArguments() in onCreate; initialize reads the bundle through this field, so it
     * is null until onCreate has run.
     */
    private var arguments: Bundle? = null

    // 返回键抬起时置为 true
    private var backPressed: Boolean? = false
    private val logTag = "EpisodeBottomShellFragm"
    /**
     * Returns -1, as do the item and header hooks below; the views this class uses are looked up
     * in rootView in initialize.
     */
    override fun getTitleBarLayoutResId(): Int {
        return -1
    }

    override fun getItemLayoutResId(): Int {
        return -1
    }

    override fun getHeaderLayoutResId(): Int {
        return -1
    }

    /**
     * Scoped to the parent fragment, so the sheet shares this view model with it and must be shown
     * as a child fragment; otherwise requireParentFragment throws on first access in initialize.
     */
    private val viewModel: EpisodeDrawViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private var callback: BottomShellCallBack? = null

    /**
     * Set only through newInstance and held in a field, so it is not restored if the fragment is
     * recreated from saved state.
     */
    private var collectClick: (() -> Unit)? = null

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    /**
     * Calls the superclass directly, skipping the override above; since that override only
     * forwards to super, both dismiss the same way.
     */
    fun dismissSheet() {
        super.dismissAllowingStateLoss()
    }


    companion object {

        const val EPISODE_BEAN_KEY = "episodeBean_key"

        @JvmStatic
        fun newInstance(bundle: Bundle, collectClick: () -> Unit): EpisodeBottomShellFragment {
            return EpisodeBottomShellFragment().apply {
                setArguments(bundle)

                this.collectClick = collectClick
            }
        }
    }

    override fun createBottomVB(): FragmentEpisodeBottomPopBinding {
        return FragmentEpisodeBottomPopBinding.inflate(layoutInflater, null, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The parent fragment is checked first, so it wins over the host activity when both
            // implement the callback; if neither does, callback stays null and episode taps reach
            // no one.
            if (parentFragment is BottomShellCallBack) {
                callback = parentFragment as BottomShellCallBack
            } else if (context is BottomShellCallBack) {
                callback = context
            }
        }catch (e : Exception){
            Logger.error("onAttach:"+e.message)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments = getArguments()
        // Min and max are given the same value, so the sheet has a single height; onStart applies
        // maxPeekHeight to the container.
        minPeekHeight = BottomSheetDelegate.getEpisodePopPeekHeight(requireActivity())
        maxPeekHeight = BottomSheetDelegate.getEpisodePopPeekHeight(requireActivity())

    }

    override fun onBottomSheetDismiss() {
    }

    override fun initialize() {
        try {
            adapter = EpisodeAdapter(ArrayList())
            dialogTitle = rootView?.findViewById(R.id.tv_bottom_detail_dialog_title)
            closeIcon = rootView?.findViewById(R.id.iv_detail_bottom_dialog_close)
            episodeList = rootView?.findViewById(R.id.rl_episode_bottom_pop)
            popTitle = rootView?.findViewById(R.id.tv_episode_pop_title)
            popCount = rootView?.findViewById(R.id.tv_episode_pop_count)
            popFinished = rootView?.findViewById(R.id.tv_episode_pop_finished)
            coverImage = rootView?.findViewById(R.id.iv_pop_cover)
            collectText = rootView?.findViewById(R.id.tv_episode_collect)
            collectLayout = rootView?.findViewById(R.id.fl_episode_collect)

            // A missing key yields null and the let block is skipped; a value of another type
            // throws ClassCastException, which the outer catch logs, leaving the close and
            // back-key listeners unset.
            episodeBean = arguments?.getSerializable(EPISODE_BEAN_KEY) as EpisodeData?

            episodeBean?.let {

                // Only the grid depends on total being positive; the favorite wiring below runs
                // for any total.
                if (it.total > 0) {
                    val currentSequence: MutableList<Int> = mutableListOf()
                    // Builds 1..currentTotal, for example currentTotal 3 gives [1, 2, 3]; zero or
                    // a negative value gives an empty list.
                    for (index in 1..it.currentTotal) {
                        currentSequence.add(index)
                    }
                    val episodePopItem = EpisodePopItem(
                            it.episodeTitle,
                            it.introduction,
                            it.coverUrl,
                            currentSequence,
                            it.isCollect,
                            it.isFinished,
                            it.total,
                            it.sequence)

                    popTitle?.text = episodePopItem.title
                    adapter?.currentEpisodeCount = episodePopItem.currentSequence
                    // Read per series from local storage by serialId.
                    adapter?.episodeSequence = TheaterLocalStore.getEpisodeViewSequence(it.serialId)
                    // Only isFinished == 1 counts as finished; any other value shows the ongoing
                    // label.
                    popFinished?.text = if (it.isFinished == 1) "已完结" else "连载中"
                    popCount?.text = "共${it.total}集"

                    //加载封面图
                    ImageService.loadUrl(coverImage, it.coverUrl, R.drawable.video_default_small_cover, R.drawable.video_default_small_cover)


                    episodeList?.apply {
                        this.layoutManager = GridLayoutManager(requireContext(), 3)
                        this.adapter = this@EpisodeBottomShellFragment.adapter
                        this@EpisodeBottomShellFragment.adapter?.submitList(episodePopItem.sequences)
                    }

                    // Dismisses first and then passes the tapped sequence, which may be null, to
                    // the callback.
                    adapter?.onEpisodeClickListener = { sequence: Int? ->

                        adapter?.notifyDataSetChanged()

                        dismissAllowingStateLoss()
                        callback?.getBack(sequence)
                    }
                }


                val serialId = it.serialId


                collectText?.let { textView ->
                    updateCollectView(it.isCollect, textView)
                }

                // The new state is computed from isCollect at tap time; this listener never
                // changes isCollect itself, so until favoriteLiveData emits, repeated taps send
                // the same value.
                collectLayout?.setOnClickListener { _ ->
                    val collect = !it.isCollect

                    viewModel.favorite(
                        serialId = serialId,

                        isFavorite = collect
                    ){ isSuccess ->

                        if (collect) {
                            // Only favoriting reports anything; unfavoriting produces no toast,
                            // behavioral report or statistics event.
                            if (isSuccess) {
                                // The behavioral report is sent only on success and only when
                                // databox is non-empty.
                                if (!TextUtils.isEmpty(it.databox)) {
                                    BehavioralReporter.report(
                                        BehavioralStaticDataBean.build {
                                            moduleId = "collect_page"
                                            bhvType = "collect"
                                        },
                                        Extend.build {
                                            itemId = it.itemId
                                            databox = it.databox
                                            title = it.episodeTitle
                                        }
                                    )
                                }
                            } else {
                                ToastUtil.showShort("收藏失败!")
                            }

                            // Sent for both outcomes, with propEvent "success" or "fail".
                            StatisticsEvent().apply {
                                propEvent = if (isSuccess) {
                                    "success"
                                } else {
                                    "fail"
                                }
                                type = "collect"
                                column1 = it.episodeTitle
                                column2 = it.serialId.toString()
                            }.also {
                                StatisticsService.sendEvent(it)
                            }
                        }

                    }

                    if (collect) {
                        // Runs right after the request is issued, without waiting for its result.
                        collectClick?.invoke()
                    }
                }
            }

            closeIcon?.setOnClickListener {
                dismissAllowingStateLoss()
            }

            dialog?.setOnCancelListener {
                backPressed = false
            }

            //监听返回键
            dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                // Returns false so the dialog still handles the back key itself after the flag is
                // recorded.
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            try {
                                if (event?.action == KeyEvent.ACTION_UP) {
                                    backPressed = true
                                }
                            } catch (e: Exception) {
                                Logger.error("onKey: ${e.message}")
                            }

                        }
                    }
                    return false
                }

            })
        }catch (e : Exception){
            Logger.error("EpisodeBottomShellFragment 创建异常："+e.message)
        }


        // Registered outside the try block with the fragment as owner, so it is active even if
        // view setup failed; null emissions are ignored.
        viewModel.favoriteLiveData.observe(this, Observer {
            it?.let {
                episodeBean?.isCollect = it
                // Falls back to the not-favorited label when episodeBean is null.
                collectText?.let { view -> updateCollectView(episodeBean?.isCollect ?: false, view) }
                Log.d(logTag, " observeData : ${episodeBean}")
            }

        })

    }

    /**
     * Both states keep white text; only the label and left icon change.
     */
    fun updateCollectView(isCollect: Boolean, tvCollect: TextView) {
        when (isCollect) {
            true -> {
                tvCollect?.apply {
                    text = "已收藏"
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_select_icon, 0, 0, 0)
                    setTextColor(Color.WHITE)
                }
            }
            false -> {
                tvCollect?.apply {
                    text = "收藏"
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_unselect_icon, 0, 0, 0)
                    setTextColor(Color.WHITE)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //设置选集弹窗初始展开高度
        val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Assumes the sheet container exists with CoordinatorLayout params when onStart runs; if
        // the dialog or container is missing, the non-null cast throws.
        val layoutParams = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.height = maxPeekHeight
        bottomSheet.layoutParams = layoutParams
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the parent or activity so it is not held after destroy.
        callback = null
    }

}
