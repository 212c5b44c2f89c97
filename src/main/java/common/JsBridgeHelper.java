package common;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.common.AppContext;

/**
 * Prepares a WebView for H5 pages that talk to the app through the JS bridge: scripts and DOM
 * storage on, no file access, mixed content only as browsers allow it, and a user agent that
 * names the app and its version so pages can tell they run inside it.
 */
public final class JsBridgeHelper {

    private JsBridgeHelper() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void attachTo(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgent = settings.getUserAgentString();
        String appMark = " ixdatra/" + AppContext.getAppVersionName();
        if (userAgent == null) {
            settings.setUserAgentString(appMark.trim());
        } else if (!userAgent.contains(appMark)) {
            settings.setUserAgentString(userAgent + appMark);
        }
    }
}
