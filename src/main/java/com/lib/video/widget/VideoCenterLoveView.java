/*
 * Plays a centred love animation and hides it after 1.8 s. startAnim shows the view, sets the
 * drawable, starts it through ViewAnimHelper, and replaces any pending timer with a new RxJava
 * timer that stops the animation and hides the view on the main thread. stopAnim does the same
 * teardown at once. Detaching only hides the view and disposes the timer.
 */
package com.lib.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melvinex.core.framework.BaseFrameLayout;
import com.video.library.R;

import app.common.ViewAnimHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VideoCenterLoveView extends BaseFrameLayout {

    /**
     * In milliseconds: the timer uses TimeUnit.MILLISECONDS, so the animation shows for 1800 ms.
     */
    private static final long DELAY_TIME = 1800;
    private ImageView mCenterLiveIv;
    private Disposable disposable;

    public VideoCenterLoveView(Context context) {
        super(context);
    }

    public VideoCenterLoveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_video_center_love;
    }

    @Override
    public void onInitializeCompleted(View view) {
        // startAnim and stopAnim use this view, so they rely on this assignment having run first.
        mCenterLiveIv = view.findViewById(R.id.center_love_image_view);
    }

    public void startAnim() {
        setVisibility(VISIBLE);
        mCenterLiveIv.setImageResource(R.drawable.video_center_love_anim);
        ViewAnimHelper.startAnimation(mCenterLiveIv);
        // Cancelling the previous timer means a repeated start keeps the animation up for a full
        // 1800 ms from the latest call.
        cancelTimer();
        // The wait happens on the io scheduler, and the stop and hide are delivered on the main
        // thread, where view changes must happen.
        disposable = Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        ViewAnimHelper.stopAnimation(mCenterLiveIv, true);
                        setVisibility(GONE);
                    }
                });
    }

    /**
     * Disposes the timer before hiding, so a pending callback cannot run after this manual stop.
     */
    public void stopAnim() {
        cancelTimer();
        setVisibility(GONE);
        ViewAnimHelper.stopAnimation(mCenterLiveIv, true);
    }

    /**
     * Public so callers can drop a pending hide without hiding the view. With no timer pending, it
     * does nothing.
     */
    public void cancelTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(GONE);
        cancelTimer();
    }

}
