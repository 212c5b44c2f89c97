// Stand-in for cn.sharesdk.framework.ShareSDK of the share SDK: hands out the share
// platforms by name (cn.sharesdk.wechat.friends.Wechat, ...moments.WechatMoments,
// cn.sharesdk.tencent.qq.QQ, ...qzone.QZone).
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** A new platform object of that name, or null for a name the SDK does not know. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        }
        return null;
    }
}
