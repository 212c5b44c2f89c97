/*
 * Binds theater items to recommend-item cards showing the cover, the title and a
 * category·episode-count line, and reports click and show statistics for each card. A boolean edit
 * mode decides what a card tap does: it either opens the item through the click listener or
 * toggles the card's checkbox. The checkbox writes its state back into the Theater's selected flag
 * and notifies the select listener. selectAll and setEditMode change shared state and then rebind
 * every row, and getSelectedEvents turns the selected items into collect requests.
 */
package com.ixdatra.ui.fragment.collect.favor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvinex.core.cache.ImageService
import com.chad.library.adapter4.BaseQuickAdapter
import com.lib.base.exposure.ViewExposureUtils
import com.lib.video.bean.request.EventRequestBean
import com.lib.video.event.EventType
import com.ixdatra.R
import com.ixdatra.databinding.LayoutRecommendItemBinding
import com.ixdatra.ui.fragment.theater.bean.Theater
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

class FavorRecommendItemAdapter :
    BaseQuickAdapter<Theater, FavorRecommendItemAdapter.ViewHolder>() {

    private var onItemClickListener: ((Theater) -> Unit)? = null

    /**
     * When true, checkboxes are shown and a tap toggles selection instead of opening the item or
     * reporting a click.
     */
    private var editMode: Boolean = false

    private var onSelectChangedListener: ((Boolean) -> Unit)? = null

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutRecommendItemBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )
    }

    /**
     * Sends two click events, one tagged with the rank position and one carrying the title and
     * serial id. Both store the index 1-based, so pos 0 is sent as "1".
     */
    fun reportClickEvent(title: String, serialId: Long, pos: Int) {
        val statisticsEvent = StatisticsEvent()
        statisticsEvent.propEvent = "click"
        statisticsEvent.type = "recommend"
        statisticsEvent.pageName = "collect_page"
        statisticsEvent.position = "rank"
        statisticsEvent.column4 = (pos + 1).toString() // 从1开始计数
        StatisticsService.sendEvent(statisticsEvent)

        // 同时上报剧集和点击位置
        val detailEvent = StatisticsEvent().apply {
            this.propEvent = "click"
            this.type = "recommend"
            this.pageName = "collect_page"
            this.column1 = title
            this.column2 = serialId.toString()
            this.column4 = (pos + 1).toString() // 从1开始计数
        }
        StatisticsService.sendEvent(detailEvent)
    }

    /**
     * Does the same for impressions as reportClickEvent does for clicks, with the same two-event
     * split and the same 1-based index.
     */
    fun reportShowEvent(title: String, serialId: Long, pos: Int) {
        val statisticsEvent = StatisticsEvent()
        statisticsEvent.propEvent = "show"
        statisticsEvent.type = "recommend"
        statisticsEvent.position = "rank"
        statisticsEvent.pageName = "collect_page"
        statisticsEvent.column4 = (pos + 1).toString()
        StatisticsService.sendEvent(statisticsEvent)

        val detailEvent = StatisticsEvent().apply {
            this.propEvent = "show"
            this.type = "recommend"
            this.pageName = "collect_page"
            this.column1 = title
            this.column2 = serialId.toString()
            this.column4 = (pos + 1).toString() // 从1开始计数
        }
        StatisticsService.sendEvent(detailEvent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Theater?) {
        item?.let { data ->
            holder.binding.run {
                // The hot badge and the play count are hidden on every row.
                itemHot.visibility = View.GONE
                // 加载封面图
                ImageService.loadUrlNoCache(
                    data.cover_url,
                    R.drawable.theater_cover_default_ic,
                    R.drawable.theater_cover_default_ic,
                    ivCover
                )
                // 设置标题
                tvTitle.text = data.title

                tvPlayCount.visibility = View.GONE
                // 设置描述和集数信息
                tvDesc.text = if (data.categories.isNotEmpty()) {
                    "${data.categories[0]}·${data.total}集"
                } else {
                    "${data.total}集"
                }

                // 编辑模式下点击条目切换选中状态
                root.setOnClickListener {
                    // position is the value captured when this row was bound, so the reported
                    // index is the row's position at bind time.
                    if (!editMode) {
                        onItemClickListener?.invoke(data)
                        reportClickEvent(data.title, data.serial_id, position)
                    } else {
                        // Toggling fires the checked-change listener below, which updates
                        // data.selected and calls the select listener.
                        itemChecked.isChecked = !itemChecked.isChecked
                    }
                }
                itemChecked.visibility = if (editMode) View.VISIBLE else View.GONE
                // The listener is detached first so that restoring a recycled row's checked state
                // neither writes into data nor calls the select listener.
                itemChecked.setOnCheckedChangeListener(null)
                itemChecked.isChecked = data.selected
                itemChecked.setOnCheckedChangeListener { _, isChecked ->
                    data.selected = isChecked
                    onSelectChangedListener?.invoke(isChecked)
                }
                // Calls removeListener for this adapter, then registers this item's root view with
                // DEFAULT_EXPOSE_TIME. The callback reports the show event with the item's title,
                // serial id and bound position.
                ViewExposureUtils.removeListener(this@FavorRecommendItemAdapter)
                ViewExposureUtils.exposeOnceWithTime(
                    this@FavorRecommendItemAdapter,
                    data,
                    root,
                    ViewExposureUtils.DEFAULT_EXPOSE_TIME
                ) { _ ->
                    reportShowEvent(data.title, data.serial_id, position)
                }
            }
        } ?: run {
            // 当item为null时显示的内容
            holder.binding.run {
                // For a null item the text is blanked and the cover is cleared, so a recycled view
                // shows none of the previous item's data.
                tvTitle.text = ""
                tvDesc.text = ""
                ivCover.setImageResource(0)
            }
        }
    }

    /**
     * Sets every item's selected flag, then rebinds all rows so the checkboxes match. The select
     * listener is not called, because binding detaches it while setting isChecked.
     */
    fun selectAll(check: Boolean) {
        items.map {
            it.selected = check
        }
        notifyDataSetChanged()
    }

    fun setOnSelectChangedListener(selectChangedListener: ((Boolean) -> Unit)?) {
        this.onSelectChangedListener = selectChangedListener
    }

    fun setOnItemClickListener(listener: ((Theater) -> Unit)?) {
        this.onItemClickListener = listener
    }

    /**
     * Rebinding all rows is what shows or hides the checkboxes and switches the tap behaviour.
     */
    fun setEditMode(edit: Boolean) {
        this.editMode = edit
        notifyDataSetChanged()
    }

    fun getOnSelectChangedListener() = onSelectChangedListener
    fun getOnTheaterClickListener() = onItemClickListener

    /**
     * Builds one EventRequestBean for each item whose selected is true, from its serial id, 0 and
     * the EVENT_COLLECT name. The list is empty when nothing is selected.
     */
    fun getSelectedEvents(): List<EventRequestBean> {
        return items.filter { it.selected == true }.map {
            EventRequestBean(
                it.serial_id,
                0,
                EventType.EVENT_COLLECT.toString(),
            )
        }
    }

    class ViewHolder(val binding: LayoutRecommendItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
