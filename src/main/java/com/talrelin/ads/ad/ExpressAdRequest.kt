/*
 * Loads a native express ad through CloudAdManager and places it in a caller's container.
 * requestAd builds a NativeExpressSetting from fixed styling plus the config's adId, then passes
 * an anonymous NativeExpressListener that fills the container on load and, on close, reports a
 * statistics event and empties it. One OnAdCallback stored in the companion object serves every
 * request and is read only when an event fires.
 */
package com.talrelin.ads.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.common.AppContext
import com.melvinex.core.utils.Trace as LogUtil
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.api.data.dto.AdConfigs
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.sdk.flow.NativeExpressListener
import com.talrelin.ads.CloudAdManager
import com.talrelin.ads.R
import setting.NativeExpressSetting

/**
 * 信息流广告请求
 */
class ExpressAdRequest {

    interface OnAdCallback{
        fun onShow()
        fun onClose()
    }

    companion object {
        /**
         * Shared by all requests and never cleared here; while it is null, the safe calls skip
         * both the onShow and onClose notifications.
         */
        private var callback: OnAdCallback? = null

        @JvmStatic
        fun requestAd(activity: Activity?, adContainer: ViewGroup?,adConfig: AdConfigs?) {
            // A null activity or container is only logged and the request continues; the safe
            // calls on adContainer below then skip the view changes.
            if (activity == null || adContainer == null) {
                LogUtil.log("activity/adContainer is null")
            }
            // Only a non-null, open config leads to a load; otherwise the else branch logs the
            // refusal and no listener is created.
            if (adConfig != null && adConfig.isOpen()) {
                LogUtil.log("请求信息流广告:${adConfig.adId}")
                val setting: NativeExpressSetting = NativeExpressSetting
                    .RewardVideoConfigBuilder()
                    .setTitleColor("#000000")
                    .setTitleSize(15)
                    .setDescSize(13)
                    .setDescColor("#999999")
                    .setRadius(15)
                    .setButtonColor("#999999")
                    .setAdId(adConfig.adId)
                    .setAutoPlay(true).build()
                CloudAdManager.loadNativeExpressAd(activity, setting, object : NativeExpressListener {
                        // Belongs to this listener, so the once-only guard starts fresh with each
                        // requestAd call.
                        private var shownNotified = false

                        private fun notifyShow() {
                            if (!shownNotified) {
                                shownNotified = true
                                callback?.onShow()
                            }
                        }

                        override fun onLoaded(adView: View?) {
                            LogUtil.log("剧集底部广告onLoaded $adView")
                            // Clearing first leaves only the newest ad view when a later request
                            // reuses the same container.
                            adContainer?.apply {
                                removeAllViews()
                                addView(adView)
                                visibility = View.VISIBLE
                            }
                            // The callback's onShow runs here on load or from the listener's
                            // onShow, whichever comes first, and only once for one ad.
                            notifyShow()
                        }

                        override fun onShow() {
                          LogUtil.log("onShow")
                            notifyShow()
                        }

                        override fun onClose() {
                            LogUtil.log("onClose")
                            // Only adScene 31 is forwarded to the callback; the statistics event
                            // and container cleanup below run on every close.
                            if (adConfig.adScene == 31){
                                callback?.onClose()
                            }
                            // 上报数据
                            val event=StatisticsEvent()
                            event.setPropEvent("click")
                            event.setType("close")
                            event.setPageName("play_page")
                            event.setColumn1("InformationFlowAD")
                            StatisticsService.sendEvent(event)

                            // Empties the slot and makes its background transparent; visibility
                            // stays as onLoaded set it.
                            adContainer?.apply {
                                setBackgroundColor(
                                    ContextCompat.getColor(
                                    AppContext.getAppContext(),
                                        R.color.transparent))
                                removeAllViews()
                            }
                        }

                        override fun onClick(isDownload: Boolean) {
                            LogUtil.log("onClick")
                        }

                        // Errors are only logged; the container is left as it was and the callback
                        // is not notified.
                        override fun onError(cloudError: CloudError?) {
                            LogUtil.logError("信息流广告异常:${cloudError?.code} ${cloudError?.message}")
                        }

                    },"")
            } else {
                LogUtil.log("信息流广告未获取到广告配置/广告关闭，请求拒绝")
            }
        }

        /**
         * Replaces the shared callback for every request, including listeners that already exist.
         */
        fun setCallback(callback: OnAdCallback) {
            this.callback = callback
        }

    }

}
