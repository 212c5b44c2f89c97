package com.lib.video.listvideo.listener;

import android.view.View;

/**
 * Page-by-page callbacks for a paging list. Positions are item indexes, and the view passed is
 * that page's item view.
 */
public interface OnViewPagerListener {

    /**
     * 初始化完成
     *
     * @param position 位置
     */
    void onInitComplete(int position);

    /**
     * 释放布局
     *
     * @param isNext   是否向上滑动
     * @param position 位置
     * @param view     视图
     */
    void onPageRelease(boolean isNext, int position, View view);

    /**
     * 页面选中
     *
     * @param position   位置
     * @param isBottom   是否到底部
     * @param view       视图
     */
    void onPageSelected(int position, boolean isBottom, View view);

    void onPageScrollTo(int position);

    /**
     * 当前选中的位置
     *
     * @return position
     */
    int onSelectedPosition();

    /**
     * 将要往上滑动
     */
    void onSlideLastUpSlide(int count, boolean hadVideo);

    void onSlideOut(int preCount, boolean hadVideo);
}
