/*
 * Binding turns a card's rank type into a title and a banner drawable, puts the search keyword in
 * front of the title, and fills the card's own RecyclerView with a new sub-adapter holding that
 * card's dramas. Taps inside a card reach the outer listener through a lambda that looks the
 * listener up when the tap happens, so it can be set before or after binding.
 */
package com.ixdatra.ui.fragment.theater.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.ixdatra.R
import com.ixdatra.databinding.LayoutHotTheaterItemBinding
import com.ixdatra.search.HotRecommendVo
import com.ixdatra.ui.fragment.theater.bean.RecommedTheater

/**
 * The search screen's hot rankings, one card per list: most viewed, most searched and best rated
 * (rankType 0, 1, 2). Each card shows its title and its dramas in a [HotTheaterSubItemAdapter];
 * a tap on a drama goes to the click listener.
 */
class HotTheaterItemAdapter(private var searchText: String, val activity: Activity) :
    BaseQuickAdapter<HotRecommendVo, HotTheaterItemAdapter.ViewHolder>() {

    class ViewHolder(val binding: LayoutHotTheaterItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var itemClickListener: ((RecommedTheater?) -> Unit)? = null

    fun setItemClickListener(listener: (RecommedTheater?) -> Unit) {
        itemClickListener = listener
    }

    /** A keyword the card titles mention ("" for none). */
    fun setSearchText(text: String) {
        // Cards already on screen keep their titles until they are bound again.
        searchText = text
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutHotTheaterItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: HotRecommendVo?) {
        // A null item or rank type falls back to TYPE_POPULARITY; any rank type other than
        // TYPE_SEARCH and TYPE_SCORE lands in the else branch below.
        val rankType = item?.rankType ?: HotTheaterSubItemAdapter.TYPE_POPULARITY
        val (title, background) = when (rankType) {
            HotTheaterSubItemAdapter.TYPE_SEARCH -> "热搜榜" to R.drawable.shape_rank_yellow_solid
            HotTheaterSubItemAdapter.TYPE_SCORE -> "好评榜" to R.drawable.shape_rank_blue_solid
            else -> "人气榜" to R.drawable.shape_rank_red_solid
        }
        // With searchText "abc" on a TYPE_SEARCH card the title reads "abc·热搜榜".
        holder.binding.tvSearchHotTitle.text = if (searchText.isEmpty()) title else "$searchText·$title"
        holder.binding.ivTitleBg.setImageResource(background)
        // A recycled holder gets a fresh sub-adapter and layout manager, replacing those of the
        // card it showed before.
        val subAdapter = HotTheaterSubItemAdapter(activity).apply {
            setRankType(rankType)
            itemClickListener = { theater -> this@HotTheaterItemAdapter.itemClickListener?.invoke(theater) }
        }
        holder.binding.rlHotItemList.layoutManager = LinearLayoutManager(holder.binding.root.context)
        holder.binding.rlHotItemList.adapter = subAdapter
        // A null item or a null list shows an empty card.
        subAdapter.submitList(item?.list ?: emptyList())
    }
}
