/*
 * Adapts a third-party splash ad to the shared splash base class. A request object loads the ad
 * through the injected loader, stores the result on the adapter, and reports success or failure to
 * the base. show() needs a successful load first. It maps the ad's click, show, skip and time-over
 * events to onClick, onShow, onSkip and onDismiss, then fills the shared container with the ad
 * view.
 */
package com.zalbevan.iqy.core;

import android.view.ViewGroup;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;

public class QySplashAdapter extends BaseSplash {

    /**
     * Set by the constructor; realRequest reports an error instead of loading when it is null.
     */
    private IQYNative iqyNative;
    /**
     * Set only by the load callback; show() and getECPMLevel() fall back while it is still null.
     */
    private IQySplash iqySplash;

    public QySplashAdapter(IQYNative iqyNative, ICloudLoadParam param) {
        super(param);
        this.iqyNative = iqyNative;
    }

    @Override
    public IClientRequest<ICloudSplash,
            ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new NativeSplashRequest();
    }

    @Override
    public String getECPMLevel() {
        if (iqySplash != null) {
            // The "price" entry is cast to String, so any other type stored there would throw
            // ClassCastException.
            return (String) iqySplash.getAdExtra().get("price");
        }
        return super.getECPMLevel();
    }

    @Override
    public int getSdkChannelId() {
        return 10054;
    }

    @Override
    public boolean notNeedCountDown() {
        return true;
    }

    @Override
    public void show() {
        if (iqySplash == null) {
            onShowError("mIQySplash is null");
            return;
        }
        // Old views are cleared first so the container holds only this ad's view.
        mContainer.removeAllViews();
        iqySplash.setSplashInteractionListener(new IQySplash.IAdInteractionListener(){

            // Both skip paths end in onSkip, but the click and skip events post them to the main
            // handler, so the skip runs after the current event finishes.
            private void skipAfterClick(){
                onSkip();
            }

            private void skipAfterSkip(){
                onSkip();
            }

            @Override
            public void onAdClick() {
                LogUtil.i("IQYSplash","onAdClick");
                onClick(getClickView(QySplashAdapter.this));
                // skip is posted so the click is handled first
                MainHandler.getHandler().post(() -> skipAfterClick());
            }

            @Override
            public void onAdShow() {
                LogUtil.i("IQYSplash","onAdShow");
                onShow(getShowView(QySplashAdapter.this));
            }

            @Override
            public void onAdSkip() {
                LogUtil.i("IQYSplash","onAdSkip");
                MainHandler.getHandler().post(() -> skipAfterSkip());
            }

            @Override
            public void onAdTimeOver() {
                LogUtil.i("IQYSplash","onAdTimeOver");
                // Running out of time ends the ad through onDismiss, not onSkip.
                onDismiss();
            }
        });
        mContainer.addView(iqySplash.getSplashView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Presentation and success are reported as soon as the view is attached, without waiting
        // for onAdShow.
        onPresent();
        onShowSuccess();
    }

    private class NativeSplashRequest extends BaseSplashRequest {

        @Override
        public void realRequest(ICloudLoadParam param) {
            // Both guards report -10000 and return before the slot is built, so loadSplashAd is
            // never reached without a param and a loader.
            if (param == null) {
                onError(CloudError.obtain(-10000, "param == null", -10000));
                return;
            }
            if (getNative(getOuter()) == null) {
                onError(CloudError.obtain(-10000, "mNative == null", -10000));
                return;
            }
            QyAdSlot adSlot = QyAdSlot.newQySplashAdSlot()
                            .supportPreRequest(false)
                            .codeId(param.getSlotId())
                            .timeout(param.getTimeout())
                            .build();

            getNative(getOuter()).loadSplashAd(adSlot, new IQYNative.SplashAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // Library errors report -10000 as the code and keep the original code only
                    // inside the message; a timeout uses -200 as its third value.
                    NativeSplashRequest.this.onError(CloudError.obtain(-10000, "thirdOriginCode:" + code + " " + msg));
                }

                @Override
                public void onTimeout() {
                    NativeSplashRequest.this.onError(CloudError.obtain(-10000, "timeout", -200));
                }

                @Override
                public void onSplashAdLoad(IQySplash iqySplash) {
                    // The splash is stored before onLoaded so that a show() triggered by the load
                    // finds it.
                    setSplashAd(getOuter(), iqySplash);
                    onLoaded(getOuter());
                }
            });

        }

        final QySplashAdapter getOuter() {
            return QySplashAdapter.this;
        }

    }

    /**
     * Static helpers let the inner request and listeners reach the adapter's fields; click and
     * show both report the container.
     */
    private static IQYNative getNative(QySplashAdapter adapter) {
        return adapter.iqyNative;
    }
    private static IQySplash setSplashAd(QySplashAdapter adapter, IQySplash iqySplash) {
        return adapter.iqySplash = iqySplash;
    }
    private static ViewGroup getClickView(QySplashAdapter adapter) {
        return adapter.mContainer;
    }
    private static ViewGroup getShowView(QySplashAdapter adapter) {
        return adapter.mContainer;
    }

}
