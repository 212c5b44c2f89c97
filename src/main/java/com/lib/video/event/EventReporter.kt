package com.lib.video.event

import com.lib.video.bean.request.BlockEventRequestBean
import com.lib.video.bean.request.DeleteEventRequestBean
import com.lib.video.bean.request.EventCollectRequestBean
import com.lib.video.bean.request.LoveEventRequestBean
import com.lib.video.bean.request.WatchHistoryEventRequestBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiManager

/**
 * Sends the user's collect / like / history / delete / block events to the server. Each request
 * runs on the io scheduler and answers on the main thread, where the callers update local stores
 * and views.
 */
class EventReporter {

    fun reportCollectEvent(requestBean: EventCollectRequestBean): Observable<Any> =
        onMain(ApiManager.service().reportCollectData(requestBean))

    fun reportLoveEvent(requestBean: LoveEventRequestBean): Observable<Any> =
        onMain(ApiManager.service().reportLoveData(requestBean))

    fun reportWatchHistoryEvent(requestBean: WatchHistoryEventRequestBean): Observable<Any> =
        onMain(ApiManager.service().reportWatchHistory(requestBean))

    fun reportDeleteEvent2(requestBean: DeleteEventRequestBean): Observable<Any> =
        onMain(ApiManager.service().reportDeleteEvent(requestBean))

    fun reportBlockEvent(requestBean: BlockEventRequestBean): Observable<Any> =
        onMain(ApiManager.service().reportBlockData(requestBean))

    private fun onMain(request: Observable<Any>): Observable<Any> =
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
