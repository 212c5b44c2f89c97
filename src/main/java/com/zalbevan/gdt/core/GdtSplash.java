/*
 * Wraps the SDK's SplashAD as a BaseSplash. createRequest returns an inner SplashRequest, whose
 * realRequest builds a SplashAD with a zoom-out listener and fetches it without showing it. The
 * listener's callbacks pass load, exposure, click, tick, error, zoom-out and close events back to
 * the outer splash. show later displays the fetched ad in mContainer. The outer fields splashAd,
 * token, shown, elapsedMillis and splashView are written by the request and listener, and are read
 * by show, the bidding methods and the ECPM methods, so until realRequest has built the ad those
 * methods fall through their null checks.
 */
package com.zalbevan.gdt.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.gdt.GdtLoadManager;
import com.zalbevan.gdt.GdtSdkManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeInteractionListener;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdtSplash extends BaseSplash {

    /**
     * Set only by SplashRequest.realRequest, and every method here that uses it checks it for null
     * first.
     */
    public SplashAD splashAd;
    /**
     * Holds the bid token from GdtSdkManager. When it is non-empty, the ad was built with the
     * token constructor and biddingSuccess reports the price with setBidECPM instead of a win
     * notification.
     */
    public String token;
    public SplashClickEyeInteractionListener clickEyeInteractionListener;
    /**
     * When this is null, onZoomOut finishes the zoom-out animation at once instead of handing off
     * to a click-eye listener.
     */
    public SplashClickEyeListener clickEyeListener;
    /**
     * Set by show before showAd, so an onNoAD that arrives after showing also raises onShowError.
     */
    public boolean shown;
    /**
     * Captured in onZoomOut as the container's first child, so it stays null unless a zoom-out
     * happens while a click-eye listener is set.
     */
    public View splashView;
    // Last countdown value reported by onTick
    public long elapsedMillis;

    public GdtSplash(ICloudLoadParam param) {
        super(param);
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }

    @Override
    public String getECPMLevel() {
        // Gives an empty string before an ad exists, while getEcpm below gives 0 in that case.
        return splashAd != null ? String.valueOf(splashAd.getECPM()) : "";
    }

    @Override
    public boolean notNeedCountDown() {
        return true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        super.onTick(millisUntilFinished);
        // Keeps the remaining countdown so that closeSplash can tell a skip from a natural end: a
        // close at 3000 ms left is a skip, and a close at 500 ms left is a dismiss.
        this.elapsedMillis = millisUntilFinished;
    }

    @Override
    public void setSplashClickEyeListener(Object object) {
        // Objects of any other type are ignored, which leaves the previously set listener in
        // place.
        if (object instanceof SplashClickEyeListener) {
            this.clickEyeListener = (SplashClickEyeListener) object;
        }
    }

    @Override
    public void setSplashClickEyeInteractionListener(Object object) {
        if (object instanceof SplashClickEyeInteractionListener) {
            this.clickEyeInteractionListener = (SplashClickEyeInteractionListener) object;
        }
    }

    @Override
    public void splashClickEyeAnimationFinish() {
        if (splashAd != null) {
            splashAd.zoomOutAnimationFinish();
        }
    }

    @Override
    public View getSplashView() {
        return splashView;
    }

    public int getEcpm() {
        if (splashAd != null) {
            return splashAd.getECPM();
        }
        return 0;
    }

    @Override
    public void show() {
        if (splashAd != null) {
            shown = true;
            splashAd.showAd(mContainer);
        } else {
            onShowError("SplashAD is null");
        }
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    @Override
    public int getSdkChannelId() {
        return 10002;
    }

    @Override
    public void biddingSuccess(String price) {
        if (splashAd != null) {
            // Converts the price string with getIntBidEcpm. With a token the ad gets the value
            // through setBidECPM, and without one it is sent as a win notification.
            int ecpm = GdtLoadManager.getIntBidEcpm(price);
            if (!TextUtils.isEmpty(token)) {
                splashAd.setBidECPM(ecpm);
            } else {
                splashAd.sendWinNotification(ecpm);
            }
        }
    }

    @Override
    public void biddingFailed(int winnerPrice, String slotPrice) {
        if (splashAd != null) {
            // Reports the loss with this slot's price converted to an int, the winner's price as
            // given, and an empty string as the third argument.
            splashAd.sendLossNotification(GdtLoadManager.getIntBidEcpm(slotPrice), winnerPrice, "");
        }
    }

    /**
     * Inner class so that its listener can read and write the outer splash's fields and call its
     * callbacks.
     */
    public class SplashRequest extends BaseSplashRequest {

        @Override
        public void realRequest(@NonNull final ICloudLoadParam param) {
            Context context = param.getContext();
            // Only an Activity context is accepted. Any other context, including null, ends in
            // error -10000 and no SplashAD is built.
            if (context instanceof Activity) {
                SplashADZoomOutListener zoomOutListener = new SplashADZoomOutListener() {

                    // Set in onZoomOut only when a click-eye listener exists, and
                    // finishClickEyeAnimation does nothing until it is true.
                    public AtomicBoolean zoomedOut = new AtomicBoolean(false);

                    // Keeps onSplashClickEyeAnimationFinish from firing again on the later of
                    // onADDismissed and onZoomOutPlayFinish.
                    public AtomicBoolean finished = new AtomicBoolean(false);

                    // The compareAndSet in closeSplash reports a skip or a dismiss once, even
                    // though both onZoomOut and onADDismissed call it.
                    public AtomicBoolean closed = new AtomicBoolean(false);

                    @Override
                    public boolean isSupportZoomOut() {
                        return true;
                    }

                    public final void finishClickEyeAnimation() {
                        if (!finished.get() && zoomedOut.get()) {
                            finished.set(true);
                            if (clickEyeListener != null) {
                                clickEyeListener.onSplashClickEyeAnimationFinish();
                            }
                        }
                    }

                    public final void closeSplash() {
                        if (!closed.compareAndSet(false, true)) {
                            return;
                        }
                        // More than 800 ms left on the countdown counts as a skip
                        if (elapsedMillis > 800L) {
                            GdtSplash.this.onSkip();
                        } else {
                            GdtSplash.this.onDismiss();
                        }
                    }

                    @Override
                    public void onADExposure() {
                        GdtSplash.this.onShow(GdtSplash.this.mContainer);
                    }

                    @Override
                    public void onADLoaded(long expireTimestamp) {
                        // Passes the outer GdtSplash as the loaded ad, not the listener or the
                        // request.
                        onLoaded(getOuterSplash());
                    }

                    @Override
                    public void onADClicked() {
                        LogUtil.d("LoadManager", "onADClicked");
                        // The click-eye interaction listener is told about the click before the
                        // outer onClick runs.
                        if (clickEyeInteractionListener != null) {
                            clickEyeInteractionListener.onClick();
                        }
                        GdtSplash.this.onClick(GdtSplash.this.mContainer);
                    }

                    @Override
                    public void onADPresent() {
                        GdtSplash.this.onPresent();
                        GdtSplash.this.onShowSuccess();
                    }

                    @Override
                    public void onADDismissed() {
                        LogUtil.d("LoadManager", "onADDismissed");

                        // closeSplash reports the skip or dismiss first. finishClickEyeAnimation
                        // then fires only if a zoom-out was started earlier.
                        closeSplash();
                        finishClickEyeAnimation();
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        CloudError cloudError;
                        if (adError != null) {
                            int errorCode = adError.getErrorCode();
                            LogUtil.d("loadManager", "origin code:" + errorCode + ",msg:" + adError.getErrorMsg());
                            // Code 4011 keeps its code and message but gets -200 as the third
                            // argument, and every other code gets -10000. A null adError gives a
                            // bare CloudError.obtain(-10000).
                            if (errorCode == 4011) {
                                int outErrorCode = -200;
                                cloudError = CloudError.obtain(errorCode, "thirdOriginCode:" + errorCode + " " + adError.getErrorMsg(), outErrorCode);
                            } else {
                                cloudError = CloudError.obtain(errorCode, "thirdOriginCode:" + errorCode + " " + adError.getErrorMsg(), -10000);
                            }
                        } else {
                            cloudError = CloudError.obtain(-10000);
                        }
                        // Before show, errors go only to onError. After show they are also
                        // reported through onShowError with the message and the code.
                        if (shown) {
                            GdtSplash.this.onShowError(cloudError.getMessage() + "--错误码：" + cloudError.getCode());
                        }
                        onError(cloudError);
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                        GdtSplash.this.onTick(millisUntilFinished);
                    }

                    @Override
                    public void onZoomOut() {
                        LogUtil.d("LoadManager", "onZoomOut");
                        try {
                            if (clickEyeListener != null) {
                                // Marked before closeSplash so that a later dismissal or
                                // play-finish can fire the animation-finish callback.
                                zoomedOut.set(true);
                                // The container's first child is taken as the view that the
                                // click-eye animation uses.
                                if (GdtSplash.this.mContainer != null && GdtSplash.this.mContainer.getChildCount() > 0) {
                                    splashView = GdtSplash.this.mContainer.getChildAt(0);
                                }
                                // Click-eye is reported as supported only when this is not a
                                // double splash.
                                clickEyeListener.isSupportSplashClickEye(!GdtSplash.this.mIsDoubleSplash);
                                closeSplash();
                                clickEyeListener.onSplashClickEyeAnimationStart();
                            } else {
                                // Without a click-eye listener, the SDK is told at once that the
                                // zoom-out animation is done, and the splash closes.
                                GdtSplash.this.splashClickEyeAnimationFinish();
                                closeSplash();
                            }
                        } catch (Throwable throwable) {
                            // Exceptions from the listeners or from the view access are printed
                            // and swallowed, so onZoomOut itself does not throw.
                            throwable.printStackTrace();
                        }
                    }

                    @Override
                    public void onZoomOutPlayFinish() {
                        LogUtil.d("LoadManager", "onZoomOutPlayFinish");
                        finishClickEyeAnimation();
                    }
                };

                // A non-empty token selects the token constructor, and the same stored token later
                // decides how biddingSuccess reports the price.
                GdtSplash.this.token = GdtSdkManager.getToken(param);
                if (TextUtils.isEmpty(GdtSplash.this.token)) {
                    GdtSplash.this.splashAd = new SplashAD(context, getSlotId(), zoomOutListener, param.getTimeout());
                } else {
                    GdtSplash.this.splashAd = new SplashAD(context, getSlotId(), zoomOutListener, param.getTimeout(), GdtSplash.this.token);
                }
                // Loads the ad without displaying it. Display happens only when show calls showAd
                // on mContainer.
                GdtSplash.this.splashAd.fetchAdOnly();
            } else {
                onError(CloudError.obtain(-10000, "gdt splash need context instanceof Activity"));
            }
        }

        final GdtSplash getOuterSplash() {
            return GdtSplash.this;
        }
    }
}
