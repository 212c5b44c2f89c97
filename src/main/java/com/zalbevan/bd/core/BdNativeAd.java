/*
 * Wraps one NativeResponse from the ad SDK for self-rendered native ads. Text, image and app-info
 * getters read from the response, bidding results are forwarded to it, and
 * registerViewForInteraction attaches the caller's views and relays click, exposure and
 * download-status events. mapDownloadStatus() turns the SDK's download status into a small code
 * that drives a CloudAppDownloadListener, and downloadProgress keeps the last active progress for
 * paused and failed reports. For video material, getVideoView() creates one XNativeView that
 * setVideoListener() and the click toggle in registerViewForInteraction() both reuse, so it must
 * be obtained before those calls for their video parts to take effect.
 */
package com.zalbevan.bd.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.zalbevan.bd.BdLoadManager;
import com.zalbevan.bd.R;
import com.zalbevan.common.base.BaseNative;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 百度信息流平台
 */
public class BdNativeAd extends BaseNative {

    public CloudAppDownloadListener downloadListener;
    /**
     * Set by doCommand; it enables the play/pause click toggle on the video view.
     */
    public boolean videoControl = false;
    /**
     * Starts as the autoplay setting at registration and flips on each click of the video view.
     */
    public boolean videoPaused = false;
    /**
     * The last raw progress seen while the status mapped to active, reused when reporting paused
     * or failed downloads.
     */
    public int downloadProgress;
    /**
     * Applied only when getVideoView() first creates the view, so it must be set before that call.
     */
    public boolean useDownloadFrame;
    /**
     * Created lazily by getVideoView() and cleared by destroy().
     */
    public XNativeView videoView;
    public NativeResponse ad;

    public BdNativeAd(NativeResponse ad) {
        this.ad = ad;
    }

    @Override
    public void biddingFailed(int loseEcpm, String lossCode) {
        if (ad != null) {
            ad.biddingFail(String.valueOf(loseEcpm));
        }
    }

    @Override
    public void biddingFailed(int loseEcpm, String lossCode, String winAdn) {
        if (ad != null) {
            // A null or empty win-info map falls back to the report without winner details.
            HashMap<String, Object> extraMap = BdLoadManager.buildWinInfo(lossCode, winAdn);
            if (extraMap == null || extraMap.isEmpty()) {
                ad.biddingFail(String.valueOf(loseEcpm));
            } else {
                ad.biddingFail(String.valueOf(loseEcpm), extraMap);
            }
        }

    }

    @Override
    public void biddingSuccess(String winEcpm) {
        if (ad != null) {
            ad.biddingSuccess(winEcpm);
        }
    }

    @Override
    public String getECPMLevel() {
        if (ad != null) {
            return ad.getECPMLevel();
        }
        // Unlike the app-info getters, a destroyed ad yields null here instead of the base-class
        // value.
        return null;
    }

    @Override
    public void destroy() {
        // Only the references are dropped. After this the null-guarded getters return null, -1 or
        // base-class defaults, and the SDK calls are skipped.
        ad = null;
        videoView = null;
    }

    @Override
    public int doCommand(JSONObject command) {
        if (command != null) {
            // A missing video_control key reads as false, and a null command keeps the previous
            // setting. The return value is 0 either way.
            videoControl = command.optBoolean("video_control");
        }
        return 0;
    }

    public BdNativeAd setUseDownloadFrame(boolean useDownloadFrame) {
        this.useDownloadFrame = useDownloadFrame;
        return this;
    }

    @Override
    public String getAppIcon() {
        if (ad != null) {
            return ad.getIconUrl();
        }
        return null;
    }

    @Override
    public String getAppName() {
        if (ad != null) {
            return ad.getBrandName();
        }
        return null;
    }

    @Override
    public String getAppSize() {
        if (ad != null) {
            return String.valueOf(ad.getAppSize());
        }
        return super.getAppSize();
    }

    @Override
    public String getAppVersion() {
        if (ad != null) {
            return ad.getAppVersion();
        }
        return super.getAppVersion();
    }

    @Override
    public int getClientAdLogoResId() {
        return R.drawable.cad_protocol_bd_logo_white;
    }

    @Override
    public String getDescription() {
        if (ad != null) {
            return ad.getDesc();
        }
        return null;
    }

    @Override
    public String getDeveloperName() {
        if (ad != null) {
            return ad.getPublisher();
        }
        return super.getDeveloperName();
    }

    @Override
    public int getDownloadStatus() {
        return mapDownloadStatus();
    }

    @Override
    public String getFunctionDescUrl() {
        if (ad != null) {
            return ad.getAppFunctionLink();
        }
        return super.getFunctionDescUrl();
    }

    @Override
    public List<String> getImageList() {
        if (ad == null) {
            return null;
        }
        // A single main image wins and is wrapped in a one-element list. Only when it is empty is
        // the multi-picture list returned, exactly as the SDK gives it.
        String imgUrl = ad.getImageUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            return ad.getMultiPicUrls();
        } else {
            List<String> images = new ArrayList<>();
            images.add(imgUrl);
            return images;
        }
    }

    @Override
    public int getImageMode() {
        if (ad == null) {
            return -1;
        }
        String materialType = ad.getAdMaterialType();
        LogUtil.d("BdNative", "materialType:" + materialType);
        // Video material yields 6 before any image check. Otherwise a null image list yields -1,
        // three or more URLs yield 2, and anything fewer, even an empty list, yields 3. For
        // example, a single main image gives a one-element list and so 3.
        if (TextUtils.equals(materialType, NativeResponse.MaterialType.VIDEO.getValue())) {
            return 6;
        }

        List<String> imageUrls = getImageList();
        if (imageUrls == null) {
            return -1;
        }

        if (imageUrls.size() >= 3) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getInteractionType() {
        // Unlike the draw ad, a destroyed ad defaults to 3 here. Only action type 2 maps to 4;
        // every other type gives 3.
        if (ad == null) {
            return 3;
        }

        int adActionType = ad.getAdActionType();
        //判断广告是打开浏览器还是下载应用
        if (adActionType == 2) {
            return 4;
        }
        return 3;
    }

    @Override
    public String getPermissionUrl() {
        if (ad != null) {
            return ad.getAppPermissionLink();
        }
        return super.getPermissionUrl();
    }

    @Override
    public String getPrivacyUrl() {
        if (ad != null) {
            return ad.getAppPrivacyLink();
        }
        return super.getPrivacyUrl();
    }

    @Override
    public int getSdkChannelId() {
        return 10001;
    }

    @Override
    public String getTitle() {
        if (ad != null) {
            return ad.getTitle();
        }
        return null;
    }

    @Override
    public View getVideoView(Context context) {
        // The view is built once and then reused, so later calls ignore their context and the view
        // keeps the first caller's context.
        if (!isVideo() || ad == null) {
            return null;
        }

        if (videoView == null) {
            videoView = new XNativeView(context);
            videoView.setNativeItem(ad);
            videoView.setUseDownloadFrame(useDownloadFrame);
        }
        return videoView;
    }

    @Override
    public boolean isAvailable(Context context, long currentMills) {
        if (ad != null) {
            return ad.isAdAvailable(context);
        }
        // A destroyed ad is reported as unavailable rather than falling back to the base class.
        return false;
    }

    @Override
    public void pauseAppDownload() {
        Log.e("BdNative", "pauseAppDownload");
        if (ad != null) {
            ad.pauseAppDownload();
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickView, FrameLayout.LayoutParams adLogoLayoutParams, ICloudNative.CloudNativeInteractionListener interactionListener, List<View> logoView, List<View> shakeView, Map<String, Object> renderExtras) {
        if (ad != null && container != null) {
            // With no click views given, the container itself becomes the only click target. A
            // fresh list is built, so the caller's list is not modified.
            if (clickView == null || clickView.size() <= 0) {
                clickView = new ArrayList<>();
                clickView.add(container);
            }
            ad.registerViewForInteraction(container, clickView, logoView, new NativeResponse.AdInteractionListener() {
                @Override
                public void onAdClick() {
                    Log.e("BdNative", "onAdClick");
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                @Override
                public void onADStatusChanged() {
                    // The raw status is read again as the progress value, while
                    // mapDownloadStatus() picks the callback. Example: raw 57 maps to 1, so 57 is
                    // stored and sent as active progress; a later raw 102 maps to 2, and
                    // onDownloadPaused reports the stored 57. A mapped -1 matches no case and
                    // sends nothing.
                    int downloadStatus = 0;
                    if (ad != null) {
                        downloadStatus = ad.getDownloadStatus();
                    }
                    int convertStatus = mapDownloadStatus();
                    Log.e("BdNative", "onADStatusChanged downloadStatus:" + downloadStatus + " convertStatus:" + convertStatus);

                    if (downloadListener != null) {
                        switch (convertStatus) {
                            case 0: //idle
                                downloadListener.onIdle();

                                break;
                            case 1: //active
                                downloadProgress = downloadStatus;
                                downloadListener.onDownloadActive("", downloadStatus);

                                break;
                            case 2: //paused
                                downloadListener.onDownloadPaused("", downloadProgress);

                                break;
                            case 3: //failed
                                downloadListener.onDownloadFailed("", downloadProgress);

                                break;
                            case 4: //finished
                                downloadListener.onDownloadFinished("");

                                break;
                            case 5: //installed
                                downloadListener.onInstalled("");

                                break;

                        }
                    }
                }

                @Override
                public void onADExposed() {
                    Log.e("BdNative", "onADExposed");
                    if (interactionListener != null) {
                        interactionListener.onShow(container);
                    }
                }

                @Override
                public void onADExposureFailed(int reason) {
                    Log.e("BdNative", "onADExposureFailed");
                    if (interactionListener != null) {
                        interactionListener.onShowFailed(reason, "曝光失败");
                    }
                }

                @Override
                public void onAdUnionClick() {
                    Log.e("BdNative", "onADStatusChanged");
                }
            });
        }

        // The toggle is installed only if getVideoView() already made the view and doCommand
        // enabled video_control. The flag starts as the autoplay setting. A click while it is true
        // pauses the video and clears the flag; otherwise the click resumes the video and sets it.
        if (videoView != null && videoControl) {
            videoPaused = ad != null && ad.isAutoPlay();
            videoView.setOnClickListener((v) -> {
                if (videoPaused) {
                    videoView.pause();
                    videoPaused = false;
                } else {
                    videoView.resume();
                    videoPaused = true;
                }
            });
        }
    }

    @Override
    public View renderShakeView(int width, int height, Object listener) {
        if (ad == null) {
            return null;
        }
        // Dismissal is passed on only when the listener is a CloudShakeViewListener; any other
        // object, including null, is ignored.
        return ad.renderShakeView(width, height, () -> {
            if (listener instanceof ICloudNative.CloudShakeViewListener) {
                ((ICloudNative.CloudShakeViewListener) listener).onDismiss();
            }
        });
    }


    @Override
    public void resumeAppDownload() {
        Log.e("BdNative", "pauseAppDownload");
        if (ad != null) {
            ad.resumeAppDownload();
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        // Nothing happens until getVideoView() has created the view. Besides attaching the
        // listener, this applies the inherited mute setting, turns on the progress display and
        // starts rendering, so this call is what triggers the video render.
        if (videoView != null) {
            videoView.setNativeVideoListener(new INativeVideoListener() {
                @Override
                public void onPause() {
                    LogUtil.d("BdNative", "video onPause");
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onRenderingStart() {
                    LogUtil.d("BdNative", "video onRenderingStart");
                }

                @Override
                public void onResume() {
                    LogUtil.d("BdNative", "video onResume");
                    if (videoListener != null) {
                        videoListener.onVideoContinuePlay();
                    }
                }

                @Override
                public void onCompletion() {
                    LogUtil.d("BdNative", "video onCompletion");
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onError() {
                    LogUtil.d("BdNative", "video onError");
                    if (videoListener != null) {
                        // The SDK's error callback carries no detail, so the fixed code -10000 is
                        // reported.
                        videoListener.onVideoError(CloudError.obtain(-10000));
                    }
                }

            });
            videoView.setVideoMute(videoMute);
            videoView.setShowProgress(true);
            videoView.render();
        }
    }

    /**
     * 将百度下载状态映射到标准状态
     *
     * @return 标准下载状态
     */
    public final int mapDownloadStatus() {
        // Ranges are checked in order. A negative raw status gives 0 (idle), 0 to 100 gives 1
        // (active, with the value passed on as progress), 101 gives 4 (finished), 102 gives 2
        // (paused), 103 gives 5 (installed) and 104 gives 3 (failed). Anything above that, or a
        // destroyed ad, gives -1.
        if (ad == null) {
            return -1;
        }
        int state = ad.getDownloadStatus();

        if (state < 0) {
            return 0;
        } else if (state < 101) {
            return 1;
        } else if (state == 101) {
            return 4;
        } else if (state == 102) {
            return 2;
        } else if (state == 103) {
            return 5;
        } else if (state == 104) {
            return 3;
        }

        return -1;
    }
}
