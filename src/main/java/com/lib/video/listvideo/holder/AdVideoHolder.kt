/*
 * Hosts one draw-style ad in a RecyclerView row: binding asks this holder's own DrawAdManager for
 * an ad view and swaps it into the wrapper container, while a StateView shows loading, hidden or
 * error. loadState mirrors that outcome so a retry reloads only after a failure, and
 * releasePlayVideoView empties the container and destroys the manager.
 */
package com.lib.video.listvideo.holder

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import ad.draw.DrawAdManager
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudDraw
import com.lib.base.ui.widget.StateView
import com.lib.video.bean.BusinessAdData
import com.video.library.databinding.LayoutListAdVideoItemBinding

class AdVideoHolder(val viewBinding: LayoutListAdVideoItemBinding) : RecyclerView.ViewHolder(viewBinding.root) {
    val videoController = DrawAdManager()
    /** 0:加载中 1:成功 2:失败 */
    var loadState = 0



    fun bindDataView(
        businessAdData: BusinessAdData?,
        activity: Activity?,
        contentListener: CloudVideoListener?,
        interactionListener: ICloudDraw.CloudDrawInteractionListener?
    ) {
        loadState = 0
        viewBinding.stateView.setState(StateView.STATE_LOADING)

        // A null data object or a null ad id falls back to an empty string instead of skipping the
        // request.
        val adId: String = businessAdData?.adId ?: ""
        Logger.d("Ad_draw\u6d41\u5e7f\u544aId\uff1a${adId}")
        val context = viewBinding.adWrapperRoot.context

        // The callback clears the container first, so a rebind never stacks a second ad view; a
        // null view leaves the container empty and records a failure (state 2).
        videoController.requestDraw(context, adId, activity, contentListener, interactionListener) { view ->
            // 1. 安全地清空旧视图
            viewBinding.adWrapperRoot.removeAllViews()

            // 2. 判断返回的视图是否有效
            if (view != null) {
                // 数据有效：添加到容器中
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                viewBinding.adWrapperRoot.addView(view, params)

                loadState = 1
                viewBinding.stateView.setState(StateView.STATE_HIDE)
            } else {
                // 数据为空：切换为失败状态
                loadState = 2
                Logger.e("Ad_\u5e7f\u544a\u89c6\u9891\u4e3a\u7a7a")
                viewBinding.stateView.setState(StateView.STATE_ERROR)
            }

        }
        /** 点击重试 */
        viewBinding.stateView.setOnRetryClickListener {
            // The retry handler captures this bind's arguments and goes through retryBindIfFailed,
            // so a tap while loading or after success starts no second request.
            this.retryBindIfFailed(
                businessAdData, activity, contentListener, interactionListener
            )
        }
    }

    fun releasePlayVideoView() {
        Logger.d("Ad_releasePlayVideoView \u91ca\u653e\u5e7f\u544a\u89c6\u9891")
        viewBinding.adWrapperRoot.removeAllViews()
        videoController.destroy()
    }

    fun retryBindIfFailed(
        businessAdData: BusinessAdData?,
        activity: Activity?,
        contentListener: CloudVideoListener?,
        interactionListener: ICloudDraw.CloudDrawInteractionListener? = null
    ) {
        // bindDataView resets loadState to 0 on entry, so a failure is the only case that reloads;
        // callers that omit interactionListener rebind without one.
        if (loadState == 2) {
            // 只有加载失败时，才重新执行加载
            this.bindDataView(businessAdData, activity, contentListener, interactionListener)
        } else {
            Logger.d("Ad_\u5e7f\u544a\u89c6\u9891\u52a0\u8f7d\u4e2d\u6216\u52a0\u8f7d\u6210\u529f\uff0c\u4e0d\u9700\u8981\u91cd\u65b0\u52a0\u8f7d")
        }
    }
}
