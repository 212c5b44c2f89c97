/*
 * Adapts one SDK unified native ad (NativeUnifiedADData) to the BaseNative contract. Creative,
 * app-info and bidding queries are answered by reading through to that object or to its MIIT app
 * info. The host gets a NativeAdContainer from getCustomViewGroup and, optionally, a MediaView
 * from getVideoView. It then sets listeners and playback options and calls
 * registerViewForInteraction, which binds the views and installs SDK callbacks that forward
 * exposure, click, download-state and video events to those listeners. SDK download states are
 * translated by getMappedDownloadStatus, which both getDownloadStatus and the status-change
 * callback use. After destroy, accessors that read the ad data fall back to null, -1 or 0.
 */
package com.zalbevan.gdt.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNative;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.gdt.GdtLoadManager;
import com.zalbevan.gdt.R;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GdtNativeAd extends BaseNative {

    /**
     * SDK ad object behind the queries; it is null when the constructor got null or after destroy,
     * and every use of it is guarded by a null check.
     */
    public NativeUnifiedADData adData;

    public CloudVideoListener videoListener; // 视频播放监听
    /**
     * Host autoplay value, translated to an SDK policy only when video is bound in
     * registerViewForInteraction.
     */
    public int autoPlayPolicy;
    public CloudAppDownloadListener downloadListener;
    public MediaView mediaView;
    public NativeUnifiedADAppMiitInfo appMiitInfo;
    /**
     * Last progress seen in the active download state; the paused and failed callbacks report this
     * cached value instead of a fresh read.
     */
    public int downloadProgress;
    /**
     * Passed to the video options as enable-user-control, so it must be set through doCommand
     * before registerViewForInteraction to have any effect.
     */
    public boolean videoControl = false; // 视频控件交互
    /**
     * Only whether this is empty matters: a non-empty value makes biddingSuccess set the bid ECPM
     * instead of sending a win notification.
     */
    public String biddingData;

    /**
     * MIIT app info is captured once here, so the app-detail getters still answer from it after
     * destroy has cleared adData.
     */
    public GdtNativeAd(NativeUnifiedADData adData) {
        this.adData = adData;
        if (adData != null) {
            appMiitInfo = adData.getAppMiitInfo();
        }
    }

    @Override
    public int getSdkChannelId() {
        return 10012;
    }

    @Override
    public int doCommand(JSONObject data) {
        if (data != null) {
            // optBoolean yields false when the key is missing, so any command without
            // "video_control" turns user video control off; the result is always 0.
            videoControl = data.optBoolean("video_control");
        }
        return 0;
    }

    @Override
    public ViewGroup getCustomViewGroup(Context context) {
        return new NativeAdContainer(context);
    }

    public void setBiddingData(String data) {
        biddingData = data;
    }

    public void setAutoPlayPolicy(int autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (adData != null) {
            int biddingEcpm = GdtLoadManager.getIntBidEcpm(ecpm);
            // Both branches use the price string converted by GdtLoadManager.getIntBidEcpm: with
            // bidding data the price is set on the ad, otherwise the win is reported directly.
            if (!TextUtils.isEmpty(biddingData)) {
                adData.setBidECPM(biddingEcpm);
            } else {
                adData.sendWinNotification(biddingEcpm);
            }
        }
    }

    @Override
    public void biddingFailed(int lossReason, String winEcpm) {
        if (adData != null) {
            // The loss reason passes through unchanged, and the winning price is converted the
            // same way as in biddingSuccess.
            adData.sendLossNotification(GdtLoadManager.getIntBidEcpm(winEcpm), lossReason, "");
        }
    }

    @Override
    public void resume() {
        if (adData != null) {
            adData.resume();
        }
    }

    @Override
    public void destroy() {
        if (adData != null) {
            adData.destroy();
            // Clearing the reference turns later calls into no-ops and makes a repeated destroy
            // harmless.
            adData = null;
        }
    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {
        this.videoListener = listener;
    }

    public int getEcpmValue() {
        return adData != null ? adData.getECPM() : 0;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public int getDownloadStatus() {
        return getMappedDownloadStatus();
    }

    @Override
    public String getTitle() {
        return adData != null ? adData.getTitle() : null;
    }

    @Override
    public String getAppName() {
        // The MIIT name is preferred, and a null or empty name falls back to the ad title. With no
        // app info and no ad data the result is an empty string.
        String appName = appMiitInfo != null ? appMiitInfo.getAppName() : "";
        if (TextUtils.isEmpty(appName) && adData != null) {
            appName = adData.getTitle();
        }
        return appName;
    }

    @Override
    public String getDescription() {
        return adData != null ? adData.getDesc() : null;
    }

    @Override
    public String getAppIcon() {
        return adData != null ? adData.getIconUrl() : null;
    }

    @Override
    public String getECPMLevel() {
        return adData != null ? String.valueOf(adData.getECPM()) : null;
    }

    @Override
    public List<String> getImageList() {
        List<String> imagList = null;
        if (adData != null) {
            imagList = adData.getImgList();
            // A non-empty multi-image list is returned as is. Otherwise the single image URL is
            // appended to that list, or to a new one if it was null, so a one-image ad yields a
            // one-element list. The result is null only when adData is null.
            if (imagList != null && imagList.size() > 0) {
            } else {
                if (imagList == null) {
                    imagList = new ArrayList<>();
                }
                imagList.add(adData.getImgUrl());
            }
        }
        return imagList;
    }

    @Override
    public int getInteractionType() {
        if (adData != null) {
            if (adData.isAppAd()) {
                // Only app ads report type 4; every other case, including a destroyed ad, gives
                // -1.
                return 4;
            }
        }
        return -1;
    }

    @Override
    public int getImageMode() {
        if (adData != null) {
            // Pattern types map to image modes: 1 or 4 give 3, 3 gives 2, 2 gives 6, and any other
            // value gives -1.
            int imgMode = adData.getAdPatternType();
            if (imgMode == 4 || imgMode == 1) {
                return 3;
            } else if (imgMode == 3) {
                return 2;
            } else if (imgMode == 2) {
                return 6;
            }
        }
        return -1;
    }

    @Override
    public View getVideoView(Context context) {
        if (context == null) {
            return null;
        }
        // The view is created once and cached, so repeated calls return the same MediaView.
        // registerViewForInteraction binds video only if this has been called first.
        if (mediaView == null) {
            mediaView = new MediaView(context);
        }
        return mediaView;
    }

    @Override
    public int getClientAdLogoResId() {
        return R.drawable.cad_protocol_gdt_logo_white;
    }


    @Override
    public String getAppVersion() {
        return appMiitInfo != null ? appMiitInfo.getVersionName() : super.getAppVersion();
    }

    @Override
    public String getAppSize() {
        return appMiitInfo != null ? String.valueOf(appMiitInfo.getPackageSizeBytes()) : super.getAppSize();
    }

    @Override
    public String getDeveloperName() {
        return appMiitInfo != null ? appMiitInfo.getAuthorName() : super.getDeveloperName();
    }

    @Override
    public String getPrivacyUrl() {
        return appMiitInfo != null ? appMiitInfo.getPrivacyAgreement() : super.getPrivacyUrl();
    }

    @Override
    public String getPermissionUrl() {
        return appMiitInfo != null ? appMiitInfo.getPermissionsUrl() : super.getPermissionUrl();
    }

    @Override
    public String getFunctionDescUrl() {
        return appMiitInfo != null ? appMiitInfo.getDescriptionUrl() : super.getFunctionDescUrl();
    }

    // 将广点通的应用状态映射为下载状态
    public final int getMappedDownloadStatus() {
        // SDK codes map as 0→0 idle, 1→5 installed, 8→4 finished, 4→1 active, 16→3 failed and 32→2
        // paused. Unknown codes and missing ad data give -1, which the status callback ignores.
        int status = -1;
        if (adData != null) {
            int adStatus = adData.getAppStatus();
            if (adStatus == 0) {
                status = 0;
            } else if (adStatus == 1) {
                status = 5;
            } else if (adStatus == 8) {
                status = 4;
            } else if (adStatus == 4) {
                status = 1;
            } else if (adStatus == 16) {
                status = 3;
            } else if (adStatus == 32) {
                status = 2;
            }
        }
        return status;
    }

    @Override
    public void pauseAppDownload() {
        LogUtil.d("GdtNative", "pauseAppDownload");
        if (adData != null) {
            adData.pauseAppDownload();
        }
    }

    @Override
    public void resumeAppDownload() {
        LogUtil.d("GdtNative", "resumeAppDownload");
        if (adData != null) {
            adData.resumeAppDownload();
        }
    }


    /**
     * Does nothing unless ad data exists and the container is a NativeAdContainer, as built by
     * getCustomViewGroup. It binds the clickable views, installs the event listener, then binds
     * video if a MediaView exists. The callbacks read the fields when an event fires, so listeners
     * set after this call are still used.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container,
                                           List<View> clickableViews,
                                           FrameLayout.LayoutParams params,
                                           ICloudNative.CloudNativeInteractionListener interactionListener,
                                           List<View> topClickableViews,
                                           List<View> topNonClickableViews,
                                           Map<String, Object> extraInfo) {

        //校验有效性
        if (adData != null) {
            if (container instanceof NativeAdContainer) {
                // register view for interaction
                try {
                    // With no clickable views given, the container's first child, if any, becomes
                    // the only clickable view; an empty container leaves the list empty.
                    if (topClickableViews == null || topClickableViews.size() <= 0) {
                        topClickableViews = new ArrayList<>();
                        if (container.getChildCount() > 0) {
                            View child = container.getChildAt(0);
                            if (child != null) {
                                topClickableViews.add(child);
                            }
                        }
                    }
                    // The container must not be among its own clickable views. The try block also
                    // absorbs failures such as an unmodifiable caller list rejecting the removal.
                    topClickableViews.remove(container);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The bind call always receives non-null params; the default is 0 by 0.
                if (params == null) {
                    params = new FrameLayout.LayoutParams(0, 0);
                }
                //绑定view和点击事件
                adData.bindAdToView(container.getContext(), (NativeAdContainer) container, params, topClickableViews, topNonClickableViews);
                //曝光和点击监听
                adData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        // Exposure reports the container as the shown view, while clicks report
                        // null.
                        if (interactionListener != null) {
                            interactionListener.onShow(container);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (interactionListener != null) {
                            interactionListener.onClick(null);
                        }
                    }

                    @Override
                    public void onADError(AdError adError) {

                    }

                    @Override
                    public void onADStatusChanged() {
                        // Only the active state stores the fresh progress into downloadProgress.
                        // For example, active at 40 followed by paused reports paused with 40.
                        int currentProgress = 0;
                        if (adData != null) {
                            currentProgress = adData.getProgress();
                        }
                        int currentStatus = getMappedDownloadStatus();

                        Log.e("GdtNative", "onADStatusChanged progress:" + currentProgress);
                        if (downloadListener != null) {

                            switch (currentStatus) {
                                case 1:
                                    downloadProgress = currentProgress;
                                    downloadListener.onDownloadActive("", currentProgress);
                                    break;
                                case 2:
                                    downloadListener.onDownloadPaused("", downloadProgress);
                                    break;
                                case 5:
                                    downloadListener.onInstalled("");
                                    break;
                                case 4:
                                    downloadListener.onDownloadFinished("");
                                    break;
                                case 0:
                                    downloadListener.onIdle();
                                    break;
                                case 3:
                                    downloadListener.onDownloadFailed("", downloadProgress);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });

                // When getVideoView was never called, video is not bound and no video event
                // reaches videoListener.
                if (mediaView != null) {

                    //设置autoPlayPolicy
                    int playPolicy;
                    // For example, a host value of 2 stays 2, 3 becomes 1, and 1 or any unknown
                    // value becomes 0.
                    if (autoPlayPolicy == 2) {
                        playPolicy = 2;
                    } else if (autoPlayPolicy == 3) {
                        playPolicy = 1;
                    } else {
                        playPolicy = 0;
                    }
                    VideoOption.Builder builder = new VideoOption.Builder();
                    // videoMute comes from the base class, and the progress bar is always enabled.
                    builder.setAutoPlayPolicy(playPolicy)
                            .setAutoPlayMuted(videoMute)
                            .setEnableUserControl(videoControl)
                            .setNeedProgressBar(true);
                    //绑定mediaview和视频播放监听
                    adData.bindMediaView(mediaView, builder.build(), new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady() {

                        }

                        @Override
                        public void onVideoLoaded(int videoDuration) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            if (videoListener != null) {
                                // Without an SDK error object the fixed code -10000 is reported;
                                // otherwise the SDK code and message are copied.
                                CloudError error = CloudError.obtain(-10000);
                                if (adError != null) {
                                    error = CloudError.obtain(adError.getErrorCode(), adError.getErrorMsg());
                                }
                                videoListener.onVideoError(error);
                            }
                        }

                        @Override
                        public void onVideoStart() {
                            if (videoListener != null) {
                                videoListener.onVideoStart();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            if (videoListener != null) {
                                videoListener.onVideoPause();
                            }
                        }

                        @Override
                        public void onVideoResume() {
                            if (videoListener != null) {
                                videoListener.onVideoContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoCompleted() {
                            if (videoListener != null) {
                                videoListener.onVideoCompleted();
                            }
                        }

                        @Override
                        public void onVideoStop() {

                        }

                        @Override
                        public void onVideoClicked() {

                        }
                    });
                }

            }

        }
    }
}
