package com.zalbevan.protocol.core;

import android.app.Activity;

/**
 * <p>激励视频 Ad Object</p>
 *
 */
public interface CloudRewardVideo {

    /**
     * 设置app内下载监听器
     *
     * @param listener 监听器
     */
    void setDownloadListener(CloudAppDownloadListener listener);

    /**
     * 获取广告中ad的类型
     */
    int getInteractionType();

    /**
     * 显示激励视频广告
     *
     * @param context 上下文
     */
    void showRewardVideo(Activity context);

    /**
     * 获取中奖价格
     */
    default String getWinPrice() {
        // Channels that report no win price inherit this default, so callers must handle null.
        return null;
    }

    /**
     * 获取sdk渠道id
     */
    int getSdkChannelId();
}
