/*
 * Carries the app identity and context that a cloud ad manager needs, as an ICloudSdkParam built
 * through its Builder. The constructor copies the builder's fields. getParams then packs device
 * identifiers, a fixed multi-process flag and the app secret into a map that is created on the
 * first call and reused afterwards.
 */
package com.zalbevan.shell.sdk.direct;

import android.content.Context;

import app.device.DeviceUtils;
import com.zalbevan.protocol.core.ICloudSdkParam;
import app.util2.OaidProvider;

import java.util.HashMap;

public class ShellSdkParam implements ICloudSdkParam {

    public Context context;
    public String appId;
    public String appKey;
    public String appName;
    public int adType;
    /**
     * No getter returns appSecret directly; it leaves only through the key_app_secret entry of
     * getParams.
     */
    public String appSecret;
    public ShellSdkParam(ShellSdkParam.Builder builder) {
        this.context = Builder.getContext(builder);
        this.appId = Builder.getAppId(builder);
        this.appKey = Builder.getAppKey(builder);
        this.appSecret = Builder.getAppSecret(builder);
        this.appName = Builder.getAppName(builder);
        this.adType = Builder.getAdType(builder);
    }

    /**
     * Holds the ad type the builder received, the same value ShellBaseLoader used to look up
     * credentials.
     */
    public int getAdType() {
        return adType;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public java.util.HashMap<String, Object> getParams() {
        // The map is kept across calls and returned itself, so entries a caller adds remain. The
        // four keys below are rewritten on each call, which reads the IMEI and OAID again every
        // time.
        if (params == null) params = new HashMap<>();
        params.put("key_imei", DeviceUtils.getImei(context));
        params.put("key_oaid", OaidProvider.getOaid());
        // Always false here, whatever the host's process setup.
        params.put("key_support_muti_proccess", false);
        params.put("key_app_secret", appSecret);
        return params;
    }

    /**
     * Null until the first getParams call.
     */
    public HashMap<String, Object> params;


    /**
     * Setters only store values: unset strings stay null and adType stays 0, and build() checks
     * none of them.
     */
    public static class Builder {
        public Context context;
        public String appId;
        public String appKey;
        public String appSecret;
        public String appName;
        public int adType;

        public Builder(){
        }

        public ShellSdkParam.Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public ShellSdkParam.Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }


        public ShellSdkParam.Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ShellSdkParam.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ShellSdkParam.Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }


        public ShellSdkParam.Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public ShellSdkParam build() {
            return new ShellSdkParam(this);
        }

        public static Context getContext(Builder builder){
            return builder.context;
        }

        public static String getAppName(Builder builder){
            return builder.appName;
        }

        public static String getAppId(Builder builder){
            return builder.appId;
        }

        public static String getAppKey(Builder builder){
            return builder.appKey;
        }

        public static String getAppSecret(Builder builder){
            return builder.appSecret;
        }
        public static int getAdType(Builder builder) {
            return builder.adType;
        }
    }
}
