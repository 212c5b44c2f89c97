// Stand-in part of the ByteDance DJX short-drama SDK: the drama detail player (episodes played by a clock, unlock flow, ad slots).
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.IDJXCustomView;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays a drama episode by episode. Episodes beyond the free ones go through the host's unlock
 * listener (unlockFlowStart, then showCustomAd for its rewarded ad, then unlockFlowEnd). A tap on
 * the player pauses or continues; after an episode the next one starts.
 */
public final class DJXDetailFragment extends DJXPage {

    private static final IDJXDramaListener NO_LISTENER = new IDJXDramaListener() {
    };

    private DJXDramaDetailConfig config;
    private IDJXDramaListener fallbackListener;
    private long dramaId;
    private int startIndex = 1;
    private long startPositionMs;
    private int freeOverride = -1;
    private DJXWidgetDramaDetailParams.DJXDramaEnterFrom from = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT;
    private Runnable onClose;

    private DJXDrama drama;
    private int current;
    private int episodesPlayed;
    private int unlockAttempt;
    private boolean pausedBySystem;
    private boolean released;
    private boolean liked;
    private int afterAdIndex;
    private IDJXCustomView adView;
    private final Set<Integer> adPositions = new HashSet<>();
    private boolean adHolderCreated;
    private boolean boxBannerAdded;

    private TextView titleView;
    private TextView episodeView;
    private TextView progressView;
    private TextView messageView;
    private LinearLayout lockPanel;
    private TextView lockText;
    private LinearLayout adPage;
    private FrameLayout adSlot;
    private LinearLayout gallery;
    private LinearLayout galleryRow;
    private FrameLayout boxBannerSlot;
    private FrameLayout bannerSlot;
    private Button favorButton;
    private Button likeButton;

    /**
     * Episodes are timed by DJXClock in one-second ticks instead of being streamed and decoded as
     * video, as the SDK's player does. onProgress only rewrites the progress text, and onComplete
     * drives the move to the next episode or to the ad page.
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
            onEpisodeComplete();
        }
    });

    /** For the detail widget; the close button finishes the activity. */
    public static DJXDetailFragment create(DJXWidgetDramaDetailParams params) {
        DJXDetailFragment f = new DJXDetailFragment();
        f.config = params.getDetailConfig();
        f.dramaId = params.getDramaId();
        f.startIndex = params.getIndex();
        f.startPositionMs = params.getCurrentDuration();
        f.from = params.getFrom();
        return f;
    }

    /** For a detail opened inside the feed or the home page; onClose takes it away again. */
    static DJXDetailFragment nested(DJXDramaDetailConfig config, IDJXDramaListener fallbackListener, int freeOverride,
                                    long dramaId, int index, long positionMs, Runnable onClose) {
        DJXDetailFragment f = new DJXDetailFragment();
        f.config = config;
        f.fallbackListener = fallbackListener;
        f.freeOverride = freeOverride;
        f.dramaId = dramaId;
        f.startIndex = index;
        f.startPositionMs = positionMs;
        f.onClose = onClose;
        return f;
    }

    private IDJXDramaListener listener() {
        if (config != null && config.getListener() != null) {
            return config.getListener();
        }
        return fallbackListener != null ? fallbackListener : NO_LISTENER;
    }

    private int freeEpisodes() {
        if (config != null) {
            return config.getFreeSet();
        }
        return freeOverride >= 0 ? freeOverride : Integer.MAX_VALUE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = DJXViews.column(c);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout top = DJXViews.row(c);
        top.addView(DJXViews.button(c, "返回", v -> close()));
        titleView = DJXViews.text(c, "", 18, Color.WHITE);
        top.addView(titleView);
        root.addView(top);

        FrameLayout player = new FrameLayout(c);
        player.setOnClickListener(v -> togglePause());
        LinearLayout info = DJXViews.column(c);
        info.setGravity(Gravity.CENTER);
        episodeView = DJXViews.text(c, "", 20, Color.WHITE);
        progressView = DJXViews.text(c, "", 14, Color.LTGRAY);
        messageView = DJXViews.text(c, "", 14, Color.YELLOW);
        info.addView(episodeView);
        info.addView(progressView);
        info.addView(messageView);
        player.addView(info, new FrameLayout.LayoutParams(-1, -1));

        lockPanel = DJXViews.column(c);
        // the state line and its button below the centred episode line, which shows through
        lockPanel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lockPanel.setPadding(0, 0, 0, DJXViews.dp(c, 24));
        lockPanel.setBackgroundColor(0xCC000000);
        lockText = DJXViews.text(c, "", 16, Color.WHITE);
        lockPanel.addView(lockText);
        lockPanel.addView(DJXViews.button(c, "看广告解锁", v -> {
            listener().onUnlockDialogAction("click_unlock", DJXCatalog.eventMap(drama, current));
            startUnlock(current);
        }));
        lockPanel.setVisibility(View.GONE);
        player.addView(lockPanel, new FrameLayout.LayoutParams(-1, -1));

        adPage = DJXViews.column(c);
        adPage.setBackgroundColor(Color.BLACK);
        adSlot = new FrameLayout(c);
        adPage.addView(adSlot, new LinearLayout.LayoutParams(-1, 0, 1f));
        adPage.addView(DJXViews.button(c, "继续观看", v -> endAdPage()));
        adPage.setVisibility(View.GONE);
        player.addView(adPage, new FrameLayout.LayoutParams(-1, -1));
        root.addView(player, new LinearLayout.LayoutParams(-1, 0, 1f));

        LinearLayout controls = DJXViews.row(c);
        controls.addView(DJXViews.button(c, "上一集", v -> goTo(current - 1, false)));
        controls.addView(DJXViews.button(c, "选集", v -> toggleGallery()));
        controls.addView(DJXViews.button(c, "下一集", v -> goTo(current + 1, false)));
        if (config == null || !config.isHideFavorButton()) {
            favorButton = DJXViews.button(c, "收藏", v -> toggleFavor());
            controls.addView(favorButton);
        }
        if (config == null || !config.isHideLikeButton()) {
            likeButton = DJXViews.button(c, "点赞", v -> {
                liked = !liked;
                likeButton.setText(liked ? "已点赞" : "点赞");
            });
            controls.addView(likeButton);
        }
        root.addView(controls);

        gallery = DJXViews.column(c);
        HorizontalScrollView scroll = new HorizontalScrollView(c);
        galleryRow = DJXViews.row(c);
        scroll.addView(galleryRow);
        gallery.addView(scroll);
        boxBannerSlot = new FrameLayout(c);
        gallery.addView(boxBannerSlot);
        gallery.setVisibility(View.GONE);
        root.addView(gallery);

        bannerSlot = new FrameLayout(c);
        root.addView(bannerSlot);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestDrama(startIndex, startPositionMs);
    }

    private void requestDrama(final int index, final long positionMs) {
        final Map<String, Object> request = new HashMap<>();
        request.put("drama_id", dramaId);
        request.put("enter_from", String.valueOf(from));
        listener().onDJXRequestStart(request);
        // The drama is looked up in the in-process DJXCatalog on the next main-loop turn instead
        // of being fetched over the network, as the SDK does. Because of this, onDJXRequestStart
        // and then the success or fail callback fire without any server round trip, and the
        // request map holds only drama_id and enter_from.
        main.post(() -> {
            if (released || getView() == null) {
                return;
            }
            DJXCatalog catalog = DJXCatalog.get();
            DJXDrama found = catalog == null ? null : catalog.find(dramaId);
            if (found == null) {
                messageView.setText("剧集不存在");
                listener().onDJXRequestFail(-1, "drama not found: " + dramaId, request);
                return;
            }
            drama = found;
            int start = Math.max(1, Math.min(index, drama.total));
            List<Map<String, Object>> list = Collections.singletonList(DJXCatalog.eventMap(drama, start));
            listener().onDJXRequestSuccess(list);
            titleView.setText(drama.title);
            if (favorButton != null) {
                favorButton.setText(drama.isFavor ? "已收藏" : "收藏");
            }
            installAdSlots();
            play(start, positionMs);
        });
    }

    private void installAdSlots() {
        IDJXDramaAdCustomProvider provider = config == null ? null : config.getAdCustomProvider();
        if (provider == null) {
            return;
        }
        View banner = provider.getDetailAdBannerView();
        bannerSlot.removeAllViews();
        if (banner != null) {
            detach(banner);
            bannerSlot.addView(banner);
        }
        adView = provider.getDetailAdDrawView();
        adPositions.clear();
        List<Integer> positions = provider.getDetailDrawAdPositions();
        if (adView != null && positions != null) {
            adPositions.addAll(positions);
        }
    }

    private void play(int index, long positionMs) {
        if (drama == null) {
            return;
        }
        clock.stop();
        pausedBySystem = false;
        adPage.setVisibility(View.GONE);
        current = index;
        drama.index = index;
        episodeView.setText("第" + index + "集 / 共" + drama.total + "集");
        refreshGallery();
        DJXCatalog catalog = DJXCatalog.get();
        if (!catalog.isUnlocked(drama.id, index, freeEpisodes())) {
            progressView.setText("");
            lockText.setText("第" + index + "集需解锁后观看");
            lockPanel.setVisibility(View.VISIBLE);
            startUnlock(index);
            return;
        }
        lockPanel.setVisibility(View.GONE);
        catalog.recordWatch(drama.id, index);
        clock.start(catalog.getEpisodeMillis(), positionMs);
        listener().onDJXVideoPlay(DJXCatalog.eventMap(drama, index));
    }

    private void onEpisodeComplete() {
        listener().onDJXVideoCompletion(DJXCatalog.eventMap(drama, current));
        episodesPlayed++;
        if (current >= drama.total) {
            messageView.setText("已看完全部" + drama.total + "集");
            listener().onDJXVideoOver(DJXCatalog.eventMap(drama, current));
            return;
        }
        if (adPositions.contains(episodesPlayed)) {
            showAdPage(episodesPlayed);
        } else {
            goTo(current + 1, false);
        }
    }

    private void goTo(int index, boolean picked) {
        if (drama == null || index < 1 || index > drama.total) {
            return;
        }
        Map<String, Object> map = DJXCatalog.eventMap(drama, index);
        if (picked) {
            listener().onDramaSwitch(map);
        }
        listener().onDJXPageChange(index - 1, map);
        play(index, 0);
    }

    private void togglePause() {
        if (drama == null) {
            return;
        }
        if (clock.pause()) {
            listener().onDJXVideoPause(DJXCatalog.eventMap(drama, current));
        } else if (clock.resume()) {
            pausedBySystem = false;
            listener().onDJXVideoContinue(DJXCatalog.eventMap(drama, current));
        }
    }

    @Override
    void systemPause() {
        if (clock.pause()) {
            pausedBySystem = true;
            listener().onDJXVideoPause(DJXCatalog.eventMap(drama, current));
        }
    }

    @Override
    void systemResume() {
        if (pausedBySystem && isResumed() && !isHidden() && clock.resume()) {
            pausedBySystem = false;
            listener().onDJXVideoContinue(DJXCatalog.eventMap(drama, current));
        }
    }

    // ---- unlock ----

    private void startUnlock(final int index) {
        final IDJXDramaUnlockListener unlockListener = config == null ? null : config.getUnlockListener();
        if (unlockListener == null || drama == null) {
            lockText.setText("第" + index + "集暂不能解锁");
            return;
        }
        final int attempt = ++unlockAttempt;
        final DJXDrama target = copyAt(index);
        final Map<String, Object> extra = DJXCatalog.eventMap(drama, index);
        lockText.setText("第" + index + "集解锁中");
        unlockListener.unlockFlowStart(target,
                info -> main.post(() -> onUnlockConfirmed(unlockListener, attempt, target, index, info, extra)), extra);
    }

    private void onUnlockConfirmed(final IDJXDramaUnlockListener unlockListener, final int attempt, final DJXDrama target,
                                   final int index, final DJXDramaUnlockInfo info, final Map<String, Object> extra) {
        if (attempt != unlockAttempt) {
            return;
        }
        if (info == null || info.isCancelUnlock()) {
            endUnlock(unlockListener, target, index, IDJXDramaUnlockListener.UnlockErrorStatus.UNLOCK_CANCELED, extra);
            return;
        }
        // METHOD_AD in MODE_SPECIFIC: the host shows its own rewarded ad and reports the reward.
        final AtomicBoolean answered = new AtomicBoolean();
        unlockListener.showCustomAd(target, new IDJXDramaUnlockListener.CustomAdCallback() {
            @Override
            public void onShow(String adId) {
                main.post(() -> {
                    if (attempt == unlockAttempt && lockText != null) {
                        lockText.setText("广告播放中");
                    }
                });
            }

            @Override
            public void onRewardVerify(DJXRewardAdResult result) {
                if (!answered.compareAndSet(false, true)) {
                    return;
                }
                final boolean verified = result != null && result.isVerified();
                main.post(() -> {
                    if (attempt != unlockAttempt) {
                        return;
                    }
                    if (verified) {
                        // A verified reward is recorded only in the local DJXCatalog rather than
                        // with the SDK's backend. The count passed is target.total when
                        // isUnlockAll is set, otherwise getUnlockCount from the host's unlock
                        // info.
                        DJXCatalog.get().unlock(target.id, index, info.isUnlockAll() ? target.total : info.getUnlockCount());
                        endUnlock(unlockListener, target, index, null, extra);
                    } else {
                        endUnlock(unlockListener, target, index, IDJXDramaUnlockListener.UnlockErrorStatus.REWARD_NOT_VERIFIED, extra);
                    }
                });
            }
        });
    }

    private void endUnlock(IDJXDramaUnlockListener unlockListener, DJXDrama target, int index,
                           IDJXDramaUnlockListener.UnlockErrorStatus status, Map<String, Object> extra) {
        unlockAttempt++;
        unlockListener.unlockFlowEnd(target, status, extra);
        if (released || getView() == null) {
            return;
        }
        if (status != null) {
            lockText.setText("第" + index + "集解锁失败");
            return;
        }
        if (!config.isHideRewardDialog()) {
            messageView.setText("解锁成功");
            listener().onRewardDialogShow(extra);
        }
        if (current == index) {
            play(index, 0);
        }
    }

    private DJXDrama copyAt(int index) {
        DJXDrama copy = DJXCatalog.get().find(drama.id);
        copy.index = index;
        return copy;
    }

    // ---- in-player ad page ----

    private void showAdPage(int position) {
        if (!adHolderCreated) {
            adView.createHolder(position, drama.total);
            adView.notifyListener(event -> main.post(this::endAdPage));
            adHolderCreated = true;
        }
        afterAdIndex = current + 1;
        adSlot.removeAllViews();
        View view = adView.bindHolder(position, drama.total);
        if (view != null) {
            detach(view);
            adSlot.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        adPage.setVisibility(View.VISIBLE);
        adView.selectHolder(position, drama.total);
    }

    private void endAdPage() {
        if (adPage == null || adPage.getVisibility() != View.VISIBLE) {
            return;
        }
        adPage.setVisibility(View.GONE);
        adSlot.removeAllViews();
        goTo(afterAdIndex, false);
    }

    // ---- episode list, favourite, close ----

    private void toggleGallery() {
        if (drama == null) {
            return;
        }
        if (gallery.getVisibility() == View.VISIBLE) {
            gallery.setVisibility(View.GONE);
            return;
        }
        if (!boxBannerAdded) {
            boxBannerAdded = true;
            IDJXDramaAdCustomProvider provider = config == null ? null : config.getAdCustomProvider();
            View box = provider == null ? null : provider.getDrawBoxAdBannerView();
            if (box != null) {
                detach(box);
                boxBannerSlot.addView(box);
            }
        }
        refreshGallery();
        gallery.setVisibility(View.VISIBLE);
        listener().onDramaGalleryShow(DJXCatalog.eventMap(drama, current));
    }

    private void refreshGallery() {
        galleryRow.removeAllViews();
        DJXCatalog catalog = DJXCatalog.get();
        for (int i = 1; i <= drama.total; i++) {
            final int index = i;
            boolean open = catalog.isUnlocked(drama.id, i, freeEpisodes());
            Button b = DJXViews.button(requireContext(), i + (open ? "" : "(锁)"), v -> {
                listener().onDramaGalleryClick(DJXCatalog.eventMap(drama, index));
                gallery.setVisibility(View.GONE);
                goTo(index, true);
            });
            b.setSelected(i == current);
            galleryRow.addView(b);
        }
    }

    private void toggleFavor() {
        if (drama != null) {
            drama.isFavor = DJXCatalog.get().toggleFavor(drama.id);
            favorButton.setText(drama.isFavor ? "已收藏" : "收藏");
        }
    }

    private void close() {
        listener().onDJXClose();
        if (onClose != null) {
            onClose.run();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---- lifecycle ----

    @Override
    void refreshPage() {
        if (!released && getView() != null) {
            clock.stop();
            requestDrama(drama != null ? current : startIndex, 0);
        }
    }

    @Override
    void releasePage() {
        if (released) {
            return;
        }
        released = true;
        clock.stop();
        if (adView != null && adHolderCreated) {
            adView.onDestroy();
        }
    }

    /** The episode on screen (from 1), 0 before the drama has loaded. */
    public int getCurrentIndex() {
        return current;
    }
}
