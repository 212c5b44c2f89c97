/*
 * Wraps a single draw video ad from the cloud ad SDK. requestDraw stores the caller's listeners,
 * builds a request for the given activity, sends a "request" statistics event and loads the ad
 * asynchronously. On load, initDraw keeps the ad, installs wrapper listeners and calls show. A
 * render success then hands the created view to the adRequest callback, while a close or a load
 * error hands it null. The three fields are shared state: the wrappers read them at each event, so
 * the setters can redirect events after registration, and destroy releases the ad.
 */
package ad.draw

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import app.common.Logger
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import cloud.CloudDraw
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudDraw.CloudDrawInteractionListener
import com.zalbevan.shell.sdk.CloudSdkManager
import com.zalbevan.shell.sdk.draw.DrawRequestParam
import com.zalbevan.shell.sdk.draw.DrawVideoLoadListener

/**
 * draw视频广告管理类
 */
class DrawAdManager {
    /**
     * The ad currently held, set by initDraw or setCloudDraw and cleared by destroy; every call on
     * it uses ?., so while it is null those calls do nothing.
     */
    private var cloudDraw: CloudDraw? = null
    /**
     * Caller's video listener, read by the wrapper on every video event rather than captured, so a
     * later setVideoListener takes effect without registering again.
     */
    private var videoListener: CloudVideoListener? = null
    /**
     * Caller's interaction listener, read the same way by the interaction wrapper at each event.
     */
    private var interactionListener: CloudDrawInteractionListener? = null

    /**
     * 销毁广告视图
     */
    fun destroy(){
        Logger.info("Ad_DrawAdManage destroy销毁广告视图")
        // The SDK ad is destroyed before the reference is dropped, because once the field is null
        // it can no longer be reached.
        cloudDraw?.destroy()
        cloudDraw = null
        videoListener = null
    }

    /**
     * 展示广告
     */
    fun initDraw(context: Context, cloudDraw: CloudDraw?, adRequest: ((View?) -> Unit)) {
        // Stored first because initListener registers on this field; if the loaded ad is null, no
        // listener is set and show is skipped.
        this.cloudDraw = cloudDraw
        // Listeners are registered before show so that the first render and show events are not
        // missed.
        initListener(context, adRequest)
        cloudDraw?.show()
    }

    /**
     * 获取广告视图
     */
    fun provideView(context: Context, adRequest: ((View?) -> Unit)) {
        // With no ad held, adRequest receives null, the same signal it gets on failure.
        adRequest(cloudDraw?.createView(context = context))
    }

    /**
     * 初始化监听
     */
    fun initListener(context: Context, adRequest: ((View?) -> Unit)) {
        // Each override logs and then forwards to whatever interactionListener holds at that
        // moment.
        cloudDraw?.setInteractionListener(object : CloudDrawInteractionListener {
            override fun onClick(view: View?) {
                Logger.info("Ad_onClick")
                interactionListener?.onClick(view)
            }

            override fun onRenderFail(msg: String) {
                Logger.info("Ad_广告渲染失败 msg:$msg")
                interactionListener?.onRenderFail(msg)
            }

            override fun onRenderSuccess() {
                Logger.info("Ad_onRenderSuccess")
                // The view goes to adRequest before the caller's listener hears of the success.
                provideView(context, adRequest)
                interactionListener?.onRenderSuccess()
            }

            override fun onClose() {
                Logger.info("Ad_onClose")
                interactionListener?.onClose()
                // Null tells the adRequest caller that the ad view is gone.
                adRequest(null)
            }

            override fun onShow(view: View?) {
                Logger.info("Ad_onShow")
                interactionListener?.onShow(view)
            }

        })
        // Same forwarding pattern for video events, sent to videoListener.
        cloudDraw?.setVideoListener(object : CloudVideoListener {
            override fun onVideoCompleted() {
                Logger.info("Ad_onVideoCompleted")
                videoListener?.onVideoCompleted()
            }

            override fun onVideoContinuePlay() {
                Logger.info("Ad_onVideoContinuePlay")
                videoListener?.onVideoContinuePlay()
            }

            override fun onVideoError(adError: CloudError) {
                Logger.error("Ad_onVideoError msg:${adError.message}")
                videoListener?.onVideoError(adError)
            }

            override fun onVideoLoad() {
                Logger.info("Ad_onVideoLoad")
                videoListener?.onVideoLoad()
            }

            override fun onVideoPause() {
                Logger.info("Ad_onVideoPause")
                videoListener?.onVideoPause()
            }

            // Progress updates are forwarded without logging, unlike the other events.
            override fun onVideoProgressUpdate(current: Long, total: Long) {
                videoListener?.onVideoProgressUpdate(current, total)
            }

            override fun onVideoStart() {
                Logger.info("Ad_onVideoStart")
                videoListener?.onVideoStart()
            }

        })

    }

    /**
     * 请求信息流广告
     * @param context 上下文
     * @param adId 广告位id
     * @param activity 广告位展示的Activity
     * @param cloudVideoListener 视频播放监听器
     * @param cloudDrawInteractionListener 广告交互监听
     * @param adRequest 广告请求回调
     **/
    fun requestDraw(
        context: Context,
        adId: String,
        activity: Activity?,
        cloudVideoListener: CloudVideoListener?,
        cloudDrawInteractionListener: CloudDrawInteractionListener?,
        adRequest: ((View?) -> Unit)
    ) {
        // The listeners are stored before the activity check, so they remain set even when no
        // request is made.
        videoListener = cloudVideoListener
        interactionListener = cloudDrawInteractionListener
        var drawId = adId
        // An empty adId falls back to a fixed slot id.
        if (TextUtils.isEmpty(adId))
            drawId = "102385"
        Logger.info("Ad_requestDrawAd:$drawId")
        // If activity is null, nothing is loaded, the error is only logged, and adRequest is never
        // called.
        activity?.apply {
            //请求draw视频广告
            val drawRequestParam =
                DrawRequestParam.DrawRequestParamBuilder().setActivity(this)
                    .setAdSenseId(drawId)
                    .build()
            // One statistics event is sent per request, before loading, whatever the outcome.
            StatisticsService.sendEvent(StatisticsEvent().apply {
                propEvent = "request"
                type = "advertisement"
                pageName = "play_page"
            })
            // The result arrives asynchronously; a null ad passed to onLoaded reaches initDraw and
            // leads to no show and no adRequest call.
            CloudSdkManager.loadDraw(drawRequestParam, object : DrawVideoLoadListener {
                override fun onLoaded(cloudDraw: CloudDraw?) {
                    initDraw(context, cloudDraw, adRequest)
                }

                override fun onError(adError: CloudError?) {
                    // Fallback text and code 0 are kept when adError is null; otherwise the
                    // error's message and code replace them.
                    var msg = "draw视频请求失败"
                    var code = 0
                    adError?.apply {
                        msg = message
                        code = this.code
                    }
                    Logger.error("Ad_draw视频请求失败 msg:$msg,code:$code")
                    // Null tells the adRequest caller that loading failed.
                    adRequest(null)
                }

            })
        } ?: Logger.error("Ad_activity is null")
    }


    /**
     * 获取广告实例对象
     */
    fun getCloudDraw(): CloudDraw? {
        return cloudDraw
    }

    /**
     * 获取视频播放监听
     */
    fun getVideoListener(): CloudVideoListener? {
        return videoListener
    }

    /**
     * 获取广告交互监听
     */
    fun getInteractionListener(): CloudDrawInteractionListener? {
        return interactionListener
    }

    fun setVideoListener(videoListener: CloudVideoListener?) {
        this.videoListener = videoListener
    }

    fun setInteractionListener(interactionListener: CloudDrawInteractionListener?) {
        this.interactionListener = interactionListener
    }

    /**
     * Only stores the ad; it neither registers listeners nor shows it, which only initDraw does.
     */
    fun setCloudDraw(cloudDraw: CloudDraw?) {
        this.cloudDraw = cloudDraw
    }
}
