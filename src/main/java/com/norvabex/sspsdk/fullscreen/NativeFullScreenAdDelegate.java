/*
 * Adapts the full-screen delegate to a native ad from the union SDK. Instead of setting click
 * listeners itself, bindView registers the container, main creative and download button with the
 * native ad. The ad's callbacks then drive click reports, the show event and the download button's
 * state and progress. Each lifecycle notification still goes through the base class first and is
 * then passed to the ad's custom video tracker when there is one. videoStarted records whether
 * notifyStart ran, so release reports a start failure only when it did not.
 */
package com.norvabex.sspsdk.fullscreen;

import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.unionsdk.QiNativeAd;

import ad.roll.ClickBean;

import java.util.ArrayList;
import java.util.List;

public class NativeFullScreenAdDelegate extends FullScreenAdDelegate {

    public final QiNativeAd nativeAd;
    public final QiNativeAd.CustomizeVideo customizeVideo;
    private boolean videoStarted;

    public NativeFullScreenAdDelegate(AdOrder adData, QiNativeAd nativeAd) {
        super(adData);
        this.nativeAd = nativeAd;
        // May be null; every call on it below is guarded.
        this.customizeVideo = nativeAd.getCustomizeVideo();
    }

    @Override
    public void bindView(final ViewGroup container) {
        // Does not call super.bindView, so no View.OnClickListener is set and the base onClick is
        // not wired; clicks arrive through the native ad's listener.
        this.container = container;
        this.downloadButton = container.findViewById(R.id.qy_full_screen_ad_button);

        // The main creative goes in the first list and the download button in the second, and both
        // lists are registered with the native ad.
        final List<View> clickViews = new ArrayList<>(1);
        clickViews.add(container.findViewById(R.id.qy_full_screen_main_creative));
        final List<View> creativeViews = new ArrayList<>(1);
        creativeViews.add(downloadButton);

        nativeAd.registerViewForInteraction(
                container,
                clickViews,
                creativeViews,
                null,
                new QiNativeAd.AdEventListener() {
                    @Override
                    public void onAdClicked(View view, QiNativeAd qiNativeAd) {
                        // The SDK callback carries no touch data, so the ClickBean holds only the
                        // GRAPHIC area, and AdClickHandler is not run.
                        final ClickBean clickBean = new ClickBean.ClickBeanBuilder()
                                .setArea(ClickArea.GRAPHIC)
                                .build();
                        handleClick(clickBean);
                    }

                    @Override
                    public void onAdCreativeClicked(View view, QiNativeAd qiNativeAd) {
                        // Creative clicks are handled as ordinary clicks, also with area GRAPHIC.
                        onAdClicked(view, qiNativeAd);
                    }

                    @Override
                    public void onAdShow(QiNativeAd qiNativeAd) {
                        notifyShow();
                    }

                    @Override
                    public void onAdDownloadStatus(int status, QiNativeAd qiNativeAd) {
                        // Progress is read before the null check but used only for state 1.
                        final int progress = qiNativeAd.getApkDownloadProgress();

                        if (downloadButton == null) return;
                        final int state;
                        // Statuses 1, 2, 5, 6 and 7 become the same button state, and any other
                        // status resets the button to 0. For example, status 1 with progress 40
                        // sets state 1 and progress 40, while status 3 sets state 0.
                        switch (status) {
                            case 1:
                                state = 1;
                                break;
                            case 2:
                                state = 2;
                                break;
                            case 5:
                                state = 5;
                                break;
                            case 6:
                                state = 6;
                                break;
                            case 7:
                                state = 7;
                                break;
                            default:
                                state = 0;
                                break;
                        }

                        downloadButton.setState(state, true);
                        if (state == 1) {
                            downloadButton.setProgress(progress);
                        }
                    }
                }
        );
    }

    @Override
    public void notifyClose() {
        // The base class runs first, so the listener hears of the close before the video tracker
        // is told.
        super.notifyClose();
        if (customizeVideo != null) {
            customizeVideo.reportVideoBreak(0);
        }
    }

    @Override
    public void notifyError(String msg) {
        super.notifyError(msg);
        if (customizeVideo != null) {
            customizeVideo.reportVideoError(0, -1, -1);
        }
    }

    @Override
    public void release() {
        // A start error is reported only if the ad is released before notifyStart has run.
        if (customizeVideo != null && !videoStarted) {
            customizeVideo.reportVideoStartError(-1, -1);
        }
    }

    @Override
    public void notifyStart() {
        super.notifyStart();
        // Set after the base report, so a later release knows the video started.
        videoStarted = true;
        if (customizeVideo != null) {
            customizeVideo.reportVideoAutoStart();
        }
    }

    @Override
    public void notifyComplete() {
        super.notifyComplete();
        if (customizeVideo != null) {
            customizeVideo.reportVideoFinish();
        }
    }
}
