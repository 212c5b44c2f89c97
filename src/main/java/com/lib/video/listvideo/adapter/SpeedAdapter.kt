/*
 * Lists playback speeds with a single selection held as an index in selectedPosition, shown as
 * pink text with a visible tick. A click stores the clicked index and reports that entry's speed
 * to onSpeedSelectedListener.
 */
package com.lib.video.listvideo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.video.library.R
import com.video.library.databinding.LayoutSpeedItemBinding

class SpeedAdapter(items: MutableList<Float>) :
    BaseQuickAdapter<Float, SpeedAdapter.VH>(items) {

    // 选中的位置
    var selectedPosition = 0

    // 选中
    var onSpeedSelectedListener: ((Float?) -> Unit)? = null

    class VH(
        parent: ViewGroup,
        val binding: LayoutSpeedItemBinding =
            LayoutSpeedItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: Float?
    ) {
        // Example: 1.5f is labeled "1.5X" and 1.0f "1.0X"; a null item reads "nullX".
        holder.binding.tvSpeedSelect.text = "$item" + "X"
        //选中与未选中的文字颜色
        val selectedColor = ContextCompat.getColor(context, R.color.pink)
        val unselectedColor = ContextCompat.getColor(context, R.color.color_black3)

        // Resets every holder to the unselected look first, so a recycled holder does not keep a
        // tick from another position.
        holder.binding.tvSpeedSelect.setTextColor(unselectedColor)
        holder.binding.ivTick.visibility = View.GONE
        if (selectedPosition == position) {
            holder.binding.tvSpeedSelect.setTextColor(selectedColor)
            holder.binding.ivTick.visibility = View.VISIBLE
        }

        // Handle item click
        holder.binding.speedRoot.setOnClickListener {
            // Uses the position captured at bind time and does not notify the adapter, so the tick
            // moves only after a rebind.
            selectPosition(position)
            onSpeedSelectedListener?.invoke(items[position])
        }


    }


    /**
     * Only stores the index; callers must refresh the list themselves for the highlight to change.
     */
    fun selectPosition(pos: Int) {
        selectedPosition = pos
    }

}
