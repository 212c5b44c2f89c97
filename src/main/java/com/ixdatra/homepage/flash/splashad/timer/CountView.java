/*
 * Contract for a countdown view: the host starts or cancels the count, toggles visibility and text
 * drawing, and registers a finish listener and a click handler.
 */
package com.ixdatra.homepage.flash.splashad.timer;

import android.view.View;

public interface CountView {
    void setCountDownFinishListener(OnCountTimeChangeListener listener);

    void addOnBtnClickListener(View.OnClickListener listener);

    void notifyCountTimeChange(int second);

    void startCountDown(long durationMillis);

    void cancel();

    void setCanDisplay(boolean canDisplay);

    void canShow();

    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void hide();
}
