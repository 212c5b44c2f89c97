/*
 * Template base activity. onCreate runs the subclass hooks in a fixed order: onPreCreate, window
 * style, content view, intent arguments, view binding, onViewInitialized and finally
 * performDataRequest. Pages can be closed from elsewhere by a local broadcast whose action is the
 * page's simple class name, through FinishReceiver. The class also reuses one toast per activity,
 * posts work on a handler that becomes a no-op after destroy, commits fragment transactions while
 * allowing state loss, and reports resume and pause to the application's ModuleBridge.
 */
package com.melvinex.core.framework;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvinex.core.utils.ToastUtil;
import com.melvinex.core.utils.Trace;
import com.melvinex.core.utils.WindowStyleHelper;

import xc.ToastFactory;

public abstract class BaseActivity extends BaseFixActivity implements Launchable {

    public static final String LOG_TAG = "efs.px.api";
    public Toast toast;//Toast
    public Context activityContext;//上下文对象
    public Unbinder unbinder;
    public FinishReceiver finishReceiver;
    /**
     * Created with the looper of the thread that constructs the activity. onDestroy sets it to
     * null, which turns showToast, handlerPost and handlerPostDelayed into silent no-ops.
     */
    public Handler mainHandler = new Handler();

    public static Toast getToast(BaseActivity activity) {
        return activity.toast;
    }

    public static void setToast(BaseActivity activity, Toast toast) {
        activity.toast = toast;
    }

    /**
     * 以各类的简单类名为action发送本地广播，关闭对应页面
     *
     * @param classes 要关闭的页面类
     */
    public static void sendCloseBroadcasts(final Activity activity, Class<?>... classes) {
        // The try surrounds the whole loop, so an exception on one class stops the broadcasts for
        // the remaining classes. Classes that share a simple name in different packages are all
        // closed.
        try {
            for (Class<?> clazz : classes) {
                LocalBroadcastManager.getInstance(activity)
                        .sendBroadcast(new Intent(clazz.getSimpleName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPreCreate() {
        /** 子类实现 */
    }

    /**
     * 是否跳过create流程
     *
     * @return true为跳过，默认为false不跳过
     */
    public boolean isCreateSkipped() {
        return false;
    }

    /**
     * 注册关闭广播接收者，action为类的简单类名
     *
     * @param clazz 子类
     */
    public void registerFinishReceiver(final Class<? extends BaseActivity> clazz) {
        try {
            finishReceiver = new FinishReceiver();
            IntentFilter intentFilter = new IntentFilter(clazz.getSimpleName());
            // The filter uses the simple name of clazz, but FinishReceiver finishes only when the
            // action equals this activity's own runtime simple name, so passing a different class
            // registers a receiver that never closes the page.
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            // commitAllowingStateLoss lets removal succeed even after onSaveInstanceState, at the
            // cost of the change not being saved with the instance state.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(final String content) {
        // Null or empty text returns before anything is posted.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (mainHandler != null) {
            // Posting to the handler lets callers on any thread show a toast while the toast
            // itself is touched only on the handler's thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The toast is created lazily, once per activity, with the application context
                    // and then reused, so quick successive calls replace the text instead of
                    // queueing several toasts.
                    if (getToast(BaseActivity.this) == null) {
                        setToast(BaseActivity.this, ToastFactory.makeText(BaseApplication.getApplicationInstance(), "", Toast.LENGTH_SHORT));
                        ToastUtil.hookHandler(getToast(BaseActivity.this));
                    }
                    if (getToast(BaseActivity.this) != null) {
                        getToast(BaseActivity.this).setText(content);
                        getToast(BaseActivity.this).show();
                    }
                }
            });
        }
    }

    public final void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handlerPost(final Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    public void handlerPostDelayed(final Runnable runnable, long postDelayed) {
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, postDelayed);
        }
    }

    @Override
    public void launchScreen(Class<? extends Activity> clazz, Bundle... extras) {
        ActivityNavigator.startActivity(this, clazz, true, extras);
    }

    @Override
    public void launchScreenForResult(Class<? extends Activity> clazz, int requestCode, Bundle... extras) {
        ActivityNavigator.startActivityForResult(this, clazz, requestCode, extras);
    }

    @Override
    public void launchScreenInNewTask(Class<? extends Activity> clazz, Bundle... extras) {
        ActivityNavigator.startClearTopActivity(this, clazz, extras);
    }

    public void onConfigWindowFeatureAndStatusBar() {
        WindowStyleHelper.applyWindowStyle(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace.logPage("onCreate start of page: " + getClass().getSimpleName());
        // A skipped create calls only super.onCreate: no content view, arguments, binding or
        // hooks, and unbinder stays null.
        if (isCreateSkipped()) {
            super.onCreate(savedInstanceState);
            return;
        }

        onPreCreate();

        super.onCreate(savedInstanceState);
        this.activityContext = this;

        onConfigWindowFeatureAndStatusBar();

        // -1 means no layout, and setContentView is skipped; provideContentView is called twice
        // here, so it must return the same value each time.
        if (this.provideContentView() != -1) {
            setContentView(provideContentView());
        }

        Bundle bundle = this.getIntent().getExtras();
        // onHandleArguments runs only when the launching intent carries extras, and before binding
        // and onViewInitialized, so subclasses can read arguments there.
        if (bundle != null) this.onHandleArguments(bundle);
        // Binding runs after setContentView so ButterKnife can find the inflated views.
        unbinder = ButterKnife.bind(this);

        onViewInitialized();
        // performDataRequest runs after onViewInitialized, so request results can be written into
        // views that are already set up.
        performDataRequest();
        Trace.logPage("onCreate end of page: " + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unbinder is null if create was skipped, hence the check.
        if (unbinder != null) unbinder.unbind();

        unregisterFinishReceiver();

        Trace.logWithTag(LOG_TAG, getClass().getSimpleName() + ", onDestroy...");
        Trace.logWithTag("AppStart", String.valueOf(getClass()) + "被关闭  onDestroyed....");

        if (mainHandler != null) {
            // Removing every pending callback and message before dropping the handler stops
            // delayed runnables and queued toasts from running against a destroyed page.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        Trace.logPage("onDestroy of page: " + getClass().getSimpleName());
    }

    public void onHandleArguments(@NonNull Bundle bundle) {
        /** 子类处理 */
    }

    public abstract void performDataRequest();

    @LayoutRes
    public abstract int provideContentView();

    public abstract void onViewInitialized();

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ModuleBridge moduleBridge = BaseApplication.getInstance().getModuleBridge();
        // A page is reported only when the application supplies a ModuleBridge and the page keeps
        // isPageReportEnabled true; the key is the simple class name.
        if (moduleBridge != null && isPageReportEnabled()) {
            moduleBridge.onPagePause(this.getClass().getSimpleName());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        Trace.logPage("onResume of page: " + getClass().getSimpleName());
        super.onResume();
        ModuleBridge moduleBridge = BaseApplication.getInstance().getModuleBridge();
        if (moduleBridge != null && isPageReportEnabled()) {
            moduleBridge.onPageResume(this.getClass().getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Trace.logPage("onStart of page: " + getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Trace.logPage("onStop of page: " + getClass().getSimpleName());
    }

    public void startFragment(Fragment fragment, @IdRes int containerId) {
        startFragment(fragment, containerId, false);
    }

    /**
     * 页面是否统计
     *
     * @return true，默认统计
     */
    public boolean isPageReportEnabled() {
        return true;
    }

    @Override
    public void launchScreen(Class<? extends Activity> clazz, LaunchParams... params) {
        ActivityNavigator.startActivityWithParams(this, clazz, true, params);
    }

    @Override
    public void launchScreenForResult(Class<? extends Activity> clazz, int requestCode, LaunchParams... params) {
        ActivityNavigator.startActivityForResultWithParams(this, clazz, requestCode, params);
    }

    @Override
    public void launchScreenInNewTask(Class<? extends Activity> clazz, LaunchParams... params) {
        ActivityNavigator.startClearTopActivityWithParams(this, clazz, params);
    }

    public void startFragment(Fragment fragment, @IdRes int containerId, boolean addToBackstack) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in the container, and with addToBackstack true
            // the back button restores it, because the transaction is pushed with a null name.
            ft.replace(containerId, fragment);
            if (addToBackstack) {
                ft.addToBackStack(null);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 收到以本页面类名为action的广播时关闭页面
     */
    public class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must match the runtime simple class name, so a subclass instance reacts
            // to its own name and not to its parent's.
            if (null != intent && TextUtils.equals(BaseActivity.this.getClass().getSimpleName(),
                    intent.getAction())) {
                BaseActivity.this.finish();
                // Passing 0 and 0 closes the page with no exit animation.
                BaseActivity.this.overridePendingTransition(0, 0);
                Trace.debugWithTag("AppStart", String.valueOf(BaseActivity.this.getClass()) + "被关闭");
            }
        }
    }
}
