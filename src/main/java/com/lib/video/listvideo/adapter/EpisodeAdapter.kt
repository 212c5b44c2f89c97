/*
 * Shows episode numbers as buttons and styles each one by comparing its number with
 * currentEpisodeCount and with the watched list in episodeSequence. Each bind first applies the
 * playing or normal style, then turns watched episodes other than the current one to the viewed
 * color. Clicks pass the bound episode number to onEpisodeClickListener. The adapter never changes
 * currentEpisodeCount or the history itself, so the caller must update them and rebind to move the
 * highlight.
 */
package com.lib.video.listvideo.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewAnimHelper
import com.chad.library.adapter4.BaseQuickAdapter
import com.lib.video.bean.EpisodeSequence
import com.video.library.R
import com.video.library.databinding.LayoutEpisodeItemBinding

class EpisodeAdapter(items: MutableList<Int>) :
    BaseQuickAdapter<Int, EpisodeAdapter.VH>(items) {

    //已看过的剧集
    var episodeSequence: EpisodeSequence? = null

    /**
     * Episode number shown as playing, matched against each item by equality; a null value matches
     * no non-null item.
     */
    var currentEpisodeCount: Int? = 1

    //点击剧集后回调对应集数
    var onEpisodeClickListener: ((Int?) -> Unit)? = null

    /**
     * When only the parent is passed, the holder inflates its own binding with the parent's
     * context, unattached.
     */
    class VH(
        parent: ViewGroup,
        val binding: LayoutEpisodeItemBinding =
            LayoutEpisodeItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: Int?
    ) {

        val selectedDrawable: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.video_report_selected)
        val unSelectedDrawable: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.video_report_unselected)
        //正在播放
        val playingColor = ContextCompat.getColor(context, R.color.pink)
        val normalColor = ContextCompat.getColor(context, R.color.color_black3)
        //已看过的
        val viewedColor = ContextCompat.getColor(context, R.color.color_viewed_text)

        // Example: with currentEpisodeCount 3 and items [1, 2, 3], only the third entry gets the
        // selected background, pink text and the visible, animated play icon.
        val isSelected = currentEpisodeCount == item
        holder.binding.btnEpisodeSelect.background = if (isSelected) selectedDrawable else unSelectedDrawable
        holder.binding.btnEpisodeSelect.setTextColor(if (isSelected) playingColor else normalColor)
        // The icon and its visibility are set on every bind, because a recycled holder may still
        // carry a running animation from another episode.
        holder.binding.ivPlay.setImageResource(R.drawable.episode_dialog_anim)
        if (isSelected) {
            holder.binding.ivPlay.visibility = View.VISIBLE
            ViewAnimHelper.startAnimation(holder.binding.ivPlay)
        } else {
            holder.binding.ivPlay.visibility = View.GONE
            ViewAnimHelper.stopAnimation(holder.binding.ivPlay, true)
        }
        // Label built from the raw item, so a null item reads "第null集".
        holder.binding.btnEpisodeSelect.text = "第${item}集"


        // Handle item click
        holder.binding.btnEpisodeSelect.setOnClickListener {
            // Reports the episode number captured at bind time, not the holder's current position.
            onEpisodeClickListener?.invoke(item)
        }

        //历史记录显示
        if (currentEpisodeCount != item && episodeSequence?.list?.contains(item) == true) {
            holder.binding.btnEpisodeSelect.setTextColor(viewedColor)
            holder.binding.btnEpisodeSelect.background = unSelectedDrawable
        }

    }

}
