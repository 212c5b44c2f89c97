/*
 * Binds favorited Theater items into LayoutTheaterItemBinding rows and offers an edit mode in
 * which a row tap toggles a checkbox that stores its state in each item's selected flag. Callers
 * switch editMode, call selectAll, and read getSelectedEvents to turn checked items into collect
 * requests. When from equals OPERATE_MODE, taps and timed exposures also send a pair of
 * "preferred" statistics events through reportClick and reportShow. The nested
 * GridSpacingItemDecoration spaces grid columns evenly.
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
import com.lib.base.exposure.ViewExposureUtils
import com.lib.video.bean.request.EventRequestBean
import com.lib.video.event.EventType
import com.ixdatra.R
import com.ixdatra.databinding.LayoutTheaterItemBinding
import com.ixdatra.ui.fragment.theater.bean.Theater
import com.ixdatra.widget.FavorFooterRecommendLayout

class FavorItemAdapter(var from: String = "") : BaseQuickAdapter<Theater, FavorItemAdapter.ViewHolder>() {

    companion object{
        /**
         * Value of from that turns on exposure and click reporting. Any other value, including the
         * default empty string, sends only the generic show event on bind.
         */
        const val OPERATE_MODE = "operate"
    }
    
    // 是否处于编辑模式
    var editMode =false
        set(value) {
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
     * Adds one collect EventRequestBean, built from serial_id and 0, for each selected item in
     * list order. The result is an empty list when nothing is selected.
     */
    fun getSelectedEvents():List<EventRequestBean>{
        val list = ArrayList<EventRequestBean>()
        items.forEach {
            if (it.selected){
                list.add(
                    EventRequestBean(
                        it.serial_id,0,
                        EventType.EVENT_COLLECT.toString())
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
            // For example, categories ["Drama"] with total 80 gives "Drama·80集", and no categories
            // gives "80集".
            holder.binding.tvDesc.text = if (categories.isNotEmpty()) "${categories[0]}·${total}集" else "${total}集"
            val itemChecked = holder.binding.itemChecked
            // In edit mode a tap only flips the checkbox, which then fires the checked-change
            // listener below. Otherwise the tap goes to itemClickListener and, in operate mode, to
            // reportClick with the position captured at bind time.
            holder.binding.root.setOnClickListener {
                if (editMode){
                    itemChecked.isChecked = !itemChecked.isChecked
                }else{
                    itemClickListener?.invoke(item)
                    if (from== OPERATE_MODE){
                        reportClick(item.title,item.serial_id, position)
                    }
                }
            }
            itemChecked.visibility = if (editMode) View.VISIBLE else View.GONE
            // Clearing the listener before restoring from item.selected stops a recycled holder's
            // old listener from writing this state into its previous item. It also stops a change
            // being reported that the user did not make.
            itemChecked.setOnCheckedChangeListener(null)
            itemChecked.isChecked = selected
            itemChecked.setOnCheckedChangeListener { buttonView, isChecked ->
                item.selected = isChecked
                checkedChangeListener?.invoke(isChecked)
            }

            // Sent on every bind, so scrolling a row back into view or any notifyDataSetChanged
            // sends it again.
            StatisticsService.sendEvent(
                StatisticsEvent().apply {
                    propEvent = "show"
                    type = "playlet_collect"
                    pageName = "collect_page"
                }
            )
            // removeListener is called with this adapter on every bind. Only in operate mode does
            // exposeOnceWithTime receive this row's root view and DEFAULT_EXPOSE_TIME, with a
            // callback that reports this item and position.
            ViewExposureUtils.removeListener(this@FavorItemAdapter)
            if (from== OPERATE_MODE){
                ViewExposureUtils.exposeOnceWithTime(this@FavorItemAdapter,this,  holder.binding.root,ViewExposureUtils.DEFAULT_EXPOSE_TIME){ view ->
                    reportShow(item.title,item.serial_id, position)
                }
            }
        } ?: kotlin.run {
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
            if (view is FavorFooterRecommendLayout) return //footerRecommend不需要计算间距
            val position = parent.getChildAdapterPosition(view)
            // Each cell gets spacing*(spanCount-1)/spanCount of horizontal offset. With spacing 30
            // and spanCount 3, columns 0, 1 and 2 get left/right 0/20, 10/10 and 20/0, which puts
            // 30 between neighbours and nothing at the outer edges. Rows from index spanCount
            // onward also get spacing on top.
            val column = position % spanCount
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }

    /**
     * Sends two show events for one row: one marked column4 "rank", the other carrying the title
     * and serial id. Both use a 1-based position, so adapter position 0 is reported as "1".
     */
    fun reportShow(title: String, serialId: Long, pos:Int) {
        StatisticsService.sendEvent(
            StatisticsEvent().apply {
                propEvent = "show"
                type = "preferred"
                pageName = "collect_page"
                column4 = "rank"
                position = (pos+1).toString()
            }
        )

        StatisticsService.sendEvent(
            StatisticsEvent().apply {
                propEvent = "show"
                type = "preferred"
                pageName = "collect_page"
                column1 = title
                column2 = serialId.toString()
                position = (pos+1).toString()
            }
        )
    }

    /**
     * Sends the same pair of events as reportShow, with propEvent "click".
     */
    fun reportClick(title: String, serialId: Long,pos: Int) {
        StatisticsService.sendEvent(
            StatisticsEvent().apply {
                propEvent = "click"
                type = "preferred"
                pageName = "collect_page"
                column4 = "rank"
                position = (pos+1).toString()
            }
        )

        StatisticsService.sendEvent(
            StatisticsEvent().apply {
                propEvent = "click"
                type = "preferred"
                pageName = "collect_page"
                column1 = title
                column2 = serialId.toString()
                position = (pos+1).toString()
            }
        )
    }

}
