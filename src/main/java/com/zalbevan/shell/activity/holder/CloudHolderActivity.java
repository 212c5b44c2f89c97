package com.zalbevan.shell.activity.holder;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.host.library.PluginClient;
import com.zalbevan.shell.LoginManager;

import log.AdDebugLog;

/**
 * A host activity that shows a page of the ad plugin: the plugin fragment named by the intent
 * extra EXTRA_FRAGMENT, loaded from the plugin's class loader. Without the plugin (or the
 * fragment) there is nothing to show and the activity closes.
 */
public class CloudHolderActivity extends FragmentActivity {

    public static final String TAG = "CloudHolder";
    public static final String EXTRA_FRAGMENT = "cloud_holder_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = createPluginFragment();
        if (fragment == null) {
            AdDebugLog.warn(TAG, getClass().getSimpleName() + ": no plugin page to show");
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    private Fragment createPluginFragment() {
        String className = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_FRAGMENT);
        PluginClient client = LoginManager.getPluginClient();
        ClassLoader classLoader = client == null ? null : client.getClassLoader();
        if (TextUtils.isEmpty(className) || classLoader == null) {
            return null;
        }
        try {
            Object page = Class.forName(className, true, classLoader).newInstance();
            return page instanceof Fragment ? (Fragment) page : null;
        } catch (Throwable throwable) {
            AdDebugLog.logError(throwable);
            return null;
        }
    }
}
