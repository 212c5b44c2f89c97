/*
 * Shows a full-screen player list of theater clips and wires it to a clip view model and an
 * activity-scoped light-mode view model. onCreateView inflates the binding and then calls
 * onInitializeView, which sets up listeners and adapters before any observers are registered. The
 * first page loads lazily, pull-to-refresh reloads it, and a trailing load-more adapter requests
 * later pages. The player's content adapter is combined with that load-more adapter in
 * concatAdapter. The player is moved between background and foreground by pause, visibility and
 * light-mode events, and which of these applies depends on whether the home tab is selected.
 * Clicks on items send statistics events and then open the detail activity or a share or more
 * bottom sheet.
 */
package com.ixdatra.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvinex.core.framework.RxBus
import androidx.fragment.app.viewModels
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.lib.video.bean.TheaterDrawData
import com.lib.video.listvideo.adapter.TheaterVideoListAdapter
import com.lib.video.vm.TheaterHomeClipDrawViewModel
import com.ixdatra.base.BaseLazyFragment
import com.ixdatra.databinding.FragmentChoiceFlipBinding
import com.ixdatra.search.SearchActivity
import com.ixdatra.ui.TheaterInnerActivity
import com.ixdatra.ui.fragment.bottom.MoreBottomShellFragment
import com.ixdatra.ui.fragment.bottom.ShareBottomShellFragment
import com.ixdatra.ui.vm.DarkViewModel
import com.ixdatra.widget.CustomLoadMoreAdapter
import com.ixdatra.widget.TwoBallRefreshHeader
import app.common.Logger
import layout.Layouts
import notification.NotificationPermissionHelper
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

class ChoiceClipFragment : BaseLazyFragment() {


    /**
     * 伴生对象，提供参数键和创建实例的方法。
     */
    companion object {
        /**
         * 选中剧院ID的键。
         * 用于在Bundle中存储和检索选中的剧院ID。
         */
        const val THEATER_ID_KEY = "select_theater_id_key"

        /**
         * 选中剧集序号的键。
         * 用于在Bundle中存储和检索选中的剧集序号。
         */
        const val SEQUENCE_KEY = "select_sequence_key"

        /**
         * The bundle becomes the fragment's arguments unchanged; this class reads no arguments
         * itself, and it only reuses the two keys above to build the share-sheet bundle.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle): ChoiceClipFragment {
            return ChoiceClipFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; every access uses safe calls, so callbacks
     * that arrive after the view is gone do nothing.
     */
    private var binding: FragmentChoiceFlipBinding? = null
    private val clipViewModel: TheaterHomeClipDrawViewModel by viewModels()
    /**
     * The owner is the activity, so every fragment of that activity that asks for DarkViewModel
     * the same way gets this same instance and its light-mode value.
     */
    private val darkViewModel: DarkViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * Holds the inverse of the last light-mode value; onVisible reads it and brings the player to
     * the foreground only when that last value was false.
     */
    private var hidden = false
    /**
     * Stays null until the player view calls the adapter callback in initViews; until then,
     * trailing-state updates from the observers have no effect.
     */
    private var concatAdapter: com.chad.library.adapter4.QuickAdapterHelper? = null

    /**
     * 创建并初始化视图。
     *
     * @return 返回创建的根视图。
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 使用视图绑定机制加载和初始化布局
        binding = FragmentChoiceFlipBinding.inflate(inflater, container, false)
        // Never null at this point, because binding was just assigned; the nullable type only
        // matches the property's type.
        val root: FrameLayout? = binding?.root
        // 调用自定义的视图初始化方法
        onInitializeView(root)
        return root
    }

    /**
     * 在Fragment销毁时调用。<p>
     * 通过注销RxBus来避免内存泄漏。
     */
    override fun onDestroy() {
        super.onDestroy()
        // 使用RxBus注销当前Fragment，防止内存泄漏
        RxBus.unregister(this)
    }

    /**
     * 在Fragment的视图被销毁时调用 <p>
     * 释放与视图相关的资源，并注销RxBus订阅，以避免内存泄漏
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Registration happens in observeViewModels on every view creation, so unregistering here
        // pairs each registration with the view that made it; onDestroy unregisters again.
        RxBus.unregister(this)
    }


    /**
     * 初始化视图组件。<p>
     * 此方法在视图创建时被调用，用于进行视图的初始设置和配置。<p>
     *
     * @param root 根视图，用于查找和配置子视图。
     */
    override fun onInitializeView(root: View?) {
        super.onInitializeView(root)
        // Both steps reach views through binding, which onCreateView assigns before this call;
        // initViews must run first so the player's adapter callback exists before data starts
        // arriving.
        initViews()
        observeViewModels()
    }

    /**
     * 当第一次可见时，懒加载数据
     */

    override fun onLazyLoad() {
        clipViewModel.getDrawListTheater()
    }

    /**
     * 当Fragment不可见但视图仍然存在时调用。
     * 这个方法用于处理Fragment在不可见状态下的逻辑。
     */
    override fun onInvisible() {
        // 如果首页tab未处于选中状态，则处理后台逻辑
        if (!isHomeTabSelected()) {
            // 调用方法以处理后台环境下的逻辑
            onEnterBackground()
        }
    }


    /**
     * 当Fragment变为可见状态时调用。
     * 这里通常处理用户界面相关的动态更新或恢复操作。
     */
    override fun onVisible() {

        // When there is no parent fragment the left side is null rather than false, so the check
        // passes; only a parent that exists and is not visible stops the resume.
        if (parentFragment?.isVisible == false) return
        // 如果Fragment处于隐藏标记状态，则尝试退出后台
        if (hidden) {
            // 调用退出后台的处理方法
            onLeaveBackground()
        }
    }


    /**
     * 处理Fragment进入后台的逻辑。
     * 当Fragment或所在的容器Activity暂停时，调用此方法来执行必要的后台操作。
     */
    override fun onPause() {
        // The player is sent to the background on every pause, whichever tab is selected; in this
        // class, only onVisible and the light-mode observer call onLeaveBackground to bring it
        // back.
        super.onPause()
        // 通知播放视图进入后台
        binding?.theaterPlayerView?.setOnBackground(true)

    }

    /**
     * 通知播放视图进入后台。
     */
    fun onEnterBackground() {
        binding?.theaterPlayerView?.setOnBackground(true)
    }

    /**
     * 通知播放视图回到前台。
     */
    fun onLeaveBackground() {
        binding?.theaterPlayerView?.setOnBackground(false)
    }


    /**
     * 订阅视图模型的数据变化。
     * 该方法用于观察并处理配置选项变更、数据加载状态变更、错误消息以及绘制列表的更新。
     */
    private fun observeViewModels() {
        // 订阅Option事件，处理数据事件变化
        RxBus.getInstance().register(this, Layouts.Option::class.java) {
            // This also receives the MODE_ONE Option that this fragment posts itself from the
            // player's change callback, and onDataEvent ignores that value.
            onDataEvent(it)
        }
        // 为剧院播放视图设置变更监听器，当发生变更时发送事件
        binding?.theaterPlayerView?.change = {
            RxBus.getInstance().post(Layouts.Option(Layouts.Option.MODE_ONE))
        }

        // Traced cases: off the home tab, true sends the player to the background and false does
        // nothing now; on the home tab, true sends it to the background and false brings it back.
        darkViewModel.getLightMode()
            .observe(this) { result: Boolean? ->
                if (result != null) {
                    Logger.debug("ChoiceClipFragment:$result")
                    // hidden is stored before the tab check, so a false value received off the
                    // home tab can still resume the player later through onVisible.
                    hidden = !result
                    // 如果首页tab未选中，则只在数据为true时进入后台
                    if (!isHomeTabSelected()) {
                        Logger.debug("ChoiceClipFragment 拦截")
                        if (result) {
                            onEnterBackground()
                        }
                    } else {
                        // 首页tab选中时，根据数据切换前后台
                        if (!result) {
                            onLeaveBackground()
                        } else {
                            onEnterBackground()
                        }
                    }
                }
            }

        // 订阅加载状态数据变化
        clipViewModel.loadState
            .observe(this) { state: Int? ->
                if (state != null) {
                    // 更新状态视图
                    binding?.stateView?.setState(state)
                    // 根据加载状态，决定下拉刷新布局的可见性
                    binding?.smartRefreshLayout?.visibility =
                        if (state == 1) View.VISIBLE else View.GONE
                    // 状态为2时清空播放列表
                    if (state == 2) {
                        // State 1 is the only state that shows the refresh layout; state 2 hides
                        // it and also empties the player's list, and any other state only hides
                        // it.
                        binding?.theaterPlayerView?.setData(
                            mutableListOf(),
                            1
                        )
                    }
                    // The log shows the state followed by whether the refresh layout is now
                    // visible, or null when binding is gone.
                    Logger.debug(
                        "stateView 状态：${state}${
                            binding?.smartRefreshLayout?.let { it.visibility == View.VISIBLE }
                        }"
                    )
                }
            }

        // 订阅错误消息数据变化
        clipViewModel.errorMessage
            .observe(this) { message: String? ->
                if (message != null) {
                    // 显示错误消息
                    Logger.error("加载失败，请稍后重试")
                    // 更新尾部加载状态
                    concatAdapter?.trailingLoadState = (
                        com.chad.library.adapter4.loadState.LoadState.NotLoading(
                            false
                        )
                    )
                }
            }

        // 订阅Draw列表数据变化
        clipViewModel.combinedData
            .observe(viewLifecycleOwner) { combinedData: TheaterHomeClipDrawViewModel.CombinedData? ->
                if (combinedData != null) {
                    // A first page stops the pull-to-refresh animation and replaces the whole
                    // list; later pages are appended, and a later page with a null list is
                    // skipped.
                    if (combinedData.isFirstPage) {
                        binding?.smartRefreshLayout?.finishRefresh()
                        // 刷新播放列表
                        binding?.theaterPlayerView?.setData(
                            combinedData.dataList,
                            1
                        )
                    } else {
                        combinedData.dataList?.let {
                            binding?.theaterPlayerView?.addData(it)
                        }
                    }
                    // 根据是否还有更多数据更新尾部加载状态
                    if (combinedData.hasMoreData) {
                        // The flag given to the trailing state is always the inverse of hasMoreData.
                        concatAdapter?.trailingLoadState = (
                            com.chad.library.adapter4.loadState.LoadState.NotLoading(
                                false
                            )
                        )
                    } else {
                        // NotLoading takes the end-of-pagination flag, so true here stops further
                        // load-more requests, while the false branch above allows them.
                        concatAdapter?.trailingLoadState = (
                            com.chad.library.adapter4.loadState.LoadState.NotLoading(
                                true
                            )
                        )
                    }
                }
            }
        // 订阅Draw列表数据变化
        clipViewModel.drawList
            .observe(this) { drawList: List<TheaterDrawData>? ->
                if (drawList != null) {
                    // 更新播放列表条目
                    binding?.theaterPlayerView?.refreshItems(drawList)

                }
            }
    }

    /**
     * 判断首页tab是否处于选中状态
     */
    private fun isHomeTabSelected(): Boolean {
        // Returns false when the parent is not a HomeFragment, including when there is no parent,
        // so such a host is treated as having the home tab unselected.
        return (parentFragment as? HomeFragment)?.isCurrentPage(HomeFragment.TAB_FIRST) == true
    }

    /**
     * 处理Option事件，满足条件时合并当前播放列表数据。
     *
     * @param option 配置选项，包含启用状态和具体配置值。
     */
    private fun onDataEvent(option: Layouts.Option) {
        // 未启用时不执行操作
        if (!option.enabled) return

        // 配置值不等于模式1时执行合并操作
        if (option.value != Layouts.Option.MODE_ONE
        ) {
            // 获取播放列表数据并合并
            clipViewModel.mergeListTheater(binding?.theaterPlayerView?.getData())
        }
    }

    /**
     * 初始化视图相关的设置和事件处理。
     */
    private fun initViews() {
        // 设置搜索按钮点击事件
        binding?.searchIcon?.setOnClickListener {
            // 跳转到搜索页
            startActivity(Intent(activity,SearchActivity::class.java))

        }

        // 设置SmartRefreshLayout的刷新监听器
        binding?.smartRefreshLayout?.setOnRefreshListener {
            // manual = true sends the result down the replace branch of the combined-data
            // observer; the lazy load and retry calls use the default.
            clipViewModel.getDrawListTheater(manual = true)
        }
        // 设置状态视图的重试按钮点击事件
        binding?.stateView?.setOnRetryClickListener {
            // Retry uses the same default call as the lazy first load.
            clipViewModel.getDrawListTheater()
        }

        // The custom two-ball header replaces the refresh layout's default header.
        var refreshHeader = TwoBallRefreshHeader(requireContext())
        binding?.smartRefreshLayout?.setRefreshHeader(refreshHeader)

        // 创建尾部加载更多的适配器
        val loadMoreAdapter = CustomLoadMoreAdapter().apply {
            setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun onLoad() {
                    // A normal load and a retry after failure both request the next page the same
                    // way.
                    clipViewModel.loadNextPage()
                }

                override fun onFailRetry() {
                    clipViewModel.loadNextPage()
                }

                override fun isAllowLoading(): Boolean {
                    // Returns false while pull-to-refresh is running, so a refresh and a next-page
                    // load cannot overlap; it also returns false once binding is null, because
                    // null == false is false.
                    return binding?.smartRefreshLayout?.isRefreshing == false
                }
            })
        }

        // 设置播放视图的配置信息
        binding?.theaterPlayerView?.setRecycleViewAdapter { adapter: TheaterVideoListAdapter, recyclerView: RecyclerView? ->
            // 将内容adapter与尾部加载adapter合并后设置给RecyclerView
            concatAdapter = com.chad.library.adapter4.QuickAdapterHelper.Builder(adapter)
                .setTrailingLoadStateAdapter(loadMoreAdapter)
                .build()
            // The RecyclerView gets the helper's combined adapter rather than the content adapter;
            // each call rebuilds concatAdapter, so later trailing-state updates go to the newest
            // helper.
            recyclerView?.adapter = concatAdapter?.adapter
        }
        // 设置更多剧院点击事件
        binding?.theaterPlayerView?.setMoreTheaterClick { drawData: TheaterDrawData?, position: Int ->

            Logger.debug("大数据上报-draw点击进入详情页")
            // Each click sends three events: one with title and serial id, one with the position,
            // and one with both; a null serialId is sent as the string "null".
            val event = StatisticsEvent().apply {
                setPropEvent("click")
                setType("playlet_highlights")
                setPageName("highlights_page")
                setColumn1(drawData?.title)
                setColumn2(drawData?.serialId.toString() )
            }
            StatisticsService.sendEvent(event)

            val eventType104 = StatisticsEvent().apply {
                setPropEvent("click")
                setType("playlet_highlights")
                setPageName("highlights_page")
                setPosition("Mixed")
                // The position is sent one-based, so position 0 is reported as "1".
                setColumn4(((position+1).toString()))
            }
            StatisticsService.sendEvent(eventType104)

            val event2 = StatisticsEvent().apply {
                setPropEvent("click")
                setType("playlet_highlights")
                setPageName("highlights_page")
                setPosition("Mixed")
                setColumn1(drawData?.title)
                setColumn2(drawData?.serialId.toString() )
                setColumn4(((position+1).toString()))
            }
            StatisticsService.sendEvent(event2)

            // A missing sequence opens episode 1, while a null serialId is passed through as it
            // is.
            TheaterInnerActivity.start(
                requireContext(),
                drawData?.serialId,
                drawData?.sequence?:1,
                isNeedContinue = false
            )
        }
        // 设置分享点击事件
        binding?.theaterPlayerView?.setShareClickClick { drawData: TheaterDrawData? ->
            val event = StatisticsEvent().apply {
                setPropEvent("click")
                setType("share")
                setPageName("play_page")
                setColumn1(drawData?.title)
                setColumn2(drawData?.serialId.toString() )
            }
            StatisticsService.sendEvent(event)

            // 创建Bundle对象，用于传递给分享底部页面Fragment
            val bundle = Bundle().apply {
                // The serial id is stored as a string, so a missing item gives "null"; the
                // sequence falls back to 0 here, not the 1 used when opening details.
                putString(THEATER_ID_KEY, drawData?.serialId.toString())
                putInt(SEQUENCE_KEY, drawData?.sequence ?: 0)
                putString("title_key", drawData?.title)
                putString("select_item_id_key", drawData?.itemId)
                putString("select_databox_key", drawData?.databox)
            }
            // 通过Fragment实例化并显示分享底部页面
            ShareBottomShellFragment.newInstance(bundle).show(
                childFragmentManager,
                "ShareBottomShellFragment"
            )
        }
        // 设置更多按钮点击事件
        binding?.theaterPlayerView?.setMoreClick { blockId: Long?, theaterPosition: Int ->
            // 创建Bundle对象，用于传递给更多底部页面Fragment
            val bundle = Bundle().apply {
                // A null block id is stored as 0; video_list_position is always -1 from this
                // screen.
                putLong("block_key", blockId ?: 0)
                putInt("block_sequence_key", theaterPosition)
                putInt("video_list_position", -1)
            }
            MoreBottomShellFragment.Companion.newInstance(bundle)
                .show(
                    childFragmentManager,
                    "MoreBottomShellFragment"
                )
        }

        binding?.theaterPlayerView?.setNotificationGuideShow {
            // The dialog opens only when the helper allows it; activity may be null if the
            // fragment is detached.
            if (NotificationPermissionHelper.shouldShowPermissionDialog()) {
                NotificationPermissionHelper.showPermissionDialog(activity)
            }
        }

    }
}
