/*
 * Reports a viewer's watch, collect, like, delete and block actions on theaters to the server, or
 * keeps them on the device when there is no login record. Most public methods check
 * UserSessionPrefs.hasLoginRecord() first. Without a login record they write to TheaterLocalStore
 * and pass true to reportCall at once. Otherwise they build a request bean, send it through the
 * shared EventReporter, and hand success or failure from the RequestObserver to reportCall.
 * reportAllData later uploads the stored collect, like and history lists, and clears each one only
 * after its own upload succeeds.
 */
package com.lib.video.event

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.melvinex.core.framework.RxBus
import com.melvinex.core.utils.ToastUtil
import com.lib.video.bean.LoveTheaterHistory
import com.lib.video.bean.TheaterCollectHistory
import com.lib.video.bean.ViewTheaterHistory
import com.lib.video.bean.request.BlockEventRequestBean
import com.lib.video.bean.request.DeleteEventRequestBean
import com.lib.video.bean.request.EventCollectRequestBean
import com.lib.video.bean.request.EventCollectRequestData
import com.lib.video.bean.request.EventRequestBean
import com.lib.video.bean.request.EventRequestData
import com.lib.video.bean.request.LoveEventRequestBean
import com.lib.video.bean.request.WatchHistoryEventRequestBean
import app.common.Logger
import app.network.RequestObserver
import app.session.UserSessionPrefs
import theater.local.TheaterLocalStore

object TheaterEventReportUtil {

    /**
     * One reporter serves every call. The result of each subscribe call is dropped, which is why
     * the request methods suppress the CheckResult lint.
     */
    private val api = EventReporter()

    fun reportViewHistory(
        theaterId: Long?,
        sequence: Int?,
        viewTime: Long = 0,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        Logger.e("记录观看历史:theaterId $theaterId sequence $sequence  viewTime $viewTime ")
        // With no login record, the view is only stored on the device, stamped with the current
        // time. reportCall gets true even though nothing was sent.
        if (UserSessionPrefs.hasLoginRecord().not()) {
            TheaterLocalStore.saveHistory(
                ViewTheaterHistory(
                    theaterId,
                    sequence,
                    System.currentTimeMillis(),
                    viewTime
                )
            )
            reportCall?.invoke(true)
            return
        }
        // Logged in: one record is sent. viewTime is 0 when the caller leaves it out.
        reportWatchHistory(
            mutableListOf(
                EventRequestData(
                    theaterId,
                    sequence,
                    System.currentTimeMillis(),
                    viewTime
                )
            ), reportCall
        )
    }

    /**
     * 本地记录同步上报
     */
    @SuppressLint("CheckResult")
    fun reportAllData() {
        // This list is null when nothing is stored. reportCollectData then reports false without a
        // request, and the local collect data is kept.
        val collectList =
            TheaterLocalStore.getCollectData()?.list?.map {
                EventCollectRequestData(
                    it.serialId,
                    it.eventTime
                )
            }?.toMutableList()
        // The local collect list is cleared only on success. The SYNC holder is posted in both
        // cases, so listeners refresh either way.
        reportCollectData(collectList) {
            Logger.i("收藏记录同步$it")
            if (it) {
                TheaterLocalStore.clearCollect()
            }
            RxBus.getInstance().post(FavorTypeHolder(FavorType.SYNC))
        }
        // Null ids stay in this list. reportLoveData has no empty check, so an empty or null list
        // still produces a request.
        val loveList =
            TheaterLocalStore.getLoveData()?.list?.map { it.serialId }
                ?.toMutableList()
        // The collect, like and history uploads start one after another without waiting for each
        // other. Their callbacks can arrive in any order.
        reportLoveData(loveList) {
            Logger.i("喜欢记录同步$it")
            if (it) {
                TheaterLocalStore.clearLove()
            }
        }
        // If no history is stored, this whole chain is skipped. No request is made and no
        // SerialIdHolder event is posted.
        TheaterLocalStore.getSortedHistoryData()?.list?.map {
            EventRequestData(
                it.serialId,
                it.sequence,
                it.eventTime,
                it.viewTime
            )
        }?.toMutableList()?.let { history ->
            reportWatchHistory(
                history
            ) {
                Logger.i("观看记录同步$it")
                if (it) {
                    TheaterLocalStore.clearHistory()
                }
                // Posted whether or not the history upload succeeded.
                RxBus.getInstance().post(SerialIdHolder("reportAllData"))
            }
        }
    }

    //收藏增量同步上报
    @SuppressLint("CheckResult")
    fun reportCollectData(
        theaterIds: MutableList<EventCollectRequestData>?,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        // passId is read before the request starts. Records saved on success are tagged with the
        // session id from call time.
        val passId = UserSessionPrefs.getPassId()
        // A null or empty list fails straight away with false and sends no request.
        if (theaterIds.isNullOrEmpty()) {
            reportCall?.invoke(false)
            return
        }
        val bean = EventCollectRequestBean(theaterIds)
        api.reportCollectEvent(bean)
            .subscribe(object : RequestObserver<Any>() {
                override fun onNext(response: Any) {
                    // After the server accepts, each item is also saved on the device under
                    // passId. It gets state 1 and the event time that was sent.
                    theaterIds?.forEach {
                        TheaterLocalStore.saveCollectTheater(
                            TheaterCollectHistory(
                                it.serialId, 1, it.event_time
                            ), passId.toString()
                        )
                    }
                    reportCall?.invoke(true)
                    Logger.i("reportCollectData success:$theaterIds")
                }

                override fun onError(code: Long, info: String?) {
                    reportCall?.invoke(false)
                    Logger.e("reportCollectData fail:$bean,$code,$info")
                }
            })
    }

    //增量喜欢同步上报
    @SuppressLint("CheckResult")
    fun reportLoveData(
        theaterIds: MutableList<Long?>?,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        val passId = UserSessionPrefs.getPassId()
        // filterNotNull drops null ids from the request body only. theaterIds itself is not
        // changed.
        val bean = LoveEventRequestBean(theaterIds?.filterNotNull())
        Logger.i("reportLoveData:$bean")
        api.reportLoveEvent(bean)
            .subscribe(object : RequestObserver<Any>() {
                override fun onNext(response: Any) {
                    // Each id is stored on the device under passId once the server accepts the
                    // batch.
                    theaterIds?.forEach {
                        Log.d("mergeListTheater", "onNext: +$passId")
                        TheaterLocalStore.saveLoveTheater(
                            LoveTheaterHistory(it),
                            passId.toString()
                        )
                    }
                    Logger.i("reportLoveData success:$theaterIds")
                    reportCall?.invoke(true)
                }

                override fun onError(code: Long, info: String?) {
                    Logger.e("reportLoveData fail:$bean,$code,$info")
                    reportCall?.invoke(false)
                }
            })
    }

    //增量历史记录上报
    @SuppressLint("CheckResult")
    fun reportWatchHistory(
        eventRequestDatas: MutableList<EventRequestData>,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        // There is no login check here; callers do that before calling. Nothing on the device
        // changes on success, so reportAllData clears the stored history itself.
        val bean = WatchHistoryEventRequestBean(eventRequestDatas)
        Logger.i("reportWatchHistory:" + eventRequestDatas.size)
        api.reportWatchHistoryEvent(bean)
            .subscribe(object : RequestObserver<Any>() {
                override fun onNext(response: Any) {
                    Logger.i("reportWatchHistory success:" + eventRequestDatas.size + " ")
                    reportCall?.invoke(true)
                }

                override fun onError(code: Long, info: String?) {
                    Logger.e("reportWatchHistory fail:$bean,$code,$info")
                    reportCall?.invoke(false)
                }
            })
    }

    //删除历史、收藏、喜欢的上报
    //如果选择要删除的历史记录，就只删除历史，如果选择删除的是收藏，那就删除收藏记录，喜欢记录也是类似的
    @SuppressLint("CheckResult")
    fun reportDeleteData(
        eventRequestBeans: MutableList<EventRequestBean>?,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        // Logged out: records are removed from the device only. When the list is null, the method
        // returns without calling reportCall.
        if (UserSessionPrefs.hasLoginRecord().not()) {
            if (eventRequestBeans != null) {
                // A null serialId becomes 0L. The list type is chosen from the first bean only.
                // For example, beans (5, view) and (7, collect) lead to removeHistoryTheaters([5,
                // 7]).
                val theaterIds = eventRequestBeans.map {
                    (it.serialId ?: 0L)
                }.toMutableList()
                // A null or unmatched blockType removes nothing, but true is still reported.
                eventRequestBeans.firstOrNull()?.blockType?.let {
                    if (TextUtils.equals(it, EventType.EVENT_VIEW.toString())) {
                        TheaterLocalStore.removeHistoryTheaters(theaterIds)
                    } else if (TextUtils.equals(it, EventType.EVENT_COLLECT.toString())) {
                        TheaterLocalStore.removeCollectTheaters(theaterIds)
                    } else if (TextUtils.equals(it, EventType.EVENT_LIKE.toString())) {
                        TheaterLocalStore.removeLoveTheaters(theaterIds)
                    }
                }
                reportCall?.invoke(true)
            }
            return
        }
        // Logged in: local removal waits for server success. Collect and like removals are scoped
        // to passId; history removal is not.
        val passId = UserSessionPrefs.getPassId()
        val bean = DeleteEventRequestBean(eventRequestBeans)
        Logger.i("reportDeleteData:$bean")
        api.reportDeleteEvent2(bean)
            .subscribe(object : RequestObserver<Any>() {
                override fun onNext(response: Any) {
                    Logger.i("reportDeleteData success:$bean ")
                    eventRequestBeans?.let {
                        // Same rule as the logged-out branch: every id goes to the one list named
                        // by the first bean's blockType.
                        val theaterIds = it.map {
                            (it.serialId ?: 0L)
                        }.toMutableList()
                        it.firstOrNull()?.blockType?.let {
                            if (TextUtils.equals(it, EventType.EVENT_VIEW.toString())) {
                                TheaterLocalStore.removeHistoryTheaters(theaterIds)
                            } else if (TextUtils.equals(it, EventType.EVENT_COLLECT.toString())) {
                                TheaterLocalStore.removeCollectTheaters(
                                    theaterIds,
                                    passId.toString()
                                )
                            } else if (TextUtils.equals(it, EventType.EVENT_LIKE.toString())) {
                                TheaterLocalStore.removeLoveTheaters(theaterIds, passId.toString())
                            }
                        }
                        // This call sits inside the let, so a null list gets no success callback.
                        reportCall?.invoke(true)
                    }
                }

                override fun onError(code: Long, info: String?) {
                    Logger.e("reportDeleteData fail:$bean,$code,$info")
                    reportCall?.invoke(false)
                }
            })
    }

    //收藏状态改变的上报
    fun reportCollectState(
        theaterId: Long?,
        isCollect: Boolean = true,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        // Un-collecting goes through reportEvent into reportDeleteData with sequence 1. That
        // method does its own login check.
        if (!isCollect) {
            reportEvent(theaterId, EventType.EVENT_COLLECT.toString(), 1, reportCall = reportCall)
            return
        }
        if (UserSessionPrefs.hasLoginRecord().not()) {
            // Logged out: the collect is saved with state 1 and no pass id.
            TheaterLocalStore.saveCollectTheater(
                TheaterCollectHistory(
                    theaterId, 1
                )
            )
            reportCall?.invoke(true)
            return
        }
        // Logged in: one item stamped with the current time goes through the incremental collect
        // upload. That upload also mirrors the item on the device on success.
        reportCollectData(
            mutableListOf(EventCollectRequestData(theaterId, System.currentTimeMillis())),
            reportCall
        )
    }

    //喜欢状态改变的上报
    fun reportLikeState(
        theaterId: Long?,
        isLike: Boolean = true,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        if (!isLike) {
            // Un-liking uses the delete path with sequence 0, where un-collecting uses 1.
            reportEvent(theaterId, EventType.EVENT_LIKE.toString(), 0, reportCall = reportCall)
            return
        }
        if (UserSessionPrefs.hasLoginRecord().not()) {
            // Logged out: the like is kept on the device with no pass id, and true is reported.
            TheaterLocalStore.saveLoveTheater(
                LoveTheaterHistory(
                    theaterId
                )
            )
            reportCall?.invoke(true)
            return
        }
        // Logged in: the single id goes through reportLoveData, which stores it locally under
        // passId once the server accepts.
        reportLoveData(mutableListOf(theaterId), reportCall)
    }

    //屏蔽上报
    @SuppressLint("CheckResult")
    fun reportBlockData(
        theaterId: Long?,
        description: String,
        blockType: MutableList<String>?,
        sequence: Int?,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        // Logged out: the block is neither sent nor stored, yet reportCall still gets true.
        if (UserSessionPrefs.hasLoginRecord().not()) {
            reportCall?.invoke(true)
            return
        }
        val bean = BlockEventRequestBean(theaterId, description, blockType, sequence)
        Logger.i("reportBlockData:$bean")
        api.reportBlockEvent(bean)
            .subscribe(object : RequestObserver<Any>() {
                override fun onNext(response: Any) {
                    Logger.i("reportBlockData success:$bean ")
                    reportCall?.invoke(true)
                }

                override fun onError(code: Long, info: String?) {
                    // A 400 code shows a short toast before the failure is reported. Every other
                    // error code only logs.
                    if (code == 400L) {
                        ToastUtil.showShort("已经举报过了")
                    }
                    Logger.e("reportBlockData fail:$bean,$code,$info")
                    reportCall?.invoke(false)
                }
            })
    }

    //取消点赞、收藏的上报
    fun reportEvent(
        theaterId: Long?,
        eventType: String,
        sequence: Int,
        reportCall: ((flag: Boolean) -> Unit)? = null
    ) {
        // Wraps one item as EventRequestBean(theaterId, sequence, eventType). Its blockType
        // decides which local list reportDeleteData clears.
        reportDeleteData(mutableListOf(EventRequestBean(theaterId, sequence, eventType)), reportCall)
    }
}
