/*
 * Fetches a paged short-drama feed from TheaterVideoRepository, swaps in H265 play links, decides
 * whether more pages exist and publishes the results through LiveData. getDrawListTheater builds a
 * request and stores it in currentRequest. loadNextPage then advances that same object and passes
 * it back to requestDrawList, so getDrawListTheater must be called first. requestDrawList posts
 * loadState, combinedData and errorMessage. mergeListTheater separately reconciles like and
 * collect flags with the local records kept per pass id, and posts the result to drawList.
 */
package com.lib.video.vm

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvinex.core.repository.prefs.SharedPrefAccessor
import com.lib.video.base.PaginationResponse
import com.lib.video.bean.TheaterDrawData
import com.lib.video.bean.request.DrawMixTheaterRequestBean
import com.lib.video.m.TheaterVideoRepository
import io.reactivex.Observable
import app.common.Logger
import app.network.RequestObserver
import app.session.UserSessionPrefs
import theater.local.TheaterLocalStore

/**
 * 首页短剧流布局
 */
class TheaterHomeClipDrawViewModel : ViewModel() {

    private val repository: TheaterVideoRepository = TheaterVideoRepository()

    /**
     * This is the one request object reused across pages; requestDrawList changes its currentPage
     * on errors and at the last page, and loadNextPage continues from that changed value.
     */
    private var currentRequest: DrawMixTheaterRequestBean? = null


    // 加载状态：0 加载中，1 成功，2 失败
    private val _loadState = MutableLiveData<Int>()
    val loadState: LiveData<Int>
        get() = _loadState

    // 合并后的综合数据
    private val _combinedData = MediatorLiveData<CombinedData>()
    val combinedData: LiveData<CombinedData>
        get() = _combinedData

    // 合并本地点赞、收藏状态后的列表
    private val _drawList = MediatorLiveData<List<TheaterDrawData>>()
    val drawList: LiveData<List<TheaterDrawData>>
        get() = _drawList

    // 错误消息
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessage

    /**
     * 合并本地和服务器数据后发布列表
     * @param dataList 从服务器获取的推荐短剧列表
     */
    fun mergeListTheater(dataList: List<TheaterDrawData>?) {
        // No scheduler is set, so the callable runs on the calling thread when subscribe is
        // called; postValue lets the result reach observers from any thread.
        Observable.fromCallable {
            // Without a login record the local stores are read with an empty pass id instead of
            // the user's id.
            val currentUserPassId = if (UserSessionPrefs.hasLoginRecord())
                UserSessionPrefs.getPassId().toString()
            else
                ""
            val localLoveData = TheaterLocalStore.getLoveData(currentUserPassId)

            Log.d(TAG, "mergeListTheater: localLoveData:${localLoveData}")

            // 获取本地收藏数据
            val localCollectData = TheaterLocalStore.getCollectData(currentUserPassId)

            // 处理服务器数据：先校验本地数据有效性，再合并本地状态
            dataList?.forEach { item ->
                // 校验点赞状态：若本地不存在记录，强制取消点赞
                if (item.isLike && localLoveData?.list?.firstOrNull { it.serialId == item.serialId } == null) {
                    // Example: the server reports liked with likeTotal 10, but there is no local
                    // record, so the item becomes unliked with likeTotal 9.
                    item.isLike = false
                    item.likeTotal -= 1
                }

                // 校验收藏状态：若本地不存在记录，强制取消收藏
                if (item.isCollect && localCollectData?.list?.firstOrNull { it.serialId == item.serialId } == null) {
                    item.isCollect = false
                    item.collectTotal -= 1
                }

                // 本地点赞数据合并到服务器数据
                localLoveData?.list?.forEach { localItem->
                    if (localItem.serialId == item.serialId && !item.isLike) {
                        // The !item.isLike guard means duplicate local records for one serialId
                        // raise the count only once, and items already liked are left as they are.
                        item.isLike = true
                        item.likeTotal += 1
                    }
                }

                //本地收藏数据合并到服务器数据中
                localCollectData?.list?.forEach { localItem ->
                    if (localItem.serialId == item.serialId && !item.isCollect) {
                        item.isCollect = true
                        item.collectTotal += 1
                    }
                }
            }

            // 返回合并后的最终列表，服务器数据为空时返回空列表
            dataList ?: arrayListOf()
        }.subscribe({
            // The items are changed in place and the same list is posted; a null input posts an
            // empty list.
            _drawList.postValue(it)
        }, {
            // On failure the error is only logged and drawList keeps its previous value.
            Logger.error("mergeListTheater 异常：${it.message}")
        })
    }

    companion object{
        const val TAG: String = "TheaterHomeClipDrawViewModel"

        val typeList: ArrayList<Int> = arrayListOf(1, 2)
    }

    /**
     * 按页码加载数据
     */
    fun getDrawListTheater(page: Int = 1, size: Int = 5, manual: Boolean = false){
        val requestBean = DrawMixTheaterRequestBean.build {
            this.currentPage = page
            this.pageSize = size
        }
        this.currentRequest = requestBean
        // Storing the request before the call lets loadNextPage find it later.
        requestDrawList(requestBean!!, manual)
    }


    fun requestDrawList(requestBean: DrawMixTheaterRequestBean, manual: Boolean = false) {
        // Only a first page that is not requested manually shows the loading state 0; loadNextPage
        // always passes manual = true.
        if (requestBean.currentPage == 1 && !manual) {
            _loadState.postValue(0)
        }
        repository.getDrawMixTheaterList(requestBean).subscribe(
            object : RequestObserver<PaginationResponse<TheaterDrawData>>() {
                override fun onError(errorCode: Long, message: String?) {
                    Logger.error("pageListMixTheaterDraw 异常：$errorCode ${message}")
                    // A failed first page sets state 2. A failed later page rolls currentPage
                    // back, so the next loadNextPage asks for the same page again; for example, a
                    // failed page 3 leaves 2, and the next call requests 3 again.
                    if (requestBean.currentPage == 1) {
                        _loadState.postValue(2)
                    } else {
                        Logger.error("requestBean 当前页-1")
                        requestBean.currentPage -= 1
                        _errorMessage.postValue("加载失败：$errorCode $message")
                    }
                }

                override fun onNext(data: PaginationResponse<TheaterDrawData>) {
                    // The switch defaults to true when the preference has never been written.
                    val switchVideo = SharedPrefAccessor.getInstance().getBoolean("video_play_url", true)
                    Logger.info("getDrawMixTheaterList成功：${data.list?.size} switchVideo $switchVideo")
                    val currentPage = requestBean.currentPage
                    val dataList = data.list ?: arrayListOf()
                    //切换视频播放链接
                    if (switchVideo) {
                        for (item in dataList) {
                            // Only the "H265" entry is used; if it is missing or empty, the
                            // server's original playUrl is kept.
                            val playUrl = item.playUrList?.get("H265")
                            if (!TextUtils.isEmpty(playUrl)) {
                                item.playUrl = playUrl
                            } else {
                                Logger.error("h265 is empty")
                            }
                        }
                    }
                    // 判断是否有更多数据
                    val hasMoreData = data.pagination?.let { pagination ->
                        if (pagination.currentPage >= pagination.totalPages) {
                            Logger.info("没有更多数据了${pagination.currentPage} ${pagination.totalPages}")
                            if (pagination.totalPages <= 1) {
                                false
                            } else {
                                //下一页从第一页开始
                                requestBean.currentPage = 0
                                true
                            }
                        } else {
                            true
                        }
                    } ?: false

                    // 未登录时合并本地点赞、收藏数据
                    val dataListMerged = if (!UserSessionPrefs.hasLoginRecord()) {
                        val localLoveData = TheaterLocalStore.getLoveData()
                        val localCollectData = TheaterLocalStore.getCollectData()
                        //本地点赞、收藏数据合并到服务器数据中
                        dataList.forEach {item ->
                            localLoveData?.list?.forEach { localItem ->
                                if (localItem.serialId == item.serialId) {
                                    item.isLike = true
                                    item.likeTotal += 1
                                }
                            }
                            localCollectData?.list?.forEach{ localItem ->
                                if (localItem.serialId == item.serialId) {
                                    item.isCollect = true
                                    item.collectTotal += 1
                                }
                            }
                        }
                        dataList
                    } else {
                        dataList
                    }
                    // isFirstPage follows the server's pagination rather than the request, so it
                    // is true again after the feed wraps back to page 1.
                    _combinedData.postValue(
                        CombinedData(dataListMerged, hasMoreData, data.pagination?.currentPage == 1)
                    )
                    // State 1 is posted after combinedData on every success, later pages included.
                    _loadState.postValue(1)
                }
            }
        )
    }

    // 加载更多数据
    fun loadNextPage() {
        // Advances the shared request in place; without an earlier getDrawListTheater call,
        // currentRequest is null and an exception is thrown.
        currentRequest?.apply {
            currentPage += 1
            requestDrawList(this,true)
        }?: throw Exception("请先调用getDrawListTheater方法")
    }

    // 综合数据类
    data class CombinedData(
        val dataList: List<TheaterDrawData>?,
        val hasMoreData: Boolean,
        val isFirstPage: Boolean
    )
}
