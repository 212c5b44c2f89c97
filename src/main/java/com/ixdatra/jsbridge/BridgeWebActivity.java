/*
 * Shows a single BridgeWebFragment full screen for a URL and an optional WebConfig. The static
 * start methods pack the URL, the config and two animation resource ids into an Intent and launch
 * this activity from the application context. onCreate reads them back, sets immersive mode and
 * the status and navigation bar styling from the config, inflates the layout, applies the entry
 * animation and attaches the fragment at once. System back presses are passed to the fragment, and
 * finish plays the reverse slide pair.
 */
package com.ixdatra.jsbridge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.bootstrap.AppRuntime;

import com.ixdatra.R;
import com.ixdatra.base.ImmersiveActivity;

import app.common.StatusBarUtils;

import common.LogUtils;

public class BridgeWebActivity extends ImmersiveActivity {

    public static final String PARAM_URL = "param_url";

    public static final String PARAM_WEB_CONFIG = "param_web_config";
    /** 下级打开新容器时的进场动画资源；负值表示使用默认动画 */
    public static final String PARAM_ENTER_ANIM_ID = "param_enter_anim_id";
    /** 下级打开新容器时的退场动画资源；负值或缺省表示使用默认动画 */
    public static final String PARAM_EXIT_ANIM_ID = "param_exit_anim_id";
    public static final String TAG = "BridgeWebActivity";
    /**
     * Set at the end of onCreate; until then onBackPressed falls back to the default behavior.
     */
    public BridgeWebFragment webFragment;

    /**
     * Null when no config extra was passed; the WebConfig static helpers are called with it either
     * way.
     */
    public WebConfig webConfig;

    /**
     * Enter and exit resource ids picked by applyTransitionAnim.
     */
    public int enterAnimId;

    public int exitAnimId;

    /**
     * 使用 h5 进行页面渲染
     */
    public static void start(String url) {
        start(url, null);
    }

    public static void start(String url, WebConfig config) {
        // -1 for both ids makes applyTransitionAnim keep the default slide pair.
        startWithAnim(url, config, -1, -1);
    }

    /**
     * 启动下级页面，并指定本次进场/退场动画资源。两个 anim 都传负数时退化为 {@link #start(String, WebConfig)} 的默认行为。
     */
    public static void startWithAnim(String url, WebConfig config, int enterAnimId, int exitAnimId) {
        Intent intent = new Intent();
        intent.setClass(AppRuntime.getContext(), BridgeWebActivity.class);
        intent.putExtra(PARAM_URL, url);
        if (config != null) {
            intent.putExtra(PARAM_WEB_CONFIG, config);
        }
        intent.putExtra(PARAM_ENTER_ANIM_ID, enterAnimId);
        intent.putExtra(PARAM_EXIT_ANIM_ID, exitAnimId);
        // The launch goes through the application context rather than an activity, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getContext().startActivity(intent);
    }

    @Override
    public int getStatusBarColor() {
        // A null config, a null color string, or a string Color.parseColor rejects all end in the
        // catch, which returns the base activity's color.
        try {
            return Color.parseColor(webConfig.statusBarColor);
        } catch (Exception e) {
            e.printStackTrace();
            return super.getStatusBarColor();
        }
    }

    /**
     * 解析进/退场动画资源并应用；无自定义则使用 R.anim.translate_activity_in / out 默认动画。
     */
    public final void applyTransitionAnim(Intent intent) {
        // Defaults first; a custom id replaces one only when it is 0 or more. Example: extras
        // enter=-1 and exit=5 give the default enter animation and exit resource 5.
        enterAnimId = R.anim.translate_activity_in;
        exitAnimId = R.anim.translate_activity_out;
        if (intent != null) {
            int customEnter = intent.getIntExtra(PARAM_ENTER_ANIM_ID, -1);
            if (customEnter >= 0) {
                enterAnimId = customEnter;
            }
            int customExit = intent.getIntExtra(PARAM_EXIT_ANIM_ID, -1);
            if (customExit >= 0) {
                exitAnimId = customExit;
            }
        }
        overridePendingTransition(enterAnimId, exitAnimId);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so closing always uses the reverse pair, whatever ids were
        // chosen at entry.
        overridePendingTransition(R.anim.translate_activity_in_anti, R.anim.translate_activity_out_anti);
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null) {
            webFragment.exitOnBack(BridgeConstant.BACK_FROM_SYSTEM);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String url = "";
        if(intent != null) {
            // url becomes null if the extra is missing; it stays "" only when there is no intent.
            url = intent.getStringExtra(PARAM_URL);
            webConfig = intent.getParcelableExtra(PARAM_WEB_CONFIG);
        }
        // 根据配置决定是否启用沉浸式
        nonImmersive = !WebConfig.isImmersiveStatusBar(webConfig);
        LogUtils.d(TAG, "onCreate: " + url + ", " + webConfig);
        super.onCreate(savedInstanceState);
        if (WebConfig.isImmersiveStatusBar(webConfig)) {
            enableImmersive();
            StatusBarUtils.setTranslucentStatusBar(this, !WebConfig.isStatusBarFontDark(webConfig));
        }
        StatusBarUtils.setNavigationBarColor(getWindow(), WebConfig.isNavBarDark(webConfig) ? Color.BLACK : Color.WHITE);
        setContentView(R.layout.activity_common_web);
        applyTransitionAnim(intent);

        webFragment = BridgeWebFragment.newInstance(url, webConfig);
        // commitNowAllowingStateLoss runs the replace right away, so the fragment is attached when
        // onCreate returns, and it does not throw if state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_web_container, webFragment).commitNowAllowingStateLoss();
    }

}
