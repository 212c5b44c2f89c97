package com.melvinex.core.statistics.constant;

/**
 * 事件行为.
 */
public interface WlbAction {
    /**
     * 点击.
     */
    String CLICK="click";
    /**
     * 展示.
     */
    String SHOW="show";
    /**
     * 开始.
     */
    String START="start";
    /**
     * 播放.
     */
    String PLAY="play";
    /**
     * 请求.
     */
    String REQUEST="request";
    /**
     * 刷新.
     */
    String REFRESH="refresh";
    /**
     * 失败.
     */
    String FAIL="fail";
    /**
     * 请求失败.
     */
    String REQUEST_FAIL="fail";
    /**
     * 请求成功.
     */
    String REQUEST_SUCCESS="success";
    /**
     * 播放完成.
     */
    String PLAY_FINISH="finish";
    /**
     * 退出.
     */
    String PLAY_EXIT="exit";
    /**
     * 失败.
     */
    String PLAY_FAILED="fail";
    /**
     * 滑动切换.
     */
    String SLIDE="slide";
    /**
     * 成功.
     */
    String SUCCESS="success";

}
