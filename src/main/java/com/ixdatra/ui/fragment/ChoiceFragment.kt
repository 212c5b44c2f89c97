/*
 * Shows a paged feed of theater items in a player view and reacts to the user's taps on it.
 * TheaterHomeDrawViewModel, scoped to this fragment, loads the pages, and DarkViewModel, scoped to
 * the host activity, supplies a flag that pauses or resumes playback. onCreateView inflates the
 * binding and then calls onInitializeView, which reads the arguments, wires the click and refresh
 * handlers and only then registers the observers. onLazyLoad requests the first page. Later pages
 * arrive through the combined data, and the load-more footer's state follows hasMoreData or an
 * error.
 */
package com.ixdatra.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.melvinex.core.framework.RxBus
import androidx.fragment.app.createViewModelLazy
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.lib.video.vm.TheaterHomeDrawViewModel
import com.ixdatra.base.BaseLazyFragment
import com.ixdatra.databinding.FragmentChoiceBinding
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
import report.behavior.BehavioralReporter
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

class ChoiceFragment : BaseLazyFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and every use goes through ?., so
     * callbacks that arrive outside that window do nothing.
     */
    private var binding: FragmentChoiceBinding? = null

    /**
     * Set to the negation of each light-mode value. onVisible resumes playback only while it is
     * true.
     */
    private var hidden: Boolean = false

    /**
     * Assigned inside the player view's adapter callback. Until then it stays null, so
     * trailing-state updates made before that are dropped.
     */
    private var adapter: QuickAdapterHelper? = null
    /**
     * Keyed to this fragment's own store, so the view model lasts as long as the fragment rather
     * than its view.
     */
    private val theaterViewModel: TheaterHomeDrawViewModel by createViewModelLazy(
        TheaterHomeDrawViewModel::class,
        { viewModelStore },
        null
    )

    /**
     * Read from the arguments in onInitializeView, where a missing key gives 0. It is passed with
     * sequence to the first load.
     */
    var theaterId: Long = 0L

    var sequence: Int = 0

    companion object {

        const val THEATER_ID_KEY = "select_theater_id_key"
        const val SEQUENCE_KEY = "select_sequence_key"


        @JvmStatic
        fun newInstance(arguments: Bundle): ChoiceFragment = ChoiceFragment().apply {
            this.arguments = arguments
        }
    }

    private fun initView() {

        binding?.let { choiceBinding ->
            with(choiceBinding) {
                this@with.searchIcon.setOnClickListener {
                    val intent = Intent(activity, SearchActivity::class.java)
                    startActivity(intent)
                }

                // Pull-to-refresh passes manual = true, while the state view's retry uses the view
                // model's default.
                this@with.smartRefreshLayout.setOnRefreshListener {
                    theaterViewModel.getDrawListTheater(manual = true)
                }

                binding?.stateView?.setOnRetryClickListener {
                    theaterViewModel.getDrawListTheater()
                }

                val header = TwoBallRefreshHeader(requireContext())
                this@with.smartRefreshLayout.setRefreshHeader(header)

                val loadMoreAdapter = CustomLoadMoreAdapter()
                loadMoreAdapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                    override fun onLoad() {
                        theaterViewModel.loadNextPage()
                    }

                    override fun onFailRetry() {
                        theaterViewModel.loadNextPage()
                    }

                    // Blocks next-page requests while a pull-to-refresh is still running.
                    override fun isAllowLoading(): Boolean {
                        return binding?.smartRefreshLayout?.isRefreshing == false
                    }
                })

                // The player view supplies its own adapter and RecyclerView. The helper wraps that
                // adapter with the load-more footer, and the helper's combined adapter is the one
                // installed.
                this@with.theaterPlayerView.setRecycleViewAdapter { adapter, recyclerView ->
                    this@ChoiceFragment.adapter = QuickAdapterHelper.Builder(adapter)
                        .setTrailingLoadStateAdapter(loadMoreAdapter).build()
                    recyclerView?.setAdapter(this@ChoiceFragment.adapter?.adapter)
                }

                // The behavioral report is sent only when databox is non-empty, but the three
                // statistics events and the navigation always happen.
                this@with.theaterPlayerView.setMoreTheaterClick { it, position ->

                    Logger.debug("大数据上报-draw点击进入详情页")
                    if (!TextUtils.isEmpty(it?.databox)) {
                        BehavioralReporter.report(
                            BehavioralStaticDataBean.build {
                                moduleId = "playlet_draw"
                                bhvType = "click"
                            },
                            extend = Extend.build {
                                itemId = it?.itemId
                                databox = it?.databox
                                title = it?.title
                            }
                        )
                    }

                    val event = StatisticsEvent().apply {
                        propEvent = "click"
                        type = "playlet_draw"
                        pageName = "play_page"
                        column1 = it?.title
                        // A null serialId still produces text here: the template turns it into
                        // "null".
                        column2 = "${it?.serialId}"
                    }
                    StatisticsService.sendEvent(event)


                    val pageEvent = StatisticsEvent().apply {
                        propEvent = "click"
                        type = "playlet_draw"
                        pageName = "draw_page"
                        this.position = "preferred"
                        // position is zero-based, so the first item reports "1".
                        column4 = "${position + 1}"
                    }
                    StatisticsService.sendEvent(pageEvent)

                    val drawDetail = StatisticsEvent().apply {
                        propEvent = "click"
                        type = "playlet_draw"
                        pageName = "draw_page"
                        this.position = "preferred"
                        column1 = it?.title
                        column2 = "${it?.serialId}"
                        column4 = "${position + 1}"
                    }
                    StatisticsService.sendEvent(drawDetail)


                    // A missing sequence opens episode 1 here, whereas the share sheet below falls
                    // back to 0.
                    TheaterInnerActivity.start(
                        requireContext(),
                        it?.serialId,
                        it?.sequence ?: 1,
                        false
                    )
                }

                this@with.theaterPlayerView.setShareClickClick {
                    val shareEvent = StatisticsEvent().apply {
                        propEvent = "click"
                        type = "share"
                        pageName = "play_page"
                        column1 = it?.title
                        column2 = "${it?.serialId}"
                    }
                    StatisticsService.sendEvent(shareEvent)

                    ShareBottomShellFragment.newInstance(
                        Bundle().apply {
                            // The serial id goes in as a String under the same key this fragment
                            // reads with getLong.
                            putString(THEATER_ID_KEY, "${it?.serialId}")
                            putInt(SEQUENCE_KEY, it?.sequence ?: 0)
                            putString("title_key", it?.title)
                            putString("select_item_id_key", it?.itemId)
                            putString("select_databox_key", it?.databox)
                        }
                    ).show(childFragmentManager, "ShareBottomShellFragment")

                }

                this@with.theaterPlayerView.setMoreClick { serialId, sequence ->
                    MoreBottomShellFragment.newInstance(
                        bundle = Bundle().apply {
                            // A null serialId is sent as 0, and the list position is fixed at -1.
                            putLong("block_key", serialId ?: 0L)
                            putInt("block_sequence_key", sequence)
                            putInt("video_list_position", -1)
                        }
                    ).show(childFragmentManager, "MoreBottomShellFragment")

                }


                this@with.theaterPlayerView.setNotificationGuideShow {
                    if (NotificationPermissionHelper.shouldShowPermissionDialog()) {
                        NotificationPermissionHelper.showPermissionDialog(
                            activity
                        )
                    }
                }

            }
        }

    }

    // The store belongs to the host activity, so the dark mode state is shared with it
    private val darkViewModel: DarkViewModel by createViewModelLazy(
        DarkViewModel::class,
        { requireActivity().viewModelStore },
        null
    )
    /**
     * True only when the parent is HomeFragment with TAB_SECOND current. Any other parent, or
     * none, gives false.
     */
    private fun isHomeTabActive(): Boolean {
        return (parentFragment as? HomeFragment)?.isCurrentPage(HomeFragment.TAB_SECOND) == true
    }

    private fun observeData() {

        // An enabled option whose value is not MODE_ONE makes the view model merge in the list the
        // player currently holds.
        RxBus.getInstance().register(this, Layouts.Option::class.java) { option ->
            if (option.enabled && option.value != Layouts.Option.MODE_ONE) {
                theaterViewModel.mergeListTheater(binding?.theaterPlayerView?.getData())
            }
        }

        // The player's change callback posts MODE_ONE, which the handler above ignores.
        binding?.theaterPlayerView?.change = {
            RxBus.getInstance().post(Layouts.Option(Layouts.Option.MODE_ONE))
        }

        // A true value always pauses. A false value resumes only when the home tab is active, so a
        // tab that is not showing never starts playing. hidden is updated first so that onVisible
        // can resume later.
        darkViewModel.getLightMode().observe(this, Observer {
            it?.let {
                Logger.debug("ChoiceFragment:$it")
                hidden = !it
                val checkParent = isHomeTabActive()
                if (!checkParent) {
                    Logger.debug("ChoiceFragment 拦截")
                    if (it) {
                        pausePlayback()
                    }
                    return@Observer
                }
                if (!it) {
                    resumePlayback()
                } else {
                    pausePlayback()
                }
            }
        })

        // Every state goes to the state view. The refresh layout is visible only for state 1, and
        // state 2 clears the player list.
        theaterViewModel.getLoadState().observe(this, Observer { state ->
            state?.let {
                binding?.stateView?.setState(it)

                binding?.smartRefreshLayout?.visibility =
                    if (state == 1) View.VISIBLE else View.GONE

                if (it == 2) {
                    binding?.theaterPlayerView?.setData(arrayListOf(), 1)
                }

                Logger.debug("stateView 状态：${it}${binding?.smartRefreshLayout?.let { layout -> layout.visibility == View.VISIBLE }}")
            }
        })


        // Any error resets the footer to NotLoading(false), so reaching the end again can trigger
        // another attempt.
        theaterViewModel.getErrorMessage().observe(this, Observer { message ->
            message?.let {
                Logger.info("加载失败，请稍后重试")
                adapter?.trailingLoadState = LoadState.NotLoading(false)

            }
        })


        // For the first page the refresh spinner is finished and the list is replaced. For later
        // pages the items are appended, and a null list is skipped. NotLoading(true) marks the end
        // of the data so the footer stops requesting.
        theaterViewModel.getCombinedData().observe(viewLifecycleOwner, Observer { combinedData ->
            combinedData?.let {
                if (it.isFirstPage) {
                    binding?.smartRefreshLayout?.finishRefresh()
                    binding?.theaterPlayerView?.setData(it.dataList, 1)
                } else {
                    it.dataList?.let { it1 -> binding?.theaterPlayerView?.addData(it1) }
                }
                if (it.hasMoreData) {
                    adapter?.trailingLoadState = LoadState.NotLoading(false)
                } else {
                    adapter?.trailingLoadState = LoadState.NotLoading(true)
                }
            }

        })

        // Pushes updated items into the player without replacing the whole list.
        theaterViewModel.getDrawList().observe(this, Observer { drawList ->
            drawList?.let {
                binding?.theaterPlayerView?.refreshItems(it)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.unregister(this)
    }


    /**
     * Both playback helpers only toggle the player's background flag: true pauses and false
     * resumes.
     */
    fun pausePlayback() {
        binding?.theaterPlayerView?.setOnBackground(true)
    }

    fun resumePlayback() {
        binding?.theaterPlayerView?.setOnBackground(false)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // onInitializeView runs before the root is returned, so the handlers and observers are
        // wired while binding is set.
        binding = FragmentChoiceBinding.inflate(inflater, container, false)
        onInitializeView(binding?.root)
        return binding?.root
    }

    override fun onLazyLoad() {
        if (theaterId != 0L) {
            Logger.info("来自link归因theaterId:$theaterId  $sequence")
        }
        // Without link arguments both values are 0 and the default first page is requested.
        theaterViewModel.getDrawListTheater(theaterId, sequence)
    }

    /**
     * When the home tab is still active, this leaves playback as it is.
     */
    override fun onInvisible() {
        if (!isHomeTabActive()) {
            pausePlayback()
        }
    }

    override fun onVisible() {

        // Skips both the resume and the show event while a parent exists but is not visible.
        if (parentFragment != null && !parentFragment!!.isVisible) return

        if (hidden) {
            resumePlayback()
        }
        val event = StatisticsEvent().apply {
            propEvent = "show"
            type = "playlet_draw"
            pageName = "draw_page"
        }
        StatisticsService.sendEvent(event)
    }

    override fun onInitializeView(view: View?) {
        super.onInitializeView(view)

        // With no arguments, theaterId and sequence keep their current values.
        arguments?.apply {
            theaterId = getLong(THEATER_ID_KEY)
            sequence = getInt(SEQUENCE_KEY)
        }


        // Handlers are wired before the observers, so data that arrives immediately finds the
        // adapter callbacks in place.
        initView()
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here turns later observer callbacks on this fragment into no-ops.
        binding = null
        RxBus.unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Unlike onInvisible, this pauses whatever the current tab is.
        binding?.theaterPlayerView?.setOnBackground(true)
    }
}
