/*
 * Sends behaviour events to the report endpoint. report wraps one Extend in a list.
 * sendBehavioralData stores that list as a JSON string inside the bean, serializes the whole bean,
 * encrypts it with AesUtils and posts it. The request runs on the IO scheduler, and ReportObserver
 * only logs the outcome on the main thread, so callers get no result back.
 */
package report.behavior

import network.ApiManager
import app.common.Logger
import app.env.EnvHelper
import app.network.RequestObserver
import com.melvinex.core.utils.AesUtils
import com.google.gson.GsonBuilder
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 行为数据上报工具类。
 */
object BehavioralReporter {

    fun report(behavioralStaticDataBean: BehavioralStaticDataBean, extend: Extend) {
        sendBehavioralData(
            behavioralStaticDataBean,
            arrayListOf(extend)
        )
    }

    /**
     * 发送行为数据。
     *
     * @param behavioralStaticDataBean 静态数据bean。
     * @param extends 扩展信息。
     */
    fun sendBehavioralData(
        behavioralStaticDataBean: BehavioralStaticDataBean,
        extends: List<Extend>
    ) {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        // This overwrites the caller's bean, so extend travels as a JSON string nested inside the
        // outer JSON.
        behavioralStaticDataBean.extend = gson.toJson(extends)

        val encryptBody = AesUtils.encrypt(gson.toJson(behavioralStaticDataBean))
        val url = EnvHelper.buildBaseUrl(true, true) + "/trrs/v2/report"
        val requestBody = encryptBody.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())

        ApiManager.service().reportBehavioralData(url, requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportObserver())
    }


    class ReportObserver : RequestObserver<Any>() {


        override fun onError(code: Long, message: String?) {
            Logger.error("reportBehavioralData fail $code $message")
        }

        override fun onNext(t: Any) {
            Logger.info("reportBehavioralData success $t")
        }

    }
}
