/*
 * Loads pages of favorite theaters from the API and exposes the outcome as two LiveData streams:
 * an integer load state, and a CombinedData holding the list, paging flags, total count and header
 * and footer lists. getListTheater builds a request and remembers it, and loadNextPage advances
 * the page of that same request. requestTheaters fills in the locally stored collected serial ids
 * and sends statistics events. It then subscribes on the IO scheduler and receives results on the
 * main thread. When a later page fails, its page number is stepped back so the next loadNextPage
 * asks for it again.
 */
package com.ixdatra.ui.fragment.collect.favor

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import network.ApiManager
import com.melvinex.core.utils.Trace
import com.ixdatra.base.PaginationResponse
import com.ixdatra.ui.fragment.theater.bean.Theater
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network.RequestObserver
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import theater.local.TheaterLocalStore

internal class FavorViewModel : ViewModel() {

    companion object {
        const val TAG = "FavorViewModel"
        const val DEFAULT_PAGE_SIZE = 500
    }

    /**
     * Shared with loadNextPage; it stays null until getListTheater has run.
     */
    private var currentRequest: FavorRequestBody? = null

    /**
     * Set to 0 when a non-manual first-page request starts, 1 on any success, and 2 when a
     * first-page request fails.
     */
    private val loadState = MutableLiveData<Int>()

    private val resultData = MediatorLiveData<CombinedData>()

    fun getResultData(): LiveData<CombinedData> = resultData

    fun getLoadState(): LiveData<Int> = loadState

    fun getListTheater(
        cate: List<String> = arrayListOf(),
        page: Int = 1,
        size: Int = DEFAULT_PAGE_SIZE,
        manual: Boolean = false
    ) {
        val request = FavorRequestBody.build {
            currentPage = page
            pageSize = size
            // Overwritten in requestTheaters by the locally stored collected ids.
            serialIds = cate
        }.apply {
            currentRequest = this
        }
        requestTheaters(request, manual)
    }

    fun loadNextPage() {
        // getListTheater must have been called first, otherwise this throws. The page number is
        // advanced in place on the stored request.
        val lastRequest = currentRequest ?: throw Exception("请先调用getListTheater()方法")
        lastRequest.currentPage = lastRequest.currentPage + 1
        requestTheaters(lastRequest, true)
    }

    fun requestTheaters(
        requestBean: FavorRequestBody,
        manual: Boolean = false,
    ) {
        if (requestBean.currentPage == 1 && manual.not()) {
            loadState.postValue(0)
        }
        // The request always carries the ids from TheaterLocalStore, whatever the caller set.
        requestBean.serialIds = TheaterLocalStore.getCollectSerialIds()
        val event = StatisticsEvent().apply {
            propEvent = "request"
            type = "collect_API"
        }
        StatisticsService.sendEvent(event)
        // Logs the request together with the current call stack.
        Trace.logDebug("requestBean = $requestBean${Log.getStackTraceString(Throwable())}")
        createFavoritesObservable(requestBean).subscribe(object :
            RequestObserver<PaginationResponse<Theater>>() {
            override fun onNext(data: PaginationResponse<Theater>) {
                val event = StatisticsEvent().apply {
                    propEvent = "success"
                    type = "collect_API"
                    column1 = "request"
                    column2 = "success"
                }
                StatisticsService.sendEvent(event)
                Log.d(TAG, "onNext: SUCCESS...")
                val isFirstPage = data.pagination?.currentPage == 1
                loadState.postValue(1)
                val currentPage = data.pagination?.currentPage
                // Page 2 of 3 gives true. When pagination is null both sides are null, so this is
                // false, and isFirstPage is false too.
                val isMoreData = (currentPage != data.pagination?.totalPage)
                resultData.postValue(
                    CombinedData(
                        data.list,
                        isMoreData,
                        isFirstPage,
                        data.pagination?.totalCount,
                        data.operate,
                        data.recommend
                    )
                )
            }

            override fun onError(code: Long, message: String?) {
                Log.e(TAG, "onError: code -> $code with messag -> $message")
                val event = StatisticsEvent().apply {
                    propEvent = "fail"
                    type = "collect_API"
                    column1 = "request"
                    column2 = "[" + code + "]: " + message
                }
                StatisticsService.sendEvent(event)
                // A first-page failure is reported through loadState. For later pages the page
                // number is rolled back, and an empty result with no more data is posted so
                // observers can stop loading.
                if (requestBean.currentPage == 1) {
                    loadState.postValue(2)
                } else {
                    requestBean.currentPage = requestBean.currentPage - 1
                    resultData.postValue(CombinedData(arrayListOf(), false, false, null,
                        arrayListOf(), arrayListOf()))
                }
            }
        })
    }

    private fun createFavoritesObservable(
        requestBean: FavorRequestBody,
    ): Observable<PaginationResponse<Theater>> {
        return ApiManager.getApi()
            .fetchFavorites(requestBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reloads from page 1 with the default size and manual false, so loadState goes back to 0.
     */
    fun refresh() = getListTheater()

    data class CombinedData(
        val dataList: List<Theater>?,
        val hasMoreData: Boolean,
        val isFirstPage: Boolean,
        val totalCount: Int?,
        val headerOperateData: List<Theater>?,
        val footerRecommendData: List<Theater>?,
    )
}
