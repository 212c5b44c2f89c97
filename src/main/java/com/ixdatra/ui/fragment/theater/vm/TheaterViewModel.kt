/*
 * Holds the theater screen's state: categories read from a cache, and a paged theater list fetched
 * through TheaterRepository. loadTheater builds and stores one request; loadNextPage and
 * reloadFirstPage reuse and change that same object, so loadTheater must run first. Each fetch
 * first posts the request phase to exposureState. The reply then posts a numeric status, a success
 * or error phase, and a CombinedData holding that page's items.
 */
package com.ixdatra.ui.fragment.theater.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Logger
import app.network.RequestObserver
import app.store.CacheFacade
import com.melvinex.core.api.data.dto.Categories
import com.melvinex.core.api.data.dto.DTOHomeConfig
import com.ixdatra.base.PaginationResponse
import com.ixdatra.ui.fragment.theater.bean.Theater
import com.ixdatra.ui.fragment.theater.m.RequestBean
import repository.TheaterRepository

class TheaterViewModel : ViewModel() {

    private val repository: TheaterRepository = TheaterRepository()

    /**
     * The one request that paging changes in place; both requestPage's callback and the paging
     * methods write its currentPage.
     */
    private var currentRequest: RequestBean? = null

    // 分类LiveData
    private val categoriesData = MutableLiveData<List<Categories>>()

    // 状态LiveData
    private val statusData = MutableLiveData<Int>()

    // 组合数据类
    data class CombinedData(
        val dataList: List<Theater>?,
        val hasMoreData: Boolean,
        val isFirstPage: Boolean
    )

    companion object {
        const val TAG = "TheaterViewModel"
    }

    // 使用组合数据LiveData
    private val listData = MediatorLiveData<CombinedData>()
    private val exposureData = MutableLiveData<ExposureState>()

    val listState: LiveData<CombinedData> get() = listData
    val exposureState: LiveData<ExposureState> get() = exposureData
    val status: LiveData<Int> get() = statusData
    val categories: LiveData<List<Categories>> get() = categoriesData

    /**
     * 加载分类数据
     */
    fun loadCategories() {
        // A missing cache entry or missing categories gives observers an empty list, never null.
        val homeConfig = CacheFacade.get<DTOHomeConfig>("DTOHomeConfig", DTOHomeConfig::class.java)
        val categoriesList = homeConfig?.categories
        if (categoriesList != null) {
            categoriesData.postValue(categoriesList)
        } else {
            categoriesData.postValue(ArrayList())
        }
    }

    /**
     * 获取剧目
     */
    fun loadTheater(
        cate: List<String> = ArrayList(),
        page: Int = 1,
        size: Int = 500,
        isShowLoading: Boolean = false
    ) {
        // The default size of 500 with page 1 asks for a large first page when the caller gives no
        // arguments.
        currentRequest = RequestBean.build {
            page(page)// 当前页
            size(size)// 页面大小
            categories(cate)// 分类
        }
        requestPage(currentRequest!!, isShowLoading, false)
    }

    /**
     * 触发加载下一页
     */
    fun loadNextPage(isReload: Boolean = false) {
        // Calling this before loadTheater throws, because there is no stored request to advance.
        currentRequest ?: throw Exception("请先调用getListTheater()方法")
        val request = currentRequest ?: return
        if (!isReload) {
            // After onNext has reset the page to 0, this increment asks for page 1 again.
            request.currentPage++// 加载下一页
        }
        requestPage(request, true, true)
    }

    /**
     * 请求分页
     */
    fun requestPage(request: RequestBean, isShowLoading: Boolean = false, isRefresh: Boolean = false) {
        // 如果是第一页则开启缺省状态
        if (request.currentPage == 1 && !isShowLoading) {
            // Status values seen here: 0 before a first page that shows no loading, 1 on any
            // reply, 2 on a first-page error, 3 on an empty first page.
            statusData.postValue(0)
        }

        exposureData.postValue(ExposureState.requestState)
        // Each callback only posts values, so observers get them on the main thread.
        repository.fetchTheater(request).subscribe(object : RequestObserver<PaginationResponse<Theater>>() {
            override fun onError(code: Long, message: String?) {
                if (request.currentPage == 1) {
                    statusData.postValue(2)
                } else {
                    // A failed later page sends an empty list with hasMoreData false, so the list
                    // stops paging.
                    listData.postValue(CombinedData(ArrayList(), false, false))
                }
                exposureData.postValue(ExposureState(ExposureApi.ERROR, message ?: "未知错误"))
            }

            override fun onNext(response: PaginationResponse<Theater>) {

                exposureData.postValue(ExposureState.successState)
                // A null pagination makes this false, so an empty reply then leaves status at 1
                // rather than 3.
                val isFirstPage = (response.pagination?.currentPage == 1) || (response.pagination?.currentPage == 0)

                // 开启内容状态
                statusData.postValue(1)

                // 当前页查询
                val serverPage = response.pagination?.currentPage ?: 0
                val totalPage = response.pagination?.totalPage ?: 0

                var hasMoreData: Boolean
                // Page 3 of 3 with no categories sets hasMoreData and resets to page 0, so the
                // next loadNextPage requests page 1. Null pagination makes both values 0 and
                // hasMoreData false.
                if (serverPage == totalPage) {
                    Logger.log("list没有更多数据了" + totalPage)
                    // If categories is null rather than empty, this is false and paging stops.
                    hasMoreData = request.categories?.isEmpty() == true && totalPage > 1
                    if (hasMoreData) {
                        request.currentPage = 0 //重置请求页
                    }
                } else {
                    hasMoreData = true
                }

                // 处理数据分发
                val list = response.list
                // An empty non-first page posts nothing to listState, so observers see no change.
                if (list.isNullOrEmpty()) {
                    if (isFirstPage) {
                        // postValue keeps only the newest pending value, so this 3 can replace the
                        // 1 posted above before any observer runs.
                        statusData.postValue(3)
                    }
                } else {
                    if (isRefresh) {
                        // The isFirstPage field is false on every refresh.
                        listData.postValue(CombinedData(list, hasMoreData, false))
                    } else {
                        listData.postValue(CombinedData(list, hasMoreData, isFirstPage))
                    }
                }
            }
        })
    }

    /**
     * 刷新第一页
     */
    fun reloadFirstPage(isShowLoading: Boolean) {
        currentRequest ?: throw Exception("请先调用getListTheater()方法")
        val request = currentRequest ?: return
        // The refresh flag stays false, so isFirstPage comes from the server's page number.
        request.currentPage = 1
        requestPage(request, isShowLoading, false)
    }
}
