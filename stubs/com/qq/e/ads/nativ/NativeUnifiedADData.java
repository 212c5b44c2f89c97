// Stand-in for com.qq.e.ads.nativ.NativeUnifiedADData, one GDT SDK self-rendered native ad. The placeholder
// is a video-pattern ad (no images, not an app ad): bindMediaView puts a plain placeholder view into the
// MediaView and plays its placeholder "video" (ready and start once on screen, end AdStandIn.PLAY_MS later);
// bindAdToView reports exposure when the container is on screen and clicks from the click views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class NativeUnifiedADData {
    /** Ad patterns of the SDK. */
    public static final int PATTERN_2IMAGE_2TEXT = 1;
    public static final int PATTERN_VIDEO = 2;
    public static final int PATTERN_3IMAGE = 3;
    public static final int PATTERN_1IMAGE_2TEXT = 4;
    /** App status of a non-app ad. */
    public static final int APP_STATUS_NONE = 0;

    private static final int COLOR = 0xFF2E9E5B;

    private final Context context;
    private final String posId;
    private final int ecpm;
    private NativeADEventListener eventListener;
    private boolean destroyed;
    private int bidEcpm;
    private int winPrice;
    private int lossPrice;
    private int lossReason;
    private String lossAdnId;

    NativeUnifiedADData(Context context, String posId) {
        this.context = context;
        this.posId = posId;
        this.ecpm = AdStandIn.ecpm(posId);
    }

    public String getTitle() {
        return "Placeholder ad";
    }

    public String getDesc() {
        return "GDT placeholder ad, position " + posId;
    }

    public String getIconUrl() {
        return "";
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public String getImgUrl() {
        return "";
    }

    public boolean isAppAd() {
        return false;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public int getAdPatternType() {
        return PATTERN_VIDEO;
    }

    public int getAppStatus() {
        return APP_STATUS_NONE;
    }

    public int getProgress() {
        return 0;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidECPM(int price) {
        this.bidEcpm = price;
    }

    public void sendWinNotification(int price) {
        this.winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        this.lossPrice = price;
        this.lossReason = reason;
        this.lossAdnId = adnId;
    }

    /** Not an app ad: there is no download to pause. */
    public void pauseAppDownload() {
    }

    /** Not an app ad: there is no download to resume. */
    public void resumeAppDownload() {
    }

    /** The placeholder holds no paused player to resume. */
    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (customClickViews != null) {
            all.addAll(customClickViews);
        }
        for (View view : all) {
            view.setOnClickListener(v -> {
                if (!destroyed && eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
        AdStandIn.onFirstAttach(container, () -> {
            if (!destroyed && eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        View placeholder = AdStandIn.placeholderView(context, "GDT", "native video", posId, COLOR);
        mediaView.removeAllViews();
        mediaView.addView(placeholder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener == null) {
            return;
        }
        placeholder.setOnClickListener(v -> listener.onVideoClicked());
        AdStandIn.playInline(placeholder, new AdStandIn.VideoEvents() {
            @Override
            public void onReady() {
                listener.onVideoInit();
                listener.onVideoLoaded((int) AdStandIn.PLAY_MS);
                listener.onVideoReady();
            }

            @Override
            public void onStart() {
                listener.onVideoStart();
            }

            @Override
            public void onComplete() {
                listener.onVideoCompleted();
            }
        });
    }
}
