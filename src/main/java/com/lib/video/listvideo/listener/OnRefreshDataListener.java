/*
 * Declares two parameterless callbacks, one to refresh data and one to load more.
 */
package com.lib.video.listvideo.listener;

public interface OnRefreshDataListener {

    void onRefresh();

    void onLoadMore();

}
