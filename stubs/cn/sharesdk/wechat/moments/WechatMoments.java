// Stand-in for cn.sharesdk.wechat.moments.WechatMoments of the share SDK: the "WechatMoments" share
// platform, which shares through the client app com.tencent.mm (see cn.sharesdk.framework.Platform
// for the rules).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }
}
