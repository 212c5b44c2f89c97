/*
 * Runs a full-screen overlay that shows recommendations from RecommendDialogViewModel in a
 * three-column grid that does not scroll. onCreate sets up the window, builds the grid and
 * adapter, observes the two LiveData streams and then starts the load. Results reach the adapter
 * through submitList, and status values either show the content or schedule NextEpisodeRunnable to
 * close the overlay and open the next title. The overlay can also close through an item tap, the
 * back button, the system back key or an upward swipe, and each of these sends a StatisticsEvent
 * under type "related" and page "related_page". exitAnim links the swipe handling to finish, where
 * it picks the exit animation.
 */
package com.ixdatra.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import report.behavior.BehavioralReporter
import com.melvinex.core.utils.ToastUtil
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.lib.video.listvideo.process.TheaterIdHistory
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.lib.video.vm.RecommendDialogViewModel
import com.ixdatra.R
import com.ixdatra.base.ImmersiveActivity
import com.ixdatra.databinding.ActivityDialogRecommendBinding
import com.ixdatra.ui.adapter.ExposureType
import com.ixdatra.ui.adapter.RecommendItemAdapter
import app.common.Logger
import app.common.ScreenUtils
import app.common.StatusBarUtils
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

/**
 * 剧集推荐弹层：三列展示推荐内容，点击条目或上滑打开对应剧集，并上报曝光、点击与滑动埋点。
 */
class RecommendDialogActivity : ImmersiveActivity() {

    /**
     * Assigned in onCreate before initViews; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityDialogRecommendBinding
    /** 推荐列表的 Adapter，支持曝光与点击埋点回调。 */
    var adapter: RecommendItemAdapter? = null

    /**
     * Scoped to this activity through the viewModels delegate, so it survives configuration
     * changes.
     */
    private val viewModel by viewModels<RecommendDialogViewModel>()

    companion object {
        /** 从任意 Context 打开推荐弹层；Application 上下文补 FLAG_ACTIVITY_NEW_TASK。 */
        fun start(context: Context) {
            val intent = Intent(context, RecommendDialogActivity::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Cleared before super.onCreate, so it is already false while the base onCreate runs.
        nonImmersive = false
        super.onCreate(savedInstanceState)
        enableImmersive()

        StatusBarUtils.setTranslucentStatusBar(this, true)
        StatusBarUtils.setNavigationBarColor(window, Color.BLACK)
        binding = ActivityDialogRecommendBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initViews runs before the observers are added, so the adapter exists when the first list
        // arrives; submitList goes through a nullable adapter and would do nothing otherwise.
        initViews()
        observeViewModel()
        requestRecommendations()
    }

    private fun requestRecommendations() {
        viewModel.loadRecommendations()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // 禁止纵向滚动，保持三列网格推荐样式。
        binding.rlRecommend.layoutManager = object : QuickGridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // 创建Adapter并设置曝光监听
        adapter = RecommendItemAdapter().apply {
            // 设置曝光回调，通知给上报器上报
            exposureListener = { recommend, type ->
                val statisticsEvent = StatisticsEvent()
                statisticsEvent.apply {
                    // One listener serves both kinds: only ExposureType.CLICK is reported as
                    // "click", and every other type is reported as "show".
                    setPropEvent(if (type == ExposureType.CLICK) "click" else "show")
                    setType("related")
                    setPageName("related_page")
                    setColumn1(recommend.title)
                    setColumn2(recommend.serialId.toString())
                }
                StatisticsService.sendEvent(statisticsEvent)
                if (!TextUtils.isEmpty(recommend.databox)) BehavioralReporter.report(
                    BehavioralStaticDataBean.build {
                        // This report is sent only when databox is neither null nor empty, because
                        // TextUtils.isEmpty treats both the same way; the statistics event above
                        // is sent in every case.
                        this.moduleId = "related"
                        this.bhvType = if (type == ExposureType.CLICK) "click" else "show"
                    },
                    Extend.build {
                        this.itemId = recommend.itemId
                        this.databox = recommend.databox
                        this.title = recommend.title
                    },
                )
            }
        }
        // Uses 16dp for both spacing values, and the span count of 3 must match the
        // QuickGridLayoutManager span count.
        binding.rlRecommend.addItemDecoration(
            RecommendItemAdapter.GridSpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.default_16dp),
                resources.getDimensionPixelSize(R.dimen.default_16dp),
                3,
            ),
        )
        binding.rlRecommend.adapter = adapter

        binding.btnBack.setOnClickListener {
            // 返回按钮上报
            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    setPropEvent("click")
                    setType("related")
                    setPageName("related_page")
                    setColumn1("returnButton")
                },
            )
            finish()
        }
        binding.btnMore.setOnClickListener {
            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    setPropEvent("click")
                    setType("related")
                    setPageName("related_page")
                    setColumn1("moreButton")
                },
            )
            // Unlike the back button, this opens MainActivity without finishing the overlay.
            MainActivity.start(this)
        }
        // Opens the tapped item's series and then closes the overlay; exitAnim is still false
        // here, so finish uses the fade-out.
        adapter?.clickListener = {
            TheaterInnerActivity.start(this, serialId = it.serialId)
            finish()
        }
    }

    /**
     * 订阅推荐列表与状态变化并刷新界面。
     */
    private fun observeViewModel() {
        // Null outcomes are skipped, and each non-null emission sends one "show" event before it
        // replaces the list.
        viewModel.recommendationLiveData.observe(this) { outcome ->
            outcome ?: return@observe
            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    setPropEvent("show")
                    setType("related")
                    setPageName("related_page")
                },
            )
            adapter?.submitList(outcome.list)
        }
        viewModel.statusLiveData.observe(this) { status ->
            status ?: return@observe
            // Only status 1 reaches stateView.setState. Any other status hides the content, and
            // only 2 or 3 also schedule the close; status 0, for example, just hides the content.
            if (status == 1) {
                binding.stateView.setState(status)
                binding.llRecomContent.visibility = View.VISIBLE
            } else {
                binding.llRecomContent.visibility = View.GONE
                // 状态为 2 或 3 时延迟关闭弹层并打开下一个内容
                if (status == 2 || status == 3) {
                    // Posted on stateView to run after 500 ms; the runnable keeps a reference to
                    // this activity until it runs.
                    binding.stateView.postDelayed(NextEpisodeRunnable(this), 500)
                }
            }
        }
    }

    /**
     * Set on each ACTION_DOWN and compared with the ACTION_UP position in the same gesture.
     */
    private var startY = 0F
    var exitAnim = false
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // 按下时记录位置，抬起时上滑超过 50dp 则打开下一个内容
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.y
            }

            MotionEvent.ACTION_UP -> {
                val deltaY = event.y - startY
                // Y grows downward, so an upward swipe gives a negative delta. For example, at a
                // density of 3 the threshold is 150px, so going down at y=900 and up at y=700
                // gives -200, which passes.
                if (deltaY < -ScreenUtils.dipToPx(50F)) {
                    Logger.log("deltaY向上滑动：$deltaY}")
                    // 上滑上报
                    StatisticsService.sendEvent(
                        StatisticsEvent().apply {
                            setPropEvent("slide")
                            setType("related")
                            setPageName("related_page")
                        },
                    )
                    // Set before finish so that finish picks dialog_up_out. It stays set even when
                    // pollPending returns null and nothing is finished.
                    exitAnim = true
                    TheaterIdHistory.pollPending()?.let {
                        TheaterInnerActivity.start(
                            this,
                            serialId = it.toLong(),
                            sequence = 1,
                        )
                        finish()
                    }
                    // Returning true without calling super consumes ACTION_UP, so child views do
                    // not see it and no click fires.
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * 关闭弹层：上滑关闭时使用向上退出动画，否则淡出。
     */
    override fun finish() {
        // Every close path runs through this, including NextEpisodeRunnable. An enter animation of
        // 0 means the screen underneath is shown with no animation.
        super.finish()
        overridePendingTransition(
            0,
            if (exitAnim) R.anim.dialog_up_out else R.anim.fade_out,
        )
    }


    override fun onBackPressed() {
        // The default handling finishes the overlay first, and the event is sent afterwards;
        // exitAnim is normally false here, so the overlay fades out.
        super.onBackPressed()
        // 系统返回键上报
        StatisticsService.sendEvent(
            StatisticsEvent().apply {
                setPropEvent("click")
                setType("related")
                setPageName("related_page")
                setColumn1("physical")
            },
        )
    }
    /**
     * 关闭弹层并提示，随后打开待播放的下一个内容。
     */
    class NextEpisodeRunnable(private val activity: RecommendDialogActivity) : Runnable {
        override fun run() {
            // The overlay closes first, using the fade-out because exitAnim is false, and the
            // toast follows.
            activity.finish()
            ToastUtil.showLong("当前内容已播完，为您推荐下一个内容")
            // Reads the same pending source as the swipe path; when it returns null, the overlay
            // just closes and nothing new opens.
            TheaterIdHistory.pollPending()?.let {
                TheaterInnerActivity.start(
                    activity,
                    serialId = it.toLong(),
                    sequence = 1,
                )
            }
        }
    }
}
