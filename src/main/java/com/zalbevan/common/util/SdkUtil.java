package com.zalbevan.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * Which network SDKs are present in this build (each probed by one of its entry classes), and the
 * containers the networks need for the ad views they render.
 */
public class SdkUtil {

    private static boolean hasClass(String className) {
        try {
            Class.forName(className, false, SdkUtil.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isCsjSdkValid() {
        return hasClass("com.bykv.vk.openvk.TTVfSdk");
    }

    public static boolean isAliSdkValid() {
        return hasClass("com.alimm.tanx.ui.TanxSdk");
    }

    public static boolean isQumengSdkValid() {
        return hasClass("com.qumeng.advlib.api.AiClkAdManager");
    }

    public static boolean isIQYSdkValid() {
        return hasClass("com.norvabex.sspsdk.QySdk");
    }

    public static boolean isUmengSdkValid() {
        return hasClass("com.umeng.union.UMUnionSdk");
    }

    public static boolean isUmengSdkValid(Context context) {
        return context != null && isUmengSdkValid();
    }

    public static boolean isKsSdkValid(Context context) {
        return context != null && hasClass("com.kwad.sdk.api.KsAdSDK");
    }

    public static boolean isGdtSdkValid(Context context) {
        return context != null && hasClass("com.qq.e.comm.managers.GDTAdSdk");
    }

    public static boolean isSigMobSdkValid(Context context) {
        return context != null && hasClass("com.wind.sdk.base.common.AdActivity");
    }

    public static boolean isJdSdkValid(Context context) {
        return context != null && hasClass("com.jd.ad.sdk.JadYunSdk");
    }

    public static boolean isJGSdkValid(Context context) {
        return context != null && hasClass("cn.jpush.android.api.JPushInterface");
    }

    public static boolean isHuaweiSdkValid(Context context) {
        return context != null && hasClass("com.huawei.hms.ads.HwAds");
    }

    public static boolean isBdSdkValid(Context context) {
        return context != null && hasClass("com.baidu.mobads.sdk.api.BaiduNativeManager");
    }

    /**
     * A container for a third-party native ad at the given position: the GDT container when GDT is
     * present (its native ads only bind inside one), a plain FrameLayout otherwise. The position
     * id is kept as the view's tag.
     */
    public static View createThirdCustomView(Context context, String posId) {
        ViewGroup container = createGdtContainer(context);
        container.setTag(posId);
        return container;
    }

    /**
     * The GDT native ad container, or a plain FrameLayout when GDT is not in the build.
     */
    public static ViewGroup createGdtContainer(Context context) {
        if (isGdtSdkValid(context)) {
            return new NativeAdContainer(context);
        }
        return new FrameLayout(context);
    }
}
