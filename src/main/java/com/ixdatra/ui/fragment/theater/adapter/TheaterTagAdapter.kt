/*
 * Shows a list of Categories as checkable tag items in a RecyclerView and keeps the user's picks
 * in selectedTags. Each bind restores a row's checked state from selectedTags before reattaching
 * the change listener. That listener adds or removes the tag and passes the whole selection to
 * selectionListener. HorizontalSpaceItemDecoration puts spacing between neighbouring items.
 */
package com.ixdatra.ui.fragment.theater.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvinex.core.api.data.dto.Categories
import com.ixdatra.databinding.LayoutTheaterTagItemBinding

class TheaterTagAdapter : RecyclerView.Adapter<TheaterTagAdapter.ViewHolder>() {

    /**
     * Assigning a new list redraws every row, but selectedTags is not cleared, so earlier picks
     * stay selected.
     */
    var tags: List<Categories> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * selectionListener receives this same mutable list, not a copy.
     */
    val selectedTags: MutableList<Categories> =  mutableListOf()
    var selectionListener: ((List<Categories>) -> Unit)? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = LayoutTheaterTagItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag = tags[position]
        // Detach the listener before restoring the checked state so recycling doesn't fire it
        holder.binding.theaterTagItem.setOnCheckedChangeListener(null)
        // A row is checked only if its tag is found in selectedTags.
        holder.binding.theaterTagItem.isChecked = selectedTags.contains(tag)
        holder.binding.theaterTagItem.text = tag.title

        holder.binding.theaterTagItem.setOnCheckedChangeListener(){
            _, isChecked ->
            if(isChecked){
                selectedTags.add(tag)
            }
            else{
                selectedTags.remove(tag)
            }
            // Runs on every toggle with the full current selection, so an empty list means nothing
            // is selected.
            selectionListener?.invoke(selectedTags)
        }
    }


    class ViewHolder(var binding: LayoutTheaterTagItemBinding) : RecyclerView.ViewHolder(
        binding.root
    )

    class HorizontalSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // No spacing after the last item
            if (itemPosition != parent.adapter!!.itemCount - 1) {
                outRect.right = space
            }
        }
    }
}
