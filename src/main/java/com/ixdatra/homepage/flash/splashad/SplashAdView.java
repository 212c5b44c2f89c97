/*
 * Full-screen overlay that hosts one splash ad, drives its skip countdown and makes sure the flow
 * ends. requestSplashAd resets the per-request flags, arms a maximum-stay timer and hands an SDK
 * listener to CloudAdManager; that listener's events update the flags, the countdown and the
 * timer. Every end path (SDK error, close, timer expiry or timer error) goes through
 * finishSplashFlow, which reports onSplashAdHide whenever a listener is set. The host must forward
 * pause and resume through onHostPause and onHostResume, because pausing cancels the timer and
 * resuming either re-arms it or ends the flow.
 */
package com.ixdatra.homepage.flash.splashad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bootstrap.AppRuntime;
import ads.AdConfigHelper;
import common.LogUtils;
import app.common.ScreenUtils;
import app.common.StatusBarUtils;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.ixdatra.R;
import com.ixdatra.databinding.LayoutAdCoverBinding;
import com.ixdatra.homepage.flash.FlashActivity;
import com.talrelin.ads.CloudAdManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashAdView extends FrameLayout {
    public static final String TAG = "SplashAdView";
    public LayoutAdCoverBinding binding;
    public ISplashAdListener listener;
    public ISplash splash;
    public boolean paused;
    /**
     * Set by the SDK close callback; onHostResume reads it, with loadFailed, to choose between
     * re-arming the timer and ending the flow.
     */
    public boolean closed;
    public Disposable timeoutDisposable;
    /**
     * The shorter limit, used for single splashes; startMaxTimeout picks the 10000 ms value only
     * when doubleSplash is set, not from isHotSplash.
     */
    public final long coldTimeout = 5500L;
    public final long hotTimeout = 10000L;
    public boolean isHotSplash;
    /**
     * Set on ad click; together with the top activity it decides whether a close ends the flow at
     * once.
     */
    public boolean clicked = false;
    public boolean loadFailed;
    public boolean doubleSplash;


    public SplashAdView(@NonNull Context context) {
        this(context, null);
    }

    public SplashAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        binding = LayoutAdCoverBinding.inflate(LayoutInflater.from(context), this, true);
        setCoverClickListener(binding.getRoot());
    }

    /**
     * Only stops the timer; detaching the view is left to SplashAdManager.
     */
    public void destroy() {
        LogUtils.d("生命周期：销毁");
        cancelTimeout();
    }

    /**
     * Registering an empty listener makes the view clickable, so taps on the cover are consumed
     * and do not fall through to views beneath the overlay.
     */
    public void setCoverClickListener(View ivCover) {

        ivCover.setOnClickListener(v -> {
            // Swallow clicks on the cover
        });
    }

    public void onHostPause() {
        LogUtils.d("生命周期：暂停");
        paused = true;
        cancelTimeout();
    }

    public void onHostResume() {
        LogUtils.d("生命周期：可见");
        paused = false;
        // Resuming restarts the full timer even if onShow had already cancelled it. If the ad
        // closed or failed while away, for example a close held back after a click, the flow ends
        // here instead.
        if (!closed && !loadFailed) {
            startMaxTimeout();
        } else {
            LogUtils.d("onResume：finishSplashFlow");
            finishSplashFlow();
        }
    }

    public void requestSplashAd(ISplashAdListener listener, boolean hotSplash, String adId) {
        this.listener = listener;
        isHotSplash = hotSplash;
        if (binding == null) {
            LogUtils.e("bind is null");
            this.listener.onSplashAdHide();
            return;
        }
        int width = ScreenUtils.getScreenWidth(getContext());
        // Height of the ad area is the screen height minus the bottom cover strip plus the status
        // bar height; for example 2400 - 300 + 80 = 2180 px.
        int height = ScreenUtils.getScreenHeight(getContext())
                - getResources().getDimensionPixelSize(R.dimen.cover_bottom_height)
                + StatusBarUtils.getStatusBarHeight();
        int timeOut = getAdTimeOut();
        SplashRequestParam requestParam = new SplashRequestParam.SplashRequestParamBuilder()
                .setAdSenseId(adId)
                .setActivity((Activity) getContext())
                .setContainer(binding.adContainer)
                .setSkipView(binding.skipLayout)
                .setContainerSize(width, height)
                .setStartType(hotSplash ? SplashRequestParam.HOT : SplashRequestParam.COLD)
                .setTimeout(timeOut).build();
        // The flags are reset on each request because a visible view is reused for later requests.
        splash = null;
        doubleSplash = false;
        closed = false;
        loadFailed = false;
        clicked = false;
        LogUtils.d("requestSplashAd:" + adId + ",isHotSplashAd:" + hotSplash);
        binding.bottomSplashLogo.setVisibility(GONE);
        // Armed before loading, so a load that never calls back still ends through onMaxTimeout.
        startMaxTimeout();
        loadSplashAd(requestParam, hotSplash, new SplashLoadExpandListener() {

            // Latest skip-button support reported by the SDK; true until onCustomSkipButton says
            // otherwise.
            public boolean countdownVisible = true;

            @Override
            public void onLoad(ISplash iSplash) {

                // The bottom logo, hidden before the request, appears only once an ad has loaded.
                if (binding != null ) binding.bottomSplashLogo.setVisibility(VISIBLE);
                LogUtils.d((doubleSplash ? "双开屏广告" : "单开屏广告") + "，load成功");
            }

            @Override
            public void onError(CloudError cloudError) {

                if (cloudError != null) {
                    LogUtils.e("开屏广告，出错：" + cloudError.getMessage());
                }
                // The failure is reported first, then the flow ends; loadFailed also makes a later
                // resume end the flow.
                loadFailed = true;
                if (SplashAdView.this.listener != null) {
                    SplashAdView.this.listener.onSplashAdFailed();
                }
                finishSplashFlow();
            }

            @Override
            public void onPresent() {

                LogUtils.d("开屏广告，请求成功");
                // Once the ad is presented, its own countdown governs the exit, so the safety
                // timer is dropped.
                cancelTimeout();
            }

            @Override
            public void onShow() {

                LogUtils.d("开屏广告，真实曝光");
                cancelTimeout();
                if (SplashAdView.this.listener != null) {
                    SplashAdView.this.listener.onSplashAdPresent();
                }
            }

            @Override
            public void onCustomSkipButton(boolean visible) {

                LogUtils.e((doubleSplash ? "双开屏广告" : "单开屏广告") + "，是否支持自定义跳过按钮：" + visible);
                countdownVisible = visible;
            }

            @Override
            public void onTick(long time) {

                // Visibility is reapplied on each tick; when it is hidden, setCountdownVisible
                // also cancels the skip button's countdown.
                setCountdownVisible(countdownVisible);
                if(!countdownVisible){
                    return;
                }
                updateCountdown(time);
            }

            @Override
            public void onDoubleSplash(boolean isDoubleSplash) {

                doubleSplash = isDoubleSplash;
                // A second splash gets a fresh timer, now with the 10000 ms limit.
                if (doubleSplash) {
                    startMaxTimeout();
                }
            }

            @Override
            public void onClick() {

                clicked = true;
                LogUtils.d("开屏广告，点击");
            }

            @Override
            public void onClose() {

                closed = true;
                // Ends at once unless the ad was clicked while another activity is on top. In that
                // case closed stays true, and onHostResume ends the flow when this screen returns.
                if (!clicked || AppRuntime.getTopActivity() instanceof FlashActivity) {
                    LogUtils.d("开屏广告，关闭 "+(clicked?"FlashActivity is top":""));
                    finishSplashFlow();
                } else {
                    LogUtils.e("开屏广告关闭拦截");
                }
            }
        });
    }

    public final boolean loadSplashAd(SplashRequestParam requestParam, boolean isHotSplash, SplashLoadExpandListener expandListener) {

        return CloudAdManager.loadSplashAd(requestParam, isHotSplash, expandListener);
    }

    /**
     * 开启最大停留时长保护
     */
    public final void startMaxTimeout() {
        // For example, a double splash waits 10000 ms and any other waits 5500 ms; a running timer
        // is disposed first, so only one is ever pending.
        long time = doubleSplash ? hotTimeout : coldTimeout;
        cancelTimeout();
        LogUtils.d("开启最大停留时长保护：" + time + "毫秒");
        // The timer runs on the io scheduler and delivers on the main thread, where views and the
        // listener are touched; an error in the chain also ends the flow.
        timeoutDisposable = Observable.timer(time, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMaxTimeout, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        finishSplashFlow();
                    }
                });
    }

    /**
     * 最大停留时长保护
     */
    private void onMaxTimeout(Long aLong) throws Exception {
        LogUtils.e("Max TimeOut: 强行结束开屏流程");
        if (listener != null) {
            listener.onSplashAdOverTime();
        }
        finishSplashFlow();
    }

    public final void updateCountdown(long time) {
        LogUtils.d("倒计时:" + time);
        if (binding != null) {
            // Passes the SDK tick value unchanged to the skip button.
            binding.skipButton.startCountDown(time);
        }
    }

    public final void setCountdownVisible(boolean visible) {
        if (binding != null) {
            if (visible) {
                binding.skipLayout.setVisibility(VISIBLE);
            } else {
                binding.skipButton.cancel();
                // INVISIBLE keeps the layout's space, so the ad container does not shift.
                binding.skipLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 获取开屏广告配置超时时间
     */
    private int getAdTimeOut() {
        return AdConfigHelper.getSplashTimeOut();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d("生命周期：脱离视窗");
    }

    /**
     * Hides the countdown, then always calls onSplashAdHide unless no listener is set; the paused
     * and not-visible paths return before cancelling the timer.
     */
    public final void finishSplashFlow() {
        setCountdownVisible(false);
        if (listener == null) {
            LogUtils.e("中止结束开屏广告流程，监听为空");
            return;
        }
        if (paused) {
            LogUtils.e("中止结束开屏广告流程，Fragment pause");
            listener.onSplashAdHide();
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            LogUtils.e("中止结束开屏广告流程，已不可见");
            listener.onSplashAdHide();
            return;
        }
        LogUtils.d("开始结束开屏广告流程，是否热启动开屏：" + isHotSplash);
        cancelTimeout();
        if (splash != null && splash.getSplashView() != null && !isHotSplash) {
            listener.onSplashAdHide();
        } else {
            LogUtils.e("直接结束开屏广告流程");
            listener.onSplashAdHide();
        }
    }

    /**
     * Disposing and nulling the reference makes repeated calls no-ops.
     */
    public final void cancelTimeout() {
        if (timeoutDisposable != null) {
            LogUtils.d("取消最大停留时长保护");
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * Events reported to the host; onSplashAdHide is reached by every end path that has a
     * listener, while the others only inform.
     */
    public interface ISplashAdListener {

        void onSplashAdPresent();

        void onSplashAdFailed();

        void onSplashAdOverTime();

        void onSplashAdHide();
    }
}
