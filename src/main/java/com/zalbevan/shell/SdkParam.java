/*
 * Carries the settings needed to create one ad platform manager. A caller fills a SdkParamBuilder
 * with chained setters, build copies the builder's fields into a new SdkParam, and the platform
 * side reads them through the ICloudSdkParam getters. getParams folds the secret, the
 * multi-process flag, an optional location switch and the init listener into one map that is kept
 * between calls. Builder and SdkParam hold separate fields, so changing a builder field after
 * build leaves an existing SdkParam as it was, although the list and listener objects are shared
 * by reference.
 */
package com.zalbevan.shell;

import android.content.Context;

import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;

import java.util.HashMap;
import java.util.List;

public class SdkParam implements ICloudSdkParam {

    public static final int SDK_ID = 40308;
    public static final int API_VERSION = 1;

    public Context context;
    public String appId;
    public String appKey;
    public String appSecret;
    public String appName;
    public int channelId;//广告平台id
    public ISdkInitListener initListener;
    public boolean supportMultiProcess;
    /**
     * The constructor does not set this map. It stays null until the first getParams call creates
     * it, and later calls reuse it.
     */
    public HashMap<String, Object> params;
    public List<Integer> shieldAuthIds;

    /**
     * Each field is pulled through the builder's static read methods. readShieldAuthIds returns a
     * raw List, which is assigned unchecked to List<Integer>.
     */
    public SdkParam(SdkParamBuilder builder) {
        this.context = SdkParamBuilder.readContext(builder);
        this.appId = SdkParamBuilder.readAppId(builder);
        this.appKey = SdkParamBuilder.readAppKey(builder);
        this.appSecret = SdkParamBuilder.readAppSecret(builder);
        this.appName = SdkParamBuilder.readAppName(builder);
        this.channelId = SdkParamBuilder.readChannelId(builder);
        this.shieldAuthIds = SdkParamBuilder.readShieldAuthIds(builder);
        this.supportMultiProcess = SdkParamBuilder.readSupportMultiProcess(builder);
        this.initListener = SdkParamBuilder.readInitListener(builder);
    }


    public int getChannelId() {
        return channelId;
    }

    public List<Integer> getShieldAuthIds() {
        return shieldAuthIds;
    }

    @Override
    public Context getContext() {
        return context;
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
    public String getAppName() {
        return appName;
    }

    @Override
    public HashMap<String, Object> getParams() {
        // The same map is returned on every call, and its entries are put again each time, so
        // repeated calls refresh the secret, flag and listener in place. Keys already added, such
        // as key_can_use_location, are never removed.
        if (params == null) {
            params = new HashMap<>(3);

        }
        params.put("key_support_muti_proccess", supportMultiProcess);
        params.put("key_app_secret", appSecret);
        // Location is switched off only for channels 10016 and 10026, and only when the shield
        // list contains 1. For example, channel 10016 with shield ids [1, 3] adds
        // key_can_use_location=false, while ids [3], or channel 10009, add nothing.
        if ((channelId == 10016
                || channelId == 10026)
                && shieldAuthIds != null
                && shieldAuthIds.size() > 0) {
            if (shieldAuthIds.contains(1)) {
                params.put("key_can_use_location", false);
            }
        }

        //回调
        if (initListener != null) {
            // The listener entry is added only when one was given, so readers must check for the
            // key rather than expect a null value under it.
            params.put("key_sdk_init_listener", initListener);
        }
        return params;
    }


    /**
     * A fluent builder: each setter stores one value and returns the same builder, so calls can be
     * chained in any order before build. Fields that are never set keep the Java defaults of null,
     * 0 and false.
     */
    public static class SdkParamBuilder {

        public Context context;
        public String appId;
        public String appKey;
        public String appSecret;
        public String appName;
        public int channelId;//广告平台id
        public ISdkInitListener initListener;
        public boolean supportMultiProcess;
        public List<Integer> shieldAuthIds;

        /**
         * These static readers let the SdkParam constructor pull each builder field. They return
         * the stored references unchanged.
         */
        public static Context readContext(SdkParamBuilder builder) {
            return builder.context;
        }

        public static String readAppId(SdkParamBuilder builder) {
            return builder.appId;
        }

        public static String readAppKey(SdkParamBuilder builder) {
            return builder.appKey;
        }

        public static String readAppSecret(SdkParamBuilder builder) {
            return builder.appSecret;
        }

        public static String readAppName(SdkParamBuilder builder) {
            return builder.appName;
        }

        public static int readChannelId(SdkParamBuilder builder) {
            return builder.channelId;
        }

        public static List readShieldAuthIds(SdkParamBuilder builder) {
            return builder.shieldAuthIds;
        }

        public static boolean readSupportMultiProcess(SdkParamBuilder builder) {
            return builder.supportMultiProcess;
        }

        public static ISdkInitListener readInitListener(SdkParamBuilder builder) {
            return builder.initListener;
        }

        public SdkParamBuilder() {
        }

        public SdkParamBuilder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public SdkParamBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SdkParamBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkParamBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public SdkParamBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public SdkParamBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public SdkParamBuilder setInitListener(ISdkInitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public SdkParamBuilder setShieldAuthIds(List<Integer> shieldAuthIds) {
            this.shieldAuthIds = shieldAuthIds;
            return this;
        }

        public SdkParamBuilder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        /**
         * Each build call makes a fresh SdkParam from the builder's current values.
         */
        public SdkParam build() {
            return new SdkParam(this);
        }
    }
}
