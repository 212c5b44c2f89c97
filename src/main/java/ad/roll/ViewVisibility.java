/*
 * Decides whether an ad view counts as visible: shown, screen on, large enough and visible in at
 * least a given share of its area. checkVisibility returns a state code and, on success, records
 * the time, coordinate and size in the config; isVisible turns that into a boolean.
 */
package ad.roll;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

import androidx.annotation.NonNull;

import utils.AdUtils;
import app.common.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 广告可见性检测
 */
public class ViewVisibility {

    public static boolean isVisible(@NonNull ViewTrackConfig viewTrackConfig) {
        try {
            // Any throwable from the checks counts as not visible.
            return checkVisibility(viewTrackConfig) == 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 检测逻辑,
     * 1. 检查View是否有View.VISIBLE， 父窗口是View.VISIBLE
     * 2. 检查屏幕是否点亮
     * 3. 检查View是否因为最小尺寸限制不可见
     * 4. 根据监测范围，检查可见比例是否满足
     *
     * @return 0 表示可见
     */
    public static int checkVisibility(ViewTrackConfig viewTrackConfig) throws Throwable {

        // States: 1 null or not shown, 4 screen off, 6 smaller than minSize on either side, 3 too
        // little visible, 0 visible.
        int state = 1;
        View view = viewTrackConfig.view;
        if (view != null && view.isShown()) {
            // Passing false means a failed screen query counts as screen off.
            if (!isScreenOn(view.getContext(), false)) {
                state = 4;
            } else if (view.getWidth() < viewTrackConfig.minSize || view.getHeight() < viewTrackConfig.minSize) {
                state = 6;
            } else {
                // 可见像素 * 100 >= minPercent * 总像素
                boolean isVisibleView = false;

                // 检查View显示区域, 范围最小值百分比
                View targetView = viewTrackConfig.view;
                if (targetView != null && targetView.getVisibility() == View.VISIBLE && targetView.getParent() != null) {
                    Rect rect = new Rect();
                    if (targetView.getGlobalVisibleRect(rect)) {
                        // Pixel counts are long so large views cannot overflow int when multiplied
                        // by 100.
                        long visiblePx = (long) rect.height() * rect.width();
                        int viewHeight = targetView.getHeight();
                        int viewWidth = targetView.getWidth();
                        long totalPx = (long) viewHeight * viewWidth;
                        //任何像素都无法展示的图片，是有问题的图片，直接过滤
                        if (totalPx > 0 && (100 * visiblePx >= viewTrackConfig.minPercent * totalPx)) {
                            isVisibleView = true;
                            viewTrackConfig.delay = AdUtils.getTimestamp();
                            viewTrackConfig.tag = AdUtils.getViewCoordinate(targetView);

                            viewTrackConfig.width = viewWidth;
                            viewTrackConfig.height = viewHeight;
                        }
                    }
                }

                if (!isVisibleView) {
                    state = 3;
                } else {
                    state = 0;
                }
            }
        }

        return state;
    }

    public static boolean isScreenOn(Context context, boolean enable) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // isScreenOn is called through reflection; a missing PowerManager or null result gives
            // false, while a reflection exception returns enable.
            Method isScreenOnMethod = powerManager != null ? powerManager.getClass().getMethod("isScreenOn") : null;
            Object result = isScreenOnMethod != null ? isScreenOnMethod.invoke(powerManager) : null;
            return result == null ? Boolean.FALSE : (Boolean) result;
        } catch (NoSuchMethodException e) {
            Logger.d("ssp_sdk", "", e);
        } catch (IllegalAccessException e) {
            Logger.d("ssp_sdk", "", e);
        } catch (InvocationTargetException e) {
            Logger.d("ssp_sdk", "", e);
        }
        return enable;
    }

}
