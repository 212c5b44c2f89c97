/*
 * Exposes an SDK self-rendered ad object through the cloud native interface, so callers build
 * their own layout from its title, description, icon, images, video view and app details. The
 * app-detail getters read an AppInformation taken once from the ad object at construction, while
 * the other getters query the ad object on every call. registerViewForInteraction binds the
 * caller's container to the SDK and passes on exposure and click events. setVideoListener passes
 * on media states. Bidding outcomes return to the ad object as win or loss notices, and destroy
 * releases the ad object.
 */
package com.zalbevan.qumeng.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNative;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.qumeng.QumengLoadManager;
import com.zalbevan.qumeng.R;
import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.IMultiAdObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QumengNativeAdapter extends BaseNative {
    /**
     * Set by the constructor and cleared by destroy; each getter that reads it returns a default
     * when it is null.
     */
    public IMultiAdObject adObject;
    /**
     * Taken in the constructor only when the ad object is non-null, and not cleared by destroy, so
     * the app-detail getters keep answering from it afterwards.
     */
    public AppInformation appInformation;

    public QumengNativeAdapter(IMultiAdObject adObject) {
        this.adObject = adObject;
        if (this.adObject != null) {
            appInformation = adObject.getAppInformation();
        }
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (adObject != null) {
            adObject.winNotice(QumengLoadManager.getIntBidEcpm(ecpm));
        }
    }

    /**
     * Loss notice that names the winning bidder. winChannelId from the extra JSON (0 if missing)
     * is mapped through QumengLoadManager.getBidder. A null or unparsable extra leaves the bidder
     * empty, but the notice is still sent.
     */
    @Override
    public void biddingFailed(int code, String ecpm, String extra) {
        if (adObject != null) {
            String bidder = "";
            try {
                JSONObject jsonObject = new JSONObject(extra);
                int winChannelId = jsonObject.optInt("winChannelId", 0);
                bidder = QumengLoadManager.getBidder(winChannelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adObject.lossNotice(QumengLoadManager.getIntBidEcpm(ecpm), "", bidder);
        }
    }

    /**
     * Loss notice with empty reason and bidder fields.
     */
    @Override
    public void biddingFailed(int code, String ecpm) {
        if (adObject != null) {
            adObject.lossNotice(QumengLoadManager.getIntBidEcpm(ecpm), "", "");
        }
    }

    /**
     * Also logs the SDK logo value at debug level on every call.
     */
    @Override
    public String getTitle() {
        if (adObject != null) {
            LogUtil.d("qmdebug", "QMLogo:"+adObject.getQMLogo());
            return adObject.getTitle();
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (adObject != null) {
            return adObject.getDesc();
        }
        return "";
    }

    @Override
    public String getAppIcon() {
        if (adObject != null) {
            return adObject.getAppLogoUrl();
        }
        return "";
    }

    /**
     * SDK material types not listed fall through the switch to -1; for example, type 4 gives 6 and
     * type 3 gives -1.
     */
    @Override
    public int getImageMode() {
        if (adObject != null) {
            int type = adObject.getMaterialType();
            // Maps the SDK material type to the cloud image mode
            switch (type) {
                case 2:
                    return 3;
                case 1:
                    return 1;
                case 4:
                    return 6;
                case 9:
                    return 7;
            }
        }
        return -1;
    }

    /**
     * Returns null, not an empty list, when there is no ad object, so callers must check for null.
     */
    @Override
    public List<String> getImageList() {
        if (adObject != null) {
            return adObject.getImageUrls();
        }
        return null;
    }

    /**
     * The SDK builds the view for the given context; null when the ad object is gone.
     */
    @Override
    public View getVideoView(Context context) {
        if (adObject != null) {
            return adObject.getVideoView(context);
        }
        return null;
    }

    /**
     * Unlike the other text getters, this returns null rather than an empty string when the ad
     * object is absent.
     */
    @Override
    public String getAppName() {
        if (adObject!=null){
            return adObject.getAppName();
        }
        return null;
    }

    /**
     * This and the next four getters return an empty string when no AppInformation was obtained.
     */
    @Override
    public String getDeveloperName() {
        if (appInformation != null) {
            return appInformation.getDevelopers();
        }
        return "";
    }

    @Override
    public String getAppVersion() {
        if (appInformation != null) {
            return appInformation.getAppVersion();
        }
        return "";
    }

    @Override
    public String getPrivacyUrl() {
        if (appInformation != null) {
            return appInformation.getPrivacyProtocolUrl();
        }
        return "";
    }

    @Override
    public String getPermissionUrl() {
        if (appInformation != null) {
            return appInformation.getPermissionProtocolUrl();
        }
        return "";
    }

    @Override
    public String getFunctionDescUrl() {
        if (appInformation != null) {
            return appInformation.getFunctionDescUrl();
        }
        return "";
    }

    /**
     * SDK types other than 1 and 2, or a missing ad object, give -1.
     */
    @Override
    public int getInteractionType() {
        if (adObject != null) {
            int type = adObject.getInteractionType();
            // SDK type 1 (app download) -> 3, type 2 (H5) -> 4
            if (type == 1) {
                return 3;
            } else if (type == 2) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * The container passed in is both the view bound by the SDK and the only entry in the view
     * list handed to bindEvent. Exposure and clicks reach the cloud listener with null arguments.
     * Nothing is bound when the ad object is null.
     */
    @Override
    public void registerViewForInteraction(ViewGroup viewGroup, List<View> clickViews, FrameLayout.LayoutParams params, ICloudNative.CloudNativeInteractionListener interactionListener, List<View> creativeViews, List<View> adLogoViews, Map<String, Object> extras) {
        if (adObject != null) {
            List<View> mDownloadButtonList = new ArrayList<>();
            mDownloadButtonList.add(viewGroup);
            adObject.bindEvent(viewGroup, mDownloadButtonList, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {
                    if (interactionListener != null) {
                        interactionListener.onShow(null);
                    }
                }

                @Override
                public void onAdClick() {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                @Override
                public void onAdFailed(String message) {
                }
            });
        }

    }

    /**
     * Fixed channel id; this adapter reports 10048, while the other adapters in this package
     * report 10047.
     */
    @Override
    public int getSdkChannelId() {
        return 10048;
    }

    /**
     * Clears only the ad object; appInformation stays set.
     */
    @Override
    public void destroy() {
        if (adObject != null) {
            adObject.destroy();
        }
        adObject = null;
    }

    /**
     * Falls back to an empty string, not the base class value, once the ad object is gone.
     */
    @Override
    public String getECPMLevel() {
        if (adObject != null) {
            return String.valueOf(adObject.getECPM());
        }
        return "";
    }

    /**
     * Supplies a bundled drawable resource for the ad logo.
     */
    @Override
    public int getClientAdLogoResId() {
        return R.drawable.cad_protocol_qm_logo_white;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    /**
     * Passes media states to the cloud video listener, with resume mapped to onVideoContinuePlay;
     * stop produces no callback. Nothing is registered without an ad object.
     */
    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        if (adObject != null) {
            adObject.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
                @Override
                public void onVideoReady() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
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
                public void onVideoStop() { }
            });
        }
    }

}
