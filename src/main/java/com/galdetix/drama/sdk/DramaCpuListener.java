/*
 * Receives the Baidu short-drama player's callbacks for one opened drama and sends play start,
 * pause, restart and completion as StatisticClient events, each carrying the VideoEntity map built
 * from the response. On play start it also saves watch history to DataModel, reports an impression
 * back through the response and passes the VideoEntity to every listener registered with DramaSdk.
 * Reward-ad requests go to AdLoader with the activity given at construction, and the other
 * callbacks are left empty.
 */
package com.galdetix.drama.sdk;

import android.app.Activity;

import com.baidu.mobads.cpu.api.CPUActionType;
import com.baidu.mobads.cpu.api.CPUAdType;
import com.baidu.mobads.cpu.api.CPUDramaListener;
import com.baidu.mobads.cpu.api.CPUDramaResponse;
import com.baidu.mobads.cpu.api.CPUDramaRewardCallback;
import com.galdetix.drama.sdk.data.DataModel;

import java.lang.ref.WeakReference;
import java.util.List;

import drama.StatisticClient;

import ad.loader.AdLoader;

public class DramaCpuListener implements CPUDramaListener {
    /**
     * Held weakly so that a listener kept by the player does not keep the activity alive;
     * showRewardAd checks it on each call.
     */
    public WeakReference<Activity> activityRef;
    public String title;
    public String image;

    /**
     * title and image are the list entry's display title and cover, which are stored with the
     * history on every play start instead of being read from the response.
     */
    public DramaCpuListener(String title, String image, Activity activity) {
        this.title = title;
        this.image = image;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public CPUDramaResponse handleVideoContinuation(CPUDramaResponse cpuDramaResponse) {
        return null;
    }

    @Override
    public void onADExposed(CPUAdType cpuAdType) {
    }

    @Override
    public void onADExposureFailed(CPUAdType cpuAdType) {
    }

    @Override
    public void onAdClick(CPUAdType cpuAdType) {
    }

    @Override
    public void onContentFailed(int i, String s) {
    }

    @Override
    public void onContentLoaded() {
    }

    @Override
    public void onDramaTabListLoaded() {
    }

    @Override
    public void onFragmentShow() {
    }

    @Override
    public void onVideCompletion(CPUDramaResponse cpuDramaResponse) {
        // A null response produces no event; every reporting callback here starts with the same
        // guard.
        if (cpuDramaResponse == null) {
            return;
        }

        // 播放结束
        StatisticClient.getInstance().getClient().newPropEvent("show")
                .setPageName("videoPage")
                .setType("complete")
                .addExtras(new VideoEntity(cpuDramaResponse).toMap())
                .send();

    }

    @Override
    public void onVideoCollect(CPUDramaResponse cpuDramaResponse) {
    }

    @Override
    public void onVideoContinue(CPUDramaResponse cpuDramaResponse) {
        if (cpuDramaResponse == null) {
            return;
        }

        // 视频从头接着播
        StatisticClient.getInstance().getClient().newPropEvent("click")
                .setPageName("videoPage")
                .setType("restart")
                .addExtras(new VideoEntity(cpuDramaResponse).toMap())
                .send();
    }

    @Override
    public void onVideoPause(CPUDramaResponse cpuDramaResponse) {
        if (cpuDramaResponse == null) {
            return;
        }

        // 视频点击暂停
        StatisticClient.getInstance().getClient().newPropEvent("click")
                .setPageName("videoPage")
                .setType("pause")
                .addExtras(new VideoEntity(cpuDramaResponse).toMap())
                .send();

    }

    @Override
    public void onVideoPlay(CPUDramaResponse cpuDramaResponse) {
        if (cpuDramaResponse == null) {
            return;
        }

        // History is updated before any reporting, so it is recorded even if a later step throws.
        DataModel.updateHistory(title, image, cpuDramaResponse);

        // 上报短剧曝光
        cpuDramaResponse.sendDramaLog(CPUActionType.IMPRESSION);

        // One entity is built and shared by the statistic event and all play listeners, so they
        // all see the same values.
        final VideoEntity videoEntity = new VideoEntity(cpuDramaResponse);

        // 视频开始播放
        StatisticClient.getInstance().getClient().newPropEvent("show")
                .setPageName("videoPage")
                .setType("start")
                .addExtras(videoEntity.toMap())
                .send();

        // This is DramaSdk's live listener list, not a copy, and null entries are skipped.
        List<DramaSdk.VideoPlayListener> listeners = DramaSdk.getVideoListeners();
        for (DramaSdk.VideoPlayListener item : listeners) {
            if (item != null) {
                item.onPlayStart(videoEntity);
            }
        }

    }

    @Override
    public void showRewardAd(CPUDramaResponse cpuDramaResponse, CPUDramaRewardCallback cpuDramaRewardCallback) {
        // 拉取激励视频
        Activity activity = this.activityRef != null ? this.activityRef.get() : null;
        // If the activity has been collected, no reward video loads and the callback is not called
        // from here.
        if (activity != null) {
            AdLoader.loadRewardVideo(activity, cpuDramaRewardCallback);
        }
    }
}
