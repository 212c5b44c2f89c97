/*
 * Fetches share data on the IO scheduler and delivers it on the main thread into two LiveData
 * streams: status goes to 0 and then to 1 or 2, and result gets a wrapped bean only when its share
 * URL is non-empty, so failures show only in status.
 */
package com.ixdatra.ui.fragment.bottom.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import network.ApiManager
import app.common.Logger
import app.network.RequestObserver
import com.ixdatra.ui.fragment.bottom.bean.DTOShareBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 分享面板数据获取
 */
class BottomShareViewModel : ViewModel() {
    private val status = MutableLiveData<Int>()
    private val result = MediatorLiveData<CombinedData>()

    fun getResult(): LiveData<CombinedData> {
        return result
    }

    fun getStatus(): LiveData<Int> {
        return status
    }

    // status: 0 = loading, 1 = success, 2 = error
    fun requestShareData(serialId: String?, sequence: Int = 0) {
        // postValue lets this run from any thread, and loading is signalled before the request
        // starts.
        status.postValue(0)
        ApiManager.getApi().getShareLink(serialId, sequence).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<DTOShareBean>() {

                override fun onError(code: Long, message: String?) {
                    status.postValue(2)
                    Logger.error("requestShareData:$code $message")
                }

                override fun onNext(shareBean: DTOShareBean) {
                    Logger.info("requestShareData:$shareBean")
                    // An empty share URL counts as failure: status becomes 2 and result keeps its
                    // previous value.
                    if (!TextUtils.isEmpty(shareBean.shareUrl)) {
                        status.postValue(1)
                        result.postValue(CombinedData(shareBean))
                    } else {
                        status.postValue(2)
                    }
                }
            })
    }

    /**
     * Nullable wrapper, though this class only ever posts it with a non-null bean.
     */
    data class CombinedData(val data: DTOShareBean?)

    companion object {
        const val TAG = "BottomShareViewModel"
    }
}
