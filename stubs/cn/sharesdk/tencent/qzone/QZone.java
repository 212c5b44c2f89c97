// Stand-in for cn.sharesdk.tencent.qzone.QZone of the share SDK: the "QZone" share platform, which
// shares through the client app com.tencent.mobileqq (see cn.sharesdk.framework.Platform for the
// rules).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mobileqq";
    }

    /** QZone takes the link as titleUrl (or siteUrl). */
    @Override
    protected String linkOf(ShareParams params) {
        return params.getTitleUrl() != null ? params.getTitleUrl() : params.getSiteUrl();
    }
}
