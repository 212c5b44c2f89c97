package com.zalbevan.protocol.core;

import android.content.Context;

import java.util.List;

/**
 * Ad loading contract that each channel implements. Every load method takes a listener from the
 * CloudLoadListener family, which has onLoaded and onError.
 */
public interface ICloudLoadManager {

    /**
     * Versions are five-digit ints declared out of order, so compare them as numbers. For example,
     * 40602 lies between 40509 and 40703 even though it is declared after 40908.
     */
    int SDK_VERSION_40500 = 40500;
    int SDK_VERSION_40703 = 40703;
    int SDK_VERSION_40709 = 40709;
    int SDK_VERSION_40901 = 40901;
    int SDK_VERSION_40904 = 40904;
    int SDK_VERSION_40908 = 40908;

    int SDK_VERSION_40602 = 40602;
    int SDK_VERSION_50000 = 50000;
    int SDK_VERSION_50040 = 50040;


    int SDK_VERSION_40509 = 40509;

    int SDK_VERSION_40502 = 40502;

    int SDK_VERSION_40505 = 40505;

    int SDK_VERSION_50003 = 50003;


    // 得到sdk落地页Activity名称列表
    @SuppressWarnings("unused")
    List<String> getSdkLandingActivityNameList();

    /**
     * 请求激励视频广告
     * @param param 请求参数
     * @param loadListener 加载监听
     */
    void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener loadListener);

    /**
     * 请求信息流原生广告
     * @param param 请求参数
     * @param loadListener 加载监听
     */
    void loadNative(ICloudLoadParam param, CloudNativeLoadListener loadListener);

    /**
     * 原生模板效果
     *
     * @param param        请求参数
     * @param loadListener 加载监听
     */
    void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener loadListener);

    /**
     * 请求双图原生模板广告（废弃）
     *
     * @param param        请求参数
     * @param loadListener 加载监听
     */
    @Deprecated
    void loadDraw(ICloudLoadParam param, CloudDrawLoadListener loadListener);

    /**
     * 请求双图原生广告
     *
     * @param param        请求参数
     * @param loadListener 加载监听
     */
    void loadDraw(ICloudLoadParam param, CloudDraw2LoadListener loadListener);

    /**
     * 请求双图原生模板广告
     *
     * @param param        请求参数
     * @param loadListener 加载监听
     */
    void loadDrawExpress(ICloudLoadParam param, CloudDrawLoadListener loadListener);

    /**
     * 请求全屏视频广告
     * @param param 请求参数
     * @param loadListener 加载监听
     */
    void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener loadListener);

    /**
     * 请求插屏广告
     * @param param 请求参数
     * @param listener 加载监听
     */
    void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener);


    /**
     * 请求插屏模板广告
     * @param param 请求参数
     * @param loadListener 加载监听
     */
    void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener loadListener);

    /**
     * 请求开屏广告
     * @param param 请求参数
     * @param loadListener 加载监听
     */
    void loadSplash(ICloudLoadParam param, CloudSplashLoadListener loadListener);

    /**
     * 请求bannder广告
     * @param param 请求参数
     * @param loadListener 加载监听
     */
    void loadBanner(ICloudLoadParam param, CloudBannerLoadListener loadListener);

    /**
     * 请求bannder模板广告
     * @param param 请求参数
     * @param loadListener 加载监听
     */
    void loadBannerExpress(ICloudLoadParam param, CloudBannerExpressLoadListener loadListener);

    /**
     * 请求信息流交互广告
     *
     * @param param        参数
     * @param loadListener 加载回调
     */
    void loadInApp(ICloudLoadParam param, CloudPushLoadListener loadListener);

    /**
     * 作为子类为上游提供展示的入口
     *
     * @param errorCode      错误码
     * @param loadListener 加载回调
     * @param <T>            参数
     */
    <T> void onError(int errorCode, CloudLoadListener<T> loadListener);

    /**
     * 将指定内容通知上层
     *
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     * @param listener  回调接口
     */
    <T> void onError(int errorCode, String errorDesc, CloudLoadListener<T> listener);

    /**
     * 作为子类为上游提供展示的入口
     *
     * @param contentEntityId 内容id
     * @param errorCode       错误码
     * @param errorDesc       错误描述
     * @param listener        加载回调
     * @param <T>             参数
     */
    <T> void onError(int errorCode, String errorDesc, String contentEntityId, CloudLoadListener<T> listener);

    /**
     * Uses the same CloudPushLoadListener as loadInApp, so one listener type serves both push
     * paths.
     */
    void loadNotification(ICloudLoadParam param, CloudPushLoadListener listener);

    /**
     * 设置push自动下发开关
     * @param state 开关状态
     * @param externalId 开启自动下发的外部id
     */
    void setPushAutoLoadEnable(Context context, boolean state, String externalId);

    /**
     * 设置push黑名单
     * @param blackList 黑名单
     */
    void setPushBlackList(Context context, List<String> blackList);

    /**
     * 展示打开app dialog
     * @param clickListener 响应点击事件的接口
     */
    int showOpenOrInstallAppDialog(DialogClickListener clickListener);

    /**
     * Resume and pause are told apart only by fragmentTag, so a pause should pass the same tag as
     * its resume.
     */
    void onFragmentResume(Context context, String fragmentTag);

    void onFragmentPause(Context context, String fragmentTag);


    String getBuyerId();
    //投标token获取
    String getBiddingToken(ICloudLoadParam param);

    /**
     * 广告加载父接口
     *
     * @param <T> 广告种类
     */
    interface CloudLoadListener<T> {

        /**
         * 广告加载成功
         *
         * @param ad 广告信息
         */
        void onLoaded(T ad);

        /**
         * 广告加载失败
         *
         * @param cloudError 错误信息
         */
        void onError(CloudError cloudError);
    }

    /**
     * Splash delivers a single ICloudSplash. The native, draw2, interstitial and banner listeners
     * deliver List<ICloudNative>.
     */
    interface CloudSplashLoadListener extends CloudLoadListener<ICloudSplash> {
    }

    /**
     * 信息流原生广告监听
     */
    interface CloudNativeLoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    /**
     * 信息流原生模板广告监听
     */
    interface CloudNativeExpressLoadListener extends CloudLoadListener<List<ICloudNativeExpress>> {
    }

    /**
     * Used by both the deprecated loadDraw and loadDrawExpress, and delivers ICloudDraw items.
     */
    interface CloudDrawLoadListener extends CloudLoadListener<List<ICloudDraw>> {
    }

    /**
     * Because of this type, loadDraw(param, null) is ambiguous between the two overloads at
     * compile time, so the null must be cast to one listener type.
     */
    interface CloudDraw2LoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    /**
     * 全屏视频广告监听
     */
    interface CloudFullScreenVideoLoadListener extends CloudLoadListener<ICloudFullScreenVideo> {
        /**
         * Only the full-screen and reward listeners have this extra callback.
         */
        void onVideoCached();
    }

    /**
     * 插屏广告监听
     */
    interface CloudInterstitialLoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    /**
     * 插屏广告模板监听
     */
    interface CloudInterstitialExpressLoadListener extends CloudLoadListener<ICloudInterstitialExpress> {
    }


    /**
     * banner广告监听
     */
    interface CloudBannerLoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    /**
     * banner广告模板监听
     */
    interface CloudBannerExpressLoadListener extends CloudLoadListener<List<ICloudNativeExpress>> {
    }

    /**
     * 激励视频加载监听
     */
    interface CloudRewardVideoListener extends CloudLoadListener<ICloudRewardVideo> {
        /**
         * QumengLoadManager calls this right after onLoaded rather than on a separate cache event.
         */
        void onVideoCached();
    }


    /**
     * Combines the load result with show, click and close events, plus two yes/no gates keyed by
     * importanceLevel.
     */
    interface CloudPushLoadListener extends CloudLoadListener<ICloudPush> {

        void onClick();
        void onShow();
        void onClose();

        /**
         * Asked per importanceLevel string, so the answer can differ between levels of one push.
         */
        boolean isNeedShowNotification(String importanceLevel);

        boolean isNeedShowInAppMessage(String importanceLevel);
    }
}
