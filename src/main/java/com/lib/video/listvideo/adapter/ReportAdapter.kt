/*
 * Shows report reasons as toggle buttons whose background and text color follow each ReportData's
 * isSelected flag, so several reasons can be selected at once. A click flips the flag on the
 * backing item and hands the whole items list to onSelectionChangedListener. The adapter does not
 * rebind after a click, so the new style appears only when the owner refreshes the list.
 */
package com.lib.video.listvideo.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lib.video.bean.ReportData
import com.video.library.R
import com.video.library.databinding.LayoutReportItemBinding

class ReportAdapter(items: MutableList<ReportData>) :
    BaseQuickAdapter<ReportData, ReportAdapter.VH>(items) {

    var onSelectionChangedListener: ((List<ReportData>) -> Unit)? = null

    class VH(
        parent: ViewGroup,
        val binding: LayoutReportItemBinding =
            LayoutReportItemBinding.inflate(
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
        item: ReportData?
    ) {
        holder.binding.btnReportSelect.text = item?.blockName


        val selectedDrawable: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.video_report_selected)
        val unSelectedDrawable: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.video_report_unselected)
        // Reads the flag from the backing list at this position rather than from the nullable item
        // parameter.
        val isSelected = items[position].isSelected
        holder.binding.btnReportSelect.background = if (isSelected) selectedDrawable else unSelectedDrawable

        //选中与未选中的文字颜色
        val selectedColor = ContextCompat.getColor(context, R.color.pink)
        val unselectedColor = ContextCompat.getColor(context, R.color.color_black3)
        holder.binding.btnReportSelect.setTextColor(if (isSelected) selectedColor else unselectedColor)

        // Handle item click
        holder.binding.btnReportSelect.setOnClickListener {
            // Example: a reason with isSelected false becomes true, and the listener receives the
            // full list including that change.
            items[position].isSelected = !items[position].isSelected
            onSelectionChangedListener?.invoke(items)
        }


    }

}
