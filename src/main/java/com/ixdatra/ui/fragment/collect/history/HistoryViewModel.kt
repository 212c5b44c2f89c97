/*
 * Loads the viewing-history list page by page and reports it through two LiveData streams: an Int
 * state and CombinedData pages. getListTheater stores one request body, loadNextPage then changes
 * that same body, and requestPage sends it after replacing its ids with the locally stored
 * history. Results arrive on an io thread, so every update uses postValue. The state values are 0
 * before a first page unless manual is true, 1 on success, 2 when page 1 fails and 3 when there is
 * nothing to show.
 */
package com.ixdatra.ui.fragment.collect.history

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvinex.core.utils.Trace
import com.lib.video.bean.request.EventRequestData
import com.ixdatra.base.PaginationResponse
import com.ixdatra.ui.fragment.theater.bean.Theater
import io.reactivex.schedulers.Schedulers
import theater.local.TheaterLocalStore
import network.ApiManager
import app.network.RequestObserver
import app.session.UserSessionPrefs
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

/**
 * 历史记录页 ViewModel。
 *
 * 通过唯一的 `dataLiveData` 维护首页数据列表数据。
 */
class HistoryViewModel : ViewModel() {

    private val stateLiveData = MutableLiveData<Int>()

    private val dataLiveData = MediatorLiveData<CombinedData>()
    /**
     * Holds the last request built by getListTheater; loadNextPage and the error rollback change
     * its currentPage, so it tracks the page most recently asked for.
     */
    private var request: HistoryRequestBody? = null;

    /**
     * 获取剧场列表数据（分页请求的合并结果）。
     *
     * - 首次请求（page = 1）时，返回新增数据；
     * - 分页请求，返回分页新增部分
     * @return LiveData 观察者可获取第一页或后续页数据
     */
    fun getData(): LiveData<CombinedData> = dataLiveData;

    /**
     * 发起第一次请求，获取剧场列表
     * @param cate List<EventRequestData> 剧集请求数据
     * @param  page Int=1 页码
     * @param size Int = DEFAULT_SIZE 页大小
     * @param manual Boolean = false 为 true 时首页请求不发送加载状态
     */
    fun getListTheater(
        cate: List<EventRequestData> = ArrayList(),
        page: Int = 1,
        size: Int = DEFAULT_SIZE,
        manual: Boolean = false
    ) {
        // The cate argument is overwritten in requestPage with the locally stored history, so it
        // has no effect on what is sent.
        val requestBean = HistoryRequestBody.build {
            currentPage = page
            pageSize = size
            serialIds = cate
        }
        request = requestBean
        requestPage(requestBean, manual)
    }

    /**
     * 获取剧场列表状态。
     */
    fun getState(): LiveData<Int> = stateLiveData;

    /**
     * 加载下一页，需先调用 getListTheater()。
     */
    fun loadNextPage() {
        // Throws when no first request was made, because there is no page number to advance.
        if (null == request) {
            throw Exception("请先调用getListTheater()方法")
        }
        request?.let {
            // Advances the shared body itself, for example from 2 to 3; onError rolls it back, so
            // calling this again asks for the same page.
            it.currentPage = it.currentPage + 1;
            requestPage(it, true)
        }
    }

    fun requestPage(
        requestBody: HistoryRequestBody,
        manual: Boolean = false
    ) {
        if (requestBody.currentPage == 1 && !manual) {
            stateLiveData.postValue(0)
        }
        Trace.logError("requestBean = $requestBody")

        // Ids are read from TheaterLocalStore on every call, replacing whatever the caller set.
        requestBody.serialIds = TheaterLocalStore.getHistoryEventRequests();

        // With no local history and no login record there is nothing to fetch, so state 3 is
        // posted and no request is made.
        if ((requestBody.serialIds == null || requestBody.serialIds!!.isEmpty()) && !UserSessionPrefs.hasLoginRecord()) {
            stateLiveData.postValue(3)
            return;
        }

        StatisticsService.sendEvent(
            StatisticsEvent().apply {
                this.propEvent = "request"
                this.type = "histroy_API"
            }
        )
        ApiManager.getApi().fetchHistory(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : RequestObserver<PaginationResponse<Theater>>() {
                override fun onError(code: Long, message: String?) {
                    Log.d(TAG, "onNext: $message")
                    StatisticsService.sendEvent(
                        StatisticsEvent().apply {
                            this.propEvent = "fail"
                            this.type = "histroy_API"
                            this.column1 = "request"
                            this.column2 = "[" + code + "]" + ": " + message
                        }
                    )
                    // A failed first page only changes the state; a later page is rolled back, for
                    // example from 3 to 2, and an empty page with hasMoreData false is posted.
                    if (requestBody.currentPage == 1) {
                        stateLiveData.postValue(2)
                    } else {
                        requestBody.currentPage = requestBody.currentPage - 1
                        dataLiveData.postValue(CombinedData(ArrayList(), false, false))
                    }
                }

                override fun onNext(data: PaginationResponse<Theater>) {
                    Trace.logDebugTagged(TAG, "onNext: SUCCESS...")
                    StatisticsService.sendEvent(
                        StatisticsEvent().apply {
                            this.propEvent = "success"
                            this.type = "histroy_API"
                            this.column1 = "request"
                            this.column2 = "success"
                        }
                    )
                    val pagination = data.pagination;
                    // Both flags come from the server's pagination, not from the request; if
                    // pagination is null, isFirstPage is false and the two nulls compare equal, so
                    // isCanLoadNext is false as well.
                    val isFirstPage = pagination?.currentPage == 1;
                    stateLiveData.postValue(1)
                    val isCanLoadNext = pagination?.currentPage != pagination?.lastPage;
                    val list = data.list;
                    // An empty first page posts state 3 instead of data; an empty later page is
                    // still posted, with isFirstPage false and the server's hasMoreData.
                    if (list.isNullOrEmpty()) {
                        if (isFirstPage) {
                            stateLiveData.postValue(3)
                        } else {
                            dataLiveData.postValue(CombinedData(list, isCanLoadNext, false))
                        }
                    } else {
                        dataLiveData.postValue(CombinedData(list, isCanLoadNext, isFirstPage))
                    }
                }
            })
    }

    /** 刷新数据：重新加载第一页。 */
    fun refresh() {
        // Uses the defaults of page 1, DEFAULT_SIZE items and manual false, so state 0 is posted
        // and the stored request is replaced.
        getListTheater()
    }

    /**
     * 请求结果的绑定数据实体。
     * @property dataList 剧场列表
     * @property hasMoreData 当前页不是最后一页，返回true
     * @property isFirstPage 是否首次加载
     */
    data class CombinedData(
        val dataList: List<Theater>?,
        val hasMoreData: Boolean,
        val isFirstPage: Boolean
    )

    companion object {
        /**
         * Page size used by getListTheater's default, unlike the builder's default of 10.
         */
        const val DEFAULT_SIZE = 500
        val TAG = HistoryViewModel::class.simpleName;
    }
}
