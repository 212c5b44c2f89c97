// Stand-in part of the ByteDance DJX short-drama SDK: the drama home (theater) page, a grid of the catalogue.
package com.bytedance.sdk.djx.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the catalogue, a batch of 12 at a time ("换一换" shows the next batch), filtered by
 * category. A tap tells the home listener and opens the drama's detail player over the page, at
 * the last watched episode.
 */
public final class DJXHomeFragment extends DJXPage implements DJXNestedDetail.Host {

    private static final int BATCH = 12;

    private DJXWidgetDramaHomeParams params;
    private IDJXDramaListener fallbackListener;
    private String category;
    private int batch;
    private boolean released;
    private final List<DJXDrama> shown = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private DJXNestedDetail detail;

    public static DJXHomeFragment create(DJXWidgetDramaHomeParams params) {
        DJXHomeFragment f = new DJXHomeFragment();
        f.params = params;
        return f;
    }

    /** The theater channel of the feed; its detail players report to the feed's drama listener when the config has none. */
    static DJXHomeFragment nested(DJXWidgetDramaHomeParams params, IDJXDramaListener fallbackListener) {
        DJXHomeFragment f = create(params);
        f.fallbackListener = fallbackListener;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context c = inflater.getContext();
        FrameLayout root = new FrameLayout(c);
        root.setBackgroundColor(Color.BLACK);
        if (params == null || DJXCatalog.get() == null) {
            // Re-created by the fragment manager without the factory's params: nothing to show.
            released = true;
            return root;
        }
        LinearLayout content = DJXViews.column(c);
        content.setPadding(0, DJXViews.dp(c, Math.max(0, params.getTopOffset())), 0, 0);
        root.addView(content, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout top = DJXViews.row(c);
        if (params.isShowBackBtn()) {
            top.addView(DJXViews.button(c, "返回", v -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }));
        }
        top.addView(DJXViews.text(c, "剧场", 18, Color.WHITE), new LinearLayout.LayoutParams(0, -2, 1f));
        if (params.isShowChangeBtn()) {
            top.addView(DJXViews.button(c, "换一换", v -> {
                batch++;
                showBatch();
            }));
        }
        content.addView(top);

        HorizontalScrollView scroll = new HorizontalScrollView(c);
        LinearLayout categories = DJXViews.row(c);
        categories.addView(DJXViews.button(c, "全部", v -> selectCategory(null)));
        for (final String name : DJXCatalog.get().categories()) {
            categories.addView(DJXViews.button(c, name, v -> selectCategory(name)));
        }
        scroll.addView(categories);
        content.addView(scroll);

        RecyclerView grid = new RecyclerView(c);
        grid.setLayoutManager(new GridLayoutManager(c, 3));
        grid.setAdapter(adapter);
        content.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));

        FrameLayout detailSlot = new FrameLayout(c);
        detailSlot.setId(View.generateViewId());
        detailSlot.setVisibility(View.GONE);
        root.addView(detailSlot, new FrameLayout.LayoutParams(-1, -1));
        root.setTag(detailSlot);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (released) {
            return;
        }
        detail = new DJXNestedDetail(this, (FrameLayout) view.getTag(), this);
        showBatch();
    }

    private void selectCategory(String name) {
        category = name;
        batch = 0;
        showBatch();
    }

    private void showBatch() {
        List<DJXDrama> matching = new ArrayList<>();
        for (DJXDrama d : DJXCatalog.get().all()) {
            if (category == null || category.equals(d.type)) {
                matching.add(d);
            }
        }
        shown.clear();
        if (!matching.isEmpty()) {
            int pages = (matching.size() + BATCH - 1) / BATCH;
            int start = (batch % pages) * BATCH;
            shown.addAll(matching.subList(start, Math.min(start + BATCH, matching.size())));
        }
        adapter.notifyDataSetChanged();
    }

    private void onItemClick(DJXDrama drama) {
        int index = Math.max(1, DJXCatalog.get().lastWatched(drama.id));
        drama.index = index;
        if (params.getListener() != null) {
            params.getListener().onItemClick(drama, DJXCatalog.eventMap(drama, index));
        }
        detail.open(DJXDetailFragment.nested(params.getDetailConfig(), fallbackListener, -1, drama.id, index, 0, detail::close));
    }

    @Override
    public void onDetailClosed() {
        if (!released && getView() != null) {
            showBatch();
        }
    }

    @Override
    void refreshPage() {
        if (!released && getView() != null) {
            showBatch();
        }
    }

    @Override
    void releasePage() {
        released = true;
    }

    private final class Adapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context c = parent.getContext();
            LinearLayout card = DJXViews.column(c);
            card.setPadding(DJXViews.dp(c, 4), DJXViews.dp(c, 4), DJXViews.dp(c, 4), DJXViews.dp(c, 8));
            ImageView cover = new ImageView(c);
            card.addView(cover, new LinearLayout.LayoutParams(-1, DJXViews.dp(c, 120)));
            TextView title = DJXViews.text(c, "", 14, Color.WHITE);
            title.setSingleLine(true);
            card.addView(title);
            card.addView(DJXViews.text(c, "", 12, Color.LTGRAY));
            card.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new Holder(card, cover, title);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final DJXDrama drama = shown.get(position);
            DJXViews.cover(holder.cover, drama.coverImage);
            holder.title.setText(drama.title);
            ((TextView) ((ViewGroup) holder.itemView).getChildAt(2))
                    .setText(drama.type + " · " + (drama.status == 1 ? "全" : "更新至") + drama.total + "集");
            holder.itemView.setOnClickListener(v -> onItemClick(drama));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        Holder(View itemView, ImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
