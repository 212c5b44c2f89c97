// Stand-in for com.bykv.vk.openvk.TTFullVideoObject, a CSJ SDK full-screen video ad. showFullVideoVs puts
// the full-screen placeholder over the activity (standin.ads.AdStandIn.showFullScreen) and reports show,
// clicks, the video's end, a skip when closed earlier, and the close.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;

import standin.ads.AdStandIn;

public class TTFullVideoObject extends VfAd {
    public interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullVideoVsInteractionListener listener;

    TTFullVideoObject(Context context, VfSlot slot) {
        super(context, slot);
    }

    public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullVideoVs(Activity activity) {
        AdStandIn.showFullScreen(activity, NETWORK, "full-screen video", codeId(), COLOR,
                new AdStandIn.FullScreenEvents() {
                    @Override
                    public void onShow() {
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) {
                            listener.onVideoBarClick();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onClose(boolean completed) {
                        if (listener != null) {
                            if (!completed) {
                                listener.onSkippedVideo();
                            }
                            listener.onClose();
                        }
                    }
                });
    }
}
