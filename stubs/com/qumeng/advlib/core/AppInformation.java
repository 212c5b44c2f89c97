// Stand-in for com.qumeng.advlib.core.AppInformation (Qumeng SDK): the published details of the app a
// download ad offers. The placeholder ads offer no app, so the stand-in never hands one out.
package com.qumeng.advlib.core;

public class AppInformation {
    private final String developers;
    private final String appVersion;
    private final String privacyProtocolUrl;
    private final String permissionProtocolUrl;
    private final String functionDescUrl;

    public AppInformation(String developers, String appVersion, String privacyProtocolUrl,
                          String permissionProtocolUrl, String functionDescUrl) {
        this.developers = developers;
        this.appVersion = appVersion;
        this.privacyProtocolUrl = privacyProtocolUrl;
        this.permissionProtocolUrl = permissionProtocolUrl;
        this.functionDescUrl = functionDescUrl;
    }

    public String getDevelopers() {
        return developers;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public String getPermissionProtocolUrl() {
        return permissionProtocolUrl;
    }

    public String getFunctionDescUrl() {
        return functionDescUrl;
    }
}
