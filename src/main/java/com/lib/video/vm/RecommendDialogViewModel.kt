/*
 * Loads the recommendation list once per call and exposes it, together with a load status, as
 * LiveData. It posts "start", then on the response posts success with the bean, or "empty" if the
 * list is null, and on failure posts the error status only.
 */
package com.lib.video.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Logger
import app.network.RequestObserver
import com.lib.video.bean.RecommendTheaterBean
import com.lib.video.m.TheaterVideoRepository

class RecommendDialogViewModel : ViewModel() {

    private val repository = TheaterVideoRepository()

    private val recommendation = MediatorLiveData<RecommendTheaterBean>()
    // 0 开始, 1 成功, 2 异常, 3 空数据
    private val status = MutableLiveData<Int>()

    val recommendationLiveData: LiveData<RecommendTheaterBean>
        get() = recommendation

    val statusLiveData: LiveData<Int>
        get() = status


    /**
     * 拉取推荐数据
     */
    fun loadRecommendations() {
        status.postValue(0)

        repository.getRecommendList().subscribe(object : RequestObserver<RecommendTheaterBean>() {

            override fun onNext(data: RecommendTheaterBean) {

                // Any non-null list counts as success, including an empty one, and status 1 is
                // posted before the data itself.
                data.list?.let { recommendTheaterList ->
                    // 处理数据 无数据时默认成功 - 剧集推荐为空

                    status.postValue(1)
                    recommendation.postValue(data)
                } ?: run {
                    // With a null list the bean is not posted, so recommendationLiveData keeps its
                    // previous value.
                    status.postValue(3)
                }

            }

            override fun onError(code: Long, message: String?) {
                // Errors leave recommendationLiveData unchanged.
                status.postValue(2)
                Logger.d("getRecommendList onError:$code $message ")
            }
        })
    }

}
