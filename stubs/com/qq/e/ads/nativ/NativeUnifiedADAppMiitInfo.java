// Stand-in for com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo (GDT SDK): the published details of the app a
// download ad offers. The placeholder ads offer no app, so the stand-in never hands one out.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    private final String appName;
    private final String versionName;
    private final long packageSizeBytes;
    private final String authorName;
    private final String privacyAgreement;
    private final String permissionsUrl;
    private final String descriptionUrl;

    public NativeUnifiedADAppMiitInfo(String appName, String versionName, long packageSizeBytes, String authorName,
                                      String privacyAgreement, String permissionsUrl, String descriptionUrl) {
        this.appName = appName;
        this.versionName = versionName;
        this.packageSizeBytes = packageSizeBytes;
        this.authorName = authorName;
        this.privacyAgreement = privacyAgreement;
        this.permissionsUrl = permissionsUrl;
        this.descriptionUrl = descriptionUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getPackageSizeBytes() {
        return packageSizeBytes;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public String getPermissionsUrl() {
        return permissionsUrl;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }
}
