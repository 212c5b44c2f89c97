/*
 * A FrameLayout that shows one series as a vertically paged list of episode and ad pages and
 * drives a single shared list player across them. The constructor's init runs initAll, which
 * creates the player controller, the loading/error overlay, the pager layout manager, the
 * RecyclerView with its adapter, and the play timer. setData fills the adapter and the player
 * playlist with the same list, then scrolls to the chosen episode. The pager callbacks then call
 * startPlay, which moves the overlay into the page's holder and hands that holder's surface to the
 * controller. Player callbacks update the overlay, the progress bars, the progress cache and the
 * statistics, and on completion advance to the next page; nearly every step reads or writes
 * currentPosition.
 */
package com.lib.video.listvideo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.AliListPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudDraw
import com.chad.library.adapter4.QuickAdapterHelper
import com.lib.base.ui.widget.StateView
import com.lib.video.bean.EpisodeData
import com.lib.video.bean.EpisodeDrawBean
import com.lib.video.bean.EpisodeDrawData
import com.lib.video.listvideo.adapter.EpisodeVideoListAdapter
import com.lib.video.listvideo.holder.AdVideoHolder
import com.lib.video.listvideo.holder.EpisodeVideoHolder
import com.lib.video.listvideo.listener.OnRecyclerViewItemClickListener
import com.lib.video.listvideo.listener.OnSurfaceListener
import com.lib.video.listvideo.listener.OnViewPagerListener
import com.lib.video.listvideo.listener.PlayerListener
import com.lib.video.listvideo.process.ProgressCache
import com.lib.video.listvideo.process.RecordEpisodeTimeHelper
import com.lib.video.listvideo.process.StatisticUtil
import com.lib.video.listvideo.receiver.NetWatchdog
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.lib.video.util.RecentVideoLogHelper
import com.lib.video.util.SeekBarUtil
import com.lib.video.widget.EpisodeRecyclerview
import com.video.library.R
import com.video.library.databinding.LayoutVideoEpisodeListBinding
import banner.BannerAdLoader
import report.behavior.BehavioralReporter
import app.common.DateUtils2
import app.common.Logger
import app.common.ViewAnimHelper
import player.ListPlayerController
import player.PlayTimer
import playlist.PlayItem
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import theater.local.TheaterLocalStore
import java.util.concurrent.TimeUnit
import com.melvinex.core.utils.ToastUtil
import com.lib.video.event.TheaterEventReportUtil

/**
 * 剧集详情页播放器
 * 描述：短视频播放器视图层
 */
open class EpisodePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    /**
     * 延时显示加载状态
     */
    val loadingRunnable = Runnable {
        // Posted with a delay and cancelled once loading ends or playback starts, so the loading
        // state appears only when buffering outlasts the delay.
        resetStateView(StateView.STATE_LOADING)
    }

    companion object {
        private const val TAG = "EpisodePlayerView"

        private const val PRELOAD_COUNT = 5
    }

    // region 属性
    private var activity: Activity? = null
    /**
     * Inflated by initRecyclerView and attached to this view. It holds the list, the seek bar, the
     * thin progress bar, the speed and time overlays, and the two bottom bars. It stays null until
     * initRecyclerView has run.
     */
    var videoListBind: LayoutVideoEpisodeListBinding? = null
    private var recyclerView: EpisodeRecyclerview? = null
    /**
     * Created once by initPagerLayoutManager and reused afterwards. initRecyclerView hands this
     * reference to the RecyclerView, so the layout manager must exist first.
     */
    private var layoutManager: PagerLayoutManager2? = null

    /**
     * Assigned in initRecyclerView, which the constructor already runs, so the public setters
     * below that write adapter callbacks can be called at any time after construction.
     */
    private lateinit var adapter: EpisodeVideoListAdapter
    /**
     * A single inflated layout that carries the state view. It is not attached at inflation time;
     * startPlay detaches it from the previous page and adds it to the current episode holder, so
     * only one page shows the overlay at a time.
     */
    private var listPlayerView: View? = null
    private var stateView: StateView? = null
    /**
     * The raw list player taken from the controller after its listeners are set. It is used
     * directly wherever a seek needs an explicit SeekMode.
     */
    private var player: AliListPlayer? = null
    private var playTimer: PlayTimer? = null


    private var playerController: ListPlayerController? = null
    /**
     * Invoked with true after a like or collect state has been applied to the items, so the host
     * can react to the changed counts.
     */
    var change: ((Boolean) -> Unit)? = null
    var shareClick: ((String, Int) -> Unit)? = null
    private var notificationGuideListener: (() -> Unit)? = null
    var speedOutClickItem: ((Int) -> Unit)? = null
    /**
     * URL of the episode now playing. startPlay sets it before posting onPlayerViewReady. It is
     * the key for the progress cache and for effective-play deduplication.
     */
    private var currentPlayUrl: String? = null
    /**
     * Receives the target index from scrollToEpisode and a flag that is true when the index lay
     * outside the list, for example when playNext runs on the last item.
     */
    var pageState: ((Int, Boolean) -> Unit)? = null
    private var isReady = false
    private var isFirstLoad = false
    /**
     * True while the user drags the seek bar; updateSeekBarProgress skips position updates during
     * that time so player ticks do not move the thumb under the finger.
     */
    private var isSeeking = false
    /**
     * Series-level data passed to setData. Its title, serialId, itemId and databox feed every
     * report this view sends.
     */
    private var currentBean: EpisodeDrawBean? = null
    open var isInited = false
    /**
     * resetProgress uses this value as the thin progress bar's maximum until onInfo supplies the
     * player's duration.
     */
    var videoTotalTime: Long = 0

    private lateinit var adapterHelper: QuickAdapterHelper
    /**
     * Called with true when a long press starts sped-up playback and with false when the finger
     * lifts outside screen mode; notifyFullMode forwards its own flag.
     */
    var fullModeClickItem: ((Boolean) -> Unit)? = null

    /**
     * URLs that have already produced an effective-play event. reportEffectivePlay adds to it and
     * release clears it, so each URL is reported once per lifetime of this view.
     */
    var reportedPlayUrls = HashSet<String>()

    /**
     * Adapter index of the page treated as current. It stays -1 until the pager reports a page,
     * and pausePlay and onPlaySuccess check it against RecyclerView.NO_POSITION (also -1) before
     * indexing adapter.items.
     */
    private var currentPosition = -1

    private var releasedPosition = -1

    // endregion
    fun setFullModeClick(itemClick: (Boolean) -> Unit) {
        this.fullModeClickItem = itemClick
    }
    /**
     * Nullable arguments from the adapter are replaced with 0 or 0L before reaching the host.
     */
    fun setMoreClick(itemClick: (Int, Long, Int) -> Unit) {
        adapter.onReportClickListener = { index, serialId, sequence -> itemClick(index ?: 0, serialId ?: 0L, sequence ?: 0) }
    }

    fun setMoreTheaterClick(itemClick: (EpisodeData) -> Unit) {
        // A null episode from the adapter is dropped rather than forwarded.
        adapter.onMoreTheaterClickListener = { it?.let(itemClick) }
    }

    fun setShareClickClick(itemClick: (String, Int) -> Unit) {
        shareClick = itemClick
    }

    fun setNextItemClick(itemClick: (Long, Int, Boolean) -> Unit) {
        // Null serialId, sequence or collect flag become 0L, 0 and false.
        adapter.onNextClickListener = { serialId, sequence, isCollect -> itemClick(serialId ?: 0L, sequence ?: 0, isCollect ?: false) }
    }

    /**
     * Sets isCollect on every item whose state differs from isEnable and moves its collectTotal by
     * one in the matching direction, so items already in that state keep their counts.
     */
    fun setFavorite(isEnable: Boolean) {
        adapter.items.forEach {
            val episodeData = it.episodeData
            episodeData?.let { data ->
                if (isEnable != data.isCollect) {
                    data.isCollect = isEnable
                    data.collectTotal = if (data.isCollect) {
                        data.collectTotal + 1
                    } else {
                        data.collectTotal - 1
                    }
                }
            }
        }
        // Refresh window: three before the current page up to two after it, clamped to the list.
        // With currentPosition 1 and 10 items, start is 0 and end is 4, so items 0 to 3 rebind.
        // With currentPosition 8, start is 5 and end is 10.
        val startIndex = if (currentPosition - 3 < 0) 0 else currentPosition - 3
        val itemCount = if ((currentPosition + 3) > adapter.itemCount) {
            adapter.itemCount
        } else {
            currentPosition + 3
        }
        // The "collect" payload asks for a partial rebind of the collect views rather than a full
        // rebind.
        adapter.notifyItemRangeChanged(
            startIndex,
            itemCount - startIndex,
            "collect"
        )
        change?.invoke(true)

    }

    /**
     * The nested listener and builder classes read series data through this getter because they
     * hold a reference to this view, not its fields.
     */
    fun getCurrentDrawData(): EpisodeDrawBean? = currentBean

    fun setNotificationGuideShow(itemClick: () -> Unit) {
        // MCollectClickClickListener invokes this when a collect, not an un-collect, is requested.
        this.notificationGuideListener = itemClick
    }

    // region 初始化
    /** The network watchdogs started in init; release() stops them. */
    private val netWatchdogs = mutableListOf<NetWatchdog>()

    /**
     * Property initializers and init blocks run in declaration order. netWatchdogs above is
     * therefore ready when initAll adds watchdogs, while isOnBackground and the two ad listeners
     * declared further down are assigned only after initAll returns.
     */
    init {
        // Runs initListPlayer, initListPlayerView, initPagerLayoutManager, initRecyclerView and
        // initPlayTimer in that order. The recycler needs the layout manager, and the player
        // callbacks reference stateView and the bars lazily.
        initAll()

    }

    private fun resetStateView(status: Int) {
        stateView?.setState(status)
    }

    private fun addTextureView(position: Int) {
        // Posted so the holder lookup happens after the pending layout pass. If the position is
        // still not laid out, getVideoHolder returns null and no surface is set.
        recyclerView?.post {
            val viewHolder = getVideoHolder(position)
            if (viewHolder != null) {
                Logger.info("addTextureView success: ${getEpisodeTitle(position)}")
                playerController?.setCurrentSurface(viewHolder.videoSurface)
            }
        }
        if (recyclerView == null) {
            Logger.info("addTextureView is empty ${getEpisodeTitle(position)}")
        }

    }

    //region 刷新沉浸模式item
    fun refreshFullMode(isPress: Boolean) {
        // Acts only when the current page is an episode holder. The safe call on post yields null
        // only when recyclerView is null, so isRefresh is true whenever both the holder and the
        // list exist.
        val holder = episodeHolder
        val isRefresh = if (holder != null) {
            recyclerView?.post {
                notifyFullMode(isPress)
            } != null
        } else {
            false
        }
        if (!isRefresh) {
            Logger.debug("refreshFullMode 拦截 $currentPosition")
        }

    }

    private fun notifyFullMode(isPress: Boolean) {
        Logger.debug("刷新沉浸模式 $currentPosition $isPress")
        // The "fullMode" payload rebinds just the current item's full-mode views before the host
        // callback runs.
        adapter.notifyItemChanged(currentPosition, "fullMode")
        fullModeClickItem?.invoke(isPress)
    }
    // endregion
    /**
     * 设置预渲染的 Surface
     */
    private fun setPreRenderViewHolder(position: Int) {
        // Usually called with position + 1. If the next page is an ad or is not laid out yet,
        // getVideoHolder returns null and only a log line is written.
        recyclerView?.post {
            val viewHolder = getVideoHolder(position)

            // 只要 Holder 和 Player 都在，就把 Surface 设给它
            if (viewHolder != null && playerController != null) {
                playerController?.setPreRenderSurface(viewHolder.videoSurface)
            } else {
                Logger.info("setPreRenderViewHolder fail $position")
            }
        }
    }

    open fun observeLifecycle(owner: LifecycleOwner?) {
        // Adds this view as an observer; this class leaves every DefaultLifecycleObserver callback
        // at its default.
        owner?.lifecycle?.let {
            it.addObserver(this@EpisodePlayerView)
        }
    }


    /**
     * Set by setOnBackground. When it is true, onPrepared pauses the freshly prepared episode
     * instead of seeking it to its saved position.
     */
    private var isOnBackground = false



    /**
     * 释放所有资源
     */
    fun release() {
        // Called from onDetachedFromWindow. It releases the controller, stops and forgets every
        // watchdog started by the init methods, and clears reportedPlayUrls so a new session
        // reports again.
        Logger.info("剧集详情页播放器销毁")
        playerController?.release()
        netWatchdogs.forEach { it.stopWatch() }
        netWatchdogs.clear()
        // 清除播放记录
        reportedPlayUrls.clear()
    }

    /**
     * 根据集数找到在列表中的索引
     *
     * @param episodeCount  集数
     * @return 列表中的索引，有多个匹配时取最后一个，未找到返回 -1
     */
    fun findEpisodeIndex(episodeCount: Int, list: MutableList<EpisodeDrawData>?): Int {
        // Only items with dataType 1 are compared, and a later match overwrites an earlier one.
        // With items [sequence 1, ad, sequence 2] and episodeCount 2 the result is 2; a null list
        // or no match gives -1.
        var result = -1
        list?.forEachIndexed { index, item ->
            if (item.dataType == 1) {
                if (item.episodeData?.sequence == episodeCount) {
                    result = index
                }
            }
        }
        return result
    }

    /**
     * 根据下标获取集数标题
     */
    fun getEpisodeTitle(position: Int): String {
        // Used mainly for log text, so it returns an empty string for an empty list, an
        // out-of-range index, a missing title or any exception rather than throwing.
        try {
            val data = adapter.items
            if (data.isEmpty()) return ""
            if (position < 0 || position > data.size - 1) {
                return ""
            }

            return data[position].episodeData?.title ?: ""
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Returns null both when nothing is laid out at that position and when the page there is not
     * an episode page.
     */
    fun getVideoHolder(position: Int): EpisodeVideoHolder? {
        val holder = getViewHolder(position)
        return if (holder is EpisodeVideoHolder) holder else null
    }

    /**
     * The episode holder at currentPosition, or null on ad pages and before a page is current.
     */
    val episodeHolder: EpisodeVideoHolder?
        get() = getVideoHolder(currentPosition)

    /**
     * The ad holder at currentPosition, or null when the current page is an episode or not laid
     * out.
     */
    val adHolder: AdVideoHolder?
        get() {
            getViewHolder(currentPosition)?.let {
                if (it is AdVideoHolder) {
                    return it
                }
                return null
            }
            return null
        }

    private fun getViewHolder(position: Int): RecyclerView.ViewHolder? =
        recyclerView?.findViewHolderForLayoutPosition(position)

    fun hideLoading() {
        // The delayed runnable is removed first, so a queued loading state cannot reappear after
        // the hide.
        removeCallbacks(loadingRunnable)
        resetStateView(StateView.STATE_HIDE)
    }

    fun initPlayTimer() {
        // The timer is attached to this view; startPlay cancels it on each new episode, and
        // onPlayStateChanged starts it once playback begins.
        playTimer = PlayTimer().apply { attach(this@EpisodePlayerView) }
    }





    /**
     * 初始化播放器相关属性
     */
    fun initListPlayer() {
        // Each callback below checks isCurrentPlayer and acts only for the current item, so events
        // from the pre-rendered next item do not touch the overlay, bars or reports.
        playerController = ListPlayerController(context)
        // 注册播放状态回调，用于控制 Loading 显示和自动续播
        playerController?.setPlayerListener(
            object : PlayerListener {
                override fun onPrepared(position: Int, duration: Long, isCurrentPlayer: Boolean) {
                    Logger.info("onPrepared  ${getEpisodeTitle(position)} $isCurrentPlayer")
                    // After a non-current item is prepared, only the log line above runs.
                    if (isCurrentPlayer) {
                        hideLoading()
                        if (isOnBackground){
                            pausePlay()
                        } else {
                            Logger.debug("开始播放 ${getEpisodeTitle(position)}")
                            // Seeks to whatever ProgressCache returns for the URL. This view fills
                            // that cache from position updates and from selectItem's viewTime, so
                            // an episode opened with viewTime 30000 starts at that position.
                            ProgressCache.getProgress(currentPlayUrl ?: "")?.let {
                                playerController?.seekTo(it.toLong())
                            }
                        }
                    }
                }

                override fun onRenderingStart(position: Int, duration: Long, isCurrentPlayer: Boolean) {
                    Logger.info("onRenderingStart:   ${getEpisodeTitle(position)}")
                }

                override fun onError(errorInfo: ErrorInfo?, isCurrentPlayer: Boolean) {
                    // The retry button set in initListPlayerView calls reload on the controller to
                    // leave this error state.
                    Logger.info("播放器onError:${errorInfo?.code} ${errorInfo?.msg} ${isCurrentPlayer}  ${getEpisodeTitle(currentPosition)} ")
                    if (isCurrentPlayer) {
                        // The pending loading runnable is cancelled first so it cannot replace the
                        // error state a moment later.
                        removeCallbacks(loadingRunnable)
                        resetStateView(StateView.STATE_ERROR)
                        StatisticsService.sendEvent(
                            StatisticsEvent().apply {
                                propEvent = "fail"
                                type = "play"
                                pageName = "play_page"
                                column1 = "错误码:${errorInfo?.code},${errorInfo?.msg},${currentPlayUrl} "
                            }
                        )
                        RecentVideoLogHelper.add("剧集详情页播放错误:${errorInfo?.code},${errorInfo?.msg},$currentPlayUrl")
                    }
                }

                override fun onCompletion(position: Int, isCurrentPlayer: Boolean) {
                    // playNext runs before the reports below. It clears the finished URL's cached
                    // progress and scrolls to the following page.
                    if (isCurrentPlayer) {
                        Logger.debug("播放完成:${currentBean?.title}")
                        playNext()
                        // A behavioral completion report is sent only when the series has a
                        // non-empty databox; the statistics event below is always sent.
                        if (!TextUtils.isEmpty(currentBean?.databox)) {
                            BehavioralReporter.report(
                                BehavioralStaticDataBean.build {
                                    CompletionStaticBuilder(this)
                                },
                                Extend.build {
                                    itemId = currentBean?.itemId
                                    databox = currentBean?.databox
                                    title = currentBean?.title
                                }
                            )
                        }
                        StatisticsService.sendEvent(
                            StatisticsEvent().apply {
                                propEvent = "finish"
                                type = "play"
                                pageName = "play_page"
                                column1 = currentBean?.title
                                column2 = "${currentBean?.serialId}"
                            }
                        )
                    }
                }

                override fun onInfo(duration: Int, infoBean: InfoBean?, isCurrentPlayer: Boolean) {
                    if (isCurrentPlayer) {
                        // The duration becomes the maximum of both bars, so later positions from
                        // updateSeekBarProgress are on the same scale.
                        seekBar?.max = duration
                        playProgressBar?.max = duration
                        updateSeekBarProgress(infoBean)
                    }
                }

                override fun onPlayStateChanged(position: Int, isPaused: Boolean, isCurrentPlayer: Boolean) {
                    // When the state is started, the success report is sent, the timer starts and
                    // loading is hidden. When the state is initialized, the loading state is
                    // scheduled for 1.5 s later.
                    if (isCurrentPlayer) {
                        // 3: 播放中，1: 初始化完成
                        if (playerController?.getPlayState() == IPlayer.started) {
                            onPlaySuccess()
                            playTimer?.start()
                            hideLoading()
                        } else if (playerController?.getPlayState() == IPlayer.initalized) {
                            postDelayed(loadingRunnable, 1500L)
                        }
                        // 暂停或播放完成时显示中间图标 (6: 播放完成)
                        episodeHolder?.setCenterIconVisible(isPaused || playerController?.getPlayState() == IPlayer.completion)
                    }
                }
            }
        )

        // 设置加载状态监听
        playerController?.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            // A stall under 1.5 s never shows the loading state, because onLoadingEnd removes the
            // runnable first; a 2 s stall shows it after 1.5 s and hides it at the end.
            override fun onLoadingBegin() {
                Logger.info("onLoadingBegin")
                postDelayed(loadingRunnable, 1500L)
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
                Logger.info("onLoadingProgress")
            }

            override fun onLoadingEnd() {
                Logger.info("onLoadingEnd")
                removeCallbacks(loadingRunnable)
                resetStateView(StateView.STATE_HIDE)
            }
        })

        // Read after the listeners are registered. seekTo and resumePlay use it directly.
        player = playerController?.getListPlayer()

    }

    /**
     * Inflates the overlay with no parent, so it stays detached until startPlay adds it to a
     * holder. It also clears screen mode and stores 1.0 as the saved speed, because setSpeed
     * persists by default.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initListPlayerView() {
        listPlayerView = View.inflate(context, R.layout.layout_list_player_view, null)
        stateView = listPlayerView?.findViewById(R.id.video_state_view)
        stateView?.setOnRetryClickListener {
            // Retry from the error state asks the controller to reload the current item.
            playerController?.reload()
        }
        TheaterLocalStore.setEpisodeScreenMode(false)
        setSpeed(1.0f)
    }

    /**
     * The list is submitted before selectItem, which looks the episode up in adapter.items. Every
     * item, ads included, becomes a playlist entry, so player indices match adapter positions.
     * isInited is reset to false here.
     */
    fun setData(episodeDrawData: List<EpisodeDrawData>?, episodeCount: Int? = 1, episodeDrawBean: EpisodeDrawBean? = null, isNeedContinue: Boolean = true, viewTime: Long = 0L,) {
        isInited = false
        // 记录当前播放的短剧
        Logger.debug("setData:${episodeDrawData?.size} $isNeedContinue $viewTime")
        currentBean = episodeDrawBean
        adapter.submitList(episodeDrawData)
        // 初始化列表播放器数据源
        updatePlayerList(episodeDrawData)
        // 选中指定剧集并开始播放
        selectItem(episodeCount ?: 1, isNeedContinue, viewTime)
    }

    /**
     * 初始化分页布局管理器
     */
    fun initPagerLayoutManager() {
        // The manager and its listener are created only once, but every call starts one more
        // NetWatchdog and adds it to netWatchdogs so release can stop it.
        if (layoutManager == null) {
            layoutManager = PagerLayoutManager2(context)
        }
        layoutManager?.let { pagerLayoutManager ->
            // 设置滑动监听
            if (pagerLayoutManager.isListenerNull()) {
                pagerLayoutManager.setListener(object : OnViewPagerListener {
                    override fun onSelectedPosition(): Int {
                        // The manager reads the current index through this callback.
                        return currentPosition
                    }

                    // Fired for the first laid-out page. Its surface is attached and playback
                    // starts through the non-slide path, playAt, rather than playWithSurface.
                    override fun onInitComplete(position: Int) {
                        Logger.info("onInitComplete: ${getEpisodeTitle(position)}")
                        currentPosition = position
                        addTextureView(position)
                        startPlay(position, false)
                    }

                    override fun onPageRelease(isNext: Boolean, position: Int, view: View) {
                        val holder = getViewHolder(position)
                        // Acts only when the page leaving is the current one. For an episode it
                        // reports watch time, pauses, detaches the overlay and zeroes the bars;
                        // for an ad it only logs.
                        if (currentPosition == position) {
                            releasedPosition = position
                            if (holder == null) return
                            if (holder is EpisodeVideoHolder) {
                                Logger.debug("短剧类型 onPageRelease $currentPosition")
                                RecordEpisodeTimeHelper.reportEpisodeTotalTime("${currentBean?.serialId}", currentBean?.title, currentBean)
                                pausePlay()
                                removeListPlayerView()
                                resetProgress()
                            } else if (holder is AdVideoHolder) {
                                Logger.debug("广告类型 onPageRelease $currentPosition")
                            }
                        }
                    }

                    override fun onPageSelected(position: Int, isBottom: Boolean, view: View) {
                        // startPlay takes the new position as an argument, and currentPosition
                        // moves to it right after.
                        startPlay(position)
                        currentPosition = position
                    }

                    override fun onPageScrollTo(position: Int) {

                    }

                    override fun onSlideOut(position: Int, isNext: Boolean) {
                    }

                    override fun onSlideLastUpSlide(position: Int, isButton: Boolean) {
                        Logger.info("onSlideLastUpSlide position $position $currentPosition")
                        // Ignored when the flag is true. Otherwise, a swipe up on the last page,
                        // when that page is current, calls playNext; the index past the end makes
                        // scrollToEpisode report pageState with true.
                        if (isButton) return
                        if (adapter.itemCount > 0) {
                            val lastPosition = adapter.itemCount - 1
                            if (lastPosition == position && position == currentPosition) {
                                Logger.debug("position:$position $currentPosition $isButton")
                                Logger.debug("手动触发最后一页滑动监听")
                                playNext()
                            }
                        }
                    }
                })
            }
            // The application context is passed, so the watchdog keeps no reference to the
            // activity.
            val appContext = context.applicationContext
            val monitor = NetWatchdog(appContext)
            monitor.startWatch()
            monitor.setNetChangeListener(MobileDataWarnListener())
            netWatchdogs.add(monitor)
        }
    }

    /**
     * 初始化RecyclerView
     */
    fun initRecyclerView() {
        // Inflated with attachToParent true, so the binding root becomes this FrameLayout's child.
        videoListBind = LayoutVideoEpisodeListBinding.inflate(LayoutInflater.from(context), this, true)
        recyclerView = videoListBind?.rlVideoList
        recyclerView?.apply {
            setHasFixedSize(true)
            // With no item animator, payload updates such as "collect" or "fullMode" rebind
            // without change animations.
            itemAnimator = null
            isDrawingCacheEnabled = true
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            // Needs initPagerLayoutManager to have run; otherwise the null manager would be set
            // here.
            layoutManager = this@EpisodePlayerView.layoutManager

        }
        adapter = EpisodeVideoListAdapter(arrayListOf())
        adapter.apply {
            itemClickListener = object : OnRecyclerViewItemClickListener {
                override fun onTouchEvent(event: MotionEvent?) {
                    // When the finger lifts or the gesture is cancelled, the long-press speed-up
                    // ends. Full mode is left unless screen mode is on, the overlay is hidden, and
                    // the saved speed returns without being stored again.
                    if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                        if (!TheaterLocalStore.isEpisodeScreenMode()) {
                            fullModeClickItem?.invoke(false)
                        }
                        pressSpeed(false)
                        setSpeed(TheaterLocalStore.getVideoSpeed(), false)
                    }
                }

                override fun onShowPress(position: Int) {
                    Logger.debug("onShowPress ${playerController?.getPlayState()}")
                    // 播放中长按倍速
                    if (playerController?.getPlayState() == IPlayer.started) {
                        fullModeClickItem?.invoke(true)
                        pressSpeed(true, "${TheaterLocalStore.getPressSpeed()}X  快进中")
                        setSpeed(TheaterLocalStore.getPressSpeed(), false)
                    }

                }

                override fun onSingleTapConfirmed(position: Int) {
                    val totalItemCount = adapter.itemCount
                    // On the last item after completion, a tap clears that URL's progress, seeks
                    // to 0 and restarts. On any other page, or before completion, the tap toggles
                    // play and pause.
                    if (currentPosition == totalItemCount - 1) {
                        // 最后一集播放完成后点击重新播放
                        if (playerController?.getPlayState() == IPlayer.completion) {
                            ProgressCache.removeProgress(currentPlayUrl)
                            playerController?.seekTo(0L)
                            startPlay(currentPosition, false)
                        } else {
                            togglePlay()
                        }
                    } else {
                        togglePlay()
                    }

                }
            }
            setOnSurfaceListener(object : OnSurfaceListener {
                override fun onSurfaceCreate(position: Int, surface: Surface?) {

                    // Only surfaces of pages after the current one become pre-render targets; a
                    // surface created above the current page is left unused here.
                    if (position > currentPosition) { // 只对后面的 viewHolder 进行预加载
                    Logger.debug("onSurfaceCreate:  ${getEpisodeTitle(position)}   预加载onSurfaceCreate ")
                        playerController?.setPreRenderSurface(surface)
                    } else {
                        Logger.info("只对后面的 viewHolder 进行预加载 ${getEpisodeTitle(position)}")
                    }
                }

                override fun onSurfaceChanged(position: Int, width: Int, height: Int) {

                }

                override fun onSurfaceDestroyed(position: Int) {
                    Logger.info("onSurfaceDestroyed  $position $currentPosition ")
                }
            })
            // A null position from the adapter becomes 0 before the like or collect flow reads
            // adapter.items at that index.
            onLikeClickListener = { serialId, position -> MLiKeClickClickListener(this, this@EpisodePlayerView)(serialId, position ?: 0) }
            onCollectClickListener = { serialId, position -> MCollectClickClickListener(this, this@EpisodePlayerView)(serialId, position ?: 0) }
            onShareClickListener = { serialId, sequence -> shareClick?.invoke(serialId ?: "", sequence ?: 0) }
            // The helper wraps this adapter. The RecyclerView below displays the helper's adapter,
            // while refreshes here notify the inner adapter directly.
            adapterHelper = QuickAdapterHelper.Builder(this).build()
        }
        // RecyclerView 使用 helper 包装后的 adapter
        recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = this@EpisodePlayerView.layoutManager
            adapter = adapterHelper.adapter
            val appContext = context.applicationContext
            val monitor = NetWatchdog(appContext)
            monitor.startWatch()
            // A second watchdog starts here, registered with netWatchdogs like the one in
            // initPagerLayoutManager, so release stops both.
            monitor.setNetChangeListener(MobileDataAlertListener())
            netWatchdogs.add(monitor)
        }

    }

    /**
     * 初始化所有组件
     */
    fun initAll() {
        // 1. 初始化播放器核心
        initListPlayer()
        // 2. 初始化播放器View容器 (包含加载/错误状态 View)
        initListPlayerView()
        // 3. 初始化布局管理器
        initPagerLayoutManager()
        // 4. 初始化列表和适配器
        initRecyclerView()
        // 5. 初始化计时器
        initPlayTimer()
    }

    fun isLastItem(pos: Int): Boolean {
        return adapter.itemCount - 1 == currentPosition
    }

    /**
     * From stopped or paused, the start time is recorded and playback starts. From any other
     * state, screen mode only starts the timer, while normal mode pauses and reports watch time.
     */
    fun togglePlay() {
        // 5: 已停止，4: 已暂停
        if (playerController?.getPlayState() == IPlayer.stopped || playerController?.getPlayState() == IPlayer.paused) {
            RecordEpisodeTimeHelper.saveFirstPlayTime(System.currentTimeMillis(), "${currentBean?.serialId}")
            playerController?.start()
        } else {
            if (TheaterLocalStore.isEpisodeScreenMode()) {
                playTimer?.start()
            } else {
                pausePlay()
                RecordEpisodeTimeHelper.reportEpisodeTotalTime("${currentBean?.serialId}", currentBean?.title, currentBean)
            }
        }
    }

    /**
     * 暂停播放
     */
    fun pausePlay() {
        Logger.info("监听到暂停播放")
        // The play duration for the current item is recorded only when a page is current, which
        // also keeps the adapter.items access from reading index -1.
        playerController?.pause()
        if (currentPosition != RecyclerView.NO_POSITION) {
            StatisticUtil.recordVideoPlayDurationWithPause(adapter.items[currentPosition])
        }
    }

    /**
     * 播放下一集
     */
    fun playNext() {
        // The finished URL's cached progress is removed, so reopening that episode starts from 0.
        // The next index is scrolled to smoothly; past the end, scrollToEpisode rejects it.
        ProgressCache.removeProgress(currentPlayUrl)
        val nextPosition = currentPosition + 1
        Logger.debug("播放下一集列表位置:$nextPosition")
        scrollToEpisode(nextPosition, true)
    }



    fun pressSpeed(isPress: Boolean, speed: String = "") {
        // The holder and the list-level overlay are updated together; releasing hides the overlay
        // and stops the speed animation.
        episodeHolder?.bindSpeedState(isPress, speed)

        videoListBind?.apply {
            if (isPress) {
                llPressSpeedUp.isVisible = true
                flAccelerateRoot.isVisible = true
                tvPressSpeedUp.text = speed
                ivPlaySpeed.setImageResource(R.drawable.speed_play_anim)
                ViewAnimHelper.startAnimation(ivPlaySpeed)
            } else {
                llPressSpeedUp.isVisible = false
                flAccelerateRoot.isVisible = false
                ViewAnimHelper.stopAnimation(ivPlaySpeed, true)
            }
        }
    }

    fun refreshAdapter(position: Int, payLoad: String = "") {
        // Same window as setFavorite. With position 5 and 7 items, start is 2 and end is 7, so 5
        // items rebind with the given payload.
        val start = if (position - 3 < 0) 0 else position - 3
        val itemCount = adapter.itemCount
        val end = if (position + 3 > itemCount) itemCount else position + 3
        Logger.debug("refreshAdapter:$start $end")
        adapter.notifyItemRangeChanged(
            start, end - start, payLoad
        )
    }

    fun removeListPlayerView() {
        (listPlayerView?.parent as? FrameLayout)?.removeView(listPlayerView)
    }

    /**
     * 重置进度条
     */
    fun resetProgress() {
        // The seek bar's progress and buffered progress return to 0; the thin bar gets
        // videoTotalTime as its maximum until onInfo replaces it.
        seekBar?.apply {
            progress = 0
            secondaryProgress = 0
        }
        playProgressBar?.apply {
            progress = 0
            max = videoTotalTime.toInt()
        }
    }

    /**
     * Both getters read through the binding each time and return null before initRecyclerView.
     */
    private val playProgressBar: ProgressBar?
        get() = videoListBind?.playProgressBar

    private val seekBar: SeekBar?
        get() = videoListBind?.playSeekbar

    /**
     * 恢复播放
     */
    fun resumePlay(isSeek: Boolean = true) {
        // 6: 播放完成
        if (playerController?.getPlayState() == IPlayer.completion) return
        // 5: 已停止，0: 空闲
        if (playerController?.getPlayState() == IPlayer.stopped || playerController?.getPlayState() == IPlayer.idle) {
            // A completed player is left as is by the return above. A stopped or idle player
            // cannot simply start, so the current page goes through startPlay again.
            Logger.info("IPlayer.stopped 播放完成，重新播放")
            startPlay(currentPosition)
            return
        }
        // In every other state, playback starts and, if isSeek is true, moves to the cached
        // position with an accurate seek.
        playerController?.start()
        if (isSeek) {
            ProgressCache.getProgress(currentPlayUrl ?: "")?.let {
                player?.seekTo(it.toLong(), IPlayer.SeekMode.Accurate)
            }
        }
    }

    fun seekTo(position: Long, seekMode: IPlayer.SeekMode? = IPlayer.SeekMode.Accurate) {
        // When paused, playback resumes with isSeek false, so the cached position cannot override
        // the position just requested.
        player?.seekTo(position, seekMode)
        if (playerController?.getPlayState() == IPlayer.paused) {
            Logger.debug("恢复播放")
            resumePlay(false)
        }
    }

    /**
     * 选中指定的集数，如果列表中有对应剧集，则滚动到该位置播放
     * @param episodeCount 要选择的剧集数 (第 5 集传 5)
     * @param isNeedContinue 是否续播
     * @param viewTime 续播时长
     */
    fun selectItem(episodeCount: Int, isNeedContinue: Boolean = false, viewTime: Long = 0L) {

        // A cached progress is written only when isNeedContinue is true. For items [sequence 1,
        // ad, sequence 2], selectItem(2, true, 30000) stores 30000 under the second episode's URL
        // and jumps to index 2, and onPrepared then seeks there.
        Logger.debug("selectItem 剧集:$episodeCount")
        val adapter = this.adapter
        val list = adapter.items
        val position = findEpisodeIndex(episodeCount, list as MutableList<EpisodeDrawData>)

        // 检查数据是否有效
        if (adapter.itemCount <= 0 || position > adapter.itemCount - 1) {
            // Stops when the adapter is empty. A sequence with no match yields -1 and stops at the
            // next check.
            Logger.info("选择集数异常:$position")
            return
        }


        Logger.debug("选择剧集$episodeCount，对应列表位置:$position")
        // 如果列表中有对应剧集，播放它

        if (position < 0) {
            Logger.info("没有找到对应剧集:$position")
            return
        }

        if (isNeedContinue) {
            val item = adapter.getItem(position)
            Logger.debug("续播时长：${item?.episodeData?.title} $viewTime")
            ProgressCache.saveProgress(item?.episodeData?.playUrl, viewTime)
        }
        scrollToEpisode(position, false)
    }

    fun scrollToEpisode(pos: Int, isSmooth: Boolean) {
        // With 10 items, indices 0 to 9 scroll and notify pageState with false. Index 10 shows the
        // centre icon on the current holder and notifies with true.
        val lastPosition = adapter.itemCount - 1
        if (pos in 0..lastPosition) {
            pageState?.invoke(pos, false)
            if (isSmooth) {
                // Smooth scrolling is used for automatic advance; selectItem jumps without
                // animation.
                recyclerView?.smoothScrollToPosition(pos)
            } else {
                Logger.debug("scrollToPosition $pos")
                recyclerView?.scrollToPosition(pos)

            }
        } else {
            episodeHolder?.setCenterIconVisible(true)
            Logger.debug("selectPosition 拦截")
            pageState?.invoke(pos, true)
        }
    }

    /** * 设置播放速率 */
    open fun setSpeed(speed: Float, isToSp: Boolean = true) {
        // When isToSp is true the speed is stored as the user's choice; press speed-up passes
        // false to change only the player.
        if (isToSp) {
            TheaterLocalStore.setVideoSpeed(speed)
        }
        Logger.debug("setSpeed:$speed")
        playerController?.setSpeed(speed)
    }

    /**
     * 更新播放器列表 (数据转换)
     */
    fun updatePlayerList(data: List<EpisodeDrawData>?) {
        // Each item becomes one PlayItem with its episode URL, which is null for items without
        // episode data. A null list passes null to the controller.
        val playList = data?.map {
            PlayItem().apply {
                setPlayUrl(it.episodeData?.playUrl)
            }
        }
        playerController?.setPlayList(playList?.toMutableList())
    }

    /**
     * Progress and max are treated as milliseconds, the same scale onInfo and reportEffectivePlay
     * use. show false passes empty strings, hiding the time overlay; formatting errors are
     * swallowed.
     */
    fun showPlayTimeView(seekBar: SeekBar, show: Boolean = false) {
        try {
            var total = ""
            var progress = ""
            if (show) {
                progress = DateUtils2.formatMillis(seekBar.progress.toLong(), "mm:ss")
                total = DateUtils2.formatMillis(seekBar.max.toLong(), "mm:ss")
            }
            showSeekTimeView(show, progress, total)
        } catch (e: Exception) {
        }

    }

    fun showSeekTimeView(isShow: Boolean, currentTime: String = "", totalTime: String = "") {
        // The holder's controls and the list-level time overlay are switched together, with
        // flAccelerateRoot shared with the speed overlay.
        episodeHolder?.updateControls(isShow, currentTime, totalTime)
        videoListBind?.apply {
            flPressTime.isVisible = isShow
            flAccelerateRoot.isVisible = isShow
            pressTime.text = currentTime
            pressTotalTime.text = totalTime
        }
    }

    /**
     * 启动播放
     */
    private fun startPlay(position: Int, isSlide: Boolean = true) {
        // 检查位置是否有效
        if (position in 0..adapter.itemCount - 1) {
        } else {
            // Indices outside 0 to itemCount - 1 are rejected before any state changes.
            Logger.debug("startPlay 拦截 $position")
            return
        }
        // The start time is recorded even if the holder is not laid out yet. In that case nothing
        // else happens here, and onInitComplete's addTextureView path covers the first page.
        RecordEpisodeTimeHelper.saveFirstPlayTime(System.currentTimeMillis(), "${currentBean?.serialId}")
        Logger.debug("startPlay: $position")

        val viewHolder = getViewHolder(position)
        if (viewHolder != null) {
            val list = adapter.items
            if (list.isEmpty()) return
            val episode = list[position]
            if (viewHolder is EpisodeVideoHolder) {
                // The overlay is detached from its previous page before being added here, since a
                // view can have only one parent.
                removeListPlayerView()
                videoListBind?.apply {
                    flShortBottomBar.visibility = View.VISIBLE
                    flAdBottomBar.visibility = View.GONE
                }
                // The previous episode's timer is cancelled; onPlayStateChanged starts it again
                // once this episode plays.
                playTimer?.cancel()
                StatisticUtil.recordVideoPlayDurationWithStart(episode)
                viewHolder.binding.fmRoot.addView(listPlayerView)
                val url = adapter.items[position].episodeData?.playUrl
                // An empty URL stops here, after the overlay is attached and the timer cancelled,
                // so no playback request is sent.
                if (TextUtils.isEmpty(url)) {
                    Logger.info("Prepare url is empty")
                    return
                }
                this.currentPlayUrl = url
                // 确保 RendererView 和 Surface 都已准备好
                recyclerView?.post{
                    onPlayerViewReady(position, url, isSlide)
                }
            } else if (viewHolder is AdVideoHolder) {
                videoListBind?.apply {
                    flAdBottomBar.visibility = View.VISIBLE
                    flShortBottomBar.visibility = View.GONE
                }
                Logger.debug("Ad_广告类型")
                // The ad is bound with the activity from setPlayActivity and the two ad listeners.
                // moveTo keeps the player's index on this page, and the next page is pre-rendered.
                viewHolder.retryBindIfFailed(
                    episode.adData,
                    activity,
                    cloudVideoListener,
                    cloudDrawInteractionListener
                )
                playerController?.moveTo(position)
                setPreRenderViewHolder(position + 1)
            } else {
                Logger.debug("未知类型")
                playerController?.moveTo(position)
                setPreRenderViewHolder(position + 1)
            }
        }
    }

    /**
     * Closing an ad page advances to the next page; the other callbacks do nothing.
     */
    val cloudDrawInteractionListener = object  : ICloudDraw.CloudDrawInteractionListener{
        override fun onClick(clickButton: View?) {


        }

        override fun onShow(drawView: View?) {

        }

        override fun onClose() {
            playNext()
        }

        override fun onRenderSuccess() {

        }

        override fun onRenderFail(error: String?) {

        }
    }

    /**
     * The loading delay here is 1 s, shorter than the 1.5 s used by player callbacks. On the slide
     * path the surface goes straight into playWithSurface. Otherwise addTextureView posts the
     * surface change, which runs after playAt has been called.
     */
    private fun onPlayerViewReady(position: Int, url: String?, isSlide: Boolean){
        // 开始延时加载检测
        postDelayed(loadingRunnable, 1000)
        // Rebinding the seek bar here resets both bars and replaces the listener for each new
        // episode.
        initSeekBar()
        val viewHolder = getVideoHolder(position)
        if (viewHolder != null) {
            viewHolder.setCenterIconVisible(false)
            // 下发播放控制指令给 playerController
            playerController?.setPlayUrl(url)
            if (isSlide) {
                playerController?.playWithSurface(position, viewHolder.videoSurface)
            } else {
                addTextureView(position)
                playerController?.playAt(position)
            }
            // 预渲染处理
            setPreRenderViewHolder(position + 1)
        }

    }

    /**
     * The seek bar stays fully transparent but touchable over the thin bar. Dragging makes it
     * opaque, hides the thin bar and suspends player updates; release hides it again, copies the
     * progress and seeks.
     */
    fun initSeekBar() {
        seekBar?.let { bar ->
            SeekBarUtil.setTouchDelegate(bar)
            resetProgress()
            playProgressBar?.isVisible = true
            bar.alpha = 0f
            showPlayTimeView(bar)
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Because the alpha is 1 only during a drag, progress updates from onInfo
                    // never show the time label.
                    if (seekBar != null && seekBar.alpha == 1f) {
                        showPlayTimeView(seekBar, true)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    bar.alpha = 1f
                    isSeeking = true
                    playProgressBar?.isVisible = false
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    bar.alpha = 0f
                    showPlayTimeView(bar, false)
                    isSeeking = false
                    playProgressBar?.isVisible = true
                    playProgressBar?.progress = bar.progress
                    seekTo(bar.progress.toLong())
                }
            })

        }
    }

    /**
     * Called when the current player reaches started. The behavioral stay report requires a
     * non-empty databox, and the statistics event requires a current page.
     */
    fun onPlaySuccess() {
        Logger.debug("开始播放成功:${currentBean?.title}")
        if (!TextUtils.isEmpty(currentBean?.databox)) {
            BehavioralReporter.report(
                BehavioralStaticDataBean.build {
                    StayStaticBuilder(this)
                    bhvValue = "1"
                },
                Extend.build {
                    itemId = currentBean?.itemId
                    databox = currentBean?.databox
                    title = currentBean?.title
                }
            )
        }
        if (currentPosition != RecyclerView.NO_POSITION) {
            val episodeData = adapter.items[currentPosition].episodeData
            val serialId = "${episodeData?.serialId}"
            val sequence = "${adapter.items[currentPosition].episodeData?.sequence}"
            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    propEvent = "success"
                    type = "play"
                    pageName = "play_page"
                    column1 = currentBean?.title
                    column2 = serialId
                    column3 = sequence
                }
            )

        }
    }

    /**
     * 更新 SeekBar 进度
     */
    private fun updateSeekBarProgress(infoBean: InfoBean?) {
        // Each position update is saved under currentPlayUrl, so resume and reopen pick up where
        // playback reached; it also moves both bars and checks the effective-play threshold.
        try {
            if (isSeeking) return // 用户拖动时不更新

            infoBean?.let { info ->
                when (info.code) {
                    InfoCode.CurrentPosition -> { // 当前播放位置
                        val currentPos = info.extraValue

                        ProgressCache.saveProgress(currentPlayUrl, currentPos)
                        seekBar?.progress = currentPos.toInt()
                        playProgressBar?.progress = currentPos.toInt()
                        reportEffectivePlay(currentPos, currentPlayUrl)
                    }

                    InfoCode.BufferedPosition -> { // 缓冲位置
                        // The buffered position becomes the seek bar's secondary progress.
                        seekBar?.secondaryProgress = info.extraValue.toInt()
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            Logger.info("updateSeekBarProgress:${e.message}")
        }
    }

    /**
     * 上报有效播放 (播放超过 15 秒且该地址未上报过)
     */
    fun reportEffectivePlay(currentPos: Long?, url: String?) {
        // The title, serial id and sequence come from the item at currentPosition.
        if (url == null || currentPos == null) return
        // The threshold is 15 s, that is 15000 ms. A position of 15001 ms reports once, and the
        // URL is then kept in reportedPlayUrls so later updates skip it.
        if (currentPos > TimeUnit.SECONDS.toMillis(15) && !reportedPlayUrls.contains(url)) {
            val list = adapter.items
            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    propEvent = "play"
                    type = "play"
                    pageName = "play_page"
                    column1 = list[currentPosition].episodeData?.title
                    column2 =  "${list[currentPosition].episodeData?.serialId}"
                    column3 =  "${list[currentPosition].episodeData?.sequence}"
                    column4 = "effective"
                }
            )

            // 标记此 URL 已上报
            reportedPlayUrls.add(url)
        }
    }


    /**
     * Detaching from the window, for example when the hosting screen is torn down, releases the
     * player and watchdogs.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    /**
     * The flag is stored even on ad pages, so an onPrepared that arrives while in the background
     * still pauses. Only an episode page is paused or resumed here, and watch time is reported on
     * pause.
     */
    fun setOnBackground(isOnBackground: Boolean) {
        this.isOnBackground = isOnBackground

        episodeHolder?.let {
            if (isOnBackground) {
                RecordEpisodeTimeHelper.reportEpisodeTotalTime("${currentBean?.serialId}", currentBean?.title, currentBean)
                pausePlay()
            } else {
                RecordEpisodeTimeHelper.saveFirstPlayTime(System.currentTimeMillis(), "${currentBean?.serialId}")
                resumePlay()
            }
        } ?: Logger.info("setOnBackground \u5f53\u524d\u662f\u5e7f\u544a\u9875")

    }
    fun setPlayActivity(activity: Activity) {
        // The activity stored here is what startPlay passes when binding ad pages, so this must be
        // called before ads can bind with it.
        this.activity = activity
        adapter.setAdParams(activity, cloudVideoListener, cloudDrawInteractionListener)
        videoListBind?.let { content ->
            BannerAdLoader.load(activity, content.flBottomAdContainer)
        }
    }

    /**
     * Only completion is handled. When the current page is an ad whose data asks for it, the list
     * advances.
     */
    val cloudVideoListener = object  : CloudVideoListener {
        override fun onVideoLoad() {

        }

        override fun onVideoError(adError: CloudError) {

        }

        override fun onVideoStart() {

        }

        override fun onVideoPause() {

        }

        override fun onVideoContinuePlay() {

        }

        override fun onVideoCompleted() {
            if (adHolder != null) {
                val list = adapter.items
                list[currentPosition].adData?.let {
                    Logger.debug("广告视频播放完成${it.isPlayNext()}")
                    if (it.isPlayNext()) {
                        playNext()
                    }
                }
            }
        }

        override fun onVideoProgressUpdate(current: Long, total: Long) {

        }
    }

    /**
     * 点赞状态监听
     */
    private class MLiKeListener(
        private val adapter: EpisodeVideoListAdapter,
        private val position: Int,
        private val playerView: EpisodePlayerView,
        private val likeState: Boolean
    ) : ((Boolean) -> Unit) {
        /**
         * Runs with the server result. On success, likeState is applied to every item whose state
         * differs, each likeTotal moves by one, and the window around the tapped position rebinds
         * with the "live" payload.
         */
        override fun invoke(result: Boolean) {
            if (result){
                adapter.items.forEachIndexed { index, data ->
                    val curData = data.episodeData
                    if (curData != null && curData.isLike != likeState){
                        curData.isLike = likeState
                        curData.likeTotal = if (curData.isLike) curData.likeTotal + 1L else curData.likeTotal - 1L
                    }
                }
                val min = if (position - 3 >= 0) position - 3 else 0
                val max = if (position  + 3 > adapter.itemCount) adapter.itemCount else position + 3
                adapter.notifyItemRangeChanged(min, max - min, "live")
                playerView.change?.invoke(true)
            }
            // Success and failure statistics are sent only for a like; an unlike sends nothing
            // either way.
            if (likeState){
                if (result){
                    if (!TextUtils.isEmpty(playerView.getCurrentDrawData()?.databox)) {
                        BehavioralReporter.report(
                            BehavioralStaticDataBean.build(LikeStaticBuilder),
                            Extend.build(LikeExtendBuilder(playerView))
                        )
                    }
                    // 埋点
                    StatisticsService.sendEvent(
                        StatisticsEvent().apply {
                            setPropEvent("success")
                            setType("like")
                            setColumn1(playerView.getCurrentDrawData()?.title)
                            setColumn2(playerView.getCurrentDrawData()?.serialId.toString())
                        }
                    )
                }else{
                    StatisticsService.sendEvent(
                        StatisticsEvent().apply {
                            setPropEvent("fail")
                            setType("like")
                            setColumn1(playerView.getCurrentDrawData()?.title)
                            setColumn2(playerView.getCurrentDrawData()?.serialId.toString())
                        }
                    )
                }
            }
        }

    }

    /**
     * 点赞点击
     */
    private class MLiKeClickClickListener(
        private val adapter: EpisodeVideoListAdapter,private val playerView: EpisodePlayerView
    ) : ((Long?,Int) -> Unit) {
        /**
         * The requested state is the opposite of the tapped item's current isLike, with a missing
         * value treated as not liked, so the first tap requests a like.
         */
        override fun invoke(serialId: Long?,position: Int) {
            val likeState = !(adapter.items[position].episodeData?.isLike ?: false)
            TheaterEventReportUtil.reportLikeState(
                serialId,
                likeState,
                MLiKeListener(adapter, position, playerView, likeState)
            )
        }
    }

    /**
     * 收藏状态监听
     */
    private class MCollectListener(
        private val adapter: EpisodeVideoListAdapter,
        private val position: Int,
        private val playerView: EpisodePlayerView,
        private val collectState: Boolean
    ) : ((Boolean) -> Unit) {
        /**
         * Mirrors the like flow with isCollect and collectTotal and the "collect" payload;
         * statistics are sent only when collecting.
         */
        override fun invoke(result: Boolean) {
            if (result){
                adapter.items.forEachIndexed { index, data ->
                    val curData = data.episodeData
                    if (curData != null && curData.isCollect != collectState){
                        curData.isCollect = collectState
                        curData.collectTotal = if (curData.isCollect) curData.collectTotal + 1L else curData.collectTotal - 1L
                    }
                }
                val min = if (position - 3 >= 0) position - 3 else 0
                val max = if (position  + 3 > adapter.itemCount) adapter.itemCount else position + 3
                adapter.notifyItemRangeChanged(min, max - min, "collect")
                playerView.change?.invoke(true)
            }
            // 埋点
            if (collectState){
                if (result){
                    if (!TextUtils.isEmpty(playerView.getCurrentDrawData()?.databox)) {
                        BehavioralReporter.report(
                            BehavioralStaticDataBean.build(CollectStaticBuilder),
                            Extend.build(CollectExtendBuilder(playerView))
                        )
                    }
                    // 埋点
                    StatisticsService.sendEvent(
                        StatisticsEvent().apply {
                            setPropEvent("success")
                            setType("collect")
                            setColumn1(playerView.getCurrentDrawData()?.title)
                            setColumn2(playerView.getCurrentDrawData()?.serialId.toString())
                        }
                    )
                }else{
                    // 埋点
                    StatisticsService.sendEvent(
                        StatisticsEvent().apply {
                            setPropEvent("fail")
                            setType("collect")
                            setColumn1(playerView.getCurrentDrawData()?.title)
                            setColumn2(playerView.getCurrentDrawData()?.serialId.toString())
                        }
                    )
                }
            }
        }
    }

    /**
     * 收藏点击
     */
    private class MCollectClickClickListener(
        private val adapter: EpisodeVideoListAdapter,private val playerView: EpisodePlayerView
    ) : ((Long?,Int) -> Unit) {
        override fun invoke(serialId: Long?,position: Int) {
            // The requested state is the inverse of the tapped item's isCollect. When collecting,
            // the guide callback fires right after the request is sent, before its result arrives.
            val collectState = !(adapter.items[position].episodeData?.isCollect ?: false)
            TheaterEventReportUtil.reportCollectState(
                serialId,
                collectState,
                MCollectListener(adapter, position, playerView, collectState)
            )
            if(collectState)playerView.notificationGuideListener?.invoke()
        }
    }

    /**
     * 移动网络提示监听
     */
    private class MobileDataWarnListener : NetWatchdog.NetChangeListener {
        override fun on4GToWifi() {
        }

        /**
         * Only a switch from Wi-Fi to mobile data acts, showing a short data-usage toast; the
         * other network changes do nothing.
         */
        override fun onWifiTo4G() {
            ToastUtil.showShort("当前移动网络环境，注意流量消耗")
        }

        override fun onNetUnConnected() {
        }

        override fun onReNetConnected(isReconnect: Boolean) {
        }

        override fun onNetDisconnected() {
        }

    }

    /**
     * 移动网络提示监听
     */
    private class MobileDataAlertListener : NetWatchdog.NetChangeListener {
        override fun on4GToWifi() {
        }

        /**
         * Behaves the same way; this instance is the one registered by initRecyclerView.
         */
        override fun onWifiTo4G() {
            ToastUtil.showShort("当前移动网络环境，注意流量消耗")
        }

        override fun onNetUnConnected() {
        }

        override fun onReNetConnected(isReconnect: Boolean) {
        }

        override fun onNetDisconnected() {
        }

    }

    /**
     * 留存埋点
     */
    private object StayStaticBuilder : ((BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) -> Unit) {
        /**
         * Used by onPlaySuccess, which also sets bhvValue to "1" after this block runs.
         */
        override fun invoke(builder: BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) {
            builder.moduleId = "playlet_draw"
            builder.bhvType = "stay"
        }
    }

    /**
     * 点赞埋点
     */
    private object LikeStaticBuilder : ((BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) -> Unit) {
        /**
         * Used with LikeExtendBuilder when a like succeeds and the series has a databox.
         */
        override fun invoke(builder: BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) {
            builder.bhvType = "like"
            builder.moduleId = "collect_page"
        }
    }

    private class LikeExtendBuilder(private val playerView: EpisodePlayerView) : ((Extend.ExtendBuilder) -> Unit) {
        /**
         * Reads the current series data when the report is built, not when the like was tapped.
         */
        override fun invoke(builder: Extend.ExtendBuilder) {
            builder.itemId = playerView.getCurrentDrawData()?.itemId
            builder.databox = playerView.getCurrentDrawData()?.databox
            builder.title = playerView.getCurrentDrawData()?.title
        }
    }

    /**
     * 收藏埋点
     */
    private object CollectStaticBuilder : ((BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) -> Unit) {
        /**
         * Used with CollectExtendBuilder when a collect succeeds and the series has a databox.
         */
        override fun invoke(builder: BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) {
            builder.moduleId = "collect_page"
            builder.bhvType = "collect"
        }
    }

    private class CollectExtendBuilder(private val playerView: EpisodePlayerView) : ((Extend.ExtendBuilder) -> Unit) {
        /**
         * Fills the same three fields from the current series data at build time.
         */
        override fun invoke(builder: Extend.ExtendBuilder) {
            builder.itemId = playerView.getCurrentDrawData()?.itemId
            builder.databox = playerView.getCurrentDrawData()?.databox
            builder.title = playerView.getCurrentDrawData()?.title
        }
    }

    /**
     * 播完埋点
     */
    private object CompletionStaticBuilder : ((BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) -> Unit) {
        /**
         * Used by onCompletion for the current episode's completion report.
         */
        override fun invoke(builder: BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) {
            builder.moduleId = "playlet_draw"
            builder.bhvType = "played"
        }
    }

    private class CompletionExtendBuilder(private val playerView: EpisodePlayerView) : ((Extend.ExtendBuilder) -> Unit) {
        override fun invoke(builder: Extend.ExtendBuilder) {
            builder.itemId = playerView.getCurrentDrawData()?.itemId
            builder.databox = playerView.getCurrentDrawData()?.databox
            builder.title = playerView.getCurrentDrawData()?.title
        }
    }

}
