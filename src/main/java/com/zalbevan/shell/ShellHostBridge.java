/*
 * Supplies the host-side services that IBizHostBridge asks for, mostly by delegating to shell
 * utilities and bridge classes. The config is fixed at construction. The wlb object is created on
 * first request and then reused, while the setting and load-listener bridges are new objects on
 * every call. getLoginCache turns LoginManager's static state into a JSON string, and
 * isExSplashDisplayed reads a static field on ExSplashBroadcastReceiver.
 */
package com.zalbevan.shell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.annotation.NotProguard;
import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.protocol.ICloudSdkConfig;
import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.statistic.IBizWlb;
import com.zalbevan.shell.sdk.exsplash.ExSplashBroadcastReceiver;

import plugin.bridge.CloudAdManagerFactory;
import plugin.bridge.CloudSdkConfig;
import plugin.bridge.SettingBridge;
import plugin.bridge.ShellLoadListenerBridge;

import wlb.WlbImpl;

import log.AdDebugLog;

import org.json.JSONObject;

/**
 * @Description 实现IBizHostBridge
 */
@NotProguard
public class ShellHostBridge implements IBizHostBridge {
    private IBizWlb mBizWlb;
    /**
     * Stored as the ICloudSdkConfig interface and returned unchanged by getSdkConfig.
     */
    private final ICloudSdkConfig config;

    public ShellHostBridge(CloudSdkConfig cloudSdkConfig) {
        this.config = cloudSdkConfig;
    }

    @Override
    public ICloudSdkConfig getSdkConfig() {
        return config;
    }

    @Override
    public ISettingBridge getSettingBridge() {
        // Returns a new SettingBridge on every call, and no instance is kept here.
        return new SettingBridge();
    }

    @Override
    public View createThirdCustomView(Context context, String posId) {
        return SdkUtil.createThirdCustomView(context, posId);
    }

    @Override
    public String getLoginCache() {
        // This returns JSON such as {"passId":"p1","isTourist":false}. It returns "" when login
        // was never called or when serialization throws. After logout it still returns JSON, with
        // an empty passId.
        LoginManager.LoginInfo loginInfo = LoginManager.getLoginInfo();
        if (loginInfo != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("passId",loginInfo.getPassId());
                // isTourist is stored as a JSON boolean, not as a string.
                object.put("isTourist",loginInfo.isTouristUser());
                return object.toString();
            } catch (Exception e) {
                AdDebugLog.logError(e);
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public ViewGroup createGdtContainer(Context context) {
        return SdkUtil.createGdtContainer(context);
    }

    @Override
    public IBizWlb getWlb() {
        // Created on the first call and cached, so later calls on this bridge return the same
        // instance.
        if (mBizWlb == null) {
            mBizWlb = new WlbImpl();
        }
        return mBizWlb;
    }

    @Override
    public ICloudLoadManagerFactory getLoadManagerFactory() {
        // Returns the shared CloudAdManagerFactory instance, the same factory into which
        // ThirdSdk.initThirdSdks puts each channel's manager.
        return CloudAdManagerFactory.getInstance();
    }

    @Override
    public ILoadListenerBridge getLoadListenerBridge() {
        return new ShellLoadListenerBridge();
    }

    @Override
    public Boolean isExSplashDisplayed() {
        // Reads the receiver's static displayState directly, so the result is whatever that
        // receiver last stored there.
        return ExSplashBroadcastReceiver.displayState;
    }
}
