package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A loaded native ad that the host renders into its own views and registers for interaction.
 */
public interface ICloudNative extends ICloudBidding {

    /**
     * These string values name view roles and are matched as strings, so renaming a value breaks
     * any map keyed by the old one.
     */
    String AD_SOURCE_VIEW = "ad_source_view";       //广告来源 tag view
    String PRICE_VIEW = "price_view";               //app 价格 view
    String RATING_VIEW = "rating_view";             // app 评级 view
    String APP_DOWNLOAD_BTN = "app_download_btn";   //下载按钮 view
    String VIDEO_CONTROL = "video_control";         //视频控制button
    String CHOICES_VIEW = "choices_view";    ///choice 选择page
    String MEDIA_VIEW = "media_view";               //视频 view
    String IMAGE_VIEW = "image_view";               //图片 View
    String TITLE_VIEW = "title_view";               //标题 View
    String DESC_VIEW = "desc_view";                 //描述 View
    String CALL_TO_ACTION_VIEW = "call_to_action_view";//引导按钮 View
    String ICON_VIEW = "icon_view";                 //icon View
    String MARKET_VIEW = "market_view";


    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 注册一个广告view 到窗体中
     *
     * @param parent       父类view
     * @param clickViews   可以点击的view列表
     * @param layoutParams 布局参数
     * @param listener     广告内部交互监听器
     */
    void registerViewForInteraction(ViewGroup parent,
                                    List<View> clickViews,
                                    FrameLayout.LayoutParams layoutParams,
                                    CloudNativeInteractionListener listener);

    /**
     * 注册一个广告view 到窗体中
     *
     * @param parent           父类view
     * @param clickViews       可以点击的view列表
     * @param layoutParams     布局参数
     * @param listener         广告内部交互监听器
     * @param creativeViewList 展示广告的view列表
     * @param closeViewList    关闭广告的view列表
     * @param extras           其他参数
     */
    void registerViewForInteraction(ViewGroup parent,
                                    List<View> clickViews,
                                    FrameLayout.LayoutParams layoutParams,
                                    CloudNativeInteractionListener listener,
                                    List<View> creativeViewList,
                                    List<View> closeViewList,
                                    Map<String, Object> extras);

    /**
     * 暂停广告下载
     */
    void pauseAppDownload();

    /**
     * 恢复广告下载
     */
    void resumeAppDownload();

    /**
     * 设置app内下载监听器
     *
     * @param listener 监听器
     */
    void setDownloadListener(CloudAppDownloadListener listener);

    /**
     * 图片 view 的处理状态
     */
    int getImageMode();

    /**
     * 获取app 当前下载状态
     */
    int getDownloadStatus();

    /**
     * 广告的标题
     *
     * @return 广告的标题
     */
    String getTitle();

    /**
     * 广告的描述信息
     *
     * @return 广告描述信息
     */
    String getDescription();

    /**
     * 是否是视频广告
     *
     * @return true 视频广告, false 非视频广告
     */
    boolean isVideo();

    /**
     * 获取视频 view
     *
     * @param context 上下文
     * @return 视频view
     */
    View getVideoView(Context context);

    /**
     * 恢复
     */
    void resume();

    /**
     * 自定义广告显示view
     *
     * @param context 上下文
     * @return viewGroup
     */
    ViewGroup getCustomViewGroup(Context context);

    /**
     * 广告小图的url集合
     *
     * @return 广告小图url集合
     */
    List<String> getImageList();

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    String getAppName();

    /**
     * 获取应用大小描述
     *
     * @return 应用大小
     */
    String getAppSize();

    /**
     * 获取应用的版本号
     *
     * @return 应用版本号
     */
    String getAppVersion();

    /**
     * 获取应用开发者名称
     *
     * @return 应用开发者名称
     */
    String getDeveloperName();

    /**
     * 获取应用隐私协议的URL
     */
    String getPrivacyUrl();

    /**
     * 获取应用权限说明的URL
     */
    String getPermissionUrl();

    /**
     * 获取应用功能介绍的URL
     */
    String getFunctionDescUrl();

    /**
     * 广告ecpm
     */
    String getECPMLevel();

    /**
     * 获取应用图标
     *
     * @return 应用图标
     */
    String getAppIcon();

    /**
     * 上游提供关联view/非模板广告需要实现
     */
    Map<String, View> bindAdView(View rootView, Map<String, View> viewMap, Context context);

    /**
     * 是否为下载类广告
     */
    boolean isDownload();

    /**
     * 是否可以唤起拨打电话
     */
    boolean isDial();

    /**
     * 是否可以正常展示广告
     * @param context 当前context
     * @param currentTimeMillis 请求广告时候的时间戳
     * @return true:可以正常加载, false:不能正常加载
     */
    boolean isAvailable(Context context, long currentTimeMillis);

    /**
     * 扩展命令
     * @param param 命令参数
     */
    int doCommand(JSONObject param);

    /**
     * Adds a show-failure callback with parameters typeDownloadView and cancel on top of the
     * common interaction events.
     */
    interface CloudNativeInteractionListener extends CloudInteractionListener {
        default void onShowFailed(int typeDownloadView, String cancel) {
        }
    }

    /**
     * Has a single callback, onDismiss.
     */
    interface CloudShakeViewListener {
        void onDismiss();
    }

    /**
     * The param is typed Object, so implementations must check its type before use.
     */
    View renderShakeView(int width, int height, Object param);

    int getSdkChannelId();

    /** 获取广告中ad的类型 **/
    int getInteractionType();

    /**
     * Two logo sources exist: a string from the ad itself and a client resource id.
     */
    String getAdLogo();

    int getClientAdLogoResId();

    /**
     * Video events go to this listener, separate from the interaction listener passed at
     * registration.
     */
    void setVideoListener(CloudVideoListener listener);
}
