package repository

import com.ixdatra.base.PaginationResponse
import com.ixdatra.ui.fragment.theater.bean.Theater
import com.ixdatra.ui.fragment.theater.m.RequestBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import network.ApiManager

/**
 * The theater catalogue of the app server (POST /serial/v1/list).
 */
class TheaterRepository {

    /**
     * One page of theaters for the request's page, size and categories. Sent on subscription, on
     * an io thread; results and errors also arrive on an io thread.
     */
    fun fetchTheater(request: RequestBean): Observable<PaginationResponse<Theater>> {
        return ApiManager.getApi().getTheaterList(request)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }
}
