/*
 * Static entry point that routes between the Baidu and the CSJ (DJX) short-drama SDKs. init must
 * run first: it stores the Application and the options, initializes both SDKs, requests the remote
 * configuration and reports the launch, and the Baidu branch of openDrama returns early until it
 * has run. The component factories, openDrama and gotoPlayDetail choose a backend from
 * DramaConfigRequester.getContentSource(), where 2 selects Baidu and any other value selects the
 * CSJ components. It also keeps two process-wide listener lists that other classes read through
 * the getters.
 */
package com.galdetix.drama.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.mobads.cpu.api.BDCPUConfig;
import com.baidu.mobads.cpu.api.CPUDramaResponse;
import com.baidu.mobads.cpu.api.CPUManager;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.DJXSdkConfig;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.galdetix.drama.sdk.csj.CSJDramaActivity;
import com.galdetix.drama.sdk.csj.CSJDramaCustomDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util4.DramaLog;
import app.drama.DramaComponentImpl;
import app.drama.DramaManager;
import drama.AppConfig;
import drama.ConfigOptions;
import drama.DramaConfigRequester;
import drama.EnvConfig;
import drama.StatisticClient;
import drama2.CsjDramaComponent;
import drama2.CsjDramaDrawComponent;
import drama2.CsjDramaHomeComponent;
import drama2.DjxPrivacyController;
import drama2.DramaSdkInitializer;

public class DramaSdk {

    private final static String TAG = "DramaSdk";
    private static Application sApp;
    /**
     * These lists are process-wide, and the add methods skip a listener that is already present by
     * equals, so registering it twice has no extra effect.
     */
    private static final List<VideoPlayListener> sListeners = new ArrayList<>();
    private static final List<StaticListener> staticListeners = new ArrayList<>();
    private static ConfigOptions sConfig;
    /**
     * Set to true only at the end of init, after a non-null application; the Baidu open path
     * checks it.
     */
    private static boolean sInited;

    public static void addVideoPlayListener(VideoPlayListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void addVideoStaticListener(StaticListener listener) {
        if (!staticListeners.contains(listener)) {
            staticListeners.add(listener);
        }
    }

    public static Application getApp() {
        return sApp;
    }

    /**
     * 获取短剧组件
     *
     * @return 短剧组件
     */
    @NonNull
    public static IDramaComponent getDramaComponent() {
        // Source 2 gives the Baidu component, and any other value gives the combined
        // theater-and-draw CSJ component.
        if (DramaConfigRequester.getContentSource() == 2) {
            return new DramaComponentImpl();
        }
        return new CsjDramaComponent();
    }

    /**
     * 获取短剧组件
     *
     * @param source 短剧组件来源
     * @return 短剧组件
     */
    @NonNull
    public static IDramaComponent getDramaComponent(IDramaComponent.Source source) {
        if (source == IDramaComponent.Source.BAIDU) {
            return new DramaComponentImpl();
        }
        return new CsjDramaComponent();
    }

    /**
     * 获取短剧组件
     *
     * @param pageType 页面类型
     * @return 短剧组件
     */
    @NonNull
    public static IDramaComponent getDramaComponent(IDramaComponent.PAGE pageType) {
        // The Baidu source ignores pageType; otherwise the page type picks the CSJ component
        // through the two-argument overload.
        if (DramaConfigRequester.getContentSource() == 2) {
            return new DramaComponentImpl();
        }
        return getDramaComponent(IDramaComponent.Source.CSJ, pageType);
    }

    /**
     * 获取短剧组件
     *
     * @param source   短剧来源
     * @param pageType 页面类型
     * @return 短剧组件
     */
    @NonNull
    public static IDramaComponent getDramaComponent(IDramaComponent.Source source, IDramaComponent.PAGE pageType) {
        // BAIDU takes precedence over any page type, and a null or THEATER_AND_DRAW page falls
        // back to CsjDramaComponent; for example, (CSJ, DRAW) gives CsjDramaDrawComponent.
        if (source == IDramaComponent.Source.BAIDU) {
            return new DramaComponentImpl();
        } else if (pageType == IDramaComponent.PAGE.THEATER) {
            return new CsjDramaHomeComponent();
        } else if (pageType == IDramaComponent.PAGE.DRAW) {
            return new CsjDramaDrawComponent();
        } else if (pageType == IDramaComponent.PAGE.THEATER_AND_DRAW) {
            return new CsjDramaComponent();
        }
        return new CsjDramaComponent();
    }

    /**
     * 获取短剧Fragment(已过期，后续请用 getDramaComponent() 获取组件方式)
     *
     * @return 返回短剧类表页面Fragment
     */
    @Deprecated
    public static DramaListFragment getDramaFragment() {
        // The shared drama list is cleared before each new fragment, and with the alternate style
        // the first page is requested at once, with no callback.
        DramaManager.getInstance().clearDramaList();
        if (DramaConfigRequester.isShowStyleAlt()) {
            DramaManager.getInstance().requestFirstPage(null);
        }
        return new DramaListFragment();
    }

    public static ConfigOptions getInitConfig() {
        return sConfig;
    }

    public static List<StaticListener> getStaticListener() {
        return staticListeners;
    }

    public static List<VideoPlayListener> getVideoListeners() {
        return sListeners;
    }

    public static void init(Application application, ConfigOptions config) {
        if (application == null) {
            DramaLog.error("短剧SDK初始化失败，Application不能为null");
            return;
        }
        // sApp must be set before isDebuggable runs, because isDebuggable reads it and returns
        // false while it is null, which would turn off debug logging and the DJX debug flag.
        sApp = application;
        sConfig = config;
        DramaLog.setDebuggable(isDebuggable());
        EnvConfig.initEnvSwitcher();
        AppConfig.getInstance().load(application);

        // 初始化百度MSSP
        BDCPUConfig bdmaxConfig = new BDCPUConfig.Builder()
                .setHttps(true)// 采用https请求
                .build(application.getApplicationContext());
        // 初始化SDK
        bdmaxConfig.init();

        // 穿山甲短剧SDK 的接入
        DJXSdk.init(application, "dramaCSJ.json",
                new DJXSdkConfig.Builder()
                        .privacyController(new DjxPrivacyController())
                        .debug(isDebuggable())
                        .build());

        // Passed null, so nothing follows the start; openCsjDrama calls it again with a launch
        // callback if the start has not succeeded.
        DramaSdkInitializer.initAndStart(null);

        DramaConfigRequester.requestConfig();

        // 上报SDK启动
        StatisticClient.getInstance().getClient().onSdkLaunch();

        sInited = true;
    }

    /**
     * 是否开启调试
     */
    private static boolean isDebuggable() {
        if (sApp == null) {
            return false;
        }
        ApplicationInfo info = sApp.getApplicationInfo();
        // Reads the debuggable flag from the application info; for example, a build with
        // FLAG_DEBUGGABLE set makes this return true.
        return (info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * 短剧入口,
     * 从百度短剧列表进入播放详情，并带返回按钮
     *
     * @param backTitle 返回按钮title
     */
    private static void openBaiduDrama(final String backTitle, boolean isPlay) {
        if (!sInited) {
            return;
        }

        // Clearing here means the list activity starts from an empty shared list.
        DramaManager.getInstance().clearDramaList();

        if (!isPlay) {
            DramaListActivity.startActivity(sApp, backTitle);
            return;
        }

        // Success and error both open the list activity, so this request only preloads the first
        // page, and a failure still navigates.
        DramaManager.getInstance().requestFirstPage(new CPUManager.DramaCallback() {
            @Override
            public void onSuccess(List<CPUDramaResponse> dramaResponses) {
                DramaListActivity.startActivity(sApp, backTitle);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                DramaListActivity.startActivity(sApp, backTitle);
            }
        });
    }

    private static void openCsjDrama() {
        // If DJX has not started yet, it is started and the activity opens from its completion
        // callback.
        if (DJXSdk.isStartSuccess()) {
            CSJDramaActivity.startActivity(sApp);
        } else {
            DramaSdkInitializer.initAndStart(() -> {
                CSJDramaActivity.startActivity(sApp);
            });
        }
    }

    /**
     * 短剧入口
     *
     * @param backTitle 返回按钮title
     */
    public static void openDrama(final String backTitle) {
        if (DramaConfigRequester.getContentSource() == 2) {
            openBaiduDrama(backTitle, DramaConfigRequester.isShowStyleAlt());
        } else {
            openCsjDrama();
        }
    }

    /**
     * 直接跳转到播放详情
     *
     * @param context 上下文
     * @param id      剧id
     * @param index   剧下标
     * @param total   剧总数量
     * @param from    渠道
     */
    public static void gotoPlayDetail(Context context, long id, int index, int total, IDramaComponent.EnterFrom from) {
        if (DramaConfigRequester.getContentSource() == 2) {
            // Baidu content cannot open a detail page by id, so the user gets a short toast
            // instead.
            Toast.makeText(context, "百度详情暂不支持", Toast.LENGTH_SHORT).show();
            return;
        }
        gotoPlayDetail(context, IDramaComponent.Source.CSJ, id, index, total, from);
    }

    /**
     * 直接跳转到播放详情
     *
     * @param context 上下文
     * @param id      剧id
     * @param index   剧下标
     * @param total   剧总数量
     * @param from    渠道
     */
    public static void gotoPlayDetail(Context context, IDramaComponent.Source source, long id, int index, int total, IDramaComponent.EnterFrom from) {
        if (source == IDramaComponent.Source.BAIDU) {
            Toast.makeText(context, "百度详情暂不支持", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only DRAMA_HISTORY keeps its own enter-from value; DEFAULT, DRAW and THEATER all map to
        // the DJX DEFAULT.
        if (from == IDramaComponent.EnterFrom.DRAMA_HISTORY) {
            CSJDramaCustomDetailActivity.launchDetail(context, id, index, total, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY);
        } else {
            CSJDramaCustomDetailActivity.launchDetail(context, id, index, total, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT);
        }
    }

    public static void removeStaticListener(StaticListener listener) {
        staticListeners.remove(listener);
    }

    public static void removeVideoPlayListener(VideoPlayListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Implemented by host code to receive per-page playback and request statistics; this class
     * stores the implementations and hands them out through getStaticListener.
     */
    public interface StaticListener {
        void onDramaHomeItemClick(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity video);

        void onRewardAdShow(IDramaComponent.STATISTICS_PAGE pageType);

        void onVideRequestFail(IDramaComponent.STATISTICS_PAGE pageType, int code, String message, Map<String, Object> requestParam);

        void onVideRequestStart(IDramaComponent.STATISTICS_PAGE pageType);

        void onVideRequestSuccess(IDramaComponent.STATISTICS_PAGE pageType, List<Map<String, Object>> propStyle);

        void onVideoCompletion(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity video);

        void onVideoContinue(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity video);

        void onVideoPause(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity video);

        void onVideoPlay(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity video);
    }

    /**
     * DramaCpuListener calls this when a Baidu episode starts playing.
     */
    public interface VideoPlayListener {
        void onPlayStart(VideoEntity videoEntity);
    }

}
