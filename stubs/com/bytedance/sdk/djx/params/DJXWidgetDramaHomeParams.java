// Stand-in for com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

/** Options of the drama home (theater) page; the detail config drives the players it opens. */
public final class DJXWidgetDramaHomeParams {

    private final DJXDramaDetailConfig detailConfig;
    private int topOffset;
    private boolean showBackBtn = true;
    private boolean showChangeBtn;
    private IDJXDramaHomeListener listener;

    private DJXWidgetDramaHomeParams(DJXDramaDetailConfig detailConfig) {
        this.detailConfig = detailConfig;
    }

    public static DJXWidgetDramaHomeParams obtain(DJXDramaDetailConfig detailConfig) {
        return new DJXWidgetDramaHomeParams(detailConfig);
    }

    /** Top padding of the page in dp. */
    public DJXWidgetDramaHomeParams setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        return this;
    }

    public DJXWidgetDramaHomeParams showBackBtn(boolean show) {
        this.showBackBtn = show;
        return this;
    }

    /** Shows the "change batch" button that pages through the dramas. */
    public DJXWidgetDramaHomeParams showChangeBtn(boolean show) {
        this.showChangeBtn = show;
        return this;
    }

    public DJXWidgetDramaHomeParams listener(IDJXDramaHomeListener listener) {
        this.listener = listener;
        return this;
    }

    public DJXDramaDetailConfig getDetailConfig() {
        return detailConfig;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public boolean isShowBackBtn() {
        return showBackBtn;
    }

    public boolean isShowChangeBtn() {
        return showChangeBtn;
    }

    public IDJXDramaHomeListener getListener() {
        return listener;
    }
}
