/*
 * Shows a horizontal strip of category tags above a three-column grid of theaters, with
 * pull-to-refresh, a load-more footer and a timed "continue watching" banner for the last played
 * theater. onInitializeView builds the adapters first, then observeData subscribes to the
 * TheaterViewModel LiveData, and refreshData starts the first loads. Data moves in a loop: picking
 * tags calls loadTheater with their ids, and the listState, categories and status observers push
 * the results back into the adapters, the refresh layout and the state view. Item clicks,
 * exposures, refreshes and API phases each send StatisticsService events. mainHandler holds the
 * banner's auto-hide timer and the delayed category reloads.
 */
package com.ixdatra.ui.fragment.theater

import ad.AdLoader
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.BounceInterpolator
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.FastClickDebouncer
import app.common.ScreenUtils
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.api.data.dto.Categories
import com.melvinex.core.cache.ImageService
import androidx.fragment.app.createViewModelLazy
import com.melvinex.core.utils.ToastUtil
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.lib.video.bean.SimpleTheater
import com.lib.video.listvideo.process.TheaterIdHistory
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.ixdatra.R
import com.ixdatra.base.BaseVBLazyLoadFragment
import com.ixdatra.databinding.FragmentTheaterBinding
import com.ixdatra.search.DTOSearchPlaceHolder
import com.ixdatra.search.SearchActivity
import com.ixdatra.ui.TheaterInnerActivity
import com.ixdatra.ui.fragment.theater.adapter.ExposureType
import com.ixdatra.ui.fragment.theater.adapter.TheaterItemAdapter
import com.ixdatra.ui.fragment.theater.adapter.TheaterTagAdapter
import com.ixdatra.ui.fragment.theater.bean.Theater
import com.ixdatra.ui.fragment.theater.vm.ExposureApi
import com.ixdatra.ui.fragment.theater.vm.SharedViewModel
import com.ixdatra.ui.fragment.theater.vm.TheaterViewModel
import com.ixdatra.widget.CustomLoadMoreAdapter
import com.ixdatra.widget.SearchNavView
import com.ixdatra.widget.TwoBallRefreshHeader
import report.behavior.BehavioralReporter
import search.SearchPlaceholderManager
import theater.local.TheaterLocalStore

class TheaterFragment : BaseVBLazyLoadFragment<FragmentTheaterBinding>() {

    companion object {
        /**
         * Used both by the grid layout manager and by the spacing decoration, so the decoration
         * lays out the same number of columns as the grid.
         */
        const val gridSpanCount = 3
    }

    override fun createBinding(): FragmentTheaterBinding {
        return FragmentTheaterBinding.inflate(layoutInflater)
    }


    /**
     * Scoped to this fragment's own ViewModelStore, so list and category state last as long as the
     * fragment and are not shared with other fragments.
     */
    private val viewModel: TheaterViewModel by createViewModelLazy(
        TheaterViewModel::class,
        { viewModelStore },
        null
    )
    /**
     * Scoped to the host activity's store, so every fragment in that activity that asks for
     * SharedViewModel gets the same instance.
     */
    private val sharedViewModel: SharedViewModel by createViewModelLazy(
        SharedViewModel::class,
        { requireActivity().viewModelStore },
        null
    )
    private lateinit var tagAdapter: TheaterTagAdapter
    private lateinit var itemAdapter: TheaterItemAdapter
    /**
     * Built in onInitializeView; the listState observer reaches it through safe calls to set the
     * load-more footer state.
     */
    private var concatAdapter: QuickAdapterHelper? = null
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Hides the continue banner; showCoverBanner posts it, and onCoverClick, onCoverClose and
     * onDestroyView remove it so it cannot run later.
     */
    val hideRunnable = Runnable { binding.llContinueRoot?.visibility = View.GONE }
    /**
     * Caps the automatic reloads after an empty category list. It only counts down, so one
     * fragment instance reloads at most ten times, 500 ms apart.
     */
    private var retryCount = 10
    /**
     * Cached by UpdateScrollStateRunnable; selectionListener reads it so it only changes the next
     * arrow when the tag strip can actually scroll right.
     */
    private var canScrollRight = false

    /**
     * Posted to the tag RecyclerView so it runs after layout, when canScrollHorizontally(1) gives
     * a real answer about content to the right; the next arrow is shown only in that case.
     */
    private class UpdateScrollStateRunnable(private val fragment: TheaterFragment) : Runnable {
        override fun run() {
            fragment.canScrollRight = fragment.binding.theaterTagList.canScrollHorizontally(1)
            fragment.binding.theaterTagNext.visibility =
                if (fragment.canScrollRight) View.VISIBLE else View.GONE
        }
    }

    /**
     * Posted with a delay by the categories observer when the server returns no categories.
     */
    private class ReloadRunnable(private val fragment: TheaterFragment) : Runnable {
        override fun run() {
            fragment.viewModel.loadCategories()
        }
    }


    override fun onRevisit() {
    }

    /**
     * The placeholder callback checks isAdded and catches exceptions, because it can arrive when
     * the fragment no longer holds a usable binding.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()

        SearchPlaceholderManager.subscribe { data: DTOSearchPlaceHolder? ->
            if (data != null) {
                try {
                    if (isAdded) binding.searchNavView.setSearchPlaceHolder(data.placeholder)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("show")
            setType("playlet_list")
            setPageName("list_page")
        })
        // Paired with AdLoader.release in onDestroyView.
        AdLoader.load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a pending hide timer would run after the view is gone and touch a
        // destroyed binding.
        mainHandler.removeCallbacks(hideRunnable)
        AdLoader.release()
    }

    /**
     * The order matters: adapters must be assigned before observeData, because the observers use
     * the lateinit tagAdapter and itemAdapter, and refreshData comes last so results arrive after
     * the observers exist.
     */
    override fun onInitializeView(view: View?) {
        super.onInitializeView(view)

        showCoverBanner()
        binding.searchNavView.addLifecycleObserver(this)
        binding.searchNavView.setSearchBarListener(object : SearchNavView.SearchBarListener {
            override fun onSearchBtnClick(keyWord: String?) {
                // Ignores rapid repeated taps so SearchActivity is not started more than once.
                if (!FastClickDebouncer.isRapidClick()) {
                    SearchActivity.start(requireContext(), keyWord)
                }
            }

        })
        binding.smartRefreshLayout.setOnRefreshListener {
            onRefreshLayout(it)
        }
        //点击重试
        binding.stateView.setOnRetryClickListener {
            // The retry button reloads the first page with false, while a pull-to-refresh passes
            // true.
            viewModel.reloadFirstPage(false)
        }

        //下拉刷新Header
        binding.smartRefreshLayout.setRefreshHeader(TwoBallRefreshHeader(requireContext()))

        binding.theaterTagList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val spacing = resources.getDimensionPixelSize(R.dimen.default_10dp)
        binding.theaterTagList.addItemDecoration(TheaterTagAdapter.HorizontalSpaceItemDecoration(spacing))
        tagAdapter = TheaterTagAdapter()
        binding.theaterTagList.adapter = tagAdapter



        // If the context is null, no layout manager is set and the grid shows nothing.
        binding.theaterList.layoutManager = context?.let { QuickGridLayoutManager(it, gridSpanCount) }

        itemAdapter = TheaterItemAdapter()
        val spacingHorizontal = resources.getDimensionPixelSize(R.dimen.default_16dp)
        val spacingVertical = resources.getDimensionPixelSize(R.dimen.default_16dp)
        binding.theaterList.addItemDecoration(
            TheaterItemAdapter.GridSpacingItemDecoration(
                spacingHorizontal, spacingVertical, gridSpanCount
            )
        )
        //列表加载更多
        val loadMoreAdapter = CustomLoadMoreAdapter().apply {
            setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun isAllowLoading(): Boolean {
                    // No load-more while a pull-to-refresh is in progress
                    return !binding.smartRefreshLayout.isRefreshing
                }

                // A retry after a failed page passes true; a normal scroll-triggered load uses the
                // default argument.
                override fun onFailRetry() {
                    viewModel.loadNextPage(true)
                }

                override fun onLoad() {
                    viewModel.loadNextPage()
                }
            })
        }

        // Wraps itemAdapter together with the load-more footer in one adapter. Setting
        // trailingLoadState on this helper controls whether the footer calls onLoad again.
        concatAdapter = QuickAdapterHelper.Builder(itemAdapter).setTrailingLoadStateAdapter(loadMoreAdapter).build()
        binding.theaterList.adapter = concatAdapter?.adapter

        binding.theaterTagNext.setOnClickListener(::onScrollNextClick)
        // Gets the full current selection. For example, two selected tags with ids 12 and 40 show
        // a badge reading "2", hide the next arrow if the strip can scroll, play the bounce and
        // call loadTheater(["12","40"]). An empty selection hides the badge, shows the arrow when
        // the strip can scroll, and calls loadTheater with an empty list.
        tagAdapter.selectionListener = { it: List<Categories> ->
            binding.theaterTagCount.text = "${it.size}"
            binding.theaterTagCount.isVisible = it.isNotEmpty()
            if (canScrollRight) binding.theaterTagNext.isVisible = it.isEmpty()
            // 🔥 核心：数量变化时，执行弹性动画
            binding.theaterTagCount.text = "${it.size}"
            if (it.isNotEmpty()) {
                // Grows the badge from scale 0 to 1 over 400 ms, and the bounce interpolator
                // overshoots and settles, so each change in the count is visible.
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 400
                    addUpdateListener { animator ->
                        val animatedValue = animator.animatedValue as Float
                        binding.theaterTagCount.scaleX = animatedValue
                        binding.theaterTagCount.scaleY = animatedValue
                    }
                    interpolator = BounceInterpolator() //回弹效果
                    start()
                }
            }
            val ids = it.map { tag -> tag.id.toString() }
            viewModel.loadTheater(ids)
        }


        // Always opens at 1, the same argument that onCoverClick fills with the saved sequence.
        itemAdapter.itemClickListener = { it: Theater ->
            TheaterInnerActivity.start(requireContext(), it.serial_id, 1)
        }

        // Each click or exposure sends three list events: one with title and serial id, one with
        // the rank, and one with all three. Rank is position + 1, so the item at adapter position
        // 0 reports "1".
        itemAdapter.itemActionListener = { theater, type, position ->
            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    // Any action type other than CLICK is reported as "show".
                    setPropEvent(if (type == ExposureType.CLICK) "click" else "show")
                    setType("playlet_list")
                    setPageName("list_page")
                    setColumn1(theater.title)
                    setColumn2(theater.serial_id.toString())
                }
            )

            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    setPropEvent(if (type == ExposureType.CLICK) "click" else "show")
                    setType("playlet_list")
                    setPageName("list_page")
                    setPosition("rank")
                    setColumn4((position + 1).toString())
                }
            )

            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    setPropEvent(if (type == ExposureType.CLICK) "click" else "show")
                    setType("playlet_list")
                    setPageName("list_page")
                    setColumn1(theater.title)
                    setColumn2(theater.serial_id.toString())
                    setColumn4((position + 1).toString())
                }
            )

            if (!TextUtils.isEmpty(theater.databox)) {

                // The behavioral report is sent only for theaters that have a databox value; the
                // others get only the statistics events above.
                BehavioralReporter.report(
                    BehavioralStaticDataBean.build {
                        moduleId = "playlet_list"
                        bhvType = if (type == ExposureType.CLICK) "click" else "show"
                    },
                    Extend.build {
                        itemId = theater.item_id
                        databox = theater.databox
                        title = theater.title
                    }
                )
            }

        }

        observeData()

        refreshData()

    }



    /**
     * Loads the categories and the unfiltered theater list at the same time; the observers set up
     * in observeData handle both results.
     */
    fun refreshData() {
        viewModel.loadCategories()
        viewModel.loadTheater()
    }

    /**
     * Hides the banner first, so it stays hidden when there is no last played theater. Otherwise
     * it shows the cover, the title and progress such as "3/20" (sequence/total), and hides itself
     * after 10 seconds unless the user clicks or closes it.
     */
    fun showCoverBanner() {
        binding.llContinueRoot.visibility = View.GONE

        val item = TheaterLocalStore.getLastPlayTheater()

        item?.let {

            val ident = it.serialId
            StatisticsService.sendEvent(StatisticsEvent().apply {
                setPropEvent("show")
                setType("continue")
                setPageName("list_page")
            })

            binding.llContinueRoot.visibility = View.VISIBLE
            mainHandler.postDelayed(hideRunnable, 10_000L)
            ImageService.loadUrlNoCache(
                it.coverUrl,
                R.drawable.theater_cover_default_ic,
                R.drawable.theater_cover_default_ic,
                binding.ivContinuePopCover
            )
            binding.tvContinueEpisodePopTitle.text = it.title
            binding.tvContinueEpisodeHint.text = "${it.sequence}/${it.total}"

            // The lambda captures the SimpleTheater read above, so a click resumes that saved
            // theater.
            binding.llContinueRoot.setOnClickListener { view -> onCoverClick(it, view) }

            binding.ivClose.setOnClickListener { view -> onCoverClose(view) }


        }
    }

    /**
     * Cancels the auto-hide timer before hiding the banner, then reopens the player at the saved
     * episode sequence.
     */
    private fun onCoverClick(item: SimpleTheater, view: View) {
        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("click")
            setType("continue")
            setPageName("list_page")
        })

        mainHandler.removeCallbacks(hideRunnable)
        binding.llContinueRoot.visibility = View.GONE
        TheaterInnerActivity.start(requireContext(), item.serialId, item.sequence)
    }

    private fun onCoverClose(view: View) {
        mainHandler.removeCallbacks(hideRunnable)
        binding.llContinueRoot.visibility = View.GONE
    }

    /**
     * The spinner is not stopped here; the status and listState observers call finishRefresh when
     * results arrive.
     */
    private fun onRefreshLayout(layout: RefreshLayout) {
        viewModel.reloadFirstPage(true)
        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("refresh")
            setType("playlet_list")
            setPageName("list_page")
        })
    }

    /**
     * Scrolls the tag strip right by one screen width, or shows a toast when there is nothing more
     * to the right.
     */
    private fun onScrollNextClick(view: View) {
        if (binding.theaterTagList.canScrollHorizontally(1)) {
            val screenWidth = ScreenUtils.getScreenWidth(requireContext())
            binding.theaterTagList.smoothScrollBy(screenWidth, 0)
        } else {
            ToastUtil.showShort("已经到底了")
        }
    }


    /**
     * Every observer is bound to viewLifecycleOwner, so updates stop when the view is destroyed
     * and start again with a new view.
     */
    fun observeData() {
        //订阅 UI 状态
        viewModel.categories.observe(viewLifecycleOwner) {
            it?.let {
                // An empty list still reaches tagAdapter. Up to ten reloads are also scheduled,
                // each 500 ms after an empty result.
                if (it.isEmpty() && retryCount > 0) {
                    mainHandler.postDelayed(ReloadRunnable(this@TheaterFragment), 500)
                    retryCount--
                }
                tagAdapter.tags = it
                //  数据加载完成后，立即触发一次 post
                // 这能确保屏幕旋转、数据刷新后，按钮显隐依然正确
                binding.theaterTagList.post(UpdateScrollStateRunnable(this))
            }
        }
        //订阅加载状态
        viewModel.status.observe(viewLifecycleOwner) {
            it?.let {
                // Every status value ends the refresh spinner. The list area is visible only when
                // the status is 1; for any other value it is hidden and the state view shows that
                // state.
                binding.smartRefreshLayout.finishRefresh()
                binding.stateView.setState(it)
                binding.smartRefreshLayout.visibility =
                    if (it == 1) View.VISIBLE else View.GONE
            }

        }

        //订阅列表数据加载状态
        viewModel.listState.observe(viewLifecycleOwner) {
            it?.let {
                // A first page replaces the whole list and ends the refresh. Later pages are
                // appended, and a later page with null data changes nothing.
                if (it.isFirstPage) {
                    itemAdapter.submitList(it.dataList)
                    binding.smartRefreshLayout.finishRefresh()
                } else {
                    it.dataList?.let { list ->
                        itemAdapter.addAll(list)
                    }
                }

                // The serial ids of every page, first or later, are queued in TheaterIdHistory.
                it.dataList?.let {
                    val serialIds = ArrayList<Long>(it.size)
                    it.forEach {
                        serialIds.add(it.serial_id)
                    }
                    TheaterIdHistory.addAllPending(serialIds)
                }

                // NotLoading(false) keeps the footer able to trigger onLoad, while
                // NotLoading(true) marks the end, so no more pages are requested.
                if (it.hasMoreData) {
                    concatAdapter?.trailingLoadState = LoadState.NotLoading(false)
                } else {
                    concatAdapter?.trailingLoadState = LoadState.NotLoading(true)

                    // 可以在这里补一个 "没有更多数据" 的 Item 显示逻辑
                }
            }
        }


        // Adds 40 dp of top padding each time observeData runs; at density 3.0 that is 120 px.
        binding.theaterRootLayout.setPadding(0, dpToPx(40), 0, 0)


        // Maps each list API phase to a list_API event: request, success, or fail with the error
        // description in column 2.
        viewModel.exposureState.observe(viewLifecycleOwner) {
            it?.let {
                StatisticsService.sendEvent(StatisticsEvent().apply {
                    when (it.exposureApi) {
                        ExposureApi.REQUEST -> {
                            setPropEvent("request")
                            setType("list_API")
                        }

                        ExposureApi.SUCCESS -> {
                            setPropEvent("success")
                            setType("list_API")
                            setColumn1("request")
                            setColumn2("success")
                        }

                        ExposureApi.ERROR -> {
                            setPropEvent("fail")
                            setType("list_API")
                            setColumn1("request")
                            setColumn2(it.description)
                        }

                        else -> {
                        }
                    }
                })
            }
        }


    }

    /**
     * 辅助方法：dp转px
     */
    fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
        // 2.625 gives 39.375 + 0.5 = 39.875, which becomes 39 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }


}
