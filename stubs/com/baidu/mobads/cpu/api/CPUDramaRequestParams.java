// Stand-in for com.baidu.mobads.cpu.api.CPUDramaRequestParams of Baidu's CPU short-drama API.
package com.baidu.mobads.cpu.api;

/** Who asks (app sid, sub channel, user) and, for the detail player, its paywall. */
public class CPUDramaRequestParams {

    private final String appSid;
    private final String subChannelId;
    private final String customUserId;
    private final CPUDramaDetailConfig detailConfig;

    private CPUDramaRequestParams(Builder builder) {
        this.appSid = builder.appSid;
        this.subChannelId = builder.subChannelId;
        this.customUserId = builder.customUserId;
        this.detailConfig = builder.detailConfig;
    }

    public String getAppSid() {
        return appSid;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public CPUDramaDetailConfig getDetailConfig() {
        return detailConfig;
    }

    public static class Builder {
        private String appSid;
        private String subChannelId;
        private String customUserId;
        private CPUDramaDetailConfig detailConfig;

        public Builder setAppSid(String appSid) {
            this.appSid = appSid;
            return this;
        }

        public Builder setSubChannelId(String subChannelId) {
            this.subChannelId = subChannelId;
            return this;
        }

        public Builder setCustomUserId(String customUserId) {
            this.customUserId = customUserId;
            return this;
        }

        public Builder setDetailConfig(CPUDramaDetailConfig detailConfig) {
            this.detailConfig = detailConfig;
            return this;
        }

        public CPUDramaRequestParams build() {
            return new CPUDramaRequestParams(this);
        }
    }
}
