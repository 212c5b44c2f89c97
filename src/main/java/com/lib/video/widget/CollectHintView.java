/*
 * Shows a short collect or uncollect hint that hides itself one second later. successCollect and
 * cancelCollect set the text and left icon, make the view visible, cancel any pending hide, and
 * start an RxJava timer whose result hides the view on the main thread. The single disposable
 * field holds that pending timer, so a second call restarts the countdown instead of stacking
 * hides. Detaching from the window hides the view and disposes the timer.
 */
package com.lib.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvinex.core.framework.BaseFrameLayout;
import com.video.library.R;

import app.common.ScreenUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CollectHintView extends BaseFrameLayout {

    /**
     * In seconds: both show methods pass it with TimeUnit.SECONDS, so the hint stays up for 1 s.
     */
    private static final long DELAY_TIME = 1;
    private TextView mHintTv;
    /**
     * The pending hide timer, or null when none is running. cancelTimer resets it to null after
     * disposing.
     */
    private Disposable disposable;

    public CollectHintView(Context context) {
        super(context);
    }

    public CollectHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_collect_hint;
    }

    @Override
    public void onInitializeCompleted(View view) {
        // The show methods use mHintTv, so they rely on this assignment having run first.
        mHintTv = view.findViewById(R.id.hint_text_view);
    }

    public void successCollect() {
        setVisibility(VISIBLE);
        mHintTv.setText("收藏成功");
        mHintTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_hint_success, 0, 0, 0);
        mHintTv.setCompoundDrawablePadding(ScreenUtils.dp2px(3.0F));
        // Disposing the older timer first means that on a quick second call, the earlier timer
        // cannot hide the new hint before its full second has passed.
        cancelTimer();
        // The timer waits on the io scheduler, and the hide is delivered on the main thread, where
        // visibility changes must happen.
        disposable = Observable.timer(DELAY_TIME, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        setVisibility(GONE);
                    }
                });
    }

    public void cancelCollect() {
        setVisibility(VISIBLE);
        mHintTv.setText("取消收藏");
        mHintTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_hint_cancel, 0, 0, 0);
        mHintTv.setCompoundDrawablePadding(ScreenUtils.dp2px(3.0F));
        cancelTimer();
        disposable = Observable.timer(DELAY_TIME, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        setVisibility(GONE);
                    }
                });
    }

    /**
     * Safe to call repeatedly: with no timer pending, it does nothing.
     */
    private void cancelTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hiding here and disposing the timer keeps a pending hide from firing on a detached view,
        // and leaves the hint hidden if the view is attached again.
        setVisibility(GONE);
        cancelTimer();
    }

}
