/*
 * Shows the user's favorited series in a three-column grid, with operation items above it and a
 * find-theater link and a recommendation block below, all joined into one RecyclerView by a
 * QuickAdapterHelper. FavorViewModel supplies load states and paged results. onInitializeView must
 * build every adapter before observeViewModel and the first reloadData run, because the observers
 * write into those lateinit adapters. Pull-to-refresh, state-view retry and RxBus events all lead
 * to viewModel.refresh, while the trailing loader calls loadNextPage. Edit mode removes the header
 * and footers, turns on selection and deletion, and a delete is reported to the server before the
 * list reloads.
 */
package com.ixdatra.ui.fragment.collect.favor

import android.view.View
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.framework.RxBus
import androidx.fragment.app.viewModels
import com.melvinex.core.utils.CollectionUtil
import com.melvinex.core.utils.ToastUtil
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.lib.video.bean.request.EventRequestBean
import com.lib.video.event.FavorTypeHolder
import com.lib.video.event.TheaterEventReportUtil
import com.ixdatra.R
import com.ixdatra.base.BaseVBFragment
import com.ixdatra.databinding.FragmentFavorgridBinding
import com.ixdatra.ui.MainActivity
import com.ixdatra.ui.TheaterInnerActivity
import com.ixdatra.ui.fragment.collect.TabCollectFragment
import com.ixdatra.widget.CustomLoadMoreAdapter
import com.ixdatra.widget.FavorEditLayout
import com.ixdatra.widget.TwoBallRefreshHeader
import com.ixdatra.widget.dialog.BaseIxdaTraDialogFragment
import layout.Layouts

/**
 *收藏页面
 */
class FavorKtFragment : BaseVBFragment<FragmentFavorgridBinding>() {

    /**
     * Operation items shown above the favorites with badges; they are detached from the concat
     * adapter while editing.
     */
    private lateinit var headerOperateAdapter: FavorItemAdapter

    private lateinit var footerFindTheaterAdapter: FooterFindTheaterAdapter

    private lateinit var footerRecommendAdapter: FooterContainerAdapter

    /**
     * The main selectable grid of favorites; later pages append here, and selection counts and
     * deletion both read from it.
     */
    private lateinit var theaterItemAdapter: FavorItemAdapter

    /**
     * Null until onInitializeView builds it, so the observers and edit-mode helpers reach it
     * through safe calls.
     */
    private var concatAdapter: QuickAdapterHelper? = null

    private val viewModel by viewModels<FavorViewModel>()

    private fun reloadData() {
        viewModel.refresh()
    }

    private fun observeViewModel() {
        viewModel.getLoadState().observe(this) { state ->
            state?.let {
                binding.stateView.setState(it)
                // Only state 1 shows the refreshable list; states 0 to 3 hide the edit bar and any
                // other value shows it, though the result observer may change that visibility
                // afterwards.
                binding.smartRefreshLayout.visibility = if (it == 1) View.VISIBLE else View.GONE
                binding.favorEditLayout.visibility = if (it != 0 && it != 1 &&
                                                         it != 2 && it != 3) View.VISIBLE else View.GONE
            }
        }
        viewModel.getResultData().observe(viewLifecycleOwner) { result ->
            result?.let {
                // A first page replaces all three lists and ends any pull-to-refresh spinner;
                // later pages only append to the grid.
                if (it.isFirstPage) {
                    headerOperateAdapter.submitList(it.headerOperateData)
                    theaterItemAdapter.submitList(it.dataList)
                    if (it.footerRecommendData.isNullOrEmpty()) {
                        footerRecommendAdapter.submitList(emptyList())
                    } else {
                        // The whole recommendation list is wrapped as one element, so the footer
                        // adapter renders a single item that holds all recommendations.
                        footerRecommendAdapter.submitList(listOf(it.footerRecommendData))
                    }
                    binding.smartRefreshLayout.finishRefresh()
                } else {
                    it.dataList?.let { items ->
                        theaterItemAdapter.addAll(items)
                    }
                }
                // While select-all is on, rows that were just appended are selected too, and the
                // listener then updates the counts and the delete alpha.
                if(binding.favorEditLayout.isSelectAll) {
                    theaterItemAdapter.selectAll(true)
                    theaterItemAdapter.checkedChangeListener?.invoke(true)
                }
                // A null or zero total clears the summary instead of showing a count of zero.
                if(it.totalCount != null && it.totalCount != 0) {
                    binding.favorEditLayout.setLeftSummaryText(String.format("共收藏%s部", it.totalCount))
                } else {
                    binding.favorEditLayout.setLeftSummaryText("")
                }
                // The edit controls are shown only when the grid holds items and are hidden for an
                // empty list.
                if(CollectionUtil.allNotEmpty(theaterItemAdapter.items)) {
                    binding.favorEditLayout.visibility = View.VISIBLE
                } else {
                    binding.favorEditLayout.visibility = View.GONE
                }
                // hasMoreData false maps to NotLoading(true), which marks the end of paging, so the
                // trailing loader stops asking for more.
                if(it.hasMoreData) {
                    concatAdapter?.trailingLoadState = LoadState.NotLoading(false)
                } else {
                    concatAdapter?.trailingLoadState = LoadState.NotLoading(true)
                }
            }
        }
        // MODE_TWO is skipped because this fragment posts it after its own successful delete,
        // where reloadData already runs.
        RxBus.getInstance().register(this, Layouts.Option::class.java) { event ->
            if (event.value != Layouts.Option.MODE_TWO) {
                viewModel.refresh()
            }
        }
        // Marker and FavorTypeHolder events carry no data used here; each one just triggers a full
        // refresh.
        RxBus.getInstance().register(this, Layouts.Marker::class.java) { marker ->
            viewModel.refresh()
        }
        RxBus.getInstance().register(this, FavorTypeHolder::class.java) { type ->
            viewModel.refresh()
        }
    }

    override fun onInitializeView(v: View?) {
        super.onInitializeView(v)
        binding.smartRefreshLayout.setOnRefreshListener {
            reloadData()
        }

        // The retry handler branches on the state value: state 1 switches MainActivity to the
        // theater tab, and any other state fetches again.
        binding.stateView.setOnRetryClickListener { state ->
            if (state == 1) {
                (activity as MainActivity).setFragment(MainActivity.TAB_THEATER)
            } else {
                viewModel.refresh()
            }
        }

        // 添加自定义SmartRefreshLayout头部视图
        val header = TwoBallRefreshHeader(requireContext())
        binding.smartRefreshLayout.setRefreshHeader(header)
        // Complete leaves edit mode, notifies MainActivity and clears all checks. Select-all
        // applies to the grid adapter, then reuses checkedChangeListener to update the summary,
        // the select-all box and the delete alpha.
        binding.favorEditLayout.setOnElementClickListener(object : FavorEditLayout.OnElementClickListener {
            override fun onCompleteClicked() {
                setEditMode(false)
                (activity as? MainActivity)?.toggleEditMode(false)
                binding.favorEditLayout.uncheckAll()
            }
            override fun onEditBtnClicked() {
                setEditMode(true)
                (activity as? MainActivity)?.toggleEditMode(true)
            }
            override fun onSelectAllClicked(isSelectAll:Boolean) {
                theaterItemAdapter.selectAll(isSelectAll)
                theaterItemAdapter.checkedChangeListener?.invoke(true)
            }
        })
        // The button can still be clicked while dimmed, so an empty selection gets a toast instead
        // of the dialog.
        binding.deleteButton.setOnClickListener { it1 ->
            val pendingSelectedItems = theaterItemAdapter.getSelectedEvents()
            if (CollectionUtil.allNotEmpty(pendingSelectedItems)) {
                val set = HashSet<Any?>()

                // HashSet.add returns false for a serialId it has already seen, so only the first
                // event for each series is kept; for serialIds A, B, A the dialog receives A and
                // B.
                val selectedItems = pendingSelectedItems.filter{set.add(it.serialId) }
                showDeleteConfirmDialog(selectedItems)
            } else {
                ToastUtil.showShort("请选择要删除的内容")
            }
        }

        headerOperateAdapter = FavorItemAdapter("operate").apply {
            showBadge = true
        }

        footerFindTheaterAdapter = FooterFindTheaterAdapter().apply {
            setClickAction {
                (activity as? MainActivity)?.setFragment(MainActivity.TAB_THEATER)
            }
        }

        footerRecommendAdapter = FooterContainerAdapter()


        // SPAN_COUNT sets both the grid and the spacing decoration, so columns and gaps change
        // together; the layout manager stays null if the fragment has no context.
        binding.theaterList.layoutManager = context?.let { QuickGridLayoutManager(it, SPAN_COUNT) }
        theaterItemAdapter = FavorItemAdapter()
        binding.theaterList.addItemDecoration(FavorItemAdapter.GridSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.default_16dp), SPAN_COUNT))
        // The listener ignores its argument and counts again from the adapter: with 5 of 5 rows
        // selected the select-all box is checked, and with 4 of 5 it is reset.
        theaterItemAdapter.checkedChangeListener = { selected ->
            val selectedItemsCount = theaterItemAdapter.getSelectedEvents().size
            val totalItemsCount = theaterItemAdapter.items.size
            // 更新全选按钮状态
            if (totalItemsCount == selectedItemsCount) {
                binding.favorEditLayout.checkAll()
            } else {
                binding.favorEditLayout.resetSelectAll()
            }
            binding.favorEditLayout.setCenterSummaryText(String.format("已选择%s个视频", selectedItemsCount))
            updateDeleteButtonAlpha()
        }

        // 构建 TrailingLoadStateAdapter
        val trailingStateAdapter: TrailingLoadStateAdapter<CustomLoadMoreAdapter.CustomVH> = CustomLoadMoreAdapter()
        // Both the first attempt and the retry after a failed page request the next page.
        trailingStateAdapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun onLoad() {
                viewModel.loadNextPage()
            }
            override fun onFailRetry() {
                viewModel.loadNextPage()
            }
            // Blocks paging while a pull-to-refresh is running, so a next page cannot be appended
            // to a list that the first page is about to replace.
            override fun isAllowLoading(): Boolean {
                return !binding.smartRefreshLayout.isRefreshing
            }
        })

        // The header goes before the main grid and the two footers after it; updateConcatAdapters
        // must add them back in this same order.
        concatAdapter = QuickAdapterHelper.Builder(theaterItemAdapter)//添加主要内容
            .setTrailingLoadStateAdapter(trailingStateAdapter)
            .build()

        // 添加头部 Adapter
        concatAdapter?.addBeforeAdapter(headerOperateAdapter)

        concatAdapter?.addAfterAdapter(footerFindTheaterAdapter)
        concatAdapter?.addAfterAdapter(footerRecommendAdapter)


        // 设置点击监听逻辑
        binding.theaterList.adapter = concatAdapter?.adapter
        // Taps on the grid send a click statistics event before opening the series; taps on the
        // header and footer open it without one.
        theaterItemAdapter.itemClickListener = {
            val event = StatisticsEvent()
            event.propEvent = "click"
            event.type = "playlet_collect"
            event.pageName = "collect_page"
            StatisticsService.sendEvent(event)
            TheaterInnerActivity.start(requireContext(), it.serial_id, 1)
        }
        headerOperateAdapter.itemClickListener = {
            TheaterInnerActivity.start(requireContext(), it.serial_id, 1)
        }
        footerRecommendAdapter.setItemClickListener {
            TheaterInnerActivity.start(
                requireContext(),
                it.serial_id,
                1
            )
        }

        // 监听ViewModel
        observeViewModel()
        // Runs after the observers are registered, so the first result reaches the adapters.
        reloadData()
    }


    // 设置编辑模式
    private fun setEditMode(isEdit: Boolean) {
        // Entering edit mode hides the collect and history tabs, removes the header and footers,
        // disables pull-to-refresh and shows the delete button; leaving edit mode reverses each
        // step.
        setTabCollectVisible(!isEdit)
        updateConcatAdapters(isEdit)
        theaterItemAdapter.editMode = isEdit
        binding.smartRefreshLayout.setEnableRefresh(!isEdit)
        binding.deleteButton.visibility = if (isEdit) View.VISIBLE else View.GONE
        updateDeleteButtonAlpha()
    }

    /**
     * Clearing removes the header and footers so that only favorites can be selected. Restoring
     * appends them again, which gives the build order back because both lists were emptied first.
     */
    private fun updateConcatAdapters(isEdit: Boolean) {
        concatAdapter?.let {
            if(isEdit) {
                it.clearBeforeAdapters()
                it.clearAfterAdapters()
            } else {
                it.addBeforeAdapter(headerOperateAdapter)
                it.addAfterAdapter(footerFindTheaterAdapter)
                it.addAfterAdapter(footerRecommendAdapter)
            }
        }
    }

    private fun setTabCollectVisible(visible: Boolean) {
        // If parentFragment is null or not a TabCollectFragment, the cast throws and is caught,
        // and tab visibility stays unchanged.
        try {
            (parentFragment as TabCollectFragment).run {
                setCollectTabVisible(visible)
                setHistoryTabVisible(visible)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun updateDeleteButtonAlpha() {
        // Only the text's alpha changes: 0.3 with no selection and 1 otherwise.
        val isEnabled = theaterItemAdapter.getSelectedEvents().size != 0
        binding.deleteText.alpha = if (isEnabled) 1f else 0.3f
    }

    companion object {
        val TAG: String? = FavorKtFragment::class.simpleName
        const val SPAN_COUNT: Int = 3
    }

    override fun createBinding(): FragmentFavorgridBinding {
        return FragmentFavorgridBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every RxBus subscription that observeViewModel registered with this fragment as
        // owner.
        RxBus.unregister(this)
    }

    private fun showDeleteConfirmDialog(pendingSelectedItems: List<EventRequestBean>) {
        val dialog = BaseIxdaTraDialogFragment()
        dialog.setTexts("确认删除吗？", "删除", "取消")
        dialog.setButtonClickListener(object : BaseIxdaTraDialogFragment.OnDialogStateListener {
            override fun onLeftCancelClicked() { }
            override fun onRightConfirmClicked() {
                if (CollectionUtil.allNotEmpty(pendingSelectedItems)) {
                    showLoading("请稍后")
                    // The loading overlay covers the server call. On either outcome the edit
                    // layout's complete action runs and the overlay is dismissed; only a success
                    // broadcasts MODE_TWO and reloads the list.
                    TheaterEventReportUtil
                        .reportDeleteData(pendingSelectedItems.toMutableList()) { res ->
                            if(res) {
                                ToastUtil.showShort("删除成功")
                                RxBus.getInstance().post(Layouts.Option(Layouts.Option.MODE_TWO))
                                reloadData()
                            } else {
                                ToastUtil.showShort("删除失败")
                            }
                            binding.favorEditLayout.onCompleteBtnClicked()
                            dismissLoading()
                        }
                }
            }
        })
        dialog.show(parentFragmentManager, "del_favor_dialog")
    }
}
