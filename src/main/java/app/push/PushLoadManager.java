/*
 * A load manager for push content only; every other ad format gets an empty load override. Each
 * notify method passes one push event to up to two listeners, skipping any that is null. The
 * listener field is told first, then the listener that NativePageRegistry.getPushListener returns.
 * notifyPull reaches only the registry listener.
 */
package app.push;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudPush;
import com.zalbevan.shell.sdk.push.PushLoadListener;

import cloudad.NativePageRegistry;

public class PushLoadManager extends BaseLoadManager {

    /**
     * Stays null until code outside this class assigns it; until then only the registry listener
     * hears events.
     */
    public ICloudLoadManager.CloudPushLoadListener listener ;
    /**
     * Requests for these formats are accepted and ignored; their listeners are never called.
     */
    @Override
    public void loadSplash(ICloudLoadParam loadParam, ICloudLoadManager.CloudSplashLoadListener listener) {

    }

    @Override
    public void loadInterstitial(ICloudLoadParam loadParam, ICloudLoadManager.CloudInterstitialLoadListener listener) {

    }

    @Override
    public void loadRewardVideo(ICloudLoadParam loadParam, ICloudLoadManager.CloudRewardVideoListener listener) {

    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam loadParam, ICloudLoadManager.CloudFullScreenVideoLoadListener listener) {

    }

    @Override
    public void loadNative(ICloudLoadParam loadParam, ICloudLoadManager.CloudNativeLoadListener listener) {

    }

    @Override
    public void loadNativeExpress(ICloudLoadParam loadParam, ICloudLoadManager.CloudNativeExpressLoadListener listener) {

    }

    @Override
    public void loadDraw(ICloudLoadParam loadParam, ICloudLoadManager.CloudDrawLoadListener listener) {

    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam loadParam, ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {

    }


    /**
     * The registry is read again on each call, so a listener registered there later still gets
     * later events.
     */
    public void notifyLoaded(ICloudPush cloudPush) {
        //通知
        if (this.listener != null) {
            this.listener.onLoaded(cloudPush);
        }

        PushLoadListener pushLoadListener = NativePageRegistry.getPushListener();
        if (pushLoadListener != null) {
            pushLoadListener.onLoaded(cloudPush);
        }
    }

    /**
     * Errors go to both listeners in the same order as notifyLoaded.
     */
    public void notifyError(CloudError cloudError) {
        //通知
        if (this.listener != null) {
            this.listener.onError(cloudError);
        }
        PushLoadListener pushLoadListener = NativePageRegistry.getPushListener();
        if (pushLoadListener != null) {
            pushLoadListener.onError(cloudError);
        }
    }


    /**
     * The listener field is not called here, so pull events reach only the registry listener.
     */
    public void notifyPull() {
        PushLoadListener pushLoadListener = NativePageRegistry.getPushListener();
        if (pushLoadListener != null) {
            pushLoadListener.onPull();
        }

    }

    /**
     * Show events go out in the same order as notifyLoaded, field listener first.
     */
    public void notifyShow() {
        //通知
        if (this.listener != null) {
            this.listener.onShow();
        }

        PushLoadListener pushLoadListener = NativePageRegistry.getPushListener();
        if (pushLoadListener != null) {
            pushLoadListener.onShow();
        }
    }

    /**
     * Click events go out in the same order, field listener first.
     */
    public void notifyClick() {
        //通知
        if (this.listener != null) {
            this.listener.onClick();
        }

        PushLoadListener pushLoadListener = NativePageRegistry.getPushListener();
        if (pushLoadListener != null) {
            pushLoadListener.onClick();
        }
    }
}
