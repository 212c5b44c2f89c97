/*
 * Plays a vertically paged list of short-drama items through one shared ListPlayerController,
 * whose play list is kept in step with the adapter's items by setData, addData and
 * updateVideoInfo. Page events from PagerLayoutManager2 drive the flow: onInitComplete and
 * onPageSelected call startPlay, which attaches the single state view to the selected holder, sets
 * the URL, binds that holder's surface and pre-renders the next one, while onPageRelease pauses
 * and resets the page being left. Player callbacks act only when isCurrent is true; they update
 * the seek bars, loading and error state and keep-alive, and on completion they advance to the
 * next item. Playback position is cached per URL in ProgressCache so it can resume, and
 * recordPlayTime and reportPlayTime bracket each play span for the page type in playPage.
 */
package com.lib.video.listvideo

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

import androidx.recyclerview.widget.RecyclerView

import app.common.AppContext
import app.common.DateUtils2
import app.common.Logger
import keepalive.KeepAliveHelper
import playlist.PlayItem
import player.ListPlayerController
import report.behavior.BehavioralReporter
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

import com.aliyun.player.AliListPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.lib.base.ui.widget.StateView
import com.lib.video.bean.TheaterDrawData
import com.lib.video.event.TheaterEventReportUtil
import com.lib.video.listvideo.adapter.TheaterVideoListAdapter
import com.lib.video.listvideo.holder.AdVideoHolder
import com.lib.video.listvideo.holder.TheaterVideoHolder
import com.lib.video.listvideo.listener.OnRecyclerViewItemClickListener
import com.lib.video.listvideo.listener.OnSurfaceListener
import com.lib.video.listvideo.listener.OnViewPagerListener
import com.lib.video.listvideo.listener.PlayerListener
import com.lib.video.listvideo.process.ProgressCache
import com.lib.video.listvideo.process.RecordDrawMixTimeHelper
import com.lib.video.listvideo.process.RecordDrawTimeHelper
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.lib.video.util.RecentVideoLogHelper
import com.lib.video.util.SeekBarUtil
import com.video.library.R

/**
 * Open so that isInited and setInited can be overridden. Every constructor reads play_page first
 * and then runs initViews.
 */
open class TheaterPlayerView : FrameLayout {
    private var recyclerView: RecyclerView? = null
    /**
     * Created in initLayoutManager and only assigned to the RecyclerView in initRecyclerView, so
     * it must exist before that call.
     */
    private var layoutManager: PagerLayoutManager2? = null
    private lateinit var videoListAdapter: TheaterVideoListAdapter
    private var stateViewContainer: View? = null
    private var stateView: StateView? = null
    private var player: AliListPlayer? = null
    private var playerController: ListPlayerController? = null
    private var drawFinished: Boolean = false
    private var notificationGuideCallback: (() -> Unit)? = null
    /**
     * Key for ProgressCache saves and restores. startPlay sets it only when the item's URL is
     * non-empty.
     */
    private var currentPlayUrl: String? = null
    /**
     * Stays -1 until onInitComplete. theaterHolder, seekBar and most callbacks resolve their
     * target through this index.
     */
    private var currentPosition: Int = -1
    /**
     * While true, onPrepared pauses the player instead of restoring the cached position.
     */
    private var onBackground = false
    private var loadingMore: Boolean = false
    /**
     * True while the user drags the seek bar. updateSeekBarProgress returns early then, so player
     * position updates do not move the thumb under the finger.
     */
    private var seeking: Boolean = false
    /**
     * setData clears this flag; it is read and written through the open accessors below.
     */
    private var inited: Boolean = false
    /**
     * PAGE_DRAW or PAGE_MIXED, taken from the play_page attribute with PAGE_DRAW as the default.
     * It selects the play-time helper and the names used in statistics events.
     */
    private var playPage: Int = 0

    /**
     * Looked up again on each access from the holder at currentPosition, so it is null while that
     * holder is not laid out or is not a TheaterVideoHolder.
     */
    private val seekBar: SeekBar?
        get() = theaterHolder?.getBinding()?.playSeekbar
    private var recyclerAdapter: com.chad.library.adapter4.QuickAdapterHelper? = null
    /**
     * Invoked with true after every like or collect server reply, whether the request succeeded or
     * failed.
     */
    var change: ((Boolean) -> Unit)? = null

    private val playProgressBar: ProgressBar?
        get() = theaterHolder?.getBinding()?.playProgressBar

    /**
     * Null when currentPosition is -1, when that row is not laid out, or when the row holds an ad.
     */
    val theaterHolder: TheaterVideoHolder?
        get() = getHolderAt(currentPosition)

    /**
     * Item of the most recent startPlay. recordPlayTime and reportPlayTime key their timing by its
     * serialId and do nothing while it is null.
     */
    var mDrawData: TheaterDrawData? = null

    /**
     * Posted with a delay (1000 ms in startPlay, 1500 ms on the initialized state or on loading
     * begin), so the loading state appears only when a wait lasts that long. removeCallbacks
     * cancels a pending show.
     */
    val loadingRunnable = Runnable { stateView?.setState(StateView.STATE_LOADING) }

    /**
     * Set to true by playNext.
     */
    var autocroll: Boolean? = false

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        initViews()
    }

    /**
     * Returns a new list, so changes the caller makes do not reach the adapter's backing list.
     */
    fun getData(): List<TheaterDrawData> = videoListAdapter.items.toMutableList()

    /**
     * recycle releases the TypedArray once play_page has been read.
     */
    fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.CustomPlayerView).apply {
            playPage = getInt(R.styleable.CustomPlayerView_play_page, PAGE_DRAW)
            recycle()
        }
    }

    /**
     * The order matters: initRecyclerView assigns the layoutManager field to the list, so
     * initLayoutManager must run first or the RecyclerView would get null.
     */
    fun initViews() {
        initPlayer()
        initStateView()
        initLayoutManager()
        initRecyclerView()
    }

    /**
     * Called from onDetachedFromWindow; it releases the controller that every item shares.
     */
    fun releasePlayer() {
        Logger.debug("首页tab播放器销毁")
        playerController?.release()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePlayer()
    }

    open fun isInited(): Boolean {
        return inited
    }

    open fun setInited(isInited: Boolean) {
        inited = isInited
    }

    /**
     * These setters store callbacks on videoListAdapter, which is lateinit and exists once the
     * constructor has run initRecyclerView.
     */
    fun setNextItemClick(itemClick: (position: Int?, item: Any?) -> Unit) {
        videoListAdapter.payloadListener = itemClick
    }

    fun setMoreClick(itemClick: (serialId: Long?, sequence: Int) -> Unit) {
        videoListAdapter.reportClickListener = itemClick
    }

    fun setMoreTheaterClick(itemClick: (item: TheaterDrawData?, position: Int) -> Unit) {
        videoListAdapter.itemListener = itemClick
    }

    fun setShareClickClick(itemClick: (item: TheaterDrawData?) -> Unit) {
        videoListAdapter.shareClickListener = itemClick
    }

    /**
     * The callback runs when the user taps collect on an item that is not yet collected, as soon
     * as the request is sent and without waiting for its result.
     */
    fun setNotificationGuideShow(itemClick: () -> Unit) {
        notificationGuideCallback = itemClick
    }

    /**
     * Going to the background reports the elapsed play time and then pauses. Coming back records a
     * new start time and then resumes, which also seeks to the cached progress.
     */
    fun setOnBackground(isOnBackground: Boolean) {
        this.onBackground = isOnBackground
        if (onBackground) {
            reportPlayTime()
            pausePlayer()
        } else {
            recordPlayTime()
            resumePlay()
        }
    }

    /**
     * Hands the adapter and the RecyclerView to the caller for any extra setup.
     */
    fun setRecycleViewAdapter(itemAdapter: (adapter: TheaterVideoListAdapter, view: RecyclerView?) -> Unit) {
        itemAdapter(videoListAdapter, this.recyclerView)
    }

    fun initRecyclerView() {
        // Inflating with attachToRoot true adds the list layout to this FrameLayout.
        recyclerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_list, this, true)
            .findViewById(R.id.rl_video_list)
        recyclerView?.apply {
            setHasFixedSize(true)
            // Setting a null item animator turns off change animations, so payload updates from
            // like and collect redraw in place.
            setItemAnimator(null)
            setDrawingCacheEnabled(true)
            setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
            // Inside apply, a bare layoutManager refers to the RecyclerView's own property, so the
            // right-hand side names the view's field explicitly.
            layoutManager = this@TheaterPlayerView.layoutManager
        }

        videoListAdapter = TheaterVideoListAdapter(ArrayList()).apply {
            itemClickListener = object : OnRecyclerViewItemClickListener {

                override fun onTouchEvent(event: MotionEvent?) {
                }

                // A confirmed single tap toggles between playing and paused.
                override fun onSingleTapConfirmed(position: Int) {
                    togglePlayPause()
                }

                override fun onShowPress(position: Int) {

                }

            }

            surfaceListener = object : OnSurfaceListener {
                override fun onSurfaceCreate(index: Int, surface: Surface?) {
                    // Only surfaces of rows after the current one become the controller's
                    // pre-render target, so the next video can render ahead of selection. The
                    // current row's surface is bound by schedulePreviewAt or playWithSurface.
                    if (index > currentPosition) {
                        Logger.info("onSurfaceCreate: $index ${getTitleAt(index)} 预加载onSurfaceCreate")
                        playerController?.setPreRenderSurface(surface)
                    }

                }

                override fun onSurfaceChanged(index: Int, width: Int, height: Int) {

                }

                override fun onSurfaceDestroyed(index: Int) {
                    Logger.debug("onSurfaceDestroyed  $index ${getTitleAt(index)}  ")
                }
            }

            // willLike is true when the item is not yet liked. The local flag and count change
            // only after the server reports success. Example: likeTotal 10 with isLike false
            // becomes isLike true and likeTotal 11.
            likeListener = { serialId, position ->
                //点赞、取消
                val willLike = !items[position].isLike
                TheaterEventReportUtil.reportLikeState(serialId, willLike) { result ->
                    if (result) {
                        items[position].apply {
                            isLike = !isLike
                            likeTotal = if (isLike) likeTotal + 1 else likeTotal - 1
                        }
                        // Notifying with a payload lets the holder refresh part of the row instead
                        // of doing a full rebind.
                        this@TheaterPlayerView.videoListAdapter.notifyItemChanged(position, "live")
                    }
                    // Runs for both outcomes, after any local flip.
                    this@TheaterPlayerView.change?.invoke(true)

                    if (willLike) { // 取消操作结果不上报
                        if (result) {
                            if (!TextUtils.isEmpty(items[position].databox)) {
                                // A behavioral report is sent only for a successful like on an
                                // item with a non-empty databox, while the statistics event below
                                // is sent for success as well as failure.
                                BehavioralReporter.report(
                                    BehavioralStaticDataBean.build {
                                        this.moduleId = "collect_page"
                                        this.bhvType = "like"
                                    }, Extend.build {
                                        this.itemId = items[position].itemId
                                        this.databox = items[position].databox
                                        this.title = items[position].title
                                    }
                                )
                            }

                            StatisticsService.sendEvent(
                                StatisticsEvent().apply {
                                    this.propEvent = "success"
                                    this.type = "like"
                                    this.column1 = items[position].title
                                    this.column2 = items[position].serialId.toString()
                                }
                            )
                        } else {
                            StatisticsService.sendEvent(
                                StatisticsEvent().apply {
                                    this.propEvent = "fail"
                                    this.type = "like"
                                    this.column1 = items[position].title
                                    this.column2 = items[position].serialId.toString()
                                }
                            )
                        }

                    }

                }
            }

            // Follows the same flow as likeListener: the intended state is read before the
            // request, the flag and count are flipped only on success, and only collect attempts
            // produce reports. Example: collectTotal 4 with isCollect false becomes isCollect true
            // and collectTotal 5.
            collectListener = { serialId, position ->
                //收藏、取消
                val willCollect = !items[position].isCollect
                TheaterEventReportUtil.reportCollectState(serialId, willCollect) { result ->
                    if (result) {
                        items[position].apply {
                            isCollect = !isCollect
                            collectTotal = if (isCollect) collectTotal + 1 else collectTotal - 1
                        }
                        videoListAdapter.notifyItemChanged(position, "collect")
                    }
                    this@TheaterPlayerView.change?.invoke(true)

                    if (willCollect) { // 取消操作结果不上报
                        if (result) {
                            if (!TextUtils.isEmpty(items[position].databox)) {
                                BehavioralReporter.report(
                                    BehavioralStaticDataBean.build {
                                        this.moduleId = "collect_page"
                                        this.bhvType = "collect"
                                    }, Extend.build {
                                        this.itemId = items[position].itemId
                                        this.databox = items[position].databox
                                        this.title = items[position].title
                                    }
                                )
                            }
                            StatisticsService.sendEvent(
                                StatisticsEvent().apply {
                                    this.propEvent = "success"
                                    this.type = "collect"
                                    this.column1 = items[position].title
                                    this.column2 = items[position].serialId.toString()
                                }
                            )
                        } else {
                            StatisticsService.sendEvent(
                                StatisticsEvent().apply {
                                    this.propEvent = "fail"
                                    this.type = "collect"
                                    this.column1 = items[position].title
                                    this.column2 = items[position].serialId.toString()
                                }
                            )
                        }

                    }
                }

                if (willCollect) {
                    // Runs outside the result callback, right after the request is sent.
                    notificationGuideCallback?.invoke()
                }
            }
        }
    }

    /**
     * Keeps an existing manager and installs the listener only when none is set, so repeated calls
     * neither replace the manager nor stack listeners.
     */
    fun initLayoutManager() {
        if (layoutManager == null) {
            layoutManager = PagerLayoutManager2(context, RecyclerView.VERTICAL, false)
        }
        if (layoutManager?.isListenerNull() == true) {
            layoutManager?.setListener(object : OnViewPagerListener {

                override fun onSlideOut(position: Int, auto: Boolean) {
                    // Only manual slides are reported; slides that the code triggers arrive with
                    // auto set to true.
                    if (auto) return
                    try {
                        // -1 means nothing has been selected yet, so there is no item to report.
                        if (currentPosition == -1) return

                        val dataList = videoListAdapter.items
                        val title = dataList[currentPosition].title
                        val itemId = dataList[currentPosition].itemId
                        val serialId = dataList[currentPosition].serialId.toString()

                        // The slide events go out only on the draw page. Any index error from the
                        // list lookups is caught and logged below.
                        if (playPage == PAGE_DRAW) {
                            Logger.info("draw流预览曝光-滑动离开:$title $currentPosition")
                            if (!TextUtils.isEmpty(dataList[position].databox)) {
                                BehavioralReporter.report(
                                    BehavioralStaticDataBean.build {
                                        this.moduleId = "playlet_draw"
                                        this.bhvType = "slide"
                                    }, Extend.build {
                                        this.itemId = itemId
                                        this.databox = dataList[position].databox
                                        this.title = title
                                    }
                                )
                            }
                            StatisticsService.sendEvent(StatisticsEvent().apply {
                                propEvent = "slide"
                                type = "Change"
                                pageName = "draw_page"
                                column1 = title
                                column2 = serialId
                            })

                        }
                    } catch (e: Exception ) {
                        Logger.debug("onSlideOut:" + e.message)
                    }

                }

                // First layout completion: the surface is bound in a posted step, and startPlay
                // runs with isSlide false, so the controller moves to the position instead of
                // calling playWithSurface.
                override fun onInitComplete(position: Int) {
                    Logger.debug("onInitComplete $position")
                    currentPosition = position

                    schedulePreviewAt(currentPosition)
                    startPlay(currentPosition, false)
                }

                override fun onPageRelease(isNext: Boolean, position: Int, view: View ) {
                    // Only the page currently playing is cleaned up: its play time is reported,
                    // the player is paused, and the loading indicator, state view and progress
                    // bars are reset.
                    if (currentPosition == position) {
                        findViewHolder(position)?.let {
                            when (it) {
                                is TheaterVideoHolder -> {
                                    reportPlayTime()
                                    Logger.debug("TheaterVideoHolder onPageRelease $currentPosition")
                                    playerController?.pause()
                                    it.setLoadingVisible(false)
                                    removeStateView()
                                    resetProgress()
                                }
                                is AdVideoHolder -> {
                                    Logger.debug("AdVideoHolder onPageRelease $currentPosition")
                                }
                            }
                        }
                    }
                }

                override fun onPageSelected(position: Int, bottom: Boolean, view: View) {
                    // startPlay runs while currentPosition still holds the previous index. Its
                    // posted work, such as initSeekBar, runs after this assignment, so the seekBar
                    // lookup then finds the new holder.
                    startPlay(position)
                    currentPosition = position
                }

                override fun onPageScrollTo(position: Int) {
                }

                // Lets the layout manager ask which page is current.
                override fun onSelectedPosition(): Int {
                    return currentPosition
                }

                override fun onSlideLastUpSlide(position: Int, auto: Boolean) {
                    Logger.debug("onSlideLastUpSlide position $position $currentPosition")

                }
            })
        }
    }

    fun getTitleAt(position: Int): String {
        // Never throws. It returns "" for an empty list, an index out of range, a null title or
        // any exception, which makes it usable inside log strings.
        return try {
            val list =  videoListAdapter.items
            if (list.isNullOrEmpty()) {
                return ""
            } else {
                if (position < 0 || position > list.size - 1) return ""
                list[position].title ?: ""
            }
        } catch (e: Exception) {
             ""
        }

    }

    fun getHolderAt(position: Int): TheaterVideoHolder? {
        // Null for rows that are not laid out and for ad rows.
        return findViewHolder(position) as? TheaterVideoHolder
    }

    fun findViewHolder(position: Int): RecyclerView.ViewHolder? {
        // Uses layout positions, so it returns null for any row not currently attached.
        return recyclerView?.findViewHolderForLayoutPosition(position)
    }

    fun initPlayer() {
        // Each callback receives isCurrent, and only events for the current item act here; events
        // from pre-rendered items are ignored.
        playerController = ListPlayerController(this.context)
        playerController?.setPlayerListener(object : PlayerListener {
            override fun onCompletion(position: Int, isCurrent: Boolean) {
                if (isCurrent) {
                    Logger.info("播放完成 ${getTitleAt(currentPosition)}")
                    // Finishing the current video moves on to the next item.
                    playNext()
                }
            }

            override fun onError(errorInfo: ErrorInfo?, isCurrent: Boolean) {
               if (isCurrent) {
                   Logger.debug("首页播放错误 onError:${errorInfo?.code} ${errorInfo?.msg} ")

                   // Shows the state view's error state. Its retry button calls
                   // playerController.reload(). A pending loading state would cover it.
                   removeCallbacks(loadingRunnable)
                   stateView?.setState(StateView.STATE_ERROR)

                   RecentVideoLogHelper.add("首页播放错误:${errorInfo?.code}, ${errorInfo?.msg}, ${getTitleAt(currentPosition)} $currentPlayUrl ")
               }
            }


            override fun onInfo(
                duration: Int,
                infoBean: InfoBean?,
                isCurrent: Boolean
            ) {
                if (isCurrent) {
                    // Both bars use the duration as their maximum, so progress is set in the same
                    // unit. Example: duration 60000 and CurrentPosition 30000 put both bars at
                    // their midpoint.
                    seekBar?.max = duration
                    playProgressBar?.max = duration
                    updateSeekBarProgress(infoBean)
                }
            }

            override fun onPlayStateChanged(
                position: Int,
                isPaused: Boolean,
                isCurrent: Boolean
            ) {
                if (isCurrent) {
                    playerController?.let {
                        val state = it.getPlayState()
                        // The play state constants are compared by value: states at or below
                        // started keep the app alive, and any later state stops keep-alive.
                        if (state <= IPlayer.started) {
                            KeepAliveHelper.start(AppContext.getAppContext())
                        } else {
                            KeepAliveHelper.stop()
                        }

                        when (state) {
                            IPlayer.initalized -> {
                                // The initialized state schedules the loading state; reaching
                                // started cancels it and hides it.
                                postDelayed(loadingRunnable, 1500)
                            }
                            IPlayer.started -> {
                                hideLoadingState()
                            }
                        }
                    }

                    Logger.debug("onPlayStateChanged:${getTitleAt(currentPosition)}  ${playerController?.getPlayState()}")
                    // The holder's setLoadingVisible receives isPaused.
                    theaterHolder?.setLoadingVisible(isPaused)
                }
            }

            override fun onPrepared(position: Int, duration: Long, isCurrent: Boolean) {
                if (isCurrent) {
                    Logger.debug("onPrepared  ${getTitleAt(currentPosition)} ")

                    hideLoadingState()
                    if (!onBackground) {
                        Logger.info("开始播放 ${getTitleAt(currentPosition)}")
                        // Resumes from the position cached for this URL when one exists; the elvis
                        // gives the lookup a non-null key.
                        ProgressCache.getProgress(currentPlayUrl ?: "")?.let {
                            playerController?.seekTo(it.toLong())
                        }
                    } else {
                        // A video that becomes prepared while the view is in the background is
                        // held paused.
                        playerController?.pause()
                    }

                }
            }

            override fun onRenderingStart(
                position: Int,
                duration: Long,
                isCurrent: Boolean
            ) {

            }
        })
        playerController?.let {
            // Buffering that ends within 1500 ms never shows the loading state, because
            // onLoadingEnd cancels the pending runnable.
            it.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
                override fun onLoadingBegin() {
                    Logger.info("onLoadingBegin")
                    postDelayed(loadingRunnable, 1500)
                }

                override fun onLoadingProgress(percent: Int, netSpeed: Float) {
                    Logger.info("onLoadingProgress")
                }

                override fun onLoadingEnd() {
                    Logger.info("onLoadingEnd")
                    removeCallbacks(loadingRunnable)
                    stateView?.setState(StateView.STATE_HIDE)
                }
            })
        }

        player = playerController?.getListPlayer()

    }

    fun initStateView() {
        // Inflated without a parent. startPlay adds it to the selected holder's fmRoot and
        // removeStateView detaches it, so at most one row shows it.
        stateViewContainer = View.inflate(context, R.layout.layout_list_player_state_view, null)
        stateView = stateViewContainer?.findViewById(R.id.video_state_view)
        stateView?.apply {
            setOnRetryClickListener {
                // Retry reloads the current source in the controller.
                playerController?.reload()
            }
        }
    }

    fun schedulePreviewAt(position: Int) {
        // Posting waits until pending layout is done before looking up the holder; its surface
        // then becomes the controller's current surface.
        recyclerView?.post {
            getHolderAt(position)?.also {
                playerController?.setCurrentSurface(
                    it.getCurrentSurface()
                )
            }
        }
    }

    fun hideLoadingState() {
        removeCallbacks(loadingRunnable)
        stateView?.setState(StateView.STATE_HIDE)
    }

    fun removeStateView() {
        (stateViewContainer?.parent as? android.widget.FrameLayout)?.removeView(stateViewContainer)
    }

    fun startPlay(position: Int, isSlide: Boolean = true) {
        // Indexes outside the adapter's range are ignored; isSlide defaults to true for user page
        // changes.
        if (position < 0 || position > videoListAdapter.itemCount - 1) return
        Logger.info("startPlay: $position ${getTitleAt(position)}")
        findViewHolder(position)?.let {
            if (it is TheaterVideoHolder) {
                // Detaches the state view from the previous row before it is added to this one
                // below.
                removeStateView()

                val dataList = videoListAdapter.items
                mDrawData = dataList[position]
                // Runs after mDrawData is updated, so the start time is stored under the new
                // item's serialId.
                recordPlayTime()

                val playUrl = dataList[position].playUrl
                it.getBinding().fmRoot?.apply {
                    addView(stateViewContainer)

                    // Because apply is inline, this return leaves startPlay itself. For an empty
                    // URL the state view stays attached, but nothing plays and no show events are
                    // sent.
                    if (TextUtils.isEmpty(playUrl)) {
                        Logger.debug("Prepare url is empty")
                        return
                    }
                    currentPlayUrl = playUrl
                    // Posted so the holder and its surface are looked up after layout. The loading
                    // state appears if playback has not begun within 1000 ms.
                    recyclerView?.post {
                        this@TheaterPlayerView.postDelayed(loadingRunnable, 1000)
                        initSeekBar()


                        getHolderAt(position)?.let { theaterVideoHolder ->
                            Logger.debug("onPageSelected: $position ${getTitleAt(position)}")
                            theaterVideoHolder.setLoadingVisible(false)
                            playerController?.setPlayUrl(playUrl)
                            // A user slide plays straight into the holder's surface. The first
                            // play binds the surface in a posted step and then moves the
                            // controller to the position.
                            if (isSlide) {
                                playerController?.playWithSurface(position, theaterVideoHolder.getCurrentSurface())
                            } else {
                                schedulePreviewAt(position)
                                playerController?.moveTo(position)
                            }

                        }

                        // Pre-renders the following row when it is laid out; otherwise only a
                        // debug line is logged.
                        setPreRenderViewHolder(position + 1)
                    }
                }

                // Runs at once, before the posted playback start.
                reportItemShow(dataList[position], position)
            } else if (it is AdVideoHolder) {
                Logger.info("广告类型")
            } else {
                Logger.info("未知类型")
            }
        }
    }

    private fun setPreRenderViewHolder(preRenderPosition: Int) {
        getHolderAt(preRenderPosition)?.let {
            playerController?.setPreRenderSurface(it.getCurrentSurface())
        } ?: Logger.debug("预渲染加载下一个视频view is null $preRenderPosition")
    }

    /**
     * Sends three show events that differ only in whether they carry position, title and serialId.
     * column4 is one-based, so pos 0 gives "1". A playPage outside the two constants sends empty
     * type, pageName and position, and the expose report goes out only on the draw page for items
     * with a databox.
     */
    fun reportItemShow(theaterDrawData: TheaterDrawData, pos: Int) {
        val title = theaterDrawData.title
        val itemId = theaterDrawData.itemId
        val serialId = theaterDrawData.serialId.toString()

        if (playPage == PAGE_DRAW && !TextUtils.isEmpty(theaterDrawData.databox)) {
            BehavioralReporter.report(
                BehavioralStaticDataBean.build {
                    this.moduleId = "playlet_draw"
                    this.bhvType = "expose"
                }, Extend.build {
                    this.itemId = itemId
                    this.databox = theaterDrawData.databox
                    this.title = title
                }
            )
        }

        val type: String = when(playPage) {
            PAGE_DRAW -> "playlet_draw"
            PAGE_MIXED -> "playlet_highlights"
            else -> ""
        }

        val pageName: String = when(playPage) {
            PAGE_DRAW -> "draw_page"
            PAGE_MIXED -> "highlights_page"
            else -> ""
        }

        val position: String = when(playPage) {
            PAGE_DRAW -> "preferred"
            PAGE_MIXED -> "Mixed"
            else -> ""
        }

        StatisticsService.sendEvent(StatisticsEvent().apply {
            propEvent = "show"
            this.type = type
            this.pageName = pageName
            column1 = title
            column2 = serialId
        })


        StatisticsService.sendEvent(StatisticsEvent().apply {
            propEvent = "show"
            this.type = type
            this.pageName = pageName
            this.position = position
            column1 = title
            column2 = serialId
            column4 = (pos + 1).toString()
        })

        StatisticsService.sendEvent(StatisticsEvent().apply {
            propEvent = "show"
            this.type = type
            this.pageName = pageName
            this.position = position
            column4 = (pos + 1).toString()
        })
    }

    /**
     * Closes the span opened by recordPlayTime through the helper that matches playPage; it does
     * nothing while mDrawData is null.
     */
    fun reportPlayTime() {
        when (playPage) {
            PAGE_DRAW -> {
                mDrawData?.let { drawData ->
                    RecordDrawTimeHelper.reportDrawPlayTime(drawData.serialId.toString(), drawData.title, mDrawData)
                }
            }
            PAGE_MIXED -> {
                mDrawData?.let { drawData ->
                    RecordDrawMixTimeHelper.reportPlayDuration(drawData.serialId.toString(), drawData.title, mDrawData)
                }
            }
        }
    }

    /**
     * The controller receives the new URLs at the old adapter size before the adapter grows, so
     * both lists keep the same indexes. Example: 10 items plus 5 gives addUrls at offset 10 and 15
     * adapter items.
     */
    fun addData(dataList: List<TheaterDrawData>?, episodeCount: Int? = 1) {
        Logger.info("addData:" + dataList?.size)
        loadingMore = false
        updateVideoInfo(dataList, true, videoListAdapter.items.size)
        dataList?.let {
            videoListAdapter.addAll(it)
        }
    }

    /**
     * Replaces both the adapter list and the controller play list, and clears the inited flag.
     */
    fun setData(dataList: List<TheaterDrawData>?, episodeCount: Int? = 1) {
        Logger.info("setData:" + dataList?.size)
        setInited(false)

        videoListAdapter.submitList(dataList)
        updateVideoInfo(dataList, false)
    }

    fun refreshItems(theaterDrawData: List<TheaterDrawData>) {
        videoListAdapter.items = theaterDrawData
        // 局部刷新
        val start = if (currentPosition - 3 < 0) 0 else currentPosition - 3
        val end = if (currentPosition + 3 > videoListAdapter.itemCount) videoListAdapter.itemCount else currentPosition + 3
        // coerceAtLeast keeps the count from going negative when the list is empty or shorter than
        // start.
        videoListAdapter.notifyItemRangeChanged(start, (end - start).coerceAtLeast(0), "liveCollect")
    }

    fun showPlayTime(seekBar: SeekBar, show: Boolean = false) {
        try {
            var progressText = ""
            var durationText = ""
            // With show false, empty strings are passed so the holder can hide the time display;
            // both values are formatted as mm:ss.
            if (show) {
                progressText = DateUtils2.formatMillis(seekBar.progress.toLong(), "mm:ss")
                durationText = DateUtils2.formatMillis(seekBar.max.toLong(), "mm:ss")
            }
            theaterHolder?.updateTimeDisplay(show, progressText, durationText)
        } catch ( e: Exception ) {
        }
    }

    fun updateSeekBarProgress(infoBean: InfoBean?) {
        try {
            // Player updates are dropped during a drag so they do not fight the thumb.
            if (seeking) return
            infoBean?.let {
                val code = it.code
                val extraValue = it.extraValue
                when (code) {
                    InfoCode.CurrentPosition -> {
                        // The current position is cached under the playing URL on every update,
                        // which is what resumePlay and onPrepared restore.
                        ProgressCache.saveProgress(currentPlayUrl, extraValue)
                        seekBar?.progress = extraValue.toInt()
                        playProgressBar?.progress = extraValue.toInt()
                    }
                    InfoCode.BufferedPosition -> {
                        // Buffered position only moves the seek bar's secondary progress.
                        seekBar?.secondaryProgress = extraValue.toInt()
                    }
                }
            }
        } catch ( e: Exception ) {
            Logger.debug("updateSeekBarProgress:${e.message}")
        }
    }

    fun updateVideoInfo(dataList: List<TheaterDrawData>?, isAppendMore: Boolean = true, size: Int = 0) {
        // Each item becomes a PlayItem holding only its URL and title; a null dataList passes null
        // to the controller.
        val videoInfoList = dataList?.map {
            PlayItem().apply {
                setPlayUrl(it.playUrl)
                title = it.title
            }
        }?.toMutableList()
        if (isAppendMore) {
            playerController?.addUrls(videoInfoList, size)
        } else {
            playerController?.setPlayList(videoInfoList)
        }

    }

    fun initSeekBar() {
        // Sets up the seek bar for the current holder. The seek bar stays transparent while the
        // thin progress bar shows; a drag swaps them, and on release the player seeks. The
        // listener is installed again on every startPlay.
        seekBar?.apply {
            SeekBarUtil.setTouchDelegate(this)

            resetProgress()

            playProgressBar?.visibility = View.VISIBLE
            alpha = 0f
            showPlayTime(this@apply)


            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    seekBar?.also {
                        // The time readout updates only while the seek bar is opaque, which
                        // happens during a drag.
                        if (it.alpha == 1f) {
                            showPlayTime(it, true)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    alpha = 1f
                    this@TheaterPlayerView.seeking = true
                    playProgressBar?.visibility = View.GONE
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    alpha = 0f
                    showPlayTime(this@apply)
                    this@TheaterPlayerView.seeking = false
                    playProgressBar?.visibility = View.VISIBLE
                    playProgressBar?.progress = this@apply.progress
                    // Goes through this view's seekTo, which also restarts a paused player.
                    seekTo(this@apply.progress.toLong())
                }

            })
        }
    }


    fun resumePlay(isSeek: Boolean = true) {
        // A stopped or idle controller has nothing to resume, so the current item is started from
        // scratch. Any other state resumes and may seek.
        if (playerController?.getPlayState() == IPlayer.stopped
            || playerController?.getPlayState() == IPlayer.idle) {
            startPlay(currentPosition)
            return
        }

        playerController?.start()

        if (isSeek) {
            // By default it seeks to the progress cached for the current URL after starting.
            ProgressCache.getProgress(currentPlayUrl)?.let {
                playerController?.seekTo(it.toLong())
            }
        }
    }
    fun seekTo(position: Long, seekMode: IPlayer.SeekMode? = IPlayer.SeekMode.Accurate) {
        // Starting after a seek means a drag released while paused also resumes playback.
        playerController?.seekTo(position)
        if (playerController?.isPaused() == true) {
            Logger.info("恢复播放")
            playerController?.start()
        }
    }

    fun pausePlayer() {
        playerController?.pause()
    }

    fun resetProgress() {
        seekBar?.progress = 0
        seekBar?.secondaryProgress = 0
        playProgressBar?.progress = 0
    }

    /**
     * 自动滚动播放
     */
    fun playNext() {
        // Clears the cached position so this URL starts at 0 next time instead of near its end,
        // then scrolls smoothly to the next row.
        ProgressCache.removeProgress(currentPlayUrl)

        this.autocroll = true
        scrollToItem(currentPosition + 1, true)
    }

    fun togglePlayPause() {
        // Stopped or paused resumes and opens a new timing span. Any other state, including states
        // before playback begins, reports the elapsed time and pauses.
        if (playerController?.getPlayState() == IPlayer.stopped
            || playerController?.getPlayState() == IPlayer.paused) {
            recordPlayTime()
            playerController?.start()
        } else {
            reportPlayTime()
            pausePlayer()
        }
    }

    fun recordPlayTime() {
        // Stores the current time as the start of a play span under the serialId of mDrawData.
        when (playPage) {
            PAGE_DRAW -> {
                mDrawData?.let { drawData ->
                    RecordDrawTimeHelper.saveFirstPlayTime(System.currentTimeMillis(), drawData.serialId.toString())
                }
            }
            PAGE_MIXED -> {
                mDrawData?.let { drawData ->
                    RecordDrawMixTimeHelper.saveFirstPlayTime(System.currentTimeMillis(), drawData.serialId.toString())
                }
            }
        }
    }

    fun scrollToItem(pos: Int, isSmooth: Boolean) {
            val n: Int = videoListAdapter.itemCount - 1
            // Past the last row, the loading indicator is shown and a jump to row 0 without
            // animation is posted. Example: 10 items give n 9, so pos 10 wraps to 0. With an empty
            // list pos 0 does not satisfy pos > 0 and falls through to scrollToPosition(0).
            if (pos > 0 && pos > n) {
                drawFinished = true
                theaterHolder?.setLoadingVisible(true)
                Logger.info("draw流播放完成拦截 $pos")
                post {
                    scrollToItem(0, false)
                }
            } else {
                Logger.info("播放下一步短剧 $pos $isSmooth")
                if (isSmooth) {
                    recyclerView?.smoothScrollToPosition(pos)
                } else {
                    recyclerView?.scrollToPosition(pos)
                }
            }
    }

    /**
     * Values for the play_page attribute, stored in playPage.
     */
    companion object {
        const val PAGE_DRAW = 0 // 首页公送短剧流
        const val PAGE_MIXED = 1 // 精彩短剧流
    }
}
