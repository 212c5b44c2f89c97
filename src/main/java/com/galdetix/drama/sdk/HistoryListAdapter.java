/*
 * Shows up to ten watch-history entries in a RecyclerView and reopens a drama when one is tapped.
 * loadHistory copies DataModel's history into this adapter's own list, which binding reads. A tap
 * rebuilds a Baidu CPUDramaResponse from the entry, opens its detail through DramaManager with a
 * new DramaCpuListener, and then logs a click both to the SDK and to StatisticClient.
 */
package com.galdetix.drama.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.cpu.api.CPUActionType;
import com.baidu.mobads.cpu.api.CPUDramaResponse;
import com.bumptech.glide.Glide;
import com.galdetix.drama.sdk.data.DataModel;
import com.galdetix.drama.sdk.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import drama.StatisticClient;

import app.drama.DramaManager;

import model.HistoryEntry;

public class HistoryListAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    /**
     * A snapshot taken by loadHistory, so later history changes show up after it is called again.
     */
    public final List<HistoryEntry> items = new ArrayList<>();

    public HistoryListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * item点击事件
     */
    private void onHistoryItemClick(HistoryEntry item, String activityTitle, String backgroundUrl, View view) {
        // 开始直接播放
        CPUDramaResponse response = new CPUDramaResponse()
                .setContentId(item.contentId)
                .setSubVideoId(item.subVideoId)
                .setRepresent(item.represent)
                .setCoverImageUrl(item.image)
                .setTitle(item.title);
        // The listener gets the displayed title and image, so the history saved on the next play
        // start uses what this row showed.
        DramaManager.getInstance().openDramaDetail(response, new DramaCpuListener(activityTitle, backgroundUrl, activity));
        // 发送事件
        response.sendDramaLog(CPUActionType.CLICK);
        StatisticClient.getInstance().getClient().newPropEvent("click")
                .setPageName("homePage")
                .setPosition("history")
                .addExtras(new VideoEntity(item).toMap())
                .send();
    }

    public void loadHistory() {
        items.clear();
        // The copy is made while holding the lock on DataModel.historyItems.
        synchronized (DataModel.historyItems) {
            items.addAll(DataModel.getHistoryItems());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the list at ten rows; for example, with 15 entries only positions 0 to 9 are bound.
        return Math.min(items.size(), 10);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
        if (rawHolder instanceof HistoryViewHolder) {
            HistoryViewHolder holder = (HistoryViewHolder) rawHolder;
            HistoryEntry item = items.get(position);

            // Prefers mainImage and mainTitle, and falls back to image and title when those are
            // empty or null.
            String imgUrl = TextUtils.isEmpty(item.mainImage) ? item.image : item.mainImage;
            Glide.with(activity).load(imgUrl).into(holder.imageView);

            String title = TextUtils.isEmpty(item.mainTitle) ? item.title : item.mainTitle;
            holder.titleView.setText(title);
            holder.episodeView.setText("第" + item.current + "集");

            // The click captures the title and image chosen above, not the raw fields.
            holder.itemView.setOnClickListener(v -> this.onHistoryItemClick(item, title, imgUrl, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_history_child, viewGroup, false);
        return new HistoryViewHolder(itemView);
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView imageView;
        public TextView titleView;
        public TextView episodeView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.dramaImageView);
            // The corner radius of 6 is set once for each holder, not on each bind.
            this.imageView.setCornerRadius(6);

            this.titleView = itemView.findViewById(R.id.dramaNameTv);
            this.episodeView = itemView.findViewById(R.id.episodeTv);
        }
    }
}
