/*
 * Shows the single find-theater card and runs the stored click action when the card is tapped; the
 * item value itself is never read.
 */
package com.ixdatra.ui.fragment.collect.favor

import android.content.Context
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.chad.library.adapter4.BaseSingleItemAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ixdatra.R

class FooterFindTheaterAdapter : BaseSingleItemAdapter<Any, QuickViewHolder>() {

    private var clickAction: (() -> Unit)? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.layout_favor_find_theater, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, item: Any?) {
        // The action is read at tap time, so setting it after binding still takes effect. With no
        // action set, the tap does nothing.
        holder.getView<CardView>(R.id.roundIv).setOnClickListener { clickAction?.invoke() }
    }

    fun setClickAction(clickAction: () -> Unit) {
        this.clickAction = clickAction
    }
}
