/*
 * Shows items that are whole lists of theaters, each list in one FavorFooterRecommendLayout that
 * the adapter marks as full-span, and forwards the stored click listener to that layout when it is
 * bound.
 */
package com.ixdatra.ui.fragment.collect.favor

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.fullspan.FullSpanAdapterType
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ixdatra.R
import com.ixdatra.ui.fragment.theater.bean.Theater
import com.ixdatra.widget.FavorFooterRecommendLayout

class FooterContainerAdapter :
    BaseQuickAdapter<List<Theater>, QuickViewHolder>(), FullSpanAdapterType {

    private var itemClickListener: ((Theater) -> Unit)? = null

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.layout_favor_footer_concat, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder, position: Int, item: List<Theater>?
    ) {
        holder.getView<FavorFooterRecommendLayout>(R.id.mFavorFooterConcat).apply {
            this.setData(item)
            // The listener is passed on only at bind time, so one set later reaches the layout on
            // the next bind. A null listener leaves the layout's existing listener untouched.
            itemClickListener?.let { this.setOnItemClickListener(it) }
        }
    }

    fun getItemClickListener() = itemClickListener

    fun setItemClickListener(listener: ((Theater) -> Unit)?) {
        this.itemClickListener = listener
    }

}
