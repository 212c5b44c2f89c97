package com.ixdatra.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.ixdatra.databinding.LayoutHorizontalListViewLoadMoreBinding

/**
 * Same state-to-view mapping as CustomLoadMoreAdapter, but it inflates the horizontal load-more
 * layout.
 */
class HorizontalLoadMoreAdapter : TrailingLoadStateAdapter<HorizontalLoadMoreAdapter.CustomVH>() {

    class CustomVH(viewBinding: LayoutHorizontalListViewLoadMoreBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        val binding = viewBinding
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): CustomVH {
        val binding = LayoutHorizontalListViewLoadMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val vh = CustomVH(binding)
        // Set once per holder. The fail view calls invokeFailRetry() and the complete view calls
        // invokeLoadMore().
        binding.loadFailView.setOnClickListener(::onRetryClick)
        binding.loadCompleteView.setOnClickListener(::onLoadMoreClick)
        return vh
    }

    override fun onBindViewHolder(holder: CustomVH, loadState: LoadState) {
        // All four views are set in each branch, so a recycled holder shows only the current
        // state.
        if (loadState is LoadState.NotLoading) {
            // endOfPaginationReached true shows the end view only. False shows the tappable
            // complete view.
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
            holder.binding.loadCompleteView.visibility = View.GONE
            holder.binding.loadingView.visibility = View.VISIBLE
            holder.binding.loadFailView.visibility = View.GONE
            holder.binding.loadEndView.visibility = View.GONE
        } else if (loadState is LoadState.Error) {
            holder.binding.loadCompleteView.visibility = View.GONE
            holder.binding.loadingView.visibility = View.GONE
            holder.binding.loadFailView.visibility = View.VISIBLE
            holder.binding.loadEndView.visibility = View.GONE
        } else if (loadState is LoadState.None) {
            holder.binding.loadCompleteView.visibility = View.GONE
            holder.binding.loadingView.visibility = View.GONE
            holder.binding.loadFailView.visibility = View.GONE
            holder.binding.loadEndView.visibility = View.GONE
        }
    }

    private fun onRetryClick(view: View) {
        invokeFailRetry()
    }

    private fun onLoadMoreClick(view: View) {
        invokeLoadMore()
    }
}
