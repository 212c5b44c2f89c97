// Stand-in part of the ByteDance DJX short-drama SDK: the vertical drama feed (first episodes played by a clock).
package com.bytedance.sdk.djx.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed shows one drama at a time and plays its first episode; at the end (or on "下一个") the
 * next drama follows. "看全集" opens the drama's detail player over the feed. Channel type 3 adds
 * a theater channel (the home page) next to the feed.
 */
public final class DJXDrawFragment extends DJXPage implements DJXNestedDetail.Host {

    private static final IDJXDrawListener NO_LISTENER = new IDJXDrawListener() {
    };

    private DJXWidgetDrawParams params;
    private final List<DJXDrama> feed = new ArrayList<>();
    private int position;
    private int feedOffset;
    private boolean pausedBySystem;
    private boolean pausedByOverlay;
    private boolean released;

    private LinearLayout feedPage;
    private FrameLayout theaterSlot;
    private TextView titleView;
    private TextView episodeView;
    private TextView progressView;
    private Button favorButton;
    private DJXNestedDetail detail;
    private DJXHomeFragment theater;

    /**
     * Where the DJX SDK plays real episode videos, this stub only counts time: each feed item runs
     * for the catalogue's fixed episode length, ticking once per second to update the progress
     * text. At the end it reports completion for episode 1 and moves on to the next drama, so the
     * feed advances by itself.
     */
    private final DJXClock clock = new DJXClock(new DJXClock.Listener() {
        @Override
        public void onProgress(long positionMs, long durationMs) {
            if (progressView != null) {
                progressView.setText(DJXClock.format(positionMs) + " / " + DJXClock.format(durationMs));
            }
        }

        @Override
        public void onComplete() {
            listener().onDJXVideoCompletion(DJXCatalog.eventMap(current(), 1));
            next();
        }
    });

    public static DJXDrawFragment create(DJXWidgetDrawParams params) {
        DJXDrawFragment f = new DJXDrawFragment();
        f.params = params;
        return f;
    }

    private IDJXDrawListener listener() {
        return params != null && params.getListener() != null ? params.getListener() : NO_LISTENER;
    }

    private DJXDrama current() {
        return feed.get(position);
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
        root.addView(content, new FrameLayout.LayoutParams(-1, -1));

        if (params.getDrawChannelType() == DJXWidgetDrawParams.DRAW_CHANNEL_TYPE_RECOMMEND_THEATER && !params.isHideChannelName()) {
            LinearLayout channels = DJXViews.row(c);
            channels.setGravity(Gravity.CENTER);
            channels.addView(DJXViews.button(c, "剧场", v -> showTheater(true)));
            channels.addView(DJXViews.button(c, "推荐", v -> showTheater(false)));
            content.addView(channels);
        }

        feedPage = DJXViews.column(c);
        LinearLayout top = DJXViews.row(c);
        if (!params.isHideClose()) {
            top.addView(DJXViews.button(c, "关闭", this::onCloseClick));
        }
        titleView = DJXViews.text(c, "", 18, Color.WHITE);
        top.addView(titleView);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(-1, -2);
        if (params.getTitleTopMargin() >= 0) {
            topParams.topMargin = DJXViews.dp(c, params.getTitleTopMargin());
        }
        feedPage.addView(top, topParams);

        LinearLayout player = DJXViews.column(c);
        player.setGravity(Gravity.CENTER);
        player.setOnClickListener(v -> togglePause());
        episodeView = DJXViews.text(c, "", 20, Color.WHITE);
        progressView = DJXViews.text(c, "", 14, Color.LTGRAY);
        player.addView(episodeView);
        player.addView(progressView);
        feedPage.addView(player, new LinearLayout.LayoutParams(-1, 0, 1f));

        LinearLayout bottom = DJXViews.row(c);
        bottom.addView(DJXViews.button(c, "看全集", v -> openDetail()));
        bottom.addView(DJXViews.button(c, "下一个", v -> next()));
        if (params.isEnableRefresh()) {
            bottom.addView(DJXViews.button(c, "刷新", v -> refreshPage()));
        }
        if (!params.isHideFavorButton()) {
            favorButton = DJXViews.button(c, "收藏", v -> {
                DJXDrama d = current();
                d.isFavor = DJXCatalog.get().toggleFavor(d.id);
                favorButton.setText(d.isFavor ? "已收藏" : "收藏");
            });
            bottom.addView(favorButton);
        }
        if (!params.isHideLikeButton()) {
            final Button like = DJXViews.button(c, "点赞", null);
            like.setOnClickListener(v -> like.setText("点赞".contentEquals(like.getText()) ? "已点赞" : "点赞"));
            bottom.addView(like);
        }
        feedPage.addView(bottom);
        content.addView(feedPage, new LinearLayout.LayoutParams(-1, 0, 1f));

        theaterSlot = new FrameLayout(c);
        theaterSlot.setId(View.generateViewId());
        theaterSlot.setVisibility(View.GONE);
        content.addView(theaterSlot, new LinearLayout.LayoutParams(-1, 0, 1f));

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
        loadFeed();
        playAt(0);
    }

    private void loadFeed() {
        feed.clear();
        List<DJXDrama> all = DJXCatalog.get().all();
        for (int i = 0; i < all.size(); i++) {
            feed.add(all.get((i + feedOffset) % all.size()));
        }
    }

    private void playAt(int index) {
        clock.stop();
        pausedBySystem = false;
        if (feed.isEmpty()) {
            episodeView.setText("暂无内容");
            return;
        }
        position = index % feed.size();
        DJXDrama d = current();
        titleView.setText(d.title);
        episodeView.setText("第1集 · 共" + d.total + "集");
        if (favorButton != null) {
            favorButton.setText(d.isFavor ? "已收藏" : "收藏");
        }
        DJXCatalog.get().recordWatch(d.id, 1);
        clock.start(DJXCatalog.get().getEpisodeMillis(), 0);
        listener().onDJXVideoPlay(DJXCatalog.eventMap(d, 1));
        if (!isShowingFeed()) {
            clock.pause();
            pausedByOverlay = true;
        }
    }

    private void next() {
        if (feed.isEmpty()) {
            return;
        }
        int nextPosition = (position + 1) % feed.size();
        listener().onDJXPageChange(nextPosition, DJXCatalog.eventMap(feed.get(nextPosition), 1));
        playAt(nextPosition);
    }

    private boolean isShowingFeed() {
        return (detail == null || !detail.isOpen()) && feedPage.getVisibility() == View.VISIBLE;
    }

    private void togglePause() {
        if (feed.isEmpty()) {
            return;
        }
        if (clock.pause()) {
            listener().onDJXVideoPause(DJXCatalog.eventMap(current(), 1));
        } else if (clock.resume()) {
            pausedBySystem = false;
            listener().onDJXVideoContinue(DJXCatalog.eventMap(current(), 1));
        }
    }

    private void openDetail() {
        if (feed.isEmpty()) {
            return;
        }
        pauseForOverlay();
        DJXDrama d = current();
        // The feed episode goes on in the detail player from where the feed was.
        long positionMs = clock.getPositionMs();
        clock.stop();
        detail.open(DJXDetailFragment.nested(params.getDetailConfig(), params.getDramaListener(), params.getDramaFree(),
                d.id, 1, positionMs, detail::close));
    }

    @Override
    public void onDetailClosed() {
        if (!released && getView() != null) {
            playAt(position);
        }
    }

    private void showTheater(boolean show) {
        if (show == (theaterSlot.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (show) {
            pauseForOverlay();
            if (theater == null) {
                theater = DJXHomeFragment.nested(DJXWidgetDramaHomeParams.obtain(params.getDetailConfig()).showBackBtn(false),
                        params.getDramaListener());
                getChildFragmentManager().beginTransaction().add(theaterSlot.getId(), theater).commitAllowingStateLoss();
            }
            feedPage.setVisibility(View.GONE);
            theaterSlot.setVisibility(View.VISIBLE);
        } else {
            theaterSlot.setVisibility(View.GONE);
            feedPage.setVisibility(View.VISIBLE);
            resumeFromOverlay();
        }
    }

    private void pauseForOverlay() {
        if (clock.pause()) {
            pausedByOverlay = true;
        }
    }

    private void resumeFromOverlay() {
        if (pausedByOverlay && clock.resume()) {
            pausedByOverlay = false;
        }
    }

    private void onCloseClick(View v) {
        if (params.getCloseListener() != null) {
            params.getCloseListener().onClick(v);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    void systemPause() {
        if (clock.pause()) {
            pausedBySystem = true;
            listener().onDJXVideoPause(DJXCatalog.eventMap(current(), 1));
        }
    }

    @Override
    void systemResume() {
        if (pausedBySystem && isResumed() && !isHidden() && isShowingFeed() && clock.resume()) {
            pausedBySystem = false;
            listener().onDJXVideoContinue(DJXCatalog.eventMap(current(), 1));
        }
    }

    /** Starts the feed again from dramas not shown yet. */
    @Override
    void refreshPage() {
        if (released || getView() == null) {
            return;
        }
        if (detail.isOpen()) {
            detail.close();
        }
        feedOffset += position + 1;
        loadFeed();
        playAt(0);
    }

    @Override
    void releasePage() {
        released = true;
        clock.stop();
    }

    /** The drama on screen, null before the feed has loaded. */
    public DJXDrama getCurrentDrama() {
        return feed.isEmpty() ? null : current();
    }
}
