/*
 * Renders the trailing load-more footer for a list built on the adapter4 load-state classes. The
 * footer has four child views (complete, loading, fail and end), and bind shows exactly one of
 * them for each LoadState, or none for None. A tap on the fail view retries the failed load, and a
 * tap on the complete view requests the next page; both go through the base adapter. Holders are
 * inflated from the default list load-more layout.
 */
package com.ixdatra.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.ixdatra.databinding.LayoutDefaultListViewLoadMoreBinding

class CustomLoadMoreAdapter : TrailingLoadStateAdapter<CustomLoadMoreAdapter.CustomVH>() {

    /**
     * The holder keeps the binding so bind can reach all four state views directly.
     */
    class CustomVH(viewBinding: LayoutDefaultListViewLoadMoreBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        val binding = viewBinding
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): CustomVH {
        val binding = LayoutDefaultListViewLoadMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val vh = CustomVH(binding)
        // Listeners are set once per holder, not on each bind. The fail view calls
        // invokeFailRetry() and the complete view calls invokeLoadMore().
        binding.loadFailView.setOnClickListener(::onRetryClick)
        binding.loadCompleteView.setOnClickListener(::onLoadMoreClick)
        return vh
    }

    override fun onBindViewHolder(holder: CustomVH, loadState: LoadState) {
        if (loadState is LoadState.NotLoading) {
            // When endOfPaginationReached is true, only the end view shows. When it is false, only
            // the tappable complete view shows.
            if (loadState.endOfPaginationReached) {
                holder.binding.loadCompleteView.visibility = View.GONE
                holder.binding.loadingView.visibility = View.GONE
                holder.binding.loadFailView.visibility = View.GONE
                holder.binding.loadEndView.visibility = View.VISIBLE
            } else {
                holder.binding.loadCompleteView.visibility = View.VISIBLE
                holder.binding.loadingView.visibility = View.GONE
                holder.binding.loadFailView.visibility = View.GONE
                holder.binding.loadEndView.visibility = View.GONE
            }
        } else if (loadState is LoadState.Loading) {
            // While loading, the complete view is hidden, so it cannot be tapped to start a second
            // load at the same time.
            holder.binding.loadCompleteView.visibility = View.GONE
            holder.binding.loadingView.visibility = View.VISIBLE
            holder.binding.loadFailView.visibility = View.GONE
            holder.binding.loadEndView.visibility = View.GONE
        } else if (loadState is LoadState.Error) {
            // On error only the fail view shows, and a tap on it leads to invokeFailRetry.
            holder.binding.loadCompleteView.visibility = View.GONE
            holder.binding.loadingView.visibility = View.GONE
            holder.binding.loadFailView.visibility = View.VISIBLE
            holder.binding.loadEndView.visibility = View.GONE
        } else if (loadState is LoadState.None) {
            // For None all four views are hidden, so the footer shows nothing.
            holder.binding.loadCompleteView.visibility = View.GONE
            holder.binding.loadingView.visibility = View.GONE
            holder.binding.loadFailView.visibility = View.GONE
            holder.binding.loadEndView.visibility = View.GONE
        }
    }

    private fun onRetryClick(view: View) {
        // Both click handlers ignore the clicked view and only call into the base
        // TrailingLoadStateAdapter, which runs its own retry and load-more handling.
        invokeFailRetry()
    }

    private fun onLoadMoreClick(view: View) {
        invokeLoadMore()
    }
}
