/*
 * Holds the settings that CloudSdk.initWithConfig reads when starting the SDK: application, app
 * id, channel, extra config string, multi-process permission, ExSplash switch and result callback.
 * Values are collected on the nested Builder and copied once into the outer object by its private
 * constructor, so a built config exposes only getters. Unset strings and references stay null and
 * unset flags stay false, and initWithConfig rejects a null application.
 */
package com.zalbevan.shell.sdk;

import android.app.Application;

public class CloudInitConfig {

    private String appId;
    private String channel;
    private boolean allowMultiProcess;
    private Application application;
    private String extraConfig;
    private CloudSdk.InitializeCallBack callback;

    private boolean enableExSplash;

    public CloudSdk.InitializeCallBack getCallback() {
        return callback;
    }

    public boolean isEnableExSplash() {
        return enableExSplash;
    }

    public String getExtraConfig() {
        return extraConfig;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isAllowMultiProcess() {
        return allowMultiProcess;
    }

    public Application getContext() {
        return application;
    }

    /**
     * Private so that instances come only from Builder.build; each builder field is copied here,
     * so changing the builder afterwards does not alter this config.
     */
    private CloudInitConfig(Builder builder) {
        application = builder.application;
        allowMultiProcess = builder.allowMultiProcess;
        appId = builder.appId;
        channel = builder.channel;
        extraConfig = builder.extraConfig;
        enableExSplash = builder.enableExSplash;
        callback = builder.callback;
    }

    /**
     * Fluent builder whose setters return this for chaining; nothing is validated here, so a
     * missing application only fails later in initWithConfig.
     */
    public static class Builder {
        /**
         * 应用 ID
         */
        private String appId;
        /**
         * 渠道号
         */
        private String channel;
        /**
         * 是否支持多进程初始化 (默认 false 不支持多进程初始化)
         */
        private boolean allowMultiProcess;
        /**
         * ExSplash 设置
         * true     启用
         * false    不启用
         */
        private boolean enableExSplash;
        /**
         * Application
         */
        private Application application;
        /**
         * 额外配置信息
         */
        private String extraConfig;

        private CloudSdk.InitializeCallBack callback;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCallback(CloudSdk.InitializeCallBack callback) {
            this.callback = callback;
            return this;
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setEnableExSplash(boolean enableExSplash) {
            this.enableExSplash = enableExSplash;
            return this;
        }

        public Builder setExtraConfig(String extraConfig) {
            this.extraConfig = extraConfig;
            return this;
        }

        public Builder setAllowMultiProcess(boolean allowMultiProcess) {
            this.allowMultiProcess = allowMultiProcess;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Each call produces a new, independent config from the builder's current values.
         */
        public CloudInitConfig build() {
            return new CloudInitConfig(this);
        }
    }
}
