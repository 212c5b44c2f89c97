/*
 * Loads a splash ad through the SDK's native loader and adapts its callbacks to the shared splash
 * base type. createRequest returns an inner SplashRequest whose realRequest loads with parameters
 * built by CsjLoadManager.generateParams and the request timeout. Only a render success stores the
 * ad in the outer splashAd field and reports it as loaded, while load and render failures report
 * errors. Show, bidding, click-eye, download and view calls then act on that stored ad and, until
 * it is set, either do nothing or fall back to the base class. show wires the SDK's splash
 * listener to the base class's show, click, skip and dismiss callbacks, and then places the view
 * in mContainer.
 */
package com.zalbevan.csj.core;

import android.view.View;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeInteractionListener;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeListener;
import com.bykv.vk.openvk.CSJAdError;
import com.bykv.vk.openvk.CSJSplashAd;
import com.bykv.vk.openvk.TTVfNative;

import java.util.Map;

import org.json.JSONObject;

public class CsjSplash extends BaseSplash {
    /**
     * Set only on render success; it stays null until then, and the methods below check it first.
     */
    public CSJSplashAd splashAd;
    /**
     * Caches the SDK view so that repeated getSplashView calls return the same instance.
     */
    public View splashView;
    /**
     * Receives click-eye clicks only; the close and ready events go to the listener passed to
     * setSplashClickEyeListener.
     */
    public SplashClickEyeInteractionListener clickEyeInteractionListener;
    /**
     * When this is null, a request fails at once without calling the SDK.
     */
    public TTVfNative vfNative;

    public CsjSplash(ICloudLoadParam loadParam, TTVfNative vfNative) {
        super(loadParam);
        this.vfNative = vfNative;
    }

    @Override
    public void setSplashClickEyeInteractionListener(Object interactionListener) {
        // A null argument or one of another type leaves the earlier listener in place.
        if (interactionListener instanceof SplashClickEyeInteractionListener) {
            clickEyeInteractionListener = (SplashClickEyeInteractionListener) interactionListener;
        }
    }

    @Override
    public int getSdkChannelId() {
        return 10009;
    }

    @Override
    public String getECPMLevel() {
        if (splashAd != null) {
            Map<String, Object> mediaExtraInfo = splashAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                // A missing price yields the text "null" from String.valueOf, not a null
                // reference.
                return String.valueOf(mediaExtraInfo.get("price"));
            }
        }
        return null;
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (splashAd != null) {
            // As with the reward video, the ad's own price is set before the win is reported with
            // the winning ecpm.
            splashAd.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            splashAd.win(CsjLoadManager.getDoubleBidEcpm(ecpm));
        }
    }

    @Override
    public void biddingFailed(int lossEcpm, String adnId, String winEcpm) {
        if (splashAd != null) {
            splashAd.loss(CsjLoadManager.getDoubleBidEcpm(adnId), String.valueOf(lossEcpm), null);
            try {
                // winEcpm is read as a JSON object's price field when it has one; text that fails
                // to parse as JSON is converted whole in the catch.
                JSONObject jsonObject = new JSONObject(winEcpm);
                if (jsonObject.has("price")) {
                    splashAd.setPrice(CsjLoadManager.getDoubleBidEcpm(jsonObject.getString("price")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                splashAd.setPrice(CsjLoadManager.getDoubleBidEcpm(winEcpm));
            }
        }
    }

    @Override
    public void startClickEye() {
        if (splashAd != null) {
            splashAd.startClickEye();
        }
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }

    /**
     * As an inner class, it lets the SDK callbacks write the outer splashAd field and pass the
     * outer instance to onLoaded.
     */
    public class SplashRequest extends BaseSplashRequest {

        public SplashRequest() {
        }

        @Override
        public void realRequest(ICloudLoadParam param) {
            if (vfNative != null) {
                vfNative.loadSphVs(CsjLoadManager.generateParams(param), new TTVfNative.CSJSplashAdListener() {
                    // A plain load success is not reported; the ad counts as ready only once it
                    // has rendered.
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        // When the SDK supplies no error object, a fixed code and the callback's
                        // name stand in for the code and message.
                        onError(CloudError.obtain(
                                csjAdError != null ? csjAdError.getCode() : -10000
                                , csjAdError != null ? csjAdError.getMsg() : "onSplashLoadFail", -200));
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        // The ad is stored before onLoaded, so code reacting to the load can call
                        // show or getSplashView and find it.
                        splashAd = csjSplashAd;
                        onLoaded(CsjSplash.this);
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        onError(CloudError.obtain(
                                csjAdError != null ? csjAdError.getCode() : -10000
                                , csjAdError != null ? csjAdError.getMsg() : "onSplashRenderFail", -200));
                    }
                }, param.getTimeout());
            } else {
                onError(CloudError.obtain(-200, "loadSplashAd mVfNative == null"));
            }

        }
    }

    @Override
    public boolean notNeedCountDown() {
        // True exactly when no custom skip view is set, which is also the case in which show
        // leaves the SDK's own skip button visible.
        return mSkipView == null;
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        if (splashAd != null) {
            // Before the ad renders, the base class's size is used.
            return splashAd.getSplashClickEyeSizeToDp();
        }
        return super.getSplashClickEyeSizeToDp();
    }

    @Override
    public View getSplashView() {
        if (splashAd != null) {
            // The view is fetched from the SDK once and then reused from the cache.
            return splashView == null ? (splashView = splashAd.getSplashView()) : splashView;
        }
        return super.getSplashView();
    }

    @Override
    public void setSplashClickEyeListener(Object listener) {
        // Nothing is registered if this is called before render success or with an object of
        // another type, so it belongs after onLoaded.
        if (splashAd != null) {
            if (listener instanceof SplashClickEyeListener) {
                SplashClickEyeListener clickEyeListener = (SplashClickEyeListener) listener;
                splashAd.setSplashClickEyeListener(new CSJSplashAd.SplashClickEyeListener() {
                    @Override
                    public void onSplashClickEyeClick() {
                        if (clickEyeInteractionListener != null) {
                            clickEyeInteractionListener.onClick();
                        }
                    }

                    @Override
                    public void onSplashClickEyeClose() {
                        if (clickEyeListener != null) {
                            clickEyeListener.onSplashClickEyeAnimationFinish();
                        }
                    }

                    @Override
                    public void onSplashClickEyeReadyToShow(CSJSplashAd splashAd) {
                        if (clickEyeListener != null) {
                            clickEyeListener.onSplashClickEyeAnimationStart();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener appDownloadListener) {
        if (splashAd != null) {
            splashAd.setDownloadListener(new CsjDownloadListener(appDownloadListener));
        }
    }

    @Override
    public void show() {
        if (splashAd != null) {
            if (mSkipView != null) {
                // a custom skip view replaces the SDK's own skip button
                splashAd.hideSkipButton();
                // Clicking the custom skip view reports through the same onSkip as an SDK close of
                // type 1.
                mSkipView.setOnClickListener(this::onSkipClick);
            }
            // The listener is attached before showSplashView, so it is already in place when the
            // view goes into mContainer.
            splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    onShow(mContainer);
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    onClick(mContainer);
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int type) {
                    // close type 1 means the user skipped
                    if (type == 1) {
                        onSkip();
                    } else {
                        onDismiss();
                    }
                }
            });
            splashAd.showSplashView(mContainer);
            // onPresent and onShowSuccess fire right after the view is placed, independently of
            // the SDK's later onSplashAdShow callback.
            onPresent();
            onShowSuccess();
        } else {
            // Calling show before render success reports a show error instead.
            onShowError("TTSphObject is null");
        }
    }

    @Override
    public void splashClickEyeAnimationFinish() {
        if (splashAd != null) {
            splashAd.showSplashClickEyeView(null);
        }
    }

    /**
     * This is the target of the method reference given to the custom skip view's click listener.
     */
    private void onSkipClick(View view) {
        onSkip();
    }
}
