package com.zalbevan.protocol.core;

/**
 * Ids are unique ints, but a higher id does not mean a newer version. For example, QUMENG_V2 is
 * 10047 while QUMENG is 10048, so never infer order from the numbers.
 */
public interface SdkChannel {
    /** 百度广告渠道 **/
    int BD = 10001;
    /** 百度广告 v2 渠道 **/
    int BD_V2 = 10044;
    /** 广点通广告渠道 **/
    int GDT = 10002;
    /** 广点通广告 v2 渠道 **/
    int GDT_V2 = 10012;
    /** 广点通广告 v3 渠道 **/
    int GDT_V3 = 10033;
    int GDT_V4 = 10034;
    /** 穿山甲广告渠道 **/
    int CSJ = 10009;
    /** 穿山甲广告 v2 渠道 **/
    int CSJ_V2 = 10019;
    /** 穿山甲广告 v3 渠道 **/
    int CSJ_V3 = 10032;
    int CSJ_V4 = 10049;
    /** 快手广告渠道 **/
    int KS = 10016;
    /** 快手广告 v2 渠道 **/
    int KS_V2 = 10026;
    int SIG_MOB = 10024;
    int JD = 10036;
    int JD_V2 = 10039;
    /** 极光广告渠道  **/
    int JIGUANG = 10037;

    int UMENG = 10038;

    /** 友盟广告 v2 渠道  **/
    int UMENG_V2 = 10043;

    // 华为广告渠道
    int HUAWEI = 10041;

    int HUAWEI_V2 = 10042;

    // 阿里广告渠道v1
    int ALI = 10045;

    // 阿里广告渠道v2
    int ALI_V2 = 10046;

    /** 趣盟广告渠道  **/
    int QUMENG = 10048;

    int QUMENG_V2 = 10047;


    // 爱奇艺广告渠道
    int IQY = 10054;
    /**
     * Ids not listed in QumengLoadManager.getBidder map to "other".
     */
    int IQY_V2 = 10055;

    /** 客户端广告渠道列表  **/
    @Deprecated
    int[] CLIENT_AD_CHANNEL_LIST = new int[]{BD, BD_V2, GDT, GDT_V2, GDT_V3, GDT_V4, CSJ, CSJ_V2, CSJ_V3,CSJ_V4, KS, KS_V2, SIG_MOB, JD, JD_V2, JIGUANG,UMENG, UMENG_V2, HUAWEI, HUAWEI_V2, ALI, ALI_V2, QUMENG, QUMENG_V2, IQY,IQY_V2};
}
