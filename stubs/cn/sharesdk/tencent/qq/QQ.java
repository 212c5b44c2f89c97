// Stand-in for cn.sharesdk.tencent.qq.QQ of the share SDK: the "QQ" share platform, which shares
// through the client app com.tencent.mobileqq (see cn.sharesdk.framework.Platform for the rules).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mobileqq";
    }
}
