package search

import android.annotation.SuppressLint
import app.common.Logger
import com.ixdatra.search.DTOSearchPlaceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiManager

/**
 * The hot words shown as placeholders in the search boxes (GET /serial/v1/searchHotWord).
 */
object SearchPlaceholderManager {

    /** The last list the server gave, kept for a failed request. */
    @Volatile
    var last: DTOSearchPlaceHolder? = null
        private set

    /**
     * Requests the current hot words and hands them to [callback] on the main thread; when the
     * request fails the callback gets the last list fetched, or null when there is none.
     */
    @SuppressLint("CheckResult")
    fun subscribe(callback: (DTOSearchPlaceHolder?) -> Unit) {
        ApiManager.getApi().getPlaceholderList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                last = data
                callback(data)
            }, { error ->
                Logger.error("searchHotWord: ${error.message}")
                callback(last)
            })
    }
}
