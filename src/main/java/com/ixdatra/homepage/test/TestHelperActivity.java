/*
 * Debug hub reached through the "/activity/test" route or a direct intent. Its rows open
 * environment settings, a web debug page and three data screens, or flip two boolean preferences.
 * initViews reads both preferences to set the AES status text and the video indicator; onClick
 * flips a preference, saves it and refreshes the same view. Every click passes a null check and
 * FastClickDebouncer before the switch on view id.
 */
package com.ixdatra.homepage.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.ixdatra.R;
import com.ixdatra.base.ImmersiveActivity;
import com.ixdatra.jsbridge.DebugWebActivity;

import router.AppRouter;

import app.common.FastClickDebouncer;
import app.env.EnvHelper;

@Route(path = "/activity/test")
public class TestHelperActivity extends ImmersiveActivity implements View.OnClickListener {

    public TextView tvAesStatus;
    public ImageView ivVideoIndicator;

    public static void openTestHelper() {
        // 路由跳转
        AppRouter.navigate(AppRouter.build("/activity/test", null));
    }

    /**
     * A null activity is ignored, since there is no context to start from.
     */
    public static void startTestHelper(Activity activity) {
        if (activity == null) {
            return;
        }

        activity.startActivity(new Intent(activity, TestHelperActivity.class));
    }

    public static void saveUseAes(boolean useAes) {
        SharedPrefAccessor sharedPrefAccessor = SharedPrefAccessor.getInstance();
        sharedPrefAccessor.saveBoolean("key_debug_use_a", useAes);
    }

    /**
     * Defaults to true, so before any toggle the screen shows the encrypted state.
     */
    public static boolean isUseAes() {
        SharedPrefAccessor sharedPrefAccessor = SharedPrefAccessor.getInstance();
        return sharedPrefAccessor.getBoolean("key_debug_use_a", true);
    }

    public final void initViews() {
        tvAesStatus = findViewById(R.id.tv_use_aes_status);
        // Status text depends only on the stored flag, read again each time it is shown.
        String text = isUseAes() ? "返回数据加密（点击切换）" : "返回数据不加密（点击切换）";
        tvAesStatus.setText(text);

        findViewById(R.id.rl_env_switch).setOnClickListener(this);
        findViewById(R.id.rl_web_debug).setOnClickListener(this);
        findViewById(R.id.rl_rn_debug).setOnClickListener(this);
        findViewById(R.id.rl_use_aes).setOnClickListener(this);
        findViewById(R.id.rl_remote_data).setOnClickListener(this);
        findViewById(R.id.rl_device_data).setOnClickListener(this);
        findViewById(R.id.rl_local_data).setOnClickListener(this);
        findViewById(R.id.rl_log_data).setOnClickListener(this);
        findViewById(R.id.rl_csj_tool).setOnClickListener(this);
        findViewById(R.id.rl_video_url).setOnClickListener(this);

        ivVideoIndicator = findViewById(R.id.iv_video_indicator);
        SharedPrefAccessor sharedPrefAccessor = SharedPrefAccessor.getInstance();
        // Defaults to true when the key was never saved, matching the default read in onClick.
        boolean isSelected = sharedPrefAccessor.getBoolean("video_play_url", true);
        ivVideoIndicator.setSelected(isSelected);
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Drops quick repeat taps so one tap cannot open two screens or flip a flag twice.
        if (FastClickDebouncer.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_env_switch:
                EnvHelper.openEnvSettings();
                break;
            case R.id.rl_video_url:
                SharedPrefAccessor sharedPrefAccessor = SharedPrefAccessor.getInstance();
                // Negates the stored value rather than the indicator state, so the view and
                // preference stay in step even if they differed.
                boolean isSelected = !sharedPrefAccessor.getBoolean("video_play_url", true);
                ivVideoIndicator.setSelected(isSelected);
                sharedPrefAccessor.saveBoolean("video_play_url", isSelected);
                break;
            case R.id.rl_web_debug:
                startActivity(new Intent(TestHelperActivity.this, DebugWebActivity.class));
                break;
            case R.id.rl_use_aes:
                // The flag is read back after saving so the label shows what was actually stored.
                saveUseAes(!isUseAes());
                tvAesStatus.setText(isUseAes() ? "返回数据加密（点击切换）" : "返回数据不加密（点击切换）");
                break;
            case R.id.rl_remote_data:
                startActivity(new Intent(TestHelperActivity.this, DataShowActivity.class));
                break;
            case R.id.rl_device_data:
                startActivity(new Intent(TestHelperActivity.this, DeviceDataActivity.class));
                break;
            case R.id.rl_local_data:
                startActivity(new Intent(TestHelperActivity.this, LocalDataShowActivity.class));
                break;

            case R.id.rl_log_data:
                startActivity(new Intent(TestHelperActivity.this, DataLogShowActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_helper);
        initViews();
    }
}
