/*
 * Player event callbacks built on the Aliyun player's ErrorInfo and InfoBean types. Most carry an
 * item position, and most carry a flag telling whether the event concerns the current item.
 * onCompletion carries a hadVideo flag instead.
 */
package com.lib.video.listvideo.listener;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public interface PlayerListener {

    /** 当视频播放结束时 */
    void onCompletion(int position, boolean hadVideo);
    /** 视频播放中的信息提示，如：开始缓冲，缓冲结束等 */
    void onInfo(int position, InfoBean infoBean, boolean isCurrent);

    /** 当出错时 */
    void onError(ErrorInfo errorInfo, boolean isCurrent);

    /** 当视频首帧渲染出来 */
    void onRenderingStart(int position, long duration, boolean isCurrent);

    /**
     * Called when the player is prepared, with the item position and the duration.
     */
    void onPrepared(int position, long duration, boolean current);
    /** 播放状态改变 */
    void onPlayStateChanged(int position, boolean playing,boolean isCurrent);
}
