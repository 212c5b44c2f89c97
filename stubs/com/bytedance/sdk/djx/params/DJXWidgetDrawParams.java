// Stand-in for com.bytedance.sdk.djx.params.DJXWidgetDrawParams of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.params;

import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

/**
 * Options of the vertical feed. Channel type 1 is the recommend feed alone, 3 adds a theater
 * channel next to it. The detail config drives the detail player opened from the feed.
 */
public final class DJXWidgetDrawParams {

    public static final int DRAW_CHANNEL_TYPE_RECOMMEND = 1;
    public static final int DRAW_CHANNEL_TYPE_RECOMMEND_THEATER = 3;

    private int drawContentType;
    private int drawChannelType = DRAW_CHANNEL_TYPE_RECOMMEND;
    private boolean hideChannelName;
    private int dramaFree = -1;
    private boolean hideClose;
    private View.OnClickListener closeListener;
    private boolean hideFavorButton;
    private boolean hideLikeButton;
    private boolean enableRefresh;
    private IDJXDramaListener dramaListener;
    private IDJXDrawListener listener;
    private DJXDramaDetailConfig detailConfig;
    private int titleTopMargin = -1;

    private DJXWidgetDrawParams() {
    }

    public static DJXWidgetDrawParams obtain() {
        return new DJXWidgetDrawParams();
    }

    /** Every item the local catalogue serves is drama content, so all content types show the same feed. */
    public DJXWidgetDrawParams drawContentType(int type) {
        this.drawContentType = type;
        return this;
    }

    public DJXWidgetDrawParams drawChannelType(int type) {
        this.drawChannelType = type;
        return this;
    }

    public DJXWidgetDrawParams hideChannelName(boolean hide) {
        this.hideChannelName = hide;
        return this;
    }

    /** Free episodes of a drama opened from the feed when there is no detail config. */
    public DJXWidgetDrawParams dramaFree(int free) {
        this.dramaFree = free;
        return this;
    }

    /** Hides the close button; when shown, a tap calls the listener, or closes the page when it is null. */
    public DJXWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) {
        this.hideClose = hide;
        this.closeListener = listener;
        return this;
    }

    public DJXWidgetDrawParams hideFavorButton(boolean hide) {
        this.hideFavorButton = hide;
        return this;
    }

    public DJXWidgetDrawParams hideLikeButton(boolean hide) {
        this.hideLikeButton = hide;
        return this;
    }

    /** Shows a refresh button in the feed. */
    public DJXWidgetDrawParams enableRefresh(boolean enable) {
        this.enableRefresh = enable;
        return this;
    }

    /** Gets the events of a detail player opened from the feed when the detail config has no listener. */
    public DJXWidgetDrawParams dramaListener(IDJXDramaListener listener) {
        this.dramaListener = listener;
        return this;
    }

    public DJXWidgetDrawParams listener(IDJXDrawListener listener) {
        this.listener = listener;
        return this;
    }

    public DJXWidgetDrawParams detailConfig(DJXDramaDetailConfig config) {
        this.detailConfig = config;
        return this;
    }

    /** Top margin of the feed's title bar in dp. */
    public DJXWidgetDrawParams titleTopMargin(int margin) {
        this.titleTopMargin = margin;
        return this;
    }

    public int getDrawContentType() {
        return drawContentType;
    }

    public int getDrawChannelType() {
        return drawChannelType;
    }

    public boolean isHideChannelName() {
        return hideChannelName;
    }

    public int getDramaFree() {
        return dramaFree;
    }

    public boolean isHideClose() {
        return hideClose;
    }

    public View.OnClickListener getCloseListener() {
        return closeListener;
    }

    public boolean isHideFavorButton() {
        return hideFavorButton;
    }

    public boolean isHideLikeButton() {
        return hideLikeButton;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public IDJXDramaListener getDramaListener() {
        return dramaListener;
    }

    public IDJXDrawListener getListener() {
        return listener;
    }

    public DJXDramaDetailConfig getDetailConfig() {
        return detailConfig;
    }

    public int getTitleTopMargin() {
        return titleTopMargin;
    }
}
