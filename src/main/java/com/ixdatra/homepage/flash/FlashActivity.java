/*
 * Launch screen that shows a privacy dialog once, then a splash ad, then either opens the main
 * screen or simply closes. onCreate applies the full-screen flags, inflates the layout and reads
 * two things from the intent into fields: the start type and the query of any VIEW deep link. The
 * first onResume opens the privacy dialog. On consent it runs the SDK consent, tracker and
 * auto-login calls and then showSplashAd, whose onSplashAdHide callback is the single exit into
 * finishOrGotoMain. Pause, resume and destroy are forwarded to the SplashAdManager so its overlay
 * can stop, re-arm or drop its timeout.
 */
package com.ixdatra.homepage.flash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.core.act.b_2;
import com.mob.MobSDK;
import com.ixdatra.R;
import com.ixdatra.base.BaseActivity;
import com.ixdatra.homepage.flash.splashad.SplashAdManager;
import com.ixdatra.homepage.flash.splashad.SplashAdView;
import com.ixdatra.ui.MainActivity;

import app.services.UserCenterManager;
import common.LogUtils;
import app.common.UrlUtils;
import tracking.ActiveTracker;
import callbacks.PermissionCallback;
import privacy.PrivacyDialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FlashActivity extends BaseActivity implements IFlashView {
    /**
     * Set true on the first onResume, before the dialog answers, so the dialog is requested at
     * most once per instance; later resumes only resume the splash.
     */
    public boolean hasPermission = false;//用于回退到前台后是否需要重新
    public SplashAdManager mAdSplashManager = new SplashAdManager();//广告处理类
    /**
     * Query parameters of a VIEW intent's URI; stays null when the launch carried no such intent,
     * and then the plain main screen is opened.
     */
    public HashMap<String, String> uriParams;
    public static final String SPLASH_START_TYPE = "splash_start_type";
    /**
     * Read from the SPLASH_START_TYPE extra; true makes the flow end by finishing this screen
     * instead of opening MainActivity.
     */
    public boolean hotStart = false;

    public static void startFlashActivity(Context context, boolean isHotStart) {
        Intent intent = new Intent(context, FlashActivity.class);
        // NEW_TASK lets callers pass a non-Activity context, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SPLASH_START_TYPE, isHotStart);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        fullScreen = true;
        super.onCreate(savedInstanceState);
        // Any exception from setup or intent parsing is only logged, so the activity still goes on
        // to onResume.
        try {
            setFullScreenUi();
            setContentView(R.layout.activity_flash);
            parseIntent();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }


    /**
     * 设置全屏UI
     * <p>
     * 先设置全屏，隐藏顶部状态栏布局图标
     */
    public final void setFullScreenUi() {
        // The display cutout mode constant exists only from API 28, so older devices keep the
        // default window with no full-screen flags applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        View decorView = window.getDecorView();
        if (lp == null || decorView == null) {
            return;
        }
        // Lays content out behind the status bar and hides the bar.
        int flagFullScreen = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(flagFullScreen);
        b_2.a(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdSplashManager != null) mAdSplashManager.pauseSplash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdSplashManager != null) mAdSplashManager.destroySplash();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasPermission) {
            hasPermission = true;
            PrivacyDialogHelper.showPrivacyDialogSafely(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    // Runs only after consent: the SDK is told the policy was granted, tracking
                    // and auto-login start, and only then is an ad requested.
                    MobSDK.submitPolicyGrantResult(true);
                    LogUtils.d("onPermissionsGranted: ");
                    ActiveTracker.Companion.init();
                    UserCenterManager.autoLogin();
                    showSplashAd(hotStart);
                }

                // Denial is only logged; no ad is requested and no navigation starts from here.
                @Override
                public void onPermissionsDenied(List<String> permissions, List<String> mustHave) {
                    LogUtils.d("onPermissionsDenied: ");
                }
            });
        } else {
            if (mAdSplashManager != null) mAdSplashManager.resumeSplash();
        }
    }

    @Override
    public void onBackPressed() {
        // 启动页拦截返回键，不应该是可以结束启动页的
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            hotStart = intent.getBooleanExtra(SPLASH_START_TYPE, false);
            if (isViewIntent(intent)) {
                // isViewIntent has already checked that the data URI is non-null, so
                // requireNonNull does not throw here; the full URI string goes to the query
                // parser.
                uriParams = UrlUtils.parseQueryParams(Objects.requireNonNull(getIntent().getData()).toString());
            }
        }
    }

    public final boolean isViewIntent(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }


    public final void showSplashAd(boolean isHotStart) {
        LogUtils.d("showSplashAd 热启:" + isHotStart);
        if (mAdSplashManager != null) {
            // Only onSplashAdHide acts; the present, failure and timeout events are left empty
            // because every ending path in SplashAdView with a listener also calls onSplashAdHide.
            mAdSplashManager.showSplashAd(this, new SplashAdView.ISplashAdListener() {
                @Override
                public void onSplashAdPresent() {
                }

                @Override
                public void onSplashAdFailed() {
                }

                @Override
                public void onSplashAdOverTime() {
                }

                @Override
                public void onSplashAdHide() {
                    finishOrGotoMain(isHotStart);
                }
            }, isHotStart);
        } else {
            // Without a manager there is no ad, so navigation happens at once.
            finishOrGotoMain(isHotStart);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The same animation is used for enter and exit, so leaving the splash shows no slide.
        overridePendingTransition(R.anim.keep_position, R.anim.keep_position);
    }

    @Override
    public void gotoMainActivity() {
        // With deep-link parameters this screen finishes first and MainActivity receives the
        // parameters; otherwise MainActivity starts before the finish.
        if (uriParams != null && uriParams.size() > 0) {
            finish();
            MainActivity.startWithDeepLink(this, uriParams, true);
            return;
        }
        MainActivity.start(this);
        finish();
    }

    public void finishOrGotoMain(boolean isHotStart) {
        // A hot start only closes this screen; a cold start goes through gotoMainActivity.
        if (isHotStart) {
            finish();
        } else {
            gotoMainActivity();
        }
    }
}
