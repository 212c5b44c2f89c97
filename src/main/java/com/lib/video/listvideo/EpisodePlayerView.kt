package com.lib.video.listvideo

import android.text.TextUtils
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.utils.ToastUtil
import com.lib.video.listvideo.adapter.EpisodeVideoListAdapter
import com.lib.video.listvideo.receiver.NetWatchdog
import com.lib.video.event.TheaterEventReportUtil
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import report.behavior.BehavioralReporter

/**
 * 描述：短视频播放器视图层
 */
class EpisodePlayerView  {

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
         * A false result leaves local state untouched; only the statistics below still record the
         * attempt.
         */
        override fun invoke(result: Boolean) {
            if (result){
                adapter.dataList.forEachIndexed { index, data ->
                    val curData = data.episodeData
                    // Every entry whose flag differs is set to likeState, so afterwards all
                    // entries carry the same flag. Entries that already match are skipped, which
                    // keeps a repeated callback from counting twice.
                    if (curData != null && curData.isLike != likeState){
                        curData.isLike = likeState
                        // The total moves by exactly one per changed entry, for example 10 becomes
                        // 11 on like and 9 on unlike.
                        curData.likeTotal = if (curData.isLike) curData.likeTotal + 1L else curData.likeTotal - 1L
                    }
                }
                // The refresh starts at most three items before position and never below 0.
                // Position 1 gives 0 and position 5 gives 2.
                val min = if (position - 3 >= 0) position - 3 else 0
                val max = if (position  + 3 > adapter.itemCount) adapter.itemCount else position + 3
                // The payload string lets the adapter rebind only the like views instead of the
                // whole item.
                adapter.notifyItemRangeChanged(min,max, "live")
                playerView.change?.invoke(true)
            }
            // Only a like attempt is reported; an unlike sends nothing, whether it succeeded or
            // failed.
            if (likeState){
                if (result){
                    // The behavioral report needs a non-empty databox. The statistics event below
                    // is sent either way.
                    if (!TextUtils.isEmpty(playerView.getCurrentDrawData()?.databox)) {
                        BehavioralReporter.report(
                            BehavioralStaticDataBean.create(LikeStaticBuilder),
                            Extend.create(LikeExtendBuilder(playerView))
                        )
                    }
                    // 埋点
                    StatisticsService.report(
                        StatisticsEvent().apply {
                            setPropEvent("success")
                            setType("like")
                            setColumn1(playerView.getCurrentDrawData()?.title)
                            // A null serialId or missing draw data is sent as the text "null",
                            // because toString on a null receiver returns it.
                            setColumn2(playerView.getCurrentDrawData()?.serialId.toString())
                        }
                    )
                }else{
                    StatisticsService.report(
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
        override fun invoke(shortId: Long?,position: Int) {
            // The requested state is the opposite of the current flag. Missing episodeData counts
            // as not liked, so the request asks to like.
            val likeState = !(adapter.dataList[position].episodeData?.isLike ?: false)
            TheaterEventReportUtil.reportLikeState(
                shortId,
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
        override fun invoke(result: Boolean) {
            if (result){
                adapter.dataList.forEachIndexed { index, data ->
                    val curData = data.episodeData
                    // Same rule as for likes: entries already at collectState are left alone, so
                    // the total changes at most once per entry.
                    if (curData != null && curData.isCollect != collectState){
                        curData.isCollect = collectState
                        curData.collectTotal = if (curData.isCollect) curData.collectTotal + 1L else curData.collectTotal - 1L
                    }
                }
                // Same window as for likes, at most three items before position and never below 0.
                val min = if (position - 3 >= 0) position - 3 else 0
                val max = if (position  + 3 > adapter.itemCount) adapter.itemCount else position + 3
                adapter.notifyItemRangeChanged(min,max, "collect")
                playerView.change?.invoke(true)
            }
            // 埋点
            if (collectState){
                if (result){
                    if (!TextUtils.isEmpty(playerView.getCurrentDrawData()?.databox)) {
                        BehavioralReporter.report(
                            BehavioralStaticDataBean.create(CollectStaticBuilder),
                            Extend.create(CollectExtendBuilder(playerView))
                        )
                    }
                    // 埋点
                    StatisticsService.report(
                        StatisticsEvent().apply {
                            setPropEvent("success")
                            setType("collect")
                            setColumn1(playerView.getCurrentDrawData()?.title)
                            setColumn2(playerView.getCurrentDrawData()?.serialId.toString())
                        }
                    )
                }else{
                    // 埋点
                    StatisticsService.report(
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
        override fun invoke(shortId: Long?,position: Int) {
            // Missing episodeData counts as not collected, so the request asks to collect.
            val collectState = !(adapter.dataList[position].episodeData?.isCollect ?: false)
            TheaterEventReportUtil.reportCollectState(
                shortId,
                collectState,
                MCollectListener(adapter, position, playerView, collectState)
            )
            // This runs right after the request is sent, before its result arrives, so the guide
            // shows even if collecting later fails.
            if(collectState)playerView.guideToNotification?.invoke()
        }
    }

    /**
     * 移动网络提示监听
     */
    private class MobileDataWarnListener : NetWatchdog.NetChangeListener {
        override fun on4GToWifi() {
        }

        /**
         * Only the switch from Wi-Fi to mobile data shows a toast; the other network changes do
         * nothing here.
         */
        override fun onWifiTo4G() {
            ToastUtil.showShort("当前移动网络环境，注意流量消耗")
        }

        override fun onNetUnConnected() {
        }

        override fun onReNetConnected(isReconnect: Boolean) {
        }

    }

    /**
     * 移动网络提示监听
     */
    private class MobileDataAlertListener : NetWatchdog.NetChangeListener {
        override fun on4GToWifi() {
        }

        /**
         * This behaves the same as MobileDataWarnListener.
         */
        override fun onWifiTo4G() {
            ToastUtil.showShort("当前移动网络环境，注意流量消耗")
        }

        override fun onNetUnConnected() {
        }

        override fun onReNetConnected(isReconnect: Boolean) {
        }

    }

    /**
     * 留存埋点
     */
    private object StayStaticBuilder : ((BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) -> Unit) {
        override fun invoke(builder: BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) {
            builder.moduleId = "playlet_draw"
            builder.bhvType = "stay"
        }
    }

    /**
     * 点赞埋点
     */
    private object LikeStaticBuilder : ((BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) -> Unit) {
        override fun invoke(builder: BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) {
            builder.bhvType = "like"
            builder.moduleId = "collect_page"
        }
    }

    private class LikeExtendBuilder(private val playerView: EpisodePlayerView) : ((Extend.ExtendBuilder) -> Unit) {
        override fun invoke(builder: Extend.ExtendBuilder) {
            // Each field reads the currently drawn item again when the builder runs, not the item
            // at the clicked position.
            builder.itemId = playerView.getCurrentDrawData()?.itemId
            builder.databox = playerView.getCurrentDrawData()?.databox
            builder.title = playerView.getCurrentDrawData()?.title
        }
    }

    /**
     * 收藏埋点
     */
    private object CollectStaticBuilder : ((BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) -> Unit) {
        override fun invoke(builder: BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder) {
            builder.moduleId = "collect_page"
            builder.bhvType = "collect"
        }
    }

    private class CollectExtendBuilder(private val playerView: EpisodePlayerView) : ((Extend.ExtendBuilder) -> Unit) {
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
