// Stand-in for com.baidu.mobads.sdk.api.NativeResponse, one BD SDK self-rendered feed ad. The placeholder
// is a video ad (no images, not an app download) played by XNativeView; registerViewForInteraction
// reports exposure when the container is on screen and clicks from the click views. It has no shake
// interaction (renderShakeView gives null). It stays available for 30 minutes after loading.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class NativeResponse extends BdAd {
    private static final long VALID_MS = 30 * 60 * 1000L;
    /** Action types of the SDK: open a landing page, download an app. */
    public static final int ACTION_TYPE_LANDING_PAGE = 1;
    public static final int ACTION_TYPE_APP_DOWNLOAD = 2;

    public enum MaterialType {
        NORMAL("normal"), VIDEO("video"), HTML("html");

        private final String value;

        MaterialType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();
    }

    public interface AdShakeViewListener {
        void onDismiss();
    }

    final Context context;
    private final long loadedAt = SystemClock.elapsedRealtime();
    private AdInteractionListener interactionListener;

    NativeResponse(Context context, String adPlaceId) {
        super(adPlaceId);
        this.context = context;
    }

    public String getTitle() {
        return "Placeholder ad";
    }

    public String getDesc() {
        return NETWORK + " placeholder ad, ad place " + adPlaceId;
    }

    public String getBrandName() {
        return NETWORK;
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    public String getAdMaterialType() {
        return MaterialType.VIDEO.getValue();
    }

    public int getAdActionType() {
        return ACTION_TYPE_LANDING_PAGE;
    }

    public boolean isAutoPlay() {
        return true;
    }

    public boolean isAdAvailable(Context context) {
        return SystemClock.elapsedRealtime() - loadedAt < VALID_MS;
    }

    /** Not a download ad: -1, no download state. */
    public int getDownloadStatus() {
        return -1;
    }

    public long getAppSize() {
        return 0;
    }

    public String getAppVersion() {
        return "";
    }

    public String getPublisher() {
        return "";
    }

    public String getAppFunctionLink() {
        return "";
    }

    public String getAppPermissionLink() {
        return "";
    }

    public String getAppPrivacyLink() {
        return "";
    }

    /** Not a download ad: there is no download to pause. */
    public void pauseAppDownload() {
    }

    /** Not a download ad: there is no download to resume. */
    public void resumeAppDownload() {
    }

    /** Null: the placeholder has no shake interaction. */
    public View renderShakeView(int width, int height, AdShakeViewListener listener) {
        return null;
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        this.interactionListener = listener;
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (creativeViews != null) {
            all.addAll(creativeViews);
        }
        for (View view : all) {
            view.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            });
        }
        if (container != null) {
            AdStandIn.onFirstAttach(container, () -> {
                if (interactionListener != null) {
                    interactionListener.onADExposed();
                }
            });
        }
    }
}
