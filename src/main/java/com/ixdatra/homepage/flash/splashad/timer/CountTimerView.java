/*
 * Shows a whole-second countdown as the view's text and can hide that text without changing
 * visibility. startCountDown converts a millisecond duration to seconds, shows the first value and
 * starts a java.util.Timer. Each second, the timer's task lowers remainingSeconds on its own
 * thread and posts the new value to the main looper through mainHandler, where setText runs. The
 * timer stops itself once the count reaches 1, and cancel also runs on detach. Durations under one
 * second skip the timer and report countDownFinished at once.
 */
package com.ixdatra.homepage.flash.splashad.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountTimerView extends AppCompatTextView implements CountView {
    public Timer countTimer;
    public int remainingSeconds;
    public boolean canDisplay = true;
    public OnCountTimeChangeListener countDownFinishListener;
    public String placeholderText;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public CountTimerView(Context context) {
        super(context);
        initPlaceholderText(context);
    }

    public CountTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlaceholderText(context);
    }

    public CountTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlaceholderText(context);
    }

    public final void initPlaceholderText(Context context) {
        if (context == null) {
            return;
        }
        placeholderText = "";
    }

    @Override
    public void setCountDownFinishListener(OnCountTimeChangeListener countDownFinishListener) {
        this.countDownFinishListener = countDownFinishListener;
    }

    @Override
    public void addOnBtnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void notifyCountTimeChange(int second) {
        setTextWhenTimeChange(second);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer posts text updates for a view that has left the window.
        cancel();
    }


    /**
     * 倒计时每经过一秒时更新显示的秒数
     */
    private void setTextWhenTimeChange(int second) {
        // A negative second means the count down has finished; stop drawing the text.
        if (second < 0) {
            canDisplay = false;
            return;
        }

        String text = "";
        text +=  second;
        setText(text);
    }

    public final int toRoundedSeconds(long durationMillis) {
        if (durationMillis > 0) {
            // 整秒数加一
            // 4999 -> 5
            // 5000 -> 6
            // 5001 -> 6
            return (int) (durationMillis / DateUtils.SECOND_IN_MILLIS + 1);
        }
        // Zero or negative durations give 0 seconds.
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!canDisplay) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void canShow() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }
    @Override
    public void cancel() {
        // The field is cleared before cancelling so startCountDown's duplicate-start check lets a
        // later call create a new timer; this also runs on the timer thread when the count ends.
        Timer timer = countTimer;
        countTimer = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void setCanDisplay(boolean canDisplay) {
        this.canDisplay = canDisplay;
    }

    @Override
    public void startCountDown(long durationMillis) {

        // 重复启动
        if (countTimer != null) {
            return;
        }

        int second = toRoundedSeconds(durationMillis);

        // 一秒以内视为0秒
        if (second <= 1) {
            remainingSeconds = 0;
            canDisplay = false;
            // View.draw paints the background before onDraw, so clearing canDisplay hides only the
            // text; the background is removed here as well.
            setBackground(null);
            if (countDownFinishListener != null) {
                countDownFinishListener.countDownFinished();
            }
            return;
        }

        countTimer = new Timer();
        remainingSeconds = second;
        // 初始化显示秒数文案
        setTextWhenTimeChange(remainingSeconds);
        canDisplay = true;
        // Delay 0 makes the first tick run at once: for 3000 ms the view shows 4, then 3 right
        // away, then 2 and 1 a second apart, and the next tick cancels, leaving 1 on screen.
        countTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (remainingSeconds > 1) {
                    remainingSeconds -= 1;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads remainingSeconds when the post runs on the main thread, not
                            // when it was queued.
                            notifyCountTimeChange(remainingSeconds);
                        }
                    });
                } else {
                    cancel();
                }
            }

        }, 0, 1 * DateUtils.SECOND_IN_MILLIS);
    }
}
