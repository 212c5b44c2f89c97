/*
 * Static helpers that watch when a ViewGroup becomes visible on screen and remember which key-data
 * pairs have been reported. attachEmptyView finds or adds an EmptyView in the parent and starts
 * its polling, and the EmptyView calls back into isExposeReady, which checks screen power state,
 * isShown and the visible area ratio. exposeOnceWithTime wraps the caller's callback so it runs
 * only while the pair is not in exposedRecords and then records it; exposeAndRemove instead
 * removes the EmptyView after the first show. The records live in one process-wide static map
 * shared by all callers.
 */
package com.lib.base.exposure;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

import app.common.LogUtils2;

/**
 * View曝光检测工具
 */
public class ViewExposureUtils {

    public static final long DEFAULT_EXPOSE_TIME = 1000;

    public static final int DEFAULT_VISIBLE_PERCENT = 50;


    /**
     * Maps each key to the set of data objects already reported under it; lookups rely on equals
     * and hashCode of both.
     */
    public static @NonNull final HashMap<Object, HashSet<Object>> exposedRecords = new HashMap<>();

    /**
     * @param key  上报上境
     * @param data 上报数据
     */
    public static void recordExposure(Object key, Object data) {
        addExposedRecord(key, data);
    }

    public static EmptyView getEmptyView(ViewGroup parent) {
        return findEmptyView(parent);
    }

    /**
     * 检测是否已上报过
     *
     * @param key  上报上境
     * @param data 上报数据
     */
    public static boolean hasExposed(Object key, Object data) {
        return isExposed(key, data);
    }

    /**
     * 记录位已上报的数据
     *
     * @param key  上报上境
     * @param data 上报数据
     */
    public static void addExposedRecord(Object key, Object data) {
        HashSet<Object> objects = exposedRecords.get(key);
        // Creates the set on first use for this key; put stores it for a new key and rewrites the
        // same set for an existing one, and a duplicate data object is simply not added twice.
        if (objects == null) {
            objects = new HashSet<>();
        }
        objects.add(data);
        exposedRecords.put(key, objects);
    }

    /**
     * 添加上报Emptyiew
     *
     * @param parent     检测窗口
     */
    public static EmptyView attachEmptyView(ViewGroup parent, long checkTime, EmptyView.StatusCallBack statusBack) {
        // A null parent yields null, so the caller gets no EmptyView and no callback.
        if (parent == null) {
            return null;
        }

        EmptyView emptyView = null;
        //优先查找已加载的EmptyView ，避免重复添加ID下的EmptyView
        emptyView = findEmptyView(parent);
        // Reuses the first EmptyView child, so repeated calls on one parent replace its callback
        // and interval instead of stacking views.
        if (emptyView == null) {
            emptyView = new EmptyView(parent.getContext(), parent);
            parent.addView(emptyView);
        }

        //进行设置，并开始执行上报检测
        emptyView.setCallback(statusBack);
        emptyView.setNeedCheckExposeTime(checkTime);
        // Uses 50 percent here rather than the field default of 20; enabling the check starts
        // polling at once if none is running.
        emptyView.setCheckParams(true, DEFAULT_VISIBLE_PERCENT);

        return emptyView;
    }

    /**
     * 监听目标上报,上报完成后记录
     */
    public static void exposeOnceWithTime(Object key, Object data, ViewGroup parent, long time,
                                          EmptyView.StatusCallBack callback) {

        //若有上报记录，不进行处理
        if (isExposed(key, data)) {
            // Already recorded: logs and returns without attaching any EmptyView.
            LogUtils2.error("\u5df2\u7ecf\u4e0a\u62a5\u8fc7\u4e86");
            return;
        }

        ViewExposureUtils.attachEmptyView(parent, time, new EmptyView.StatusCallBack() {
            @Override
            public void onShow(View view) {
                // With no caller callback nothing is reported or recorded, although polling has
                // already stopped.
                if (callback == null) {
                    return;
                }

                //若有上报记录，不进行处理
                if (hasExposed(key, data)) {
                    // Checked again at show time because another watcher for the same pair may
                    // have recorded it during the delay.
                    LogUtils2.error("\u5df2\u7ecf\u4e0a\u62a5\u8fc7");
                    return;
                }

                // The caller's callback runs before the record is written, so an exception thrown
                // from it leaves the pair unrecorded.
                callback.onShow(view);
                recordExposure(key, data);
            }
        });
    }

    /**
     * 使用默认的onShow 时间，进行适合对上报时间无过多的敏感场合时上报使用
     */
    public static void exposeOnce(Object key, Object data, ViewGroup parent, EmptyView.StatusCallBack callback) {
        exposeOnceWithTime(key, data, parent, DEFAULT_EXPOSE_TIME, callback);
    }


    /**
     * 窗口首次出现进行上报，上报后即移除emptyView
     */
    public static void exposeAndRemove(ViewGroup parent, EmptyView.StatusCallBack statusBack) {
        ViewExposureUtils.attachEmptyView(parent, DEFAULT_EXPOSE_TIME, new EmptyView.StatusCallBack() {
            @Override
            public void onShow(View view) {
                if (statusBack != null) {
                    statusBack.onShow(view);

                    // Removing the EmptyView detaches it from the window, which stops its polling;
                    // this happens only when a callback was given.
                    EmptyView emptyView = ViewExposureUtils.getEmptyView(parent);
                    if (emptyView != null) {
                        parent.removeView(emptyView);
                    }
                }
            }
        });
    }

    /**
     * 查找已绑定的EmptyView
     */
    public static EmptyView findEmptyView(ViewGroup parent) {
        if (parent == null) {
            return null;
        }

        int childCount = parent.getChildCount();
        if (childCount <= 0) {
            return null;
        }

        EmptyView emptyView = null;
        int childIndex = 0;
        View child = null;
        // Linear scan that returns the first EmptyView child, or null when none matches.
        while (childIndex < childCount) {
            child = parent.getChildAt(childIndex);
            if (child instanceof EmptyView) {
                //优先所添加的 EmptyView
                emptyView = (EmptyView) child;
                break;
            }
            childIndex++;
        }
        return emptyView;
    }

    /**
     * 判断View是否进入可视范围
     */
    public static boolean isVisibleEnough(View view, int percent) {
        // Missing, not VISIBLE or parentless views count as not visible.
        if (view == null || view.getVisibility() != View.VISIBLE || view.getParent() == null) {
            return false;
        }
        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);
        if (!visible) {
            return false;
        }
        // Longs keep width*height from overflowing int. Example: a 1080x1920 view with 1080x960
        // visible gives 1036800*100 >= 50*2073600, exactly equal, so 50 percent passes.
        long visibleArea = (long) rect.height() * rect.width();
        long total = (long) view.getHeight() * view.getWidth();
        // A view with zero width or height always fails.
        if (total > 0 && (visibleArea * 100L >= (long) percent * total)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return 是否已有上报记录 ps : key-data  均可以equals 进行判读数据是否重复
     */
    public static boolean isExposed(Object key, Object data) {
        HashSet<Object> objects = exposedRecords.get(key);
        if (objects == null) {
            // A missing key is treated as an empty set, so the result is false and nothing is
            // stored.
            objects = new HashSet<>();
        }
        return objects.contains(data);
    }

    public interface Status {
        int SHOW_IN = 0;
        int SCREEN_OFF = 1;
        int INVISIBILITY = 2;
        int NOT_REACHED = 3;
    }

    /**
     * view是否可以通过检测
     */
    public static int getExposureStatus(@NonNull View view, int minVisiblePercent) throws Throwable {
        // The order of checks decides the status: screen off wins over not shown, which wins over
        // too little area.
        if (!isScreenOn(view.getContext())) {
            return Status.SCREEN_OFF;
        } else if (!view.isShown()) {
            return Status.INVISIBILITY;
        }
        boolean ready = isVisibleEnough(view, minVisiblePercent);
        if (!ready) {
            return Status.NOT_REACHED;
        }
        return Status.SHOW_IN;
    }

    /**
     * app当前是否处于 屏幕激活的状态
     */
    public static boolean isScreenOn(Context context) throws Throwable {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        Method isScreenOnMethod = null;
        if (pm != null) {
            // getMethod throws if the method is absent; isExposeReady turns that into false.
            isScreenOnMethod = pm.getClass().getMethod("isScreenOn");
        }
        // Without a PowerManager the screen counts as off.
        return (Boolean) (isScreenOnMethod != null ? isScreenOnMethod.invoke(pm) : false);
    }


    /**
     * View是否已达到曝光状态
     */
    public static boolean isExposeReady(@NonNull View view, int minVisiblePercent) {
        try {
            return getExposureStatus(view, minVisiblePercent) == Status.SHOW_IN;
        } catch (Throwable throwable) {
            return false;
        }
    }


    /**
     * 清除数据监听
     */
    public static void clearRecords() {
        // Forgets all records, so every pair can be reported again.
        exposedRecords.clear();
    }


    /**
     * 通过key 移除对应的 观察者
     */
    public static void removeListener(Object key) {
        // Drops every recorded data object for this key, so its pairs can be reported again.
        exposedRecords.remove(key);
        LogUtils2.error("\u76d1\u542c\u5df2\u79fb\u9664\uff1a" + key.getClass().getName());
    }
}
