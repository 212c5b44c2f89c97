/*
 * Builds a vertical feed that mixes episode videos and ad videos, picking the holder type from
 * each item's dataType (1 for episodes, 2 for ads). Callbacks and ad parameters are plain mutable
 * properties read from the adapter: surfaceListener and itemClickListener only when a holder is
 * created, the others on every bind. Partial refreshes send one of the payload string constants to
 * update only the like, collect, mode-icon, speed or introduction state of an episode holder. Ad
 * holders release their play view when recycled.
 */
package com.lib.video.listvideo.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudDraw
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.lib.video.bean.EpisodeData
import com.lib.video.bean.EpisodeDrawData
import com.lib.video.listvideo.holder.AdVideoHolder
import com.lib.video.listvideo.holder.EpisodeVideoHolder
import com.lib.video.listvideo.listener.OnRecyclerViewItemClickListener
import com.lib.video.listvideo.listener.OnSurfaceListener
import com.video.library.databinding.LayoutEpisodeListVideoItemBinding
import com.video.library.databinding.LayoutListAdVideoItemBinding

class EpisodeVideoListAdapter(data: MutableList<EpisodeDrawData>) :
    BaseMultiItemAdapter<EpisodeDrawData>(data) {

    var onNextClickListener: ((serialId: Long?, sequence: Int?, isCollect: Boolean?) -> Unit)? = null

    // 点击选集item回调
    var onMoreTheaterClickListener: ((episodeData: EpisodeData?) -> Unit)? = null

    var onLikeClickListener: ((serialId: Long?, position: Int?) -> Unit)? = null

    var onCollectClickListener: ((serialId: Long?, position: Int?) -> Unit)? = null

    var onReportClickListener: ((position: Int?, serialId: Long?, sequence: Int?) -> Unit)? =
        null

    /*-------广告视频回调--------*/
    var activity: Activity? = null
    var cloudVideoListener: CloudVideoListener? = null
    var cloudDrawInteractionListener: ICloudDraw.CloudDrawInteractionListener? = null
    var onShareClickListener: ((serialId: String?, sequence: Int?) -> Unit)? = null
    var onPageChangeListener: ((episodeCount: Int?) -> Unit)? = null
    var surfaceListener: OnSurfaceListener? = null
    var itemClickListener: OnRecyclerViewItemClickListener? = null


    init {
        addItemType(
            1,
            object : OnMultiItemAdapterListener<EpisodeDrawData, EpisodeVideoHolder> {

                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): EpisodeVideoHolder {
                    // The two listeners are captured here, so changing them later affects only
                    // holders created afterwards.
                    return EpisodeVideoHolder(
                        LayoutEpisodeListVideoItemBinding.inflate(
                            LayoutInflater.from(context),
                            parent, false
                        ),
                        surfaceListener,
                        itemClickListener
                    )
                }

                override fun onBind(
                    holder: EpisodeVideoHolder,
                    position: Int,
                    item: EpisodeDrawData?
                ) {
                    Logger.log("剧集bindDataView:$position")
                    // Passes the listener values current at this bind, so reassigning a callback
                    // takes effect the next time the item is bound.
                    holder.bindEpisode(
                        item?.episodeData,
                        onNextClickListener,
                        onMoreTheaterClickListener,
                        onLikeClickListener,
                        onCollectClickListener,
                        onReportClickListener,
                        onShareClickListener,
                        onPageChangeListener,
                        position
                    )
                }

                override fun onBind(
                    holder: EpisodeVideoHolder,
                    position: Int,
                    item: EpisodeDrawData?,
                    payloads: List<Any>
                ) {
                    super.onBind(holder, position, item, payloads)
                    Logger.log("剧集bindDataView局部刷新:$position")
                    // Only the first payload is examined; a payload matching none of the constants
                    // causes no holder update beyond the super call.
                    val payload = payloads[0]
                    when (payload) {
                        // The "live" payload drives the like-state refresh.
                        PAYLOAD_LIVE -> {
                            // 更新点赞状态
                            holder.bindLikeState(
                                item?.episodeData, onMoreTheaterClickListener, onPageChangeListener
                            )
                        }

                        PAYLOAD_COLLECT -> {
                            // 更新收藏状态
                            holder.bindCollectState(
                                item?.episodeData, onPageChangeListener, onMoreTheaterClickListener
                            )
                        }

                        PAYLOAD_FULL_MODE -> {
                            holder.refreshModeIcon()
                        }

                        // The "Speed" payload resets the holder's state instead of rebinding the
                        // item.
                        PAYLOAD_SPEED -> {
                            holder.resetState()
                        }

                        PAYLOAD_EXPAND -> {
                            holder.bindIntroduction(item?.episodeData, position)
                        }
                    }
                }
            })
            .addItemType(2, object : OnMultiItemAdapterListener<EpisodeDrawData, AdVideoHolder> {
                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): AdVideoHolder {
                    return AdVideoHolder(
                        LayoutListAdVideoItemBinding.inflate(
                            LayoutInflater.from(context),
                            parent, false
                        )
                    )
                }

                override fun onBind(holder: AdVideoHolder, position: Int, item: EpisodeDrawData?) {
                    Logger.log("Ad_广告bindDataView:$position")
                    // Reads activity and the ad listeners at bind time, so setAdParams must run
                    // before ad items are bound for them to receive these values.
                    holder.bindDataView(item?.adData, activity, cloudVideoListener,cloudDrawInteractionListener)
                }

                override fun onBind(
                    holder: AdVideoHolder,
                    position: Int,
                    item: EpisodeDrawData?,
                    payloads: List<Any>
                ) {
                    super.onBind(holder, position, item, payloads)
                    Logger.log("Ad_广告bindDataView局部刷新:$position")
                }

            })
            .onItemViewType { position, list ->
                getItemType(position, list)
            }
    }

    companion object {

        /**
         * Compared by string equality in the payload branch, so callers must send these exact
         * constants as the change payload.
         */
        const val PAYLOAD_LIVE = "live"

        const val PAYLOAD_COLLECT = "collect"

        const val PAYLOAD_FULL_MODE = "fullMode"

        const val PAYLOAD_SPEED = "Speed"

        const val PAYLOAD_EXPAND = "expand"

        private fun getItemType(position: Int, list: List<EpisodeDrawData>): Int {
            // Example: for dataType values [1, 1, 2], positions 0 and 1 get EpisodeVideoHolder and
            // position 2 gets AdVideoHolder.
            return list[position].dataType
        }
    }

    fun setOnSurfaceListener(listener: OnSurfaceListener) {
        this.surfaceListener = listener
    }

    fun setAdParams(
        activity: Activity?,
        cloudVideoListener: CloudVideoListener?,
        cloudDrawInteractionListener: ICloudDraw.CloudDrawInteractionListener?
    ) {
        this.activity = activity
        this.cloudVideoListener = cloudVideoListener
        this.cloudDrawInteractionListener = cloudDrawInteractionListener
    }


    /**
     * Only ad holders get extra cleanup; episode holders are recycled with the base behavior
     * alone.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) { // 立即释放视图引用
            is AdVideoHolder -> {
                Logger.log(" holder.releasePlayVideoView()")
                holder.releasePlayVideoView()
            }
        }

    }
}
