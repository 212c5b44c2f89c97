/*
 * Base activity that applies the configured theme, finishes itself when
 * "action_finish_all_feedback_activity" is broadcast, and offers helpers for toasts, delayed
 * runnables and the status bar. A shared handler carries delayed work and messages. onDestroy
 * drops everything still queued on that handler and unregisters the receiver, so nothing posted
 * through it runs after the activity is gone. setTransparentStatusBar lets content draw under the
 * bar, and setClipPaddingView then pushes a view down by the measured bar height.
 */
package com.welvalor.sdk.activity2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.welvalor.sdk.FeedbackConfig;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

import ui.loading.LoadingDialog;

import utils.JsonUtils;

import util.StatusBarUtils;

public class BaseActivity2 extends FragmentActivity {

    // Holds the activity through a soft reference
    public static class ActivityHandler extends Handler {
        public final SoftReference<BaseActivity2> activityRef;

        public ActivityHandler(BaseActivity2 activity) {
            activityRef = new SoftReference<BaseActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referent can be cleared under memory pressure, and the message is then dropped
            // without notice.
            BaseActivity2 activity = activityRef.get();
            if (activity != null) {
                activity.onHandlerMessage(msg);
            }
        }
    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper; subclasses
     * receive its messages through onHandlerMessage.
     */
    public ActivityHandler handler = new ActivityHandler(this);

    public void onHandlerMessage(Message msg){
        // override by children
    }

    public void postRunnable(Runnable runnable, long delayMillis){
        if(runnable==null){
            return;
        }
        // A zero or negative delay is still posted, so the runnable runs later on the handler's
        // thread rather than inside this call.
        if(delayMillis>0){
            handler.postDelayed(runnable, delayMillis);
        }else {
            handler.post(runnable);
        }
    }

    public LoadingDialog loadingDialog;

    public void showToast(String msg) {
        showToastDelayed(msg, 0);
    }

    public void showToastDelayed(final String text, long delay_msec) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // With no delay the toast is made directly on the calling thread; with a delay it goes
        // through the handler and is dropped if onDestroy runs first.
        if (delay_msec > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity2.this, text, Toast.LENGTH_SHORT).show();
                }
            }, delay_msec);
        } else {
            Toast.makeText(BaseActivity2.this, text, Toast.LENGTH_SHORT).show();
        }
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null||!TextUtils.equals(intent.getAction(),"action_finish_all_feedback_activity")){
                return;
            }
            BaseActivity2.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window and views are built with the configured theme.
        setTheme(FeedbackConfig.getInstance().getThemeId());
        super.onCreate(savedInstanceState);
        registerFinishReceiver();
    }

    private void registerFinishReceiver(){
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_finish_all_feedback_activity");
            // A failure is only logged, and the activity then ignores the finish broadcast.
            this.registerReceiver(finishReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null token removes every pending runnable and message, delayed toasts included.
        handler.removeCallbacksAndMessages(null);
        unregisterFinishReceiver();
    }

    private void unregisterFinishReceiver(){
        try {
            // unregisterReceiver throws if the receiver is not registered, for example after a
            // failed registration, hence the catch.
            this.unregisterReceiver(finishReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setClipPaddingView(View targetView){
        if(targetView==null){
            return;
        }
        int statusBarHeight = getStatusBarHeight();
        if (statusBarHeight> 0) {
            targetView.setPadding(targetView.getPaddingLeft(),
                    statusBarHeight,
                    targetView.getPaddingRight(),
                    targetView.getPaddingBottom());
            // The top padding is replaced, not increased, and only a fixed pixel height grows with
            // it. For example, a 100px view under a 24px bar gets 24px top padding and a height of
            // 124px.
            if(targetView.getLayoutParams().height!=ViewGroup.LayoutParams.WRAP_CONTENT
            &&  targetView.getLayoutParams().height!=ViewGroup.LayoutParams.MATCH_PARENT){
                targetView.getLayoutParams().height += statusBarHeight;
            }
        }
    }

    private int getStatusBarHeight() {
        Rect rect= new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // rect.top gives the bar height once the window is laid out with the bar shown; zero leads
        // to the lookups below.
        int statusBar = rect.top;
        if(statusBar==0){
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The field holds a resource id, and an unparsable value becomes 0. The system
                // lookup in the catch runs only if this block throws, not when it yields 0.
                int dimenResId = JsonUtils.parseInt(field.get(obj).toString(), 0);
                statusBar =getResources().getDimensionPixelSize(dimenResId);
            } catch (Throwable th) {
                th.printStackTrace();
                //回退到系统resource提取
                try {
                    int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
                    if(resourceId>0){
                        //修正单位密度
                        int px = getResources().getDimensionPixelSize(resourceId);
                        int systemPx = Resources.getSystem().getDimensionPixelSize(resourceId);
                        statusBar = systemPx;
                        // When the app's resources give more pixels than the system's, the value
                        // is rescaled by system density over app density. For example, px 72 with
                        // system density 2.75 and app density 3.0 gives round(72 × 2.75 / 3.0) =
                        // 66.
                        if(systemPx<px){
                            statusBar= Math.round(px*Resources.getSystem().getDisplayMetrics().density/ getResources().getDisplayMetrics().density);
                        }
                    }
                }catch (Throwable th1){
                    th1.printStackTrace();
                }
            }
        }
        return statusBar;
    }

    public void setLightStatusBar(boolean useDarkText){
        StatusBarUtils.setStatusBarDarkMode(this,!useDarkText);
        StatusBarUtils.setStatusBarDarkModeCompat(this, !useDarkText);
        // setSystemUiVisibility replaces all flags, so LAYOUT_STABLE from setTransparentStatusBar
        // is cleared. The true branch leaves SYSTEM_UI_FLAG_LIGHT_STATUS_BAR off, and the false
        // branch sets it.
        View decor = getWindow() != null ? getWindow().getDecorView() : null;
        if (decor != null) {
            if(useDarkText){
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }else{
                int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decor.setSystemUiVisibility(flags);
            }
        }
    }

    public void setTransparentStatusBar(){
        // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
        // setStatusBarColor to take effect. The layout flags extend content under the bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
