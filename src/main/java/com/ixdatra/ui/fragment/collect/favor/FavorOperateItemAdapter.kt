/*
 * Binds Theater rows like FavorItemAdapter, with the same edit mode, checkbox selection kept in
 * each item's selected flag, selectAll and getSelectedEvents. A normal tap only calls
 * itemClickListener, and no exposure or click reporting is done. The adapter also implements
 * FullSpanAdapterType from the adapter library. Its GridSpacingItemDecoration offsets every child
 * view, with no footer exception.
 */
package com.ixdatra.ui.fragment.collect.favor

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.cache.ImageService
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.fullspan.FullSpanAdapterType
import com.lib.video.bean.request.EventRequestBean
import com.lib.video.event.EventType
import com.ixdatra.R
import com.ixdatra.databinding.LayoutTheaterItemBinding
import com.ixdatra.ui.fragment.theater.bean.Theater

class FavorOperateItemAdapter : BaseQuickAdapter<Theater, FavorOperateItemAdapter.ViewHolder>(), FullSpanAdapterType{

    // 是否处于编辑模式
    var editMode =false
        set(value) {
            // Rebinds all rows so that checkbox visibility and tap handling switch with the mode.
            field = value
            notifyDataSetChanged()
        }

    var itemClickListener:((theater: Theater) -> Unit)?=null

    // 单个item选择/取消选择事件
    var checkedChangeListener: ((Boolean) -> Unit)? = null

    var showBadge = false


    /**
     * 选中/取消选中 全部
     */
    fun selectAll(checked: Boolean){
        items.forEach {
            it.selected = checked
        }
        notifyDataSetChanged()
    }

    /**
     * Returns collect requests for selected items only, in list order, or an empty list when none
     * are selected.
     */
    fun getSelectedEvents():List<EventRequestBean>{
        val list = ArrayList<EventRequestBean>()
        items.forEach {
            if (it.selected){
                list.add(
                    EventRequestBean(it.serial_id,0,EventType.EVENT_COLLECT.toString())
                )
            }
        }
        return list
    }

    class ViewHolder(val binding: LayoutTheaterItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutTheaterItemBinding.inflate(LayoutInflater.from(context),parent,false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Theater?) {
        item?.apply {
            if (showBadge){
                holder.binding.itemHot.visibility = View.VISIBLE
            }else{
                holder.binding.itemHot.visibility = View.GONE
            }
            ImageService.loadUrlNoCache(
                cover_url,
                R.drawable.theater_cover_default_ic,
                R.drawable.theater_cover_default_ic,
                holder.binding.ivCover
            )
            holder.binding.tvTitle.text = title
            holder.binding.tvPlayCount.visibility = View.GONE
            // With no categories, the description is just total followed by 集.
            holder.binding.tvDesc.text = if (categories.isNotEmpty()) "${categories[0]}·${total}集" else "${total}集"
            val itemChecked = holder.binding.itemChecked
            // In edit mode the tap toggles the checkbox, whose listener then updates item.selected
            // and notifies checkedChangeListener.
            holder.binding.root.setOnClickListener {
                if (editMode){
                    itemChecked.isChecked = !itemChecked.isChecked
                }else{
                    itemClickListener?.invoke(item)
                }
            }
            itemChecked.visibility = if (editMode) View.VISIBLE else View.GONE
            // Detaching first keeps a recycled holder's listener from firing on the restored state
            // and updating the wrong item.
            itemChecked.setOnCheckedChangeListener(null)
            itemChecked.isChecked = selected
            itemChecked.setOnCheckedChangeListener { buttonView, isChecked ->
                item.selected = isChecked
                checkedChangeListener?.invoke(isChecked)
            }

            // Sent on each bind of a non-null item.
            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    propEvent = "show"
                    type = "playlet_collect"
                    pageName = "collect_page"
                }
            )
        } ?: kotlin.run {
            // Clears the row so that a recycled holder shows nothing from its previous item.
            holder.binding.tvTitle.text = ""
            holder.binding.tvDesc.text = ""
            holder.binding.ivCover.setImageResource(0)
        }
    }

    class GridSpacingItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With spacing 24 and spanCount 2, column 0 gets left 0 and right 12, and column 1
            // gets left 12 and right 0, so neighbours sit 24 apart. Rows from index spanCount
            // onward also get spacing on top.
            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }

}
