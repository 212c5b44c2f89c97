package com.we.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.bean.AdClickListener;
import com.we.sdk.bean.AppDownloadListener;
import com.we.sdk.bean.DownloadListener;
import com.we.sdk.bean.VideoAdListener;

import java.util.List;

/**
 * One item of a feed as the feed views show it: texts, images, what kind of item it is, and the
 * registration of its views and listeners. A plain (content) item keeps its values in the
 * fields; ad items override the getters and the registrations.
 */
public class DataEntity {

    public int adChannel;
    public int adType;
    public String appIcon;
    public String appName;
    public int clientAdLogoResId;
    public int isAd;
    public int isdialing;
    public int itemType;
    /** Large image urls. */
    public List<String> lbimg;
    public String logoUrl;
    /** Small image urls. */
    public List<String> minnimg;
    public String source;
    public String title;
    public View view;
    public boolean download;

    public int getAdChannel() {
        return adChannel;
    }

    public int getAdType() {
        return adType;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public int getClientAdLogoResId() {
        return clientAdLogoResId;
    }

    /** 1 for an ad item. */
    public int getIsAd() {
        return isAd;
    }

    /** 1 when the item places a phone call. */
    public int getIsdialing() {
        return isdialing;
    }

    public int getItemType() {
        return itemType;
    }

    public List<String> getLbimg() {
        return lbimg;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public List<String> getMinnimg() {
        return minnimg;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return view;
    }

    public boolean isCsjAd() {
        return false;
    }

    public boolean isDownload() {
        return download;
    }

    /**
     * A content item reports clicks on its views itself.
     */
    public void registerAdClickListener(ViewGroup container, List<View> clickViews,
                                        FrameLayout.LayoutParams layoutParams, final AdClickListener listener) {
        if (clickViews == null || listener == null) {
            return;
        }
        for (View clickView : clickViews) {
            if (clickView != null) {
                clickView.setOnClickListener(listener::onAdClicked);
            }
        }
    }

    /** A content item starts no downloads. */
    public void setApiDownloadListener(View view, DownloadListener listener) {
    }

    public void setCsjDownloadListener(AppDownloadListener listener) {
    }

    /** A content item plays no ad video. */
    public void setVideoAdListener(VideoAdListener listener) {
    }
}
