/*
 * Binds watch-history Theater entries into RecyclerView rows that have two modes: in normal mode a
 * tap opens the item, and in edit mode a tap toggles a checkbox. Each item's own selected flag
 * holds the selection, so binding, selectAll and getSelectedEventRequests all read or write that
 * flag. The favorite button sends a collect request; on success it marks the item, repaints the
 * button and sends statistics and behavior reports. GridSpacingItemDecoration spreads a fixed
 * spacing evenly across the grid's columns.
 */
package com.ixdatra.ui.fragment.collect.history

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

import com.melvinex.core.cache.ImageService
import com.melvinex.core.framework.RxBus
import com.melvinex.core.utils.ToastUtil
import com.chad.library.adapter4.BaseQuickAdapter
import com.lib.video.bean.request.EventRequestBean
import com.lib.video.event.EventType
import com.lib.video.event.TheaterEventReportUtil
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.ixdatra.R
import com.ixdatra.databinding.LayoutHistoryItemBinding
import com.ixdatra.ui.fragment.theater.bean.Theater

import layout.Layouts
import notification.NotificationPermissionHelper
import report.behavior.BehavioralReporter
import theater.local.TheaterLocalStore

class HistoryItemAdapter : BaseQuickAdapter<Theater, HistoryItemAdapter.ViewHolder>() {

    class ViewHolder(val binding: LayoutHistoryItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Called with the bound item on a row tap, only outside edit mode.
     */
    var onItemClickListener: ((Theater) -> Unit)? = null
    /**
     * Receives the new checked state when a user toggles a checkbox; state changes made during
     * binding do not reach it.
     */
    var onSelectionChangedListener: ((Boolean) -> Unit)? = null
    var isEditMode = false
        set(value) {
            field = value
            // Rebinds every row so each one swaps the favor button and the checkbox for the new
            // mode.
            notifyDataSetChanged()
        }

    /**
     * Reassigns all listeners on every call because holders are recycled across items; a null item
     * clears the texts, the image, the row click and the button tag.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, itemData: Theater?) {
        itemData?.let {
            ImageService.loadUrlNoCache(
                itemData.cover_url,
                R.drawable.theater_cover_default_ic,
                R.drawable.theater_cover_default_ic,
                holder.binding.ivCover
            )
            holder.binding.tvTitle.text = itemData.title
            holder.binding.tvPlayedSeq.text =
                String.format("已看到第%s集", itemData.sequence)

            // 处理选择框
            val checkBox = holder.binding.itemChecked
            holder.binding.root.setOnClickListener {
                if (!isEditMode) {
                    onItemClickListener?.invoke(itemData)
                } else {
                    // 在编辑模式下，点击item也切换选择状态
                    checkBox.isChecked = !checkBox.isChecked
                }
            }

            if (isEditMode) {
                // INVISIBLE, unlike GONE, keeps the button's space in the layout during edit mode.
                holder.binding.btnAddFavor.visibility = View.INVISIBLE
                checkBox.visibility = View.VISIBLE
            } else {
                holder.binding.btnAddFavor.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
            }

            // 设置checkbox选中状态
            checkBox.setOnCheckedChangeListener(null)
            // The old listener was detached first, so restoring the state from itemData.selected
            // neither writes into the item previously bound here nor fires
            // onSelectionChangedListener.
            checkBox.isChecked = itemData.selected
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                itemData.selected = isChecked
                onSelectionChangedListener?.invoke(isChecked)
            }

            // The item shows as favored if either the server flag or the local store, keyed by
            // serial_id as a string, says so.
            val isFavored = itemData.is_collect ||
                    TheaterLocalStore.isCollected(itemData.serial_id.toString())
            updateFavorState(
                isFavored,
                holder.binding.btnAddFavor
            )
            // The tag records which item this button currently shows, and the favor callback
            // compares against it.
            holder.binding.btnAddFavor.tag = itemData
            holder.binding.btnAddFavor.setOnClickListener {
                requestAddFavorWithLoading(itemData, holder.binding.btnAddFavor)
            }
        } ?: run {
            holder.binding.ivCover.setImageResource(0)
            holder.binding.tvTitle.text = ""
            holder.binding.tvPlayedSeq.text = ""
            holder.binding.root.setOnClickListener(null)
            holder.binding.btnAddFavor.visibility = View.VISIBLE
            holder.binding.btnAddFavor.tag = null
            holder.binding.itemChecked.visibility = View.GONE
        }
    }

    /**
     * Asks TheaterEventReportUtil to mark item.serial_id as collected, then acts on the result
     * passed to the callback; the item and button change only on success.
     */
    fun requestAddFavorWithLoading(item: Theater, btnAddFavor: TextView) {
        TheaterEventReportUtil.reportCollectState(item.serial_id, true) { isCollect ->
            if (isCollect) {
                ToastUtil.showShort("收藏成功")
                RxBus.getInstance().post(Layouts.Option(Layouts.Option.MODE_THREE))
                item.is_collect = true
                // The holder may be rebound to another item before the result arrives, so the
                // identity check repaints only a button still showing this item, while is_collect
                // above keeps later binds correct.
                if (btnAddFavor.tag === item) {
                    updateFavorState(true, btnAddFavor)
                }
                // The behavior report is sent only when the item carries a non-empty databox.
                if (item.databox.isNullOrEmpty()
                    .not()
                ) {
                    BehavioralReporter.report(
                        BehavioralStaticDataBean.build {
                            moduleId = "collect_page"
                            bhvType = "collect"
                        },
                        Extend.build {
                            itemId = item.item_id
                            databox = item.databox
                            title = item.title
                        }
                    )
                }
                // Success and failure both send a collect statistics event; the two events differ
                // only in propEvent.
                StatisticsEvent().apply {
                    propEvent = "success"
                    type = "collect"
                    column1= item.title
                    column2=item.serial_id.toString()
                }.let {
                    StatisticsService.sendEvent(it)
                }
                // The permission dialog needs a FragmentActivity, so it is skipped when the
                // adapter's context is anything else.
                if (NotificationPermissionHelper.shouldShowPermissionDialog()) {
                    (context as? FragmentActivity)?.let {
                        NotificationPermissionHelper.showPermissionDialog(it)
                    }
                }
            } else {
                StatisticsEvent().apply {
                    propEvent = "fail"
                    type = "collect"
                    column1= item.title
                    column2=item.serial_id.toString()
                }.let {
                    StatisticsService.sendEvent(it)
                }
                ToastUtil.showShort("收藏失败，请稍后再试")
            }
        }
    }

    // 全选/取消全选
    fun selectAll(select: Boolean) {
        // Bind detaches the checkbox listener before setting the state, so this rebind does not
        // call onSelectionChangedListener.
        items.forEach { it.selected = select }
        notifyDataSetChanged()
    }

    private fun updateFavorState(isFavor: Boolean, btnAddFavor: TextView) {
        if (isFavor) {
            btnAddFavor.text = "已收藏"
            btnAddFavor.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.btn_ic_collect_selected_hui, 0, 0, 0
            )
            btnAddFavor.setTextColor(
                Color.parseColor("#ffbbbbbb")
            )
            // The button is disabled once favored, so a collected item cannot send another
            // request.
            btnAddFavor.isEnabled = false
        } else {
            btnAddFavor.text = "加入收藏"
            btnAddFavor.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, 0
            )
            btnAddFavor.setTextColor(
                Color.parseColor("#fffe445f")
            )
            btnAddFavor.isEnabled = true
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutHistoryItemBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    /**
     * Builds one view-event request per selected item, in list order, from its serial_id and
     * sequence; the list is empty when nothing is selected.
     */
    fun getSelectedEventRequests(): List<EventRequestBean> {
        val list = ArrayList<EventRequestBean>()
        for (theater in items) {
            if (theater.selected) {
                val bean = EventRequestBean(
                    theater.serial_id,
                    theater.sequence,
                    EventType.EVENT_VIEW.toString()
                )
                list.add(bean)
            }
        }
        return list
    }


    /**
     * RecyclerView 网格间距装饰类
     */
    class GridSpacingItemDecoration(
        private val spacing: Int,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {

        /**
         * Splits the spacing so every column gets the same total horizontal inset. For example,
         * with spacing 12 and spanCount 3, columns 0, 1 and 2 get left/right insets of 0/8, 4/4
         * and 8/0, so each totals 8.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount

            // 计算左右间距
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount

            // 顶部间距（第一行不添加顶部间距）
            if (position >= spanCount) {
                // Only rows after the first get top spacing, so gaps appear between rows but not
                // above the grid.
                outRect.top = spacing
            }
        }
    }
}
