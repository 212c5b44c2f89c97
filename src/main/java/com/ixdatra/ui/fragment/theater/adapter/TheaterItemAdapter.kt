/*
 * Binds Theater items into cards with cover, play count, a short description and the title
 * highlighted against searchText. Each bind reports an EXPOSURE action, and each tap reports a
 * CLICK action before calling itemClickListener. GridSpacingItemDecoration spaces the cards in a
 * grid with a given span count.
 */
package com.ixdatra.ui.fragment.theater.adapter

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
import com.ixdatra.R
import com.ixdatra.databinding.LayoutTheaterItemBinding
import com.ixdatra.ui.fragment.theater.bean.Theater

class TheaterItemAdapter(searchText: String = ""): BaseQuickAdapter<Theater, TheaterItemAdapter.ViewHolder>(){

    var itemClickListener: ((Theater) -> Unit)? = null

    /**
     * Receives the theater, the action type and the adapter position. EXPOSURE fires on every
     * bind, so rebinding or scrolling back reports the same item again.
     */
    var itemActionListener: ((Theater,ExposureType,Int) -> Unit)? = null

    class ViewHolder(val binding: LayoutTheaterItemBinding): RecyclerView.ViewHolder(binding.root)

    /**
     * Splits the horizontal spacing so that outer edges get no gap and each item gives up the same
     * total width.
     */
    class GridSpacingItemDecoration(
        private val spacing: Int,
        private val verticalSpacing: Int,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position: Int = parent.getChildAdapterPosition(view)
            // Assumes each position fills exactly one span, so the column is simply the position
            // modulo spanCount.
            val column: Int = position % spanCount

            // 计算左右间距
            outRect.left = column * spacing / spanCount
            // With spacing 30 and spanCount 3, columns 0, 1 and 2 get left/right values of 0/20,
            // 10/10 and 20/0, so every item loses 20.
            outRect.right = spacing - (column + 1) * spacing / spanCount

            // 上下间距
            if (position >= spanCount) { // 第一行不需要间距
                // Only rows after the first get a top gap, so the grid starts flush with the top.
                outRect.top = verticalSpacing // 中间行与行之间的间距
            }
        }
    }

    /**
     * Used for highlighting at bind time; changing it affects only rows bound afterwards.
     */
    var searchText = searchText

    override fun onBindViewHolder(holder: ViewHolder, position: Int, theater: Theater?) {
        if(theater != null){
            itemActionListener?.invoke(theater,ExposureType.EXPOSURE,position)
            holder.binding.tvTitle.setText(theater.title)
            ImageService.loadUrlNoCache(theater.cover_url, R.drawable.theater_cover_default_ic, R.drawable.theater_cover_default_ic, holder.binding.ivCover)
            holder.binding.tvPlayCount.setText(theater.play_total.formatCountLong())
            // Uses the first category followed by the total when categories exist, and otherwise
            // the total alone.
            holder.binding.tvDesc.setText( if(theater.categories.isNotEmpty()) (theater.categories[0] + "" + theater.total + "") else (theater.total.toString() + ""))
            TextHighlighter.highlight(holder.binding.tvTitle,theater.title,searchText,"")
            holder.binding.root.setOnClickListener {
                // CLICK is reported before the navigation callback, using the position captured at
                // bind time.
                itemActionListener?.invoke(theater,ExposureType.CLICK,position)
                itemClickListener?.invoke(theater)
            }
        }else{
            // A null item blanks every field so a recycled holder shows nothing stale.
            holder.binding.tvTitle.setText("")
            holder.binding.tvPlayCount.setText("")
            holder.binding.tvDesc.setText("")
            holder.binding.ivCover.setImageResource(0)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
         return ViewHolder(LayoutTheaterItemBinding.inflate(LayoutInflater.from(context),parent,false))
    }
}
