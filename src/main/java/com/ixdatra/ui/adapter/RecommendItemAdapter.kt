/*
 * Binds RecommendTheaterData items into grid cards showing a highlighted title, a cover image, a
 * formatted play count and a description. Each bind of a non-null item reports EXPOSURE. Each tap
 * reports CLICK and then calls clickListener. GridSpacingItemDecoration spreads the horizontal gap
 * evenly across columns and adds a top gap below the first row.
 */
package com.ixdatra.ui.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util3.TextHighlighter
import com.melvinex.core.cache.ImageService
import com.melvinex.core.ktx.formatCountLong
import com.chad.library.adapter4.BaseQuickAdapter
import com.lib.video.bean.RecommendTheaterData
import com.ixdatra.R
import com.ixdatra.databinding.LayoutRecomTheaterItemBinding

class RecommendItemAdapter(var searchText: String = "") : BaseQuickAdapter<RecommendTheaterData, RecommendItemAdapter.ViewHolder>() {

    /**
     * Called on every bind, so an item that scrolls back into view is reported again.
     */
    var exposureListener: ((RecommendTheaterData, ExposureType) -> Unit)? = null
    var clickListener: ((RecommendTheaterData) -> Unit)? = null

    class ViewHolder(val binding: LayoutRecomTheaterItemBinding) : RecyclerView.ViewHolder(binding.root)

    class GridSpacingItemDecoration(
        private val spacing: Int,
        private val verticalSpacing: Int,
        private val spanCount: Int,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // For spacing 30 and spanCount 3, columns 0, 1 and 2 get left/right offsets of 0/20,
            // 10/10 and 20/0. Each gap between columns adds up to 30, and the outer edges get 0.
            val column = position % spanCount
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // Only items after the first row get a top offset, so the first row sits flush with
            // the top.
            if (position >= spanCount) {
                outRect.top = verticalSpacing
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutRecomTheaterItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, itemData: RecommendTheaterData?) {
        itemData?.let {
            exposureListener?.invoke(it, ExposureType.EXPOSURE)
            holder.binding.tvTitle.text = it.title

            ImageService.loadUrlNoCache(it.coverUrl, R.drawable.theater_cover_default_ic, R.drawable.theater_cover_default_ic, holder.binding.ivCover)

            holder.binding.tvPlayCount.text = it.playTotal.formatCountLong()
            // When categories exist, the description starts with the first category followed by
            // the total. Otherwise it shows the total alone.
            holder.binding.tvDesc.text = if (it.categories.isNotEmpty()) {
                "${it.categories[0]}" + "" + it.total + ""
            } else {
                "${it.total}"
            }

            // The highlight is applied after the plain title is set, using the adapter's
            // searchText.
            TextHighlighter.highlight(holder.binding.tvTitle, it.title, searchText, "")
            // The handler is reset on each bind, so it always refers to the item currently bound
            // to this holder.
            holder.binding.root.setOnClickListener { _ ->
                exposureListener?.invoke(it, ExposureType.CLICK)
                clickListener?.invoke(it)
            }
        } ?: also {
            holder.binding.tvTitle.text = ""
            holder.binding.tvPlayCount.text = ""
            holder.binding.tvDesc.text = ""
            holder.binding.ivCover.setImageResource(0)
        }
    }
}
