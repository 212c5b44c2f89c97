/*
 * Shows a paged, single-column list of history items with pull-to-refresh, trailing load-more and
 * an edit mode for selecting and deleting entries. Requests go to HistoryViewModel (refresh or
 * loadNextPage) from the refresh layout, the retry view, the load-more adapter and RxBus events.
 * Results come back through observeViewModel, which updates the state view, the list and the
 * paging state. Edit mode is entered and left through FavorEditLayout callbacks, and deletion runs
 * through a confirm dialog and TheaterEventReportUtil before reloading. onInitializeView must run
 * before setEditMode, because it assigns the lateinit adapter that setEditMode uses.
 */
package com.ixdatra.ui.fragment.collect.history

import android.view.View
import com.melvinex.core.framework.RxBus
import androidx.fragment.app.createViewModelLazy
import com.melvinex.core.utils.CollectionUtil
import com.melvinex.core.utils.ToastUtil
import com.melvinex.core.utils.Trace
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.lib.video.bean.request.EventRequestBean
import com.lib.video.event.SerialIdHolder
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

class HistoryKtFragment : BaseVBFragment<FragmentFavorgridBinding>(){
    /**
     * Assigned in onInitializeView; reading it earlier, for example through setEditMode, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var theaterItemAdapter: HistoryItemAdapter
    companion object {
        /**
         * Tab index passed to MainActivity.setFragment when the retry view is clicked in state 1.
         */
        const val MAIN_TAB_INDEX: Int = 1
    }
    /**
     * Wraps theaterItemAdapter with the trailing load-more adapter; its adapter is the one the
     * RecyclerView shows, and its trailingLoadState is set from each result's hasMoreData.
     */
    private var concatAdapter: QuickAdapterHelper? = null
    /**
     * The owner producer returns this fragment's viewModelStore, so each fragment instance gets
     * its own HistoryViewModel.
     */
    private val viewModel by createViewModelLazy(HistoryViewModel::class, { viewModelStore }, null)

    /**
     * Refresh is disabled while editing, so pull-to-refresh can't reload the list during
     * selection; the delete button's alpha is recomputed from whatever is already selected.
     */
    fun setEditMode(toEditMode: Boolean) {
        //切换编辑页面的时候，隐藏Tab
        setTabCollectVisible(!toEditMode)
        theaterItemAdapter.isEditMode = toEditMode
        binding.smartRefreshLayout.setEnableRefresh(!toEditMode)
        binding.deleteButton.visibility = if (toEditMode) View.VISIBLE else View.GONE
        //更新删除按钮透明度
        updateDeleteButtonAlpha()
    }

    //更新删除按钮
    private fun updateDeleteButtonAlpha() {
        val selectItemsSize = theaterItemAdapter.getSelectedEventRequests().size
        // With no items selected the delete text is dimmed to 0.3; any count of one or more makes
        // it fully opaque.
        val hasSelected = selectItemsSize != 0
        binding.deleteText.alpha = if (hasSelected) 1f else 0.3f

    }
    //隐藏收藏和历史Tab
    private fun setTabCollectVisible(isVisible: Boolean) {
        // If the parent isn't a TabCollectFragment, the cast throws and the catch swallows it, so
        // the tabs keep their current visibility.
        try {
            val parentFragment = parentFragment as TabCollectFragment
            parentFragment.apply {
                setCollectTabVisible(isVisible)
                setHistoryTabVisible(isVisible)
            }
        } catch (e: Exception) {
            // 隐藏状态恢复失败时可忽略
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the three RxBus registrations made in observeViewModel.
        RxBus.unregister(this)
    }

    override fun onInitializeView(view: View?) {
        super.onInitializeView(view)

        binding.smartRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        // State 1 sends the user to MAIN_TAB_INDEX in MainActivity; any other state reloads the
        // first page.
        binding.stateView.setOnRetryClickListener { state ->
            // 如果state是1, 切换到 MainActivity 的对应Tab
            // 如果是其他状态, 点击后重试
            if (state == 1) {
                (activity as MainActivity).setFragment(MAIN_TAB_INDEX)
            } else {
                viewModel.refresh()
            }
        }
        binding.smartRefreshLayout.setRefreshHeader(TwoBallRefreshHeader(requireContext()))
        // A span count of 1 gives a single column; the layout manager is null if the fragment has
        // no context.
        binding.theaterList.layoutManager = context?.let { QuickGridLayoutManager(it, 1) }
        theaterItemAdapter = HistoryItemAdapter()
        val spacing = resources.getDimensionPixelSize(R.dimen.default_10dp)
        binding.theaterList.addItemDecoration(HistoryItemAdapter.GridSpacingItemDecoration(spacing, 1))
        // Compares the selection against all loaded items: 5 of 5 selected checks the select-all
        // box, 3 of 5 resets it. The argument is ignored, so callers may pass any value.
        theaterItemAdapter.onSelectionChangedListener = { _ ->
            val selectItemsSize = theaterItemAdapter.getSelectedEventRequests().size
            if (theaterItemAdapter.items.size == selectItemsSize) {
                binding.favorEditLayout.checkAll()
            } else {
                binding.favorEditLayout.resetSelectAll()
            }
            // 已选择n个视频
            val select = "已选择%s个视频".format(selectItemsSize)
            binding.favorEditLayout.setCenterSummaryText(select)
            updateDeleteButtonAlpha()
        }
        val loadMoreAdapter = CustomLoadMoreAdapter()
        loadMoreAdapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            // Blocks next-page loads while a refresh is running, so a later page isn't appended
            // while the first page is being replaced.
            override fun isAllowLoading(): Boolean {
                return !binding.smartRefreshLayout.isRefreshing
            }

            // Retry and normal load both request the next page from the view model.
            override fun onFailRetry() {
                viewModel.loadNextPage()
            }

            override fun onLoad() {
                viewModel.loadNextPage()
            }


        })

        concatAdapter = QuickAdapterHelper.Builder(theaterItemAdapter)
            .setTrailingLoadStateAdapter(loadMoreAdapter)
            .build()

        binding.theaterList.adapter = concatAdapter?.adapter

        theaterItemAdapter.onItemClickListener = { theater ->
            TheaterInnerActivity.start(requireContext(), theater.serial_id, theater.sequence)
        }
        binding.favorEditLayout.setLeftSummaryText(null)
        binding.favorEditLayout.setOnElementClickListener(object : FavorEditLayout.OnElementClickListener {
            override fun onEditBtnClicked() {
                setEditMode(true)
                (activity as? MainActivity)?.toggleEditMode(true)
            }

            override fun onCompleteClicked() {
                setEditMode(false)
                (activity as? MainActivity)?.toggleEditMode(false)
                // uncheck all items
                binding.favorEditLayout.uncheckAll()

            }

            // The listener is invoked by hand after selectAll so the summary text, the select-all
            // box and the delete alpha follow the new selection.
            override fun onSelectAllClicked(checked: Boolean) {
                theaterItemAdapter.selectAll(checked)
                theaterItemAdapter.onSelectionChangedListener?.invoke(true)
            }
        })
        binding.deleteButton.setOnClickListener {
            val pendingSelectedItems = theaterItemAdapter.getSelectedEventRequests()
            // Only a selection that passes CollectionUtil.allNotEmpty opens the dialog; otherwise
            // a toast asks the user to choose items.
            if (CollectionUtil.allNotEmpty(pendingSelectedItems)) {
                showDeleteConfirmDialog(pendingSelectedItems)
            } else {
                ToastUtil.showShort("请选择要删除的内容")
            }
        }
        observeViewModel()
        refreshData()

    }



    private fun showDeleteConfirmDialog(pendingSelectedItems: List<EventRequestBean>) {
        val deleteConfirmDialog = BaseIxdaTraDialogFragment()
        deleteConfirmDialog.setTexts(
            "确认删除吗？",
            "删除",
            "取消"
        )
        // 设置回调监听
        deleteConfirmDialog.setButtonClickListener(object : BaseIxdaTraDialogFragment.OnDialogStateListener {
            override fun onLeftCancelClicked() {
                // 点击了左侧"取消"按钮
            }

            override fun onRightConfirmClicked() {
                // 点击了右侧"删除"按钮
                Trace.logError("删除历史数据：" + pendingSelectedItems)
                if (CollectionUtil.allNotEmpty(pendingSelectedItems)) {
                    showLoading("请稍后")
                    // Gets a mutable copy of the selection. The callback flag reports success:
                    // true reloads the list, false only shows a toast. In both cases edit mode is
                    // closed through the layout and the loading view is dismissed.
                    TheaterEventReportUtil.reportDeleteData(pendingSelectedItems.toMutableList()) {
                        if (it) {
                            ToastUtil.showShort("删除成功")
                            refreshData()
                        } else {
                            ToastUtil.showShort("删除失败")
                        }
                        //完成后，将编辑状态恢复正常
                        binding.favorEditLayout.onCompleteBtnClicked()
                        dismissLoading()
                    }
                }
            }
        })

        // 显示弹窗
        deleteConfirmDialog.show(parentFragmentManager, "del_history_dialog")
    }

    /**
     * Inflates without a parent view group.
     */
    override fun createBinding(): FragmentFavorgridBinding {
        return FragmentFavorgridBinding.inflate(layoutInflater)
    }

    /**
     * Also called after a successful delete, which reloads the first page.
     */
    fun refreshData() {
        viewModel.refresh()
    }

    private fun observeViewModel() {
        // Observed with the fragment as owner, while data uses viewLifecycleOwner. State 1 shows
        // the refresh layout, and states 2 and 3 hide the edit bar.
        viewModel.getState().observe(this) { state ->
            if (state != null) {
                binding.stateView.setState(state)
                binding.smartRefreshLayout.visibility = if (state == 1) View.VISIBLE else View.GONE
                binding.favorEditLayout.visibility = if (state == 2 || state == 3) View.GONE else View.VISIBLE
            }
        }
        viewModel.getData().observe(viewLifecycleOwner) { result ->
            if (null != result) {
                // 首页
                if (result.isFirstPage) {
                    // A first page replaces the whole list and ends the refresh animation; later
                    // pages are appended, and a null dataList appends nothing.
                    theaterItemAdapter.submitList(result.dataList)
                    binding.smartRefreshLayout.finishRefresh()
                } else {  // 非首页
                    result.dataList?.let {
                        theaterItemAdapter.addAll(
                            it
                        )
                    }
                }
                // 是否需要恢复全选状态
                if (binding.favorEditLayout.isSelectAll) {
                    // When select-all is checked, newly loaded items are selected too, and the
                    // listener updates the count, e.g. "已选择8个视频" after 3 more items load onto 5.
                    theaterItemAdapter.selectAll(true)
                    theaterItemAdapter.onSelectionChangedListener?.invoke(true)
                }

                // 分页加载
                if (result.hasMoreData) {
                    // 还能加载
                    concatAdapter?.trailingLoadState = LoadState.NotLoading(false)
                } else {
                    // 没有更多数据
                    concatAdapter?.trailingLoadState = LoadState.NotLoading(true)
                }
                // Runs after the state observer may have shown the edit bar, and hides it again
                // when the list ends up empty.
                binding.favorEditLayout.visibility = if (CollectionUtil.allNotEmpty(theaterItemAdapter.items)) View.VISIBLE else View.GONE
            }
        }
        RxBus.getInstance().register(this, Layouts.Option::class.java
        ) { option: Layouts.Option ->
            if (option.value != Layouts.Option.MODE_THREE) {
                viewModel.refresh()
            }
        }
        RxBus.getInstance().register(this, Layouts.Marker::class.java
        ) { viewModel.refresh() }
        RxBus.getInstance().register(this, SerialIdHolder::class.java
        ) { viewModel.refresh() }
    }


}
