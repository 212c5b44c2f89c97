/*
 * Binds ranked RecommedTheater items into leaderboard rows, with rankType choosing one of three
 * color schemes and the list type reported to StatisticsService. Each bind sets the title, the
 * cover, up to two category tags, the score and a 1-based rank badge. For the three known rank
 * types, ViewExposureUtils.exposeOnceWithTime registers the row, and on exposure one of the
 * bind*RankClick methods sends two "show" events. A tap sends two matching "click" events and then
 * calls itemClickListener. Set rankType before items are bound, because changing it does not
 * rebind rows already on screen.
 */
package com.ixdatra.ui.fragment.theater.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.cache.ImageService
import com.melvinex.core.ktx.formatCountFloat
import com.chad.library.adapter4.BaseQuickAdapter
import com.lib.base.exposure.ViewExposureUtils
import com.ixdatra.R
import com.ixdatra.databinding.LayoutHotSubTheaterItemBinding
import com.ixdatra.ui.fragment.theater.bean.RecommedTheater

/**
 * activity is passed to every ViewExposureUtils call, both to remove listeners and to register
 * exposures.
 */
class HotTheaterSubItemAdapter(val activity: Activity): BaseQuickAdapter<RecommedTheater, HotTheaterSubItemAdapter.ViewHolder>(){

    companion object{
        /// 人气
        const val TYPE_POPULARITY = 0

        /// 搜索
        const val TYPE_SEARCH = 1

        /**
         * Score ranking; selects the blue styling and the score_list statistics type.
         */
        const val TYPE_SCORE = 2

    }

    class ViewHolder(val binding: LayoutHotSubTheaterItemBinding): RecyclerView.ViewHolder(binding.root)

    /**
     * Nullable: if it is null or matches none of the three constants, a bind registers no exposure
     * and sets no score text or colors, and the click events carry an empty list type.
     */
    private var rankType:Int? = TYPE_POPULARITY

    /**
     * May receive null when the bound item was null.
     */
    var itemClickListener: ((RecommedTheater?) -> Unit)? = null

    /**
     * Only stores the value; calling it with no argument resets the type to popularity.
     */
    fun setRankType(rankType: Int? = TYPE_POPULARITY){
        this.rankType = rankType
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutHotSubTheaterItemBinding.inflate(LayoutInflater.from(context),parent,false))
    }

     override fun onBindViewHolder(holder: ViewHolder, pos: Int, itemData: RecommedTheater?) {
         // Runs at the start of every bind, before this row registers its exposure again.
         ViewExposureUtils.removeListener(activity)
         if(itemData != null){
             holder.binding.tvTitle.setText(itemData.title)
             ImageService.loadUrlNoCache(itemData.cover_url, R.drawable.theater_cover_default_ic, R.drawable.theater_cover_default_ic, holder.binding.ivCover)
             val categories = itemData.categories

             // Both tags are hidden first because holders are recycled; without this, a previous
             // item's categories would stay visible.
             holder.binding.tvCategray1.visibility = View.GONE
             holder.binding.tvCategray2.visibility = View.GONE
             // Only the first two categories are ever shown, and an empty entry keeps its view
             // hidden. For example, ["Drama", ""] shows only tvCategray1.
             if(categories.size == 1){
                 if(!TextUtils.isEmpty(itemData.categories[0])){
                     holder.binding.tvCategray1.visibility = View.VISIBLE
                     holder.binding.tvCategray1.setText(itemData.categories[0])
                 }
             }else if(categories.size > 1 ){
                 val firstCategory = itemData.categories[0]
                 val secondCategory = itemData.categories[1]
                 if(!TextUtils.isEmpty(firstCategory)){
                     holder.binding.tvCategray1.visibility = View.VISIBLE
                     holder.binding.tvCategray1.setText(firstCategory)
                 }
                 if(!TextUtils.isEmpty(secondCategory)){
                     holder.binding.tvCategray2.visibility = View.VISIBLE
                     holder.binding.tvCategray2.setText(secondCategory)
                 }
             }
             if(rankType == TYPE_POPULARITY){
                 // The item's toString() is the exposure key. The callback captures this bind's
                 // item and position for the "show" events.
                 ViewExposureUtils.exposeOnceWithTime(activity,itemData.toString(),holder.binding.root,ViewExposureUtils.DEFAULT_EXPOSE_TIME){ view: View? ->
                     bindPopularityRankClick(itemData,pos,view)
                 }
                 // The same formatted top_score is shown in all three branches; only the
                 // background and text colors differ.
                 holder.binding.tvScore.setText(""+formatCountFloat(itemData.top_score))
                 holder.binding.tvScore.setBackgroundResource(R.drawable.shape_rank_red_solid)
                 holder.binding.tvScore.setTextColor(Color.parseColor("#FFFFFFFF"))
                 holder.binding.tvCategray1.setBackgroundResource(R.drawable.shape_rank_red_border)
                 holder.binding.tvCategray2.setBackgroundResource(R.drawable.shape_rank_red_border)
                 holder.binding.tvCategray1.setTextColor(Color.parseColor("#FFE53935"))
                 holder.binding.tvCategray2.setTextColor(Color.parseColor("#FFE53935"))
             }else if(rankType == TYPE_SEARCH){
                 ViewExposureUtils.exposeOnceWithTime(activity,itemData.toString(),holder.binding.root,ViewExposureUtils.DEFAULT_EXPOSE_TIME){ view: View? ->
                     bindSearchRankClick(itemData,pos,view)
                 }
                 holder.binding.tvScore.setText(""+formatCountFloat(itemData.top_score))
                 holder.binding.tvScore.setBackgroundResource(R.drawable.shape_rank_yellow_solid)
                 holder.binding.tvScore.setTextColor(Color.parseColor("#FFFFFFFF"))
                 holder.binding.tvCategray1.setBackgroundResource(R.drawable.shape_rank_yellow_border)
                 holder.binding.tvCategray2.setBackgroundResource(R.drawable.shape_rank_yellow_border)
                 holder.binding.tvCategray1.setTextColor(Color.parseColor("#FFFFB31A"))
                 holder.binding.tvCategray2.setTextColor(Color.parseColor("#FFFFB31A"))

             }else if(rankType == TYPE_SCORE){
                 ViewExposureUtils.exposeOnceWithTime(activity,itemData.toString(),holder.binding.root,ViewExposureUtils.DEFAULT_EXPOSE_TIME){ view: View? ->
                     bindScoreRankClick(itemData,pos,view)
                 }
                 holder.binding.tvScore.setText(""+ formatCountFloat(itemData.top_score))
                 holder.binding.tvScore.setBackgroundResource(R.drawable.shape_rank_blue_solid)
                 holder.binding.tvScore.setTextColor(Color.parseColor("#FFFFFFFF"))
                 holder.binding.tvCategray1.setBackgroundResource(R.drawable.shape_rank_blue_border)
                 holder.binding.tvCategray2.setBackgroundResource(R.drawable.shape_rank_blue_border)
                 holder.binding.tvCategray1.setTextColor(Color.parseColor("#FF2D7BF4"))
                 holder.binding.tvCategray2.setTextColor(Color.parseColor("#FF2D7BF4"))

             }
             holder.binding.root.setOnClickListener {
                 itemClickListener?.invoke(itemData)
             }

             // The rank is the 1-based adapter position, so pos 0 displays "1".
             holder.binding.tvSpecial.setText("" + (pos + 1))
             // Positions 0 to 2 get their own top badges, and every later position shares the
             // fourth badge.
             when(pos){
                 0 ->{
                     holder.binding.tvSpecial.setBackgroundResource(R.drawable.leaderboard_ic_top1)
                 }
                 1 ->{
                     holder.binding.tvSpecial.setBackgroundResource(R.drawable.leaderboard_ic_top2)
                 }
                 2 ->{
                     holder.binding.tvSpecial.setBackgroundResource(R.drawable.leaderboard_ic_top3)
                 }
                 else ->{
                     holder.binding.tvSpecial.setBackgroundResource(R.drawable.leaderboard_ic_top4)
                 }
             }
        }else{
            // A null item clears only the title and cover. Categories, score and badge keep
            // whatever the recycled holder last showed.
            holder.binding.tvTitle.setText("")
            holder.binding.ivCover.setImageResource(0)
        }

        // Replaces the listener set above, so a tap sends both statistics events before
        // itemClickListener runs. This listener is attached even when itemData is null.
        holder.binding.root.setOnClickListener {

            // Maps rankType to the same list type strings that the "show" events use.
            val listType = when(rankType){
                TYPE_POPULARITY -> "Popularity_list"
                TYPE_SEARCH -> "search_list"
                TYPE_SCORE -> "score_list"
                else -> ""
            }
            // The first event carries the title, the serial id and the 1-based rank. The second
            // event, below, carries only position "rank" and the rank.
            val event = StatisticsEvent().apply { 
                setPropEvent("click")
                setType(listType)
                setPageName("search_page")
                setColumn1(itemData?.title)
                // For a null item this becomes the string "null", because a safe call followed by
                // toString() yields "null".
                setColumn2(itemData?.serial_id.toString())
                setColumn4((pos+1).toString())
            }
            StatisticsService.sendEvent(event)

            val event2 = StatisticsEvent().apply {
                setPropEvent("click")
                setType(listType)
                setPageName("search_page")
                setPosition("rank")
                setColumn4((pos+1).toString())
            }
            StatisticsService.sendEvent(event2)
            itemClickListener?.invoke(itemData)
        }
    }

    /**
     * Sends the two popularity-list "show" events for an exposed row, mirroring the pair of click
     * events: one with title, serial id and rank, and one tagged "rank" with the rank only.
     */
    private fun bindPopularityRankClick(
        data: RecommedTheater,
        pos: Int,
        view: View?
    ) {
        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("show")
            setType("Popularity_list")
            setPageName("search_page")
            setColumn1(data.title)
            setColumn2(data.serial_id.toString())
            setColumn4((pos+1).toString())
        })
        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("show")
            setType("Popularity_list")
            setPageName("search_page")
            setPosition("rank")
            setColumn4((pos+1).toString())
        })
    }

    /**
     * Same pair of "show" events as the popularity version, with the type score_list.
     */
    private fun bindScoreRankClick(
        data: RecommedTheater,
        pos: Int,
        view: View?
    ) {
        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("show")
            setType("score_list")
            setPageName("search_page")
            setColumn1(data.title)
            setColumn2(data.serial_id.toString())
            setColumn4((pos+1).toString())
        })
        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("show")
            setType("score_list")
            setPageName("search_page")
            setPosition("rank")
            setColumn4((pos+1).toString())
        })
    }

    /**
     * Same pair of "show" events as the popularity version, with the type search_list.
     */
    private fun bindSearchRankClick(
        data: RecommedTheater,
        pos: Int,
        view: View?
    ) {
        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("show")
            setType("search_list")
            setPageName("search_page")
            setColumn1(data.title)
            setColumn2(data.serial_id.toString())
            setColumn4((pos+1).toString())
        })
        StatisticsService.sendEvent(StatisticsEvent().apply {
            setPropEvent("show")
            setType("search_list")
            setPageName("search_page")
            setPosition("rank")
            setColumn4((pos+1).toString())
        })
    }
}
