/*
 * Shows theater drama items in a multi-type RecyclerView adapter that registers only view type 1,
 * so every position uses the short-video layout bound by TheaterVideoHolder. Callers assign the
 * listener properties, which reach the holder either at creation or at each bind. Partial
 * refreshes come from notifying an item with one of the companion payload strings.
 */
package com.lib.video.listvideo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.common.Logger
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.lib.video.bean.TheaterDrawData
import com.lib.video.listvideo.holder.TheaterVideoHolder
import com.lib.video.listvideo.listener.OnRecyclerViewItemClickListener
import com.lib.video.listvideo.listener.OnSurfaceListener
import com.video.library.databinding.LayoutListShortVideoItemBinding

class TheaterVideoListAdapter(data: List<TheaterDrawData>) : BaseMultiItemAdapter<TheaterDrawData>(
    data
) {
    /**
     * These lambda listeners are passed into the holder on every full bind, so reassigning one
     * takes effect the next time an item is bound.
     */
    var payloadListener: ((Int?, Any?) -> Unit)? = null
    var itemListener: ((TheaterDrawData?, Int) -> Unit)? = null
    var likeListener: ((Long?, Int) -> Unit)? = null
    var collectListener: ((Long?, Int) -> Unit)? = null
    var reportClickListener: ((Long?, Int) -> Unit)? = null
    var shareClickListener: ((TheaterDrawData?) -> Unit)? = null
    /**
     * Unlike the lambdas, this and itemClickListener are handed to a holder only when it is
     * created, so set them before the list first lays out; holders made earlier keep whatever
     * value they got, possibly null.
     */
    var surfaceListener: OnSurfaceListener? = null
    var itemClickListener: OnRecyclerViewItemClickListener? = null

    fun setOnSurfaceListener(surfaceListener: OnSurfaceListener) {
        this.surfaceListener = surfaceListener
    }

    init {
        addItemType(1, object : OnMultiItemAdapterListener<TheaterDrawData, TheaterVideoHolder> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): TheaterVideoHolder {
                return TheaterVideoHolder(
                    LayoutListShortVideoItemBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    ),
                    surfaceListener,
                    itemClickListener
                )
            }


            override fun onBind(
                holder: TheaterVideoHolder,
                position: Int,
                item: TheaterDrawData?
            ) {
                Logger.d("\u77ed\u5267bindDataView:$position")
                holder.bind(
                    item, payloadListener, itemListener, likeListener, collectListener, shareClickListener,reportClickListener, position
                )
            }

            override fun onBind(
                holder: TheaterVideoHolder,
                position: Int,
                item: TheaterDrawData?,
                payloads: List<Any>
            ) {
                super.onBind(holder, position, item, payloads)
                // Only the first payload is inspected, so any others in the same notification are
                // ignored, and a value matching none of the constants leaves the holder unchanged.
                val payload = payloads[0]
                if (payload == PAYLOAD_LIVE) {
                    holder.updateLikeState(item, true)
                } else if (payload == PAYLOAD_COLLECT) {
                    holder.updateCollectState(item, true)
                } else if (payload == PAYLOAD_LIVE_COLLECT) {
                    // The combined payload refreshes both like and collect state, passing false
                    // where the single-field payloads pass true.
                    holder.updateLikeState(item, false)
                    holder.updateCollectState(item, false)
                } else if (payload == PAYLOAD_EXPAND) {
                    holder.bindIntroduction(item, position)
                }
            }
        }).onItemViewType { position, list ->
            1
        }
    }

    companion object {
        // 局部刷新的 payload 标识
        const val PAYLOAD_LIVE: String = "live"

        const val PAYLOAD_COLLECT: String = "collect"

        const val PAYLOAD_LIVE_COLLECT: String = "liveCollect"

        const val PAYLOAD_EXPAND: String = "expand"
    }
}
