package com.zalbevan.common.base.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

/**
 * The common part of the splash wrappers: it keeps the container, skip view and context of the
 * request, runs the network's request (createRequest) and passes the shown ad's events to the
 * interaction listener. A network implements createRequest and show.
 */
public abstract class BaseSplash implements ICloudSplash {

    protected Context mContext;
    protected ViewGroup mContainer;
    protected View mSkipView;
    /** Whether this is the second splash of one launch (no click-eye then). */
    protected boolean mIsDoubleSplash;

    protected CloudSplashInteractionListener mInteractionListener;

    public BaseSplash(ICloudLoadParam param) {
        if (param != null) {
            mContext = param.getContext();
            mContainer = param.getContainer();
            mSkipView = param.getSkipContainer();
        }
    }

    /**
     * @return the network's request of this splash
     */
    public abstract IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest();

    /**
     * Shows the loaded ad in mContainer.
     */
    public abstract void show();

    /**
     * Requests the ad; the listener gets this splash or the error.
     */
    public void load(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        createRequest().load(param, listener);
    }

    @Override
    public void setSplashInteractionListener(CloudSplashInteractionListener listener) {
        mInteractionListener = listener;
    }

    @Override
    public void showSplash() {
        show();
    }

    @Override
    public void updatePreloadSplash(ICloudLoadParam param) {
        if (param == null) {
            return;
        }
        if (param.getContainer() != null) {
            mContainer = param.getContainer();
        }
        if (param.getSkipContainer() != null) {
            mSkipView = param.getSkipContainer();
        }
        if (param.getContext() != null) {
            mContext = param.getContext();
        }
    }

    /**
     * @return false: the client counts down and closes the ad
     */
    @Override
    public boolean notNeedCountDown() {
        return false;
    }

    /**
     * @return null: no price known
     */
    @Override
    public String getECPMLevel() {
        return null;
    }

    /**
     * @return null: the ad view lives in the container only
     */
    @Override
    public View getSplashView() {
        return null;
    }

    /** No click-eye (small window) for this network. */
    @Override
    public void setSplashClickEyeListener(Object listener) {
    }

    @Override
    public void setSplashClickEyeInteractionListener(Object listener) {
    }

    @Override
    public void startClickEye() {
    }

    /**
     * @return null: no click-eye window size
     */
    @Override
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    @Override
    public void splashClickEyeAnimationFinish() {
    }

    /** This network reports no downloads from its splash. */
    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
    }

    public void onTick(long millisUntilFinished) {
        if (mInteractionListener != null) {
            mInteractionListener.onTick(millisUntilFinished);
        }
    }

    public void onSkip() {
        if (mInteractionListener != null) {
            mInteractionListener.onSkip();
        }
    }

    public void onClick(View view) {
        if (mInteractionListener != null) {
            mInteractionListener.onClick(view);
        }
    }

    public void onPresent() {
        if (mInteractionListener != null) {
            mInteractionListener.onPresent();
        }
    }

    public void onShow(View view) {
        if (mInteractionListener != null) {
            mInteractionListener.onShow(view);
        }
    }

    public void onShowSuccess() {
        if (mInteractionListener != null) {
            mInteractionListener.onShowSuccess();
        }
    }

    public void onShowError(String message) {
        if (mInteractionListener != null) {
            mInteractionListener.onShowError(message);
        }
    }

    public void onDismiss() {
        if (mInteractionListener != null) {
            mInteractionListener.onDismiss();
        }
    }
}
