/*
 * A zero-size view that watches a target view and reports once when enough of it is on screen.
 * Attaching to a window, or enabling needCheckShow, posts a delayed MSG_CHECK on the main looper.
 * Each message asks ViewExposureUtils.isExposeReady whether the target reaches minVisiblePercent,
 * then either stops polling and calls StatusCallBack.onShow or reschedules itself after
 * checkExposeTime. Detaching, or disabling needCheckShow, removes pending messages, and the
 * haveStartCheck flag keeps at most one polling chain pending.
 */
package com.lib.base.exposure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.common.LogUtils2;

/**
 * View曝光的检测辅助工具
 * <p>
 * 原理 ： 在给定的view中增加一个 EmptyView , EmptyView 即不占用位置，也无具体显示，
 * <p>
 * 但可通过Attach至窗口后  ： 作为触发点 ，开始进行进行轮询检测（检测目前是否到达可显示状态
 */
@SuppressLint("ViewConstructor")
public class EmptyView extends View implements StatusHandler.StatusHandlerCallBack {
    public static final String TAG = "EmptyView";
    /**
     * view显示的最小可视范围（百分比），即 该值即认为是显示状态
     */
    public int minVisiblePercent = 20;

    /**
     * 检测View可见性的Handler
     */
    public final StatusHandler handler = new StatusHandler(Looper.getMainLooper(), this);

    /**
     * 具体检测的Handler的what
     */
    public static final int MSG_CHECK = 0x01;

    //是否已经启动了Handler检测
    public boolean haveStartCheck;
    //是否需要检测视图的回调情况
    public boolean needCheckShow;
    //检测触发的时间间隔
    public long checkExposeTime = 1000;

    public boolean detached;//是否已从窗口剥离

    public WindowAttachCallback attachCallback;
    public StatusCallBack statusCallback;

    public final View targetView;

    public void setAttachCallback(WindowAttachCallback attachCallback) {
        this.attachCallback = attachCallback;
    }

    /**
     * Zero-by-zero layout params so the view takes no space in its parent.
     */
    public EmptyView(Context context, View targetView) {
        super(context);
        this.targetView = targetView;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * 停止检测
     */
    public final void removeObserve() {
        if (haveStartCheck) {
            // Clears every pending message and callback on this handler, not only MSG_CHECK.
            handler.removeCallbacksAndMessages(null);
            haveStartCheck = false;
        }
        LogUtils2.debug(TAG, "removeObserve mHaveStartCheck:" + haveStartCheck);
    }

    /**
     * 设置 检测相关的参数
     *
     * @param needCheckShow     是否需要检测显示
     * @param minVisiblePercent 若超出minVisiblePercent 即认为进入展示状态，当前可视面积占比的百分比
     */
    public void setCheckParams(boolean needCheckShow, int minVisiblePercent) {
        this.minVisiblePercent = minVisiblePercent;
        setNeedCheckingShow(needCheckShow);
    }


    /**
     * 开始拉起View的状态获取
     */
    public final void startShowObserve() {
        LogUtils2.debug(TAG, "startShowObserve mHaveStartCheck:" + haveStartCheck + ",mNeedCheckShow:" + needCheckShow);
        if (needCheckShow && !haveStartCheck) {
            haveStartCheck = true;
            // The first check runs after checkExposeTime, 1000 ms by default, not immediately.
            handler.sendEmptyMessageDelayed(MSG_CHECK, checkExposeTime);
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Ignores other message types and any check that arrives after polling was stopped.
        if (msg.what != MSG_CHECK || !this.haveStartCheck) {
            return;
        }
        //判断视图是否已经到达可见状态
        if (ViewExposureUtils.isExposeReady(targetView, minVisiblePercent)) {
            // Polling stops before the callback, so onShow fires at most once per started chain.
            removeObserve();
            if (statusCallback != null) {
                statusCallback.onShow(targetView);
            }
        } else {
            // Not ready yet: recheck later; this loop runs until the target is visible, the view
            // detaches or checking is disabled.
            handler.sendEmptyMessageDelayed(MSG_CHECK, checkExposeTime);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils2.debug(TAG, "onAttachedToWindow");
        // Each attach restarts polling while needCheckShow is true, so onShow can fire again after
        // a detach and re-attach.
        startShowObserve();
        detached = false;
        if (attachCallback != null) {
            attachCallback.attachToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils2.debug(TAG, "onDetachedFromWindow");
        removeObserve();
        detached = true;
        if (attachCallback != null) {
            attachCallback.detachFromWindow();
        }
    }

    public interface WindowAttachCallback {
        void attachToWindow();

        void detachFromWindow();
    }

    public interface StatusCallBack {
        void onShow(View view);
    }


    public void setCallback(StatusCallBack statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * @param checkExposeTime 检测的时间间隔
     */
    public void setNeedCheckExposeTime(long checkExposeTime) {
        this.checkExposeTime = checkExposeTime;
    }

    /**
     * @param needCheckShow 启动当前View 的Exposure检测
     */
    public void setNeedCheckingShow(boolean needCheckShow) {
        this.needCheckShow = needCheckShow;
        // Brings polling in line with the flag; setting the value it already has does nothing.
        if (!needCheckShow && haveStartCheck) {
            removeObserve();
        } else if (needCheckShow && !haveStartCheck) {
            startShowObserve();
        }
    }
}
