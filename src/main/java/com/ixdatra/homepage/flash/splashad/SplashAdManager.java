/*
 * Decides whether a splash ad may be requested and owns the full-screen SplashAdView overlay that
 * shows it. showSplashAd checks canRequestSplash, then adds the overlay to the activity and starts
 * the request with the configured ad id; a refusal calls onSplashAdHide at once. The static
 * isShowing flag is set when a request starts and cleared in destroySplash, and it blocks
 * overlapping requests across instances. pauseSplash and resumeSplash forward the host's lifecycle
 * to the view.
 */
package com.ixdatra.homepage.flash.splashad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvinex.core.api.data.dto.AdConfigs;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import ads.AdConfigHelper;

import app.common.AppContext;
import common.LogUtils;
import app.common.NetworkUtils;

import app.splash.hot.HotSplashAdController;

public class SplashAdManager {
    public SplashAdView splashView;
    public static boolean isShowing = false;


    public static boolean canRequestSplash(boolean isHotSplash) {
        // Hot and cold requests read different config entries; a missing or closed config refuses
        // the request.
        AdConfigs config = AdConfigHelper.getAdConfig(1, isHotSplash ? 12 : 11);
        if (config == null || !config.isOpen()) {
            LogUtils.d("未获取到广告配置/广告关闭，请求拒绝");
            return false;
        }
        if (isShowing) {
            LogUtils.d("开屏广告正在展示，请求拒绝");
            return false;
        }
        // The interval gate applies only to hot starts; cold starts skip it and go straight to the
        // network check.
        if (isHotSplash && !isSplashIntervalPassed()) {
            LogUtils.d("不满足热启动开屏时间间隔");
            return false;
        }
        return NetworkUtils.isNetworkAvailable(AppContext.getAppContext());
    }

    /**
     * Compares the time since the last recorded show with the configured interval, strictly
     * greater. For example, an interval of 30000 ms and a last show 45000 ms ago gives true, while
     * exactly 30000 ms gives false. With no stored time (0) it returns false, so a hot splash is
     * refused until a time has been stored.
     */
    public static boolean isSplashIntervalPassed() {
        long interval = AdConfigHelper.getHotSplashInterval();
        long lastShowTime = SharedPrefAccessor.getInstance().getLong("last_show_splash_ad_time", 0L);
        if (lastShowTime == 0) {
            return false;
        }
        long current = System.currentTimeMillis();
        long timeSplash = current - lastShowTime;
        LogUtils.d("前后台时间间隔:" + timeSplash);
        return timeSplash > interval;
    }

    public void addSplashView(Activity activity) {
        if (activity == null) return;
        // Reuses a currently visible overlay; otherwise creates a new one and adds it over the
        // activity's content, filling the parent.
        if (!isSplashViewShown()) {
            splashView = new SplashAdView(activity);
            activity.addContentView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final void executeShowAd(SplashAdView.ISplashAdListener listener, boolean isHotSplash, String posId) {
        if (splashView != null) {
            splashView.requestSplashAd(listener, isHotSplash, posId);
            // Marked as showing only when a view exists to run the request.
            isShowing = true;
        }
    }

    public final String getAdId(boolean isHotSplash) {
        // Returns the id even for a closed config, a case canRequestSplash has already rejected on
        // the showSplashAd path; gives an empty string when there is no config.
        AdConfigs config = AdConfigHelper.getAdConfig(1, isHotSplash ? 12 : 11);
        if (config == null) {
            LogUtils.d("未获取到广告配置/广告关闭,广告id为空");
            return "";
        }
        return config.getAdId();
    }

    /**
     * 判断当前开屏广告是否已经显示
     */
    public boolean isSplashViewShown() {

        return splashView != null && splashView.getVisibility() == View.VISIBLE;
    }

    public void destroySplash() {
        // Clears the shared flags first, then detaches the view and drops the reference so the
        // next addSplashView builds a fresh view.
        if (splashView != null) {
            splashView.destroy();
            isShowing = false;
            HotSplashAdController.resetShowing();
            removeFromParent(splashView);
            splashView = null;
        }
    }

    public void pauseSplash() {

        if (splashView != null) {
            splashView.onHostPause();
        }
    }

    public void resumeSplash() {

        if (splashView != null) {
            splashView.onHostResume();
        }
    }

    public final void removeFromParent(View view) {
        LogUtils.d("removeViewFromParent");
        if (view == null) {
            return;
        }
        // A parent that is not a ViewGroup makes the cast throw; the exception is printed and the
        // view stays attached.
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showSplashAd(Activity activity, SplashAdView.ISplashAdListener listener, boolean isHotStart) {
        // A null listener returns silently, so no onSplashAdHide is sent and the caller is not
        // navigated.
        if (listener == null) return;
        boolean canRequestSplash = canRequestSplash(isHotStart);
        if (canRequestSplash) {
            LogUtils.d("sdk请求 addSplashPlaceHolderView");
            addSplashView(activity);
            LogUtils.d("sdk请求 execShowAd");
            executeShowAd(listener, isHotStart, getAdId(isHotStart));
        } else {
            listener.onSplashAdHide();
        }
    }
}
