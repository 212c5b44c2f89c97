// Stand-in for cn.sharesdk.wechat.friends.Wechat of the share SDK: the "Wechat" share platform,
// which shares through the client app com.tencent.mm (see cn.sharesdk.framework.Platform for the
// rules).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }
}
