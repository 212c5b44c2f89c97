/*
 * Shows search suggestion strings, highlighting the current search word in each and hiding the
 * divider under the last row. updateSearchParams stores the word and the request id that the next
 * binds and taps use.
 */
package com.ixdatra.ui.fragment.theater.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util3.TextHighlighter
import com.chad.library.adapter4.BaseQuickAdapter
import com.ixdatra.databinding.LayoutSearchSuggestItemBinding

class SearchSuggestAdapter : BaseQuickAdapter<String, SearchSuggestAdapter.ViewHolder>() {

    class ViewHolder(val binding: LayoutSearchSuggestItemBinding): RecyclerView.ViewHolder(binding.root)

    /**
     * Receives the tapped suggestion, which may be null, and the requestId current at the time of
     * the tap.
     */
    var suggestClickListener: ((String?,String) -> Unit)? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutSearchSuggestItemBinding.inflate(LayoutInflater.from(context),parent,false))
    }

    var searchWord = ""

    var requestId = ""

    override fun onBindViewHolder(holder: ViewHolder, position: Int, itemData: String?) {
        holder.binding.line.visibility = View.VISIBLE
        // The divider is reset to visible first, so a recycled holder that was last shows its
        // divider again.
        if(position == itemCount - 1){
            holder.binding.line.visibility = View.GONE
        }
        if(itemData != null){
            holder.binding.tvTitle.setText(itemData)
            // Highlighting is skipped when no word has been set, leaving plain text.
            if(!TextUtils.isEmpty(searchWord)){
                TextHighlighter.highlight(holder.binding.tvTitle,itemData,searchWord,"")
            }
        }else{
            holder.binding.tvTitle.setText("")
        }
        holder.binding.root.setOnClickListener {
            // requestId is read when the tap happens, not when the row is bound, so the latest
            // updateSearchParams value is sent.
            suggestClickListener?.invoke(itemData,requestId)
        }
    }

    /**
     * Stores both values without rebinding, so the new highlight shows only on rows bound
     * afterwards.
     */
    fun updateSearchParams(word: String,requestId: String){
        searchWord = word
        this.requestId = requestId
    }
}
