/*
 * Binds Theater items to history cards, showing each cover image and title and passing taps to
 * onItemClickListener.
 */
package com.ixdatra.ui.fragment.collect.history

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvinex.core.cache.ImageService
import com.chad.library.adapter4.BaseQuickAdapter
import com.ixdatra.R
import com.ixdatra.databinding.LayoutMineHistoryItemBinding
import com.ixdatra.ui.fragment.theater.bean.Theater

class MineHistoryItemAdapter : BaseQuickAdapter<Theater, MineHistoryItemAdapter.ViewHolder>() {

    var onItemClickListener: ((Theater) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Theater?) {
        // A null item returns before binding, so the recycled view keeps its previous content.
        if (item == null) return

        val binding = holder.binding
        // Loads the cover without caching and passes the default cover drawable for both drawable
        // arguments.
        ImageService.loadUrlNoCache(
            item.cover_url,
            R.drawable.theater_cover_default_ic,
            R.drawable.theater_cover_default_ic,
            binding.ivCover
        )
        binding.tvTitle.text = item.title

        // The listener is read when the tap happens, so a listener set after binding still
        // applies; with a null listener, taps do nothing.
        binding.root.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = LayoutMineHistoryItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: LayoutMineHistoryItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
