/*
 * Wraps four theater and episode list calls of the shared API service as RxJava observables. Each
 * method logs its argument, obtains the call from ApiManager.service() and moves both subscription
 * and emission onto the IO scheduler. The class holds no state, so calls can come in any order.
 */
package com.lib.video.m

import com.lib.video.base.PaginationResponse
import com.lib.video.bean.EpisodeDrawBean
import com.lib.video.bean.RecommendTheaterBean
import com.lib.video.bean.TheaterDrawData
import com.lib.video.bean.request.DrawEpisodeRequestBean
import com.lib.video.bean.request.DrawMixTheaterRequestBean
import com.lib.video.bean.request.DrawTheaterRequestBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import app.common.Logger
import network.ApiManager

class TheaterVideoRepository {

    fun getDrawMixTheaterList(requestBean: DrawMixTheaterRequestBean): Observable<PaginationResponse<TheaterDrawData>> {
        // The log runs when this method is called, even if the returned Observable is never
        // subscribed.
        Logger.log("getDrawMixTheaterList:$requestBean")
        // observeOn(io) delivers results off the main thread, so subscribers that touch views must
        // switch threads themselves.
        return ApiManager.service().getDrawMixTheaterList(requestBean)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    fun getDrawTheaterList(requestBean: DrawTheaterRequestBean): Observable<PaginationResponse<TheaterDrawData>> {
        Logger.log("getDrawTheaterList:$requestBean")
        return ApiManager.service().getDrawTheaterList(requestBean)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    fun getEpisodeList(requestBean: DrawEpisodeRequestBean): Observable<EpisodeDrawBean> {
        Logger.log("getEpisodeList:$requestBean")
        return ApiManager.service().getEpisodeList(requestBean)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    /**
     * Takes no request bean, so only a fixed tag is logged.
     */
    fun getRecommendList(): Observable<RecommendTheaterBean> {
        Logger.log("getRecommendList")
        return ApiManager.service().getRecommendList()
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }
}
