/*
 * Applies fixed playback settings to a player. A global switch turns HTTP/2 off, then the instance
 * gets a trace id, no looping, autoplay, aspect-fill scaling, and buffer and network limits.
 */
package com.lib.video.listvideo.process

import android.content.Context
import app.common.AppContext
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerGlobalSettings
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.PlayerConfig
import com.melvinex.core.utils.DeviceInfoUtil

class PlayerConfigHelper {
    companion object {
        @JvmStatic
        fun applyConfig(context: Context, aliPlayer: AliPlayer?) {

            //是否使用http2协议
            AliPlayerGlobalSettings.setUseHttp2(false)
            // A null player still receives the global HTTP/2 setting but none of the per-instance
            // settings.
            aliPlayer?.apply {
                setTraceId(DeviceInfoUtil.getWlbUid())
                isLoop = false
                isAutoPlay = true
                // 缩放模式
                scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL

                // The player's current config object is modified and handed back through
                // setConfig, so fields not set here keep whatever that object already held.
                val playConfig: PlayerConfig = config.apply {
                    mStartBufferDuration = 500 //播放前缓冲区时长
                    mHighBufferDuration = 2000
                    mMaxBufferDuration = 15000  //最大缓存时长
                    mStartBufferLimit = 15000
                    mStopBufferLimit = 2000
                    mNetworkTimeout = 10000   //连接超时时间
                    mNetworkRetryCount = 2  //网络访问失败重试次数
                    // The referrer sent with requests is the app's channel id.
                    mReferrer = AppContext.getChannelId()
                }
                setConfig(playConfig) //用户修改之后一定要调用
            }
        }

    }
}
