/*
 * Base for one network's splash request: subclasses fill in only realRequest, and results reach
 * the caller's listener through onLoaded and onError, which drop them when no listener was given.
 */
package com.zalbevan.common.base.splash;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

/**
 * One splash request to a network: load keeps the param and listener and runs realRequest, which
 * answers with onLoaded or onError.
 */
public abstract class BaseSplashRequest implements IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> {

    protected ICloudLoadParam mLoadParam;
    protected ICloudLoadManager.CloudSplashLoadListener mLoadListener;

    /**
     * Runs only with a non-null param and after the listener is stored, so an implementation may
     * report its result synchronously.
     */
    public abstract void realRequest(ICloudLoadParam param);

    @Override
    public void load(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        mLoadParam = param;
        mLoadListener = listener;
        // The null param is stored first, so getSlotId then returns null; realRequest is skipped.
        if (param == null) {
            onError(CloudError.obtain(-10000, "param == null"));
            return;
        }
        realRequest(param);
    }

    public String getSlotId() {
        return mLoadParam != null ? mLoadParam.getSlotId() : null;
    }

    public void onLoaded(ICloudSplash splash) {
        if (mLoadListener != null) {
            mLoadListener.onLoaded(splash);
        }
    }

    public void onError(CloudError error) {
        if (mLoadListener != null) {
            mLoadListener.onError(error);
        }
    }
}
