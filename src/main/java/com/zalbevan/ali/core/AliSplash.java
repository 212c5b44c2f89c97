/*
 * Wraps a Tanx SDK splash ad in the BaseSplash lifecycle. The inner request checks the load
 * parameters, records the hosting activity's class name and registers lifecycle callbacks, then
 * loads a splash ad and stores the first result in splashExpressAd before reporting onLoaded.
 * show() maps the SDK listener events to the base callbacks, builds the ad view lazily and adds it
 * to mContainer. Bid results go through AliLoadManager.setBidResult, which can hand back a
 * replacement ad. The fields adClicked and activityName are shared with the lifecycle callback,
 * which dismisses the splash once the user returns to the hosting activity after a click.
 */
package com.zalbevan.ali.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.zalbevan.ali.AliLoadManager;
import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

import java.util.List;

public class AliSplash extends BaseSplash {

    /**
     * Built on the first getSplashView call and reused after that; it stays null until an ad has
     * been loaded.
     */
    public View splashView;
    public ITanxSplashExpressAd splashExpressAd;
    public ITanxAdLoader adLoader;
    /**
     * Set only by a real click, and cleared on each new request and on the return to the hosting
     * activity; onActivityStarted reads it.
     */
    public boolean adClicked;
    /**
     * Local class name of the activity passed at request time, compared against activities that
     * start or are destroyed.
     */
    public String activityName;

    public AliSplash(ICloudLoadParam param) {
        super(param);
    }

    @Override
    public int getSdkChannelId() {
        return 10045;
    }

    @Override
    public boolean notNeedCountDown() {
        return true;
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new AliSplashRequest();
    }

    @Override
    public View getSplashView() {
        // The view is built once: an Activity context uses getAdView(Activity), any other context
        // the no-argument form. With no loaded ad this returns null, and show() then reports
        // "Splash view is null".
        if (splashView == null && splashExpressAd != null) {
            if (mContext instanceof Activity) {
                splashView = splashExpressAd.getAdView((Activity) mContext);
            } else {
                splashView = splashExpressAd.getAdView();
            }
        }
        return splashView;
    }

    @Override
    public void show() {
        // Calling show() before a successful load, or after a load that returned an empty list,
        // ends here.
        if (splashExpressAd == null) {
            onShowError("mSplashExpressAd is null");
            return;
        }
        // Ad show maps to onShow, close to onSkip, finish to onDismiss, and both click and shake
        // to onClick; the listener is set before the view is fetched and attached.
        splashExpressAd.setOnSplashAdListener(new ITanxSplashExpressAd.OnSplashAdListener() {
            @Override
            public void onAdShow() {
                LogUtil.d("AliSplash", "-------------->onAdShow");
                onShow(mContainer);
            }

            @Override
            public void onAdRender(ITanxSplashExpressAd splashExpressAd) {
                LogUtil.d("AliSplash", "-------------->onAdRender");
            }

            @Override
            public void onAdClosed() {
                LogUtil.d("AliSplash", "-------------->onAdClosed");
                onSkip();
            }


            @Override
            public void onShowError(TanxError error) {
                LogUtil.d("AliSplash", "-------------->onShowError");
                // A null SDK error becomes an empty message instead of throwing inside the
                // callback.
                AliSplash.this.onShowError(error == null ? "" : error.getMessage());
            }

            @Override
            public void onAdClicked() {
                LogUtil.d("AliSplash", "-------------->onAdClicked");
                // Only a tap sets the flag, so a shake does not arm the dismiss-on-return logic.
                setAdClicked(true);
                onClick(mContainer);
            }

            @Override
            public void onAdShake() {
                LogUtil.d("AliSplash", "-------------->onAdShake");
                onClick(mContainer);
            }

            @Override
            public void onAdFinish() {
                LogUtil.d("AliSplash", "-------------->onAdFinish");
                onDismiss();
            }

        });
        // Any Throwable while fetching or attaching the view is turned into onShowError instead of
        // escaping from show().
        try {
            View adView = getSplashView();
            if (adView != null) {
                // detach from any previous parent before adding to the container
                ViewParent viewParent = adView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(adView);
                }
                mContainer.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // onPresent and onShowSuccess fire only after the view is in the container.
                onPresent();
                onShowSuccess();
            } else {
                onShowError("Splash view is null");
            }
        } catch (Throwable throwable) {
            onShowError(throwable.getMessage());
        }
    }

    private void setAdClicked(boolean adClicked) {
        this.adClicked = adClicked;
    }

    @Override
    public void biddingSuccess(String price) {
        // Both the ad and its loader are needed, so a bid result before a successful load is
        // ignored.
        if (splashExpressAd != null && adLoader != null) {
            AliLoadManager.setBidResult(adLoader, splashExpressAd, true, price, this::onBidSuccessList);
        }
    }


    @Override
    public void biddingFailed(int winECPM, String rankName, String lossReason) {
        if (splashExpressAd != null && adLoader != null) {
            // On a loss, rankName is passed in the same position that biddingSuccess uses for the
            // price.
            AliLoadManager.setBidResult(adLoader, splashExpressAd, false, rankName, this::onBidFailedList);
        }
    }

    /**
     * The callback replaces the current ad with the first element returned; a null or empty list
     * leaves the ad unchanged.
     */
    private void onBidSuccessList(List<?> list) {
        if (list != null && list.size() > 0) {
            splashExpressAd = (ITanxSplashExpressAd) list.get(0);
            LogUtil.d("AliSplash", "biddingSuccess ecpm:" + getECPMLevel());
        }
    }

    private void onBidFailedList(List<?> list) {
        if (list != null && list.size() > 0) {
            splashExpressAd = (ITanxSplashExpressAd) list.get(0);
            LogUtil.d("AliSplash", "biddingFailed ecpm:" + getECPMLevel());
        }
    }

    @Override
    public String getECPMLevel() {
        // Falls back to the base value when no ad is loaded or the ad carries no bid info.
        if (splashExpressAd != null) {
            BidInfo bidInfo = splashExpressAd.getBidInfo();
            if (bidInfo != null) {
                return String.valueOf(bidInfo.getBidPrice());
            }
        }
        return super.getECPMLevel();
    }


    public class AliSplashRequest extends BaseSplashRequest {
        @Override
        public void realRequest(ICloudLoadParam param) {
            if (param == null) {
                // Every early failure in this method reports -10000 as both codes.
                onError(CloudError.obtain(-10000, "param == null", -10000));
                return;
            }
            Context context = param.getContext();
            if (context == null) {
                onError(CloudError.obtain(-10000, "context == null", -10000));
                return;
            }

            // Resetting here keeps a click from an earlier load from dismissing this one.
            setAdClicked(false);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Application application = activity.getApplication();
                activityName = activity.getLocalClassName();
                // Unregistering first keeps repeated requests from the same activity from stacking
                // duplicate callbacks on the Application.
                unregisterLifeCallback(application);
                registerLifeCallback(application);
            }
            adLoader = TanxSdk.getSDKManager().createAdLoader(context.getApplicationContext());
            if (adLoader == null) {
                onError(CloudError.obtain(-10000, "mTanxAdLoader == null", -10000));
                return;
            }
            adLoader.loadSplashAd(AliLoadManager.generateParams(param), new ITanxAdLoader.OnAdLoadListener<ITanxSplashExpressAd>() {
                @Override
                public void onLoaded(List<ITanxSplashExpressAd> list) {
                    // onLoaded is reported even for a null or empty list; splashExpressAd then
                    // keeps whatever it held before, and show() may fail.
                    if (list != null && list.size() > 0) {
                        splashExpressAd = list.get(0);
                    }
                    AliSplashRequest.this.onLoaded(AliSplash.this);
                }

                @Override
                public void onTimeOut() {
                    // A timeout uses -200 as its third code, unlike the other failures, which use
                    // -10000.
                    AliSplashRequest.this.onError(CloudError.obtain(-10000, "timeout", -200));
                }

                @Override
                public void onError(TanxError tanxError) {
                    AliSplashRequest.this.onError(CloudError.obtain(-10000,
                            "thirdOriginCode:-10000 " + tanxError.getMessage()));
                }
            }, param.getTimeout());
        }
    }

    private void registerLifeCallback(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void unregisterLifeCallback(Application application) {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    // dismisses the splash once the user returns to the hosting activity after a click
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // For example, a tap sets adClicked and the ad opens another screen; when the hosting
            // activity starts again its name matches activityName, so the flag is cleared,
            // onDismiss fires once and the callback removes itself.
            if (adClicked && activity != null && TextUtils.equals(activity.getLocalClassName(), activityName)) {
                setAdClicked(false);
                onDismiss();
                unregisterLifeCallback(activity.getApplication());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Configuration changes such as rotation are skipped, so the callback survives
            // recreation; a real destroy of the hosting activity removes it so it cannot fire
            // later.
            if (activity != null && !activity.isChangingConfigurations()
                    && TextUtils.equals(activity.getLocalClassName(), activityName)) {
                unregisterLifeCallback(activity.getApplication());
            }
        }
    };
}
