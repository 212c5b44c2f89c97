/*
 * Feeds a RecyclerView whose position 0 is always a header row and whose later positions show
 * dramaList in order, so position p maps to dramaList index p - 1. The header is a horizontal
 * history strip plus a hot section title when historyAdapter has items, or just the hot title
 * otherwise, and its hot part hides while no dramas are loaded. The fragment fills it through
 * appendDramas and replaceDramas, asks getSpanSize for grid widths, and calls refreshHistory when
 * history changes.
 */
package com.galdetix.drama.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.cpu.api.CPUActionType;
import com.baidu.mobads.cpu.api.CPUDramaResponse;
import com.bumptech.glide.Glide;
import com.galdetix.drama.sdk.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import drama.StatisticClient;

import app.drama.DramaManager;

public class DramaMainAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_CATEGORY = 1;
    public static final int VIEW_TYPE_HISTORY = 2;
    public static final int VIEW_TYPE_DRAMA = 3;

    public final Activity activity;
    public final HistoryListAdapter historyAdapter;
    /**
     * Backs positions 1 and up; appendDramas and replaceDramas change it and notify the
     * RecyclerView.
     */
    public final List<CPUDramaResponse> dramaList = new ArrayList<>();

    public DramaMainAdapter(Activity activity) {
        this.activity = activity;
        this.historyAdapter = new HistoryListAdapter(activity);
    }

    /**
     * 追加数据
     */
    public void appendDramas(List<CPUDramaResponse> newDataList) {
        if (newDataList != null && !newDataList.isEmpty()) {
            int lastSize = dramaList.size();
            dramaList.addAll(newDataList);
            // Going from no dramas to some also changes the header's hot visibility, which
            // notifyDataSetChanged rebinds along with the new rows.
            if (lastSize == 0) { // 空白界面
                notifyDataSetChanged();
            } else {
                // New items start after the header plus the old items. Example: 10 dramas fill
                // positions 1 to 10, so appending 5 inserts positions 11 to 15.
                int lastEnd = lastSize + 1;
                notifyItemRangeInserted(lastEnd, newDataList.size());
            }

        }
    }

    /**
     * 替换数据
     */
    public void replaceDramas(List<CPUDramaResponse> dataList) {
        // Null or empty input leaves the current dramas in place instead of clearing the list.
        if (dataList != null && !dataList.isEmpty()) {
            dramaList.clear();
            dramaList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新播放历史记录
     */
    public void refreshHistory() {
        historyAdapter.loadHistory();
        // Rebinding position 0 re-reads its view type, so the header can switch between the
        // history strip and the plain category title as hasHistory changes.
        notifyItemChanged(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_category, parent, false);
            return new CategoryViewHolder(view);
        } else if (viewType == VIEW_TYPE_HISTORY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_history, parent, false);
            return new HistoryViewHolder(view);
        }
        // Any other type, which from getItemViewType can only be VIEW_TYPE_DRAMA, gets the drama
        // card layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_drama_child, parent, false);
        return new DramaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DramaViewHolder) {
            DramaViewHolder dramaViewHolder = (DramaViewHolder) holder;
            // Drama rows are shifted by one for the header, so position 1 binds dramaList.get(0).
            CPUDramaResponse model = dramaList.get(position - 1);
            if (model != null) {
                Glide.with(activity).load(model.getDramaCoverImage()).into(dramaViewHolder.coverImage);
                dramaViewHolder.nameView.setText(model.getDramaTitle());
                dramaViewHolder.episodeView.setText("全" + model.getTotal() + "集");
                dramaViewHolder.itemView.setOnClickListener(view -> onDramaClick(model, view));
            }
        } else if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).updateVisibility();
        } else if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).updateVisibility();
        }
    }

    /**
     * Opens the detail through DramaManager with a listener carrying the title, cover and
     * activity, then reports the click to the SDK via sendDramaLog and to StatisticClient with the
     * drama's fields as extras.
     */
    private void onDramaClick(CPUDramaResponse response, View view) {
        DramaManager.getInstance().openDramaDetail(response,
                new DramaCpuListener(response.getDramaTitle(), response.getDramaCoverImage(), activity));
        response.sendDramaLog(CPUActionType.CLICK);

        StatisticClient.getInstance().getClient()
                .newPropEvent("click")
                .setPageName("homePage")
                .setPosition("hot")
                .addExtras(new VideoEntity(response).toMap())
                .send();
    }


    /**
     * Header rows span both columns of the two-column grid the fragment sets up; drama rows take
     * one.
     */
    public int getSpanSize(int position) {
        return getItemViewType(position) == VIEW_TYPE_DRAMA ? 1 : 2;
    }

    public final boolean hasHistory() {
        return historyAdapter.getItemCount() > 0;
    }

    public boolean hasDramas() {
        return dramaList.size() > 0;
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so the count is never below 1 and the header exists even with
        // no dramas.
        return dramaList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return hasHistory() ? VIEW_TYPE_HISTORY : VIEW_TYPE_CATEGORY;
        } else {
            return VIEW_TYPE_DRAMA;
        }
    }

    public static class DramaViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView coverImage;
        public TextView nameView;
        public TextView episodeView;

        public DramaViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.dramaImageView);
            coverImage.setCornerRadius(8);
            nameView = itemView.findViewById(R.id.dramaNameTv);
            episodeView = itemView.findViewById(R.id.episodeTv);
        }
    }

    /**
     * Inner rather than static because it reads the outer activity, historyAdapter and hasDramas.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public View historyCategoryView;
        public View hotCategoryView;
        public RecyclerView historyRecyclerView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            historyCategoryView = itemView.findViewById(R.id.historyCategory);
            hotCategoryView = itemView.findViewById(R.id.hotCategory);

            // Both sections contain a view with the categoryNameTv id, so each title is looked up
            // inside its own section view.
            TextView historyCategoryTitleView = historyCategoryView.findViewById(R.id.categoryNameTv);
            TextView hotCategoryTitleView = hotCategoryView.findViewById(R.id.categoryNameTv);

            historyCategoryTitleView.setText(R.string.category_history);
            hotCategoryTitleView.setText(R.string.category_hot);

            historyRecyclerView = itemView.findViewById(R.id.historyList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            historyRecyclerView.setLayoutManager(layoutManager);

            // Every history header is attached to the single historyAdapter the outer adapter
            // owns.
            historyRecyclerView.setAdapter(historyAdapter);

        }

        public void updateVisibility() {
            // Only the hot section title hides while no dramas are loaded; the history strip is
            // left as is.
            hotCategoryView.setVisibility(hasDramas() ? View.VISIBLE : View.GONE);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryNameView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryNameView = itemView.findViewById(R.id.categoryNameTv);
            categoryNameView.setText(R.string.category_hot);
        }

        public void updateVisibility() {
            // Without dramas the whole header row is hidden, since this header holds only the hot
            // title.
            itemView.setVisibility(hasDramas() ? View.VISIBLE : View.GONE);
        }
    }
}
