/*
 * Loads paged short-drama draw lists through the repository and publishes them to the UI as
 * LiveData. getDrawListTheater builds a request bean and keeps it as lastRequest. loadNextPage
 * increments that same object's page before fetching again, so getDrawListTheater must run first.
 * DrawListObserver rewrites play URLs and, for users without a login record, applies locally
 * stored like and collect state, then posts a CombinedData and a load state; on a later-page
 * failure it rolls the shared page number back. mergeListTheater separately reconciles an existing
 * list against local like and collect records and posts the result to drawList.
 */
package com.lib.video.vm

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Logger
import app.network.RequestObserver
import app.session.UserSessionPrefs
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.repository.prefs.SharedPrefAccessor
import com.lib.video.base.PaginationResponse
import com.lib.video.bean.TheaterDrawData
import com.lib.video.bean.request.DrawTheaterRequestBean
import com.lib.video.m.TheaterVideoRepository
import io.reactivex.Observable
import theater.local.TheaterLocalStore

class TheaterHomeDrawViewModel : ViewModel() {

    companion object {
        const val TAG = "TheaterDrawViewModel"

        /**
         * 获取分类集合
         */
        val filterTypes: ArrayList<Int> = arrayListOf(1, 2)
    }

    private val repository = TheaterVideoRepository()

    /**
     * Holds the latest fetched page together with its paging flags; only DrawListObserver.onNext
     * posts to it.
     */
    private val combinedData = MediatorLiveData<CombinedData>()
    
    // 合并本地状态后的列表LiveData
    private val drawList = MediatorLiveData<List<TheaterDrawData>>()

    /**
     * 获取完整数据
     */
    fun getCombinedData(): LiveData<CombinedData> = combinedData

    // 错误信息LiveData
    private val errorMessage = MutableLiveData<String>()

    // 加载状态LiveData：0 加载中，1 成功，2 失败
    private val loadState = MutableLiveData<Int>()
    /**
     * This is the same object the observer mutates, so its page rollbacks and resets carry over to
     * loadNextPage.
     */
    private var lastRequest: DrawTheaterRequestBean? = null
    
    /**
     * 获取短剧列表
     */
    fun getDrawListTheater(theaterId: Long = 0L, episode: Int = 1, page: Int = 1, size: Int = 500, manual: Boolean = false) {

        // With the defaults this requests the first page of up to 500 items for series id 0 and
        // episode 1.
        val requestBean = DrawTheaterRequestBean.build {
            serialId = theaterId
            sequence = episode
            currentPage = page
            pageSize = size
        }
        this.lastRequest = requestBean
        fetchDrawList(requestBean!!, manual)
    }

    // 请求分页列表
    fun fetchDrawList(
        requestBean: DrawTheaterRequestBean,
        manual: Boolean = false
    ) {
        // Only first-page requests send the request statistic, and manual calls such as
        // loadNextPage do not post load state 0.
        if (requestBean.currentPage == 1) {
            if (!manual) {
                loadState.postValue(0)
            }

            val event = StatisticsEvent()
            event.setPropEvent("request")
            event.setType("draw_API")
            StatisticsService.sendEvent(event)
        }
        repository.getDrawTheaterList(requestBean)
            .subscribe(DrawListObserver(requestBean, this))
    }

    /**
     * 短剧Draw列表的请求观察者
     */
    class DrawListObserver(
        val requestBean: DrawTheaterRequestBean,
        val viewModel: TheaterHomeDrawViewModel
    ) : RequestObserver<PaginationResponse<TheaterDrawData>>() {

        override fun onNext(data: PaginationResponse<TheaterDrawData>) {
            // The preference defaults to true, so H265 URLs are used unless it is explicitly set
            // to false.
            val switchVideoUrl = SharedPrefAccessor.getInstance()
                .getBoolean("video_play_url", true);
            Logger.debug("pageListTheaterDraw成功：${data.list?.size} switchVideoUrl $switchVideoUrl")
            if (requestBean.currentPage == 1) {
                val event = StatisticsEvent()
                event.setPropEvent("success")
                event.setType("draw_API")
                event.setColumn1("request")
                event.setColumn2("success")
                StatisticsService.sendEvent(event)
            }
            val list = data.list ?: arrayListOf()
            if (switchVideoUrl) {
                list.forEach {
                    // Items without a non-empty H265 entry keep their existing playUrl.
                    val playUrl = it.playUrList?.get("H265");
                    if (!TextUtils.isEmpty(playUrl)) {
                        it.playUrl = playUrl;
                    } else {
                        Logger.error("h265 is empty")
                    }

                }
            }
            // Example: page 3 of 3 resets the bean's page to 0 and still reports more data, so the
            // next loadNextPage requests page 1 again. Page 1 of 1 reports no more data, page 2 of
            // 5 reports more, and a missing pagination reports none.
            val hasMoreData = data.pagination?.let {
                if (it.currentPage >= it.totalPages) {
                    Logger.debug("没有更多数据了" + it.currentPage + " " + it.totalPages)
                    if (it.totalPages <= 1) {
                        false
                    } else {
                        this.requestBean.currentPage = 0;
                        true
                    }

                } else {
                    true
                }
            } ?: false

            //本地缓存的点赞以及收藏数据做处理
            if (!UserSessionPrefs.hasLoginRecord()) {
                val localLoveData = TheaterLocalStore.getLoveData()
                val localCollectData = TheaterLocalStore.getCollectData()
                list.forEach {
                    localLoveData?.list?.forEach { likeData ->
                        if (likeData.serialId == it.serialId) {
                            it.isLike = true
                            it.likeTotal = it.likeTotal + 1
                        }
                    }
                    localCollectData?.list?.forEach { collectData ->
                        if (collectData.serialId == it.serialId) {
                            it.isCollect = true
                            it.collectTotal = it.collectTotal + 1
                        }
                    }
                }
            }

            // isFirstPage comes from the server's page number rather than the request's, so it is
            // false when pagination is missing.
            viewModel.combinedData.postValue(
                CombinedData(
                    list,
                    hasMoreData,
                    data.pagination?.currentPage == 1
                )
            )
            viewModel.loadState.postValue(1)
        }

        override fun onError(code: Long, message: String?) {
            Logger.error("pageListTheaterDraw异常：${code} $message")
            // A first-page failure posts load state 2 and sends a failure statistic that carries
            // the code and message.
            if (requestBean.currentPage == 1) {
                viewModel.loadState.postValue(2)
                val event = StatisticsEvent()
                event.setPropEvent("fail")
                event.setType("draw_API")
                event.setColumn1("request")
                event.setColumn2("$code,$message")
                StatisticsService.sendEvent(event)
            } else {
                Logger.error("requestBean 当前页-1")
                // This undoes the increment made by loadNextPage: a failed page 3 leaves the page
                // at 2, so the next call asks for page 3 again. The UI learns of this failure only
                // through errorMessage.
                requestBean.currentPage -= 1
                viewModel.errorMessage.postValue("加载失败：${code} $message")
            }
        }

    }

    /**
     * 短剧列表使用的数据集合
     */
    data class CombinedData(
        val dataList: List<TheaterDrawData>?,
        val hasMoreData: Boolean,
        val isFirstPage: Boolean
    )


    /**
     * 获取列表
     */
    fun getDrawList(): LiveData<List<TheaterDrawData>> = drawList

    fun getErrorMessage(): LiveData<String> = errorMessage

    fun getLoadState(): LiveData<Int> = loadState

    /**
     * Reconciles an existing list with the locally stored like and collect records, mutating the
     * passed items in place, and posts the result to drawList.
     */
    fun mergeListTheater(dataList: List<TheaterDrawData>?) {
        Observable.fromCallable {
            // 合并本地缓存的点赞与收藏状态
            val userId = if (UserSessionPrefs.hasLoginRecord()) "${UserSessionPrefs.getPassId()}" else ""
            val loveData = TheaterLocalStore.getLoveData(userId)
            Log.d(TAG, "mergeListTheater: localLoveData:$loveData")
            val collectData = TheaterLocalStore.getCollectData(userId)
            dataList?.forEach {
                // Items marked as liked that have no local record are unliked and their total
                // drops by one, so 10 becomes 9. Collects follow the same rule.
                if (it.isLike) {
                    val likeRecord = loveData?.list?.firstOrNull { item -> item.serialId == it.serialId }
                    if (likeRecord == null) {
                        it.isLike = false
                        it.likeTotal = it.likeTotal - 1
                    }
                }
                if (it.isCollect) {
                    val collectRecord = collectData?.list?.firstOrNull { item -> item.serialId == it.serialId }
                    if (collectRecord == null) {
                        it.isCollect = false
                        it.collectTotal = it.collectTotal - 1
                    }
                }
                // Each local record then marks its item and adds one only if the flag is not
                // already set, so a match is never counted twice in this pass.
                loveData?.list?.forEach { likeData ->
                    if (likeData.serialId == it.serialId) {
                        if (!it.isLike) {
                            it.isLike = true
                            it.likeTotal = it.likeTotal + 1
                        }
                    }
                }
                collectData?.list?.forEach { collectItem ->
                    if (collectItem.serialId == it.serialId) {
                        if (!it.isCollect) {
                            it.isCollect = true
                            it.collectTotal = it.collectTotal + 1
                        }
                    }
                }
            }
            // A null input yields an empty list, so drawList always receives a non-null list.
            dataList ?: arrayListOf()
        }.subscribe({
            drawList.postValue(it)
        }, { throwable ->
            Logger.error("mergeListTheater 异常：" + throwable.message)
        })
    }

    /**
     * Requires an earlier getDrawListTheater call and throws otherwise. It increments the shared
     * bean's page, then fetches as a manual request.
     */
    fun loadNextPage() {
        lastRequest?.let {
            it.currentPage += 1
            fetchDrawList(it, true);
        } ?: run {
            throw Exception("请先调用getDrawListTheater方法")
        }
    }

}
