/*
 * Drives an episode screen for one series through three LiveData streams: load status, the
 * processed episode bundle and the favorite state. loadEpisodes posts "start", fetches the list
 * from the repository and keeps only data types 1 and 2. For type 1 items it optionally switches
 * to an H265 URL and copies the series-level fields into each episode. For logged-out users it
 * overlays locally stored like and collect marks, then posts the bundle followed by the status.
 * favorite goes through the event reporter and publishes the new state only when the report
 * succeeds.
 */
package com.lib.video.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SafeLiveData
import androidx.lifecycle.ViewModel
import app.common.Logger
import app.network.RequestObserver
import app.session.UserSessionPrefs
import com.melvinex.core.repository.prefs.SharedPrefAccessor
import com.lib.video.bean.EpisodeDrawBean
import com.lib.video.bean.request.DrawEpisodeRequestBean
import com.lib.video.event.TheaterEventReportUtil
import com.lib.video.m.TheaterVideoRepository
import theater.local.TheaterLocalStore

class EpisodeDrawViewModel : ViewModel() {

    /**
     * Each ViewModel instance creates its own repository.
     */
    private val repository = TheaterVideoRepository()

    // 0 开始, 1 成功, 2 异常, 3 空数据
    private val status = MutableLiveData<Int>()

    /**
     * Receives the requested favorite state, and only after a successful report.
     */
    private val favoriteResult = SafeLiveData<Boolean>()

    /**
     * Carries the filtered and enriched episode bean, wrapped in CombinedData.
     */
    private val combinedData = MediatorLiveData<CombinedData>()

    val combinedLiveData: LiveData<CombinedData>
        get() = combinedData

    val favoriteLiveData: LiveData<Boolean>
        get() = favoriteResult

    val statusLiveData: LiveData<Int>
        get() = status

    /**
     * 收藏
     */
    fun favorite(serialId: Long, isFavorite: Boolean, reportCall: ((isSucc: Boolean) -> Unit)? = null) {
        // The optional callback receives every outcome, success or failure, whereas
        // favoriteLiveData changes only on success.
        TheaterEventReportUtil.reportCollectState(serialId, isFavorite) { isSucc ->
            reportCall?.invoke(isSucc)
            if (isSucc) {
                favoriteResult.postValue(isFavorite)
            }
        }
    }

    /**
     * 拉取剧集
     */
    fun loadEpisodes(serialId: Long) {
        val request = DrawEpisodeRequestBean(
            serialId = serialId,
        )

        // The start status is posted before the request, so observers can show loading while it
        // runs.
        status.postValue(0)

        repository.getEpisodeList(requestBean =request).subscribe(object : RequestObserver<EpisodeDrawBean>() {
            override fun onNext(data: EpisodeDrawBean) {
                // The "video_play_url" preference defaults to true, so the H265 switch is on
                // unless it is stored as false.
                val switchVideoUrl = SharedPrefAccessor.getInstance().getBoolean("video_play_url", true)
                Logger.i("pageListEpisodeDraw 成功 switchVideoUrl:$switchVideoUrl")

                data.episodeList?.let { episodeList ->
                    val needShowEpisodes = episodeList.filter { dataTypes.contains(it.dataType) }.toMutableList()
                    needShowEpisodes.forEach { episode ->
                        when (episode.dataType) {
                            // Only type 1 items are enriched. Type 2 items pass through unchanged.
                            1 -> {
                                episode.episodeData?.let { episodeData ->
                                    if (switchVideoUrl) {
                                        // The H265 entry replaces playUrl only when it is present
                                        // and non-empty. Otherwise the server's default playUrl
                                        // stays.
                                        val h265Url = episodeData.playUrList?.get("H265")
                                        if (!h265Url.isNullOrEmpty()) {
                                            episodeData.playUrl = h265Url
                                        } else {
                                            Logger.d("h265 is empty")
                                        }
                                    }

                                    // The series-level values are copied onto every episode, so
                                    // each item carries the like, collect and total data that its
                                    // page needs.
                                    episodeData.serialId = data.serialId
                                    episodeData.likeTotal = data.likeTotal
                                    episodeData.collectTotal = data.collectTotal
                                    episodeData.isLike = data.isLike
                                    episodeData.isCollect = data.isCollect
                                    episodeData.isFinished = data.isFinished
                                    episodeData.total = data.total
                                    episodeData.currentTotal = data.currentTotal
                                    episodeData.channel = data.channel
                                    episodeData.itemId = data.itemId
                                    episodeData.databox = data.databox
                                    episodeData.categories = data.categories
                                    episodeData.episodeTitle = data.title

                                    // An episode's own introduction wins, and the series
                                    // introduction fills it only when that one is null or empty.
                                    if (TextUtils.isEmpty(episodeData.introduction)){
                                        episodeData.introduction = data.introduction
                                    }

                                }
                            }
                        }
                    }

                    //未登录状态 点赞和收藏未回显，增加读取本地数据
                    if (!UserSessionPrefs.hasLoginRecord()){
                        // For users who are not logged in, the server does not reflect likes and
                        // collects, so local records are read instead.
                        val local_theater_like_data = TheaterLocalStore.getLoveData()
                        val local_theater_collect_data = TheaterLocalStore.getCollectData()

                        // Each local record whose serialId matches the episode sets the flag and
                        // adds one to the count. For example, likeTotal 10 becomes 11, and two
                        // matching records would make it 12.
                        for (needShowEpisode in needShowEpisodes) {
                                local_theater_like_data?.list?.forEach {
                                    if(it.serialId == needShowEpisode?.episodeData?.serialId){
                                        needShowEpisode?.episodeData?.let {
                                            it.isLike = true
                                            it.likeTotal += 1
                                        }
                                    }
                                }
                                local_theater_collect_data?.list?.forEach {
                                    if(it.serialId == needShowEpisode?.episodeData?.serialId){
                                        needShowEpisode?.episodeData?.let {
                                            it.isCollect = true
                                            it.collectTotal += 1
                                        }

                                    }
                                }

                        }
                    }

                    // The bean's list is replaced with the filtered list before posting, so
                    // observers never see the dropped types.
                    data.episodeList = needShowEpisodes

                    Logger.i("剧集currentTotal:${data.currentTotal},列表数${needShowEpisodes.size}")

                    // The data is posted before the success status, so a status observer can read
                    // combinedLiveData.
                    combinedData.postValue(CombinedData(data))
                    status.postValue(1)
                } ?: run {
                    // Only a null list yields status 3. An empty list still reports success with
                    // zero episodes.
                    status.postValue(3)
                    Logger.d("剧集为空数据")
                }
            }

            override fun onError(code: Long, message: String?) {
                Logger.d("pageListEpisodeDraw 异常：$code $message")
                // On error only the status changes, and any previously posted episodes stay in
                // combinedLiveData.
                status.postValue(2)
            }
        })
    }

    /**
     * Refreshing is just a full reload with the same handling.
     */
    fun refreshEpisodes(serialId: Long) {
        loadEpisodes(serialId)
    }

    companion object {
        const val TAG = "TheaterInnerDrawViewModel"
        /**
         * These are the dataType values that loadEpisodes keeps.
         */
        val dataTypes = arrayListOf(1, 2)
    }

    data class CombinedData(val data: EpisodeDrawBean?)

}
