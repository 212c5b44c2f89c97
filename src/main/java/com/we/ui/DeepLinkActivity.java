/*
 * Routes deep links by the JSON "action" found in the uri's "data" parameter, and finishes itself
 * on every path. Ad actions forward the original uri unchanged to CloudDeepLinkActivity. Task
 * actions are rewritten by CloudTaskDeepLinkConverter and opened through an intent carrying only
 * that uri, and only if some activity resolves it. Anything else, including missing data or a
 * parse error, just finishes.
 */
package com.we.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalbevan.shell.activity.CloudDeepLinkActivity;

import org.json.JSONObject;

import ads.AdsLogger;

public class DeepLinkActivity extends FragmentActivity {

    /**
     * Exact, case-sensitive match against six ad names; null or empty gives false.
     */
    public final boolean isAdAction(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return TextUtils.equals(type, "splash_ad")
                || TextUtils.equals(type, "action_interstitle")
                || TextUtils.equals(type, "reward_video")
                || TextUtils.equals(type, "fullScreen_video")
                || TextUtils.equals(type, "native")
                || TextUtils.equals(type, "video_compilation");
    }

    /**
     * This holds the same fifteen actions that createConverter handles, so an action passing here
     * always gets a converter; a new action must go into both lists.
     */
    public final boolean isTaskAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return TextUtils.equals(action, "native_coin_dialog")
                || TextUtils.equals(action, "super_packet")
                || TextUtils.equals(action, "voice_book")
                || TextUtils.equals(action, "voice_book_list")
                || TextUtils.equals(action, "wechat_program")
                || TextUtils.equals(action, "read_ad")
                || TextUtils.equals(action, "task_center")
                || TextUtils.equals(action, "task_center_awake")
                || TextUtils.equals(action, "task_center_distribute")
                || TextUtils.equals(action, "screenshot")
                || TextUtils.equals(action, "game")
                || TextUtils.equals(action, "web_game")
                || TextUtils.equals(action, "kuwen")
                || TextUtils.equals(action, "web_common")
                || TextUtils.equals(action, "web_task");
    }

    public final void launchCloudActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // Any failure to start the activity is printed and swallowed.
            Intent intent = new Intent(this, CloudDeepLinkActivity.class);
            intent.setData(uri);
            startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void launchViewIntent(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setData(uri);
            // 判断是否可以打开
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All routing runs synchronously in onCreate, and no layout is set.
        handleDeepLink();
    }

    public final void handleDeepLink() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                finish();
                return;
            }

            // getQueryParameter decodes the value, while the converter later reads the raw encoded
            // value through queryValue.
            String dataString = data.getQueryParameter("data");
            if (TextUtils.isEmpty(dataString)) {
                finish();
                return;
            }

            JSONObject json = new JSONObject(dataString);
            String action = json.optString("action");
            // Ad actions are checked first; no name appears in both lists.
            if (isAdAction(action)) {
                launchCloudActivity(data);
                finish();
                return;
            }
            if (isTaskAction(action)) {
                AdsLogger.debugWithTag("TaskDeepLink", "任务DeepLink自动转换，原：" + data);
                Uri newUri = CloudTaskDeepLinkConverter.convertDeepLink(this, data);
                AdsLogger.debugWithTag("TaskDeepLink", "任务DeepLink自动转换，新：" + (newUri == null ? "NULL" : newUri));
                // finish is reached whether or not a converted link has been launched. A null
                // conversion, an action in neither list, or a JSON error also finishes this
                // activity.
                if (newUri != null) {
                    launchViewIntent(newUri);
                }
                finish();
                return;
            }
            // Reached by an action that is in neither list, or by an empty one.
            finish();

        } catch (Exception e) {
            // JSON parse errors from the constructor land here too.
            e.printStackTrace();
            finish();
        }
    }
}
