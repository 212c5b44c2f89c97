/*
 * Gives network load managers a shared base. Eight ad types (splash, interstitial, interstitial
 * express, reward video, full-screen video, native, native express and draw with
 * CloudDrawLoadListener) stay abstract, and each subclass must implement them. The draw2, draw
 * express, banner, banner express, in-app and notification loaders answer with the fixed error.
 * Every error path ends in the three-argument onError, which logs the failure and wraps the code
 * and text in a CloudError for the listener. The push, dialog, fragment, buyer-id, bidding-token
 * and landing-activity hooks return neutral answers that a subclass may override.
 */
package com.zalbevan.common.base;

import android.content.Context;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.DialogClickListener;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the network load managers. A network implements the ad types it supports;
 * every other request ends at once in the listener's onError with code 2345000 ("this ad type is
 * not supported by the network in this build").
 */
public abstract class BaseLoadManager implements ICloudLoadManager {

    /**
     * Every defaulted loader below reports this one code and message, so a caller sees the same
     * failure for any ad type a subclass leaves unimplemented.
     */
    public static final int ERROR_NOT_SUPPORTED = 2345000;
    public static final String MSG_NOT_SUPPORTED = "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求";

    public static final String TAG = "LoadManager";

    /**
     * These eight loaders have no default, so a concrete network manager cannot be built without
     * supplying each of them.
     */
    @Override
    public abstract void loadSplash(ICloudLoadParam param, CloudSplashLoadListener loadListener);

    @Override
    public abstract void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener);

    @Override
    public abstract void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener loadListener);

    @Override
    public abstract void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener loadListener);

    @Override
    public abstract void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener loadListener);

    @Override
    public abstract void loadNative(ICloudLoadParam param, CloudNativeLoadListener loadListener);

    @Override
    public abstract void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener loadListener);

    @Override
    public abstract void loadDraw(ICloudLoadParam param, CloudDrawLoadListener loadListener);

    /**
     * Java picks this overload from the listener's type: a CloudDraw2LoadListener comes here, not
     * to the abstract loadDraw, and gets the not-supported error unless a subclass overrides it.
     */
    @Override
    public void loadDraw(ICloudLoadParam param, CloudDraw2LoadListener loadListener) {
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, loadListener);
    }

    @Override
    public void loadDrawExpress(ICloudLoadParam param, CloudDrawLoadListener loadListener) {
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, loadListener);
    }

    @Override
    public void loadBanner(ICloudLoadParam param, CloudBannerLoadListener loadListener) {
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, loadListener);
    }

    @Override
    public void loadBannerExpress(ICloudLoadParam param, CloudBannerExpressLoadListener loadListener) {
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, loadListener);
    }

    @Override
    public void loadInApp(ICloudLoadParam param, CloudPushLoadListener loadListener) {
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, loadListener);
    }

    @Override
    public void loadNotification(ICloudLoadParam param, CloudPushLoadListener listener) {
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, listener);
    }

    /**
     * Networks without push delivery have no auto-load switch.
     */
    @Override
    public void setPushAutoLoadEnable(Context context, boolean state, String externalId) {
        LogUtil.d(TAG, getClass().getSimpleName() + " has no push auto load");
    }

    @Override
    public void setPushBlackList(Context context, List<String> blackList) {
        LogUtil.d(TAG, getClass().getSimpleName() + " has no push black list");
    }

    /**
     * @return -1: this network has no open/install dialog, nothing was shown
     */
    @Override
    public int showOpenOrInstallAppDialog(DialogClickListener clickListener) {
        return -1;
    }

    @Override
    public void onFragmentResume(Context context, String fragmentTag) {
    }

    @Override
    public void onFragmentPause(Context context, String fragmentTag) {
    }

    /**
     * @return null: this network has no buyer id
     */
    @Override
    public String getBuyerId() {
        return null;
    }

    /**
     * @return null: this network gives no bidding token for the request
     */
    @Override
    public String getBiddingToken(ICloudLoadParam param) {
        return null;
    }

    @Override
    public List<String> getSdkLandingActivityNameList() {
        // Each call builds a new empty list, so a caller that adds to it changes no other caller's
        // result.
        return new ArrayList<>();
    }

    @Override
    public <T> void onError(int errorCode, CloudLoadListener<T> loadListener) {
        // Passes an empty description, so the log line ends in "msg:" with no text after it.
        onError(errorCode, "", loadListener);
    }

    @Override
    public <T> void onError(int errorCode, String errorDesc, CloudLoadListener<T> listener) {
        LogUtil.d(TAG, getClass().getSimpleName() + " onError code:" + errorCode + " msg:" + errorDesc);
        // A null listener is accepted: the error is still logged, but nobody is told.
        if (listener != null) {
            listener.onError(CloudError.obtain(errorCode, errorDesc));
        }
    }

    @Override
    public <T> void onError(int errorCode, String errorDesc, String contentEntityId, CloudLoadListener<T> listener) {
        // The content id is added only when it is present: for example, "timeout" with id "42"
        // becomes "timeout contentId:42", while a null id leaves "timeout" as it is.
        onError(errorCode, contentEntityId == null ? errorDesc : errorDesc + " contentId:" + contentEntityId, listener);
    }

    /**
     * Logs a network's original error (debug mode only).
     */
    public void logDebug(int code, String msg) {
        LogUtil.d(TAG, getClass().getSimpleName() + " origin code:" + code + ",msg:" + msg);
    }
}
