/*
 * Applies WebView settings that depend on the API level, checking SystemInfo.getSdkVersion() so
 * that devices outside the range skip them. It also reaches into private WebView internals by
 * reflection to turn accessibility off: disableContentViewAccessibility walks from the WebView's
 * provider to its content view core and hands that object to disableAccessibility. init has an
 * empty body.
 */
package app.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewCompat {

    public static void init(Context appContext) {
    }

    /**
     * Reads the private mAccessibilityManager field of view and restores the field's accessible
     * flag afterwards. It first tries the private setAccessibilityState(boolean) method, and if
     * that lookup or call throws, it falls back to the mIsEnabled field. Either way, false is
     * written only while the SDK is below LOLLIPOP_MR1. Exceptions from the first field lookup or
     * from the fallback reach the caller.
     */
    public static void disableAccessibility(@NonNull Object view) throws Exception {
        Field field = view.getClass().getDeclaredField("mAccessibilityManager");
        // 强行访问私有属性
        boolean canAccess = field.isAccessible();
        field.setAccessible(true);
        Object accessibilityManager = field.get(view);
        field.setAccessible(canAccess);
        try {
            // 调用私有函数
            Method method = accessibilityManager.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);

            canAccess = method.isAccessible();
            method.setAccessible(true);
            if (!SystemInfo.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                method.invoke(accessibilityManager, false);
            }
            method.setAccessible(canAccess);
        } catch (Exception e) {
            field = accessibilityManager.getClass().getDeclaredField("mIsEnabled");
            canAccess = field.isAccessible();
            field.setAccessible(true);
            if (!SystemInfo.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                field.set(accessibilityManager, false);
            }
            field.setAccessible(canAccess);
        }
    }


    public static void evaluateScript(WebView webView, String script) {
        // The script's result is discarded because no callback is passed.
        webView.evaluateJavascript(script, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setMixedContentAllowed(WebSettings webSettings) {
        // Compatibility mode lets an HTTPS page load some HTTP content. Below API 21, or with null
        // settings, nothing changes.
        if(SystemInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP && webSettings != null) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public static void disableContentViewAccessibility(@NonNull final WebView webView) {
        // Each step needs a private field that a given WebView build may lack. Any exception is
        // swallowed and accessibility is left as it was.
        try {
            Method method = WebView.class.getMethod("getWebViewProvider");
            Object webViewChromiumInstance = method.invoke(webView);

            Field awContentsField = webViewChromiumInstance.getClass().getDeclaredField("mAwContents");
            awContentsField.setAccessible(true);
            Object awContents = awContentsField.get(webViewChromiumInstance);

            Field contentViewCoreField = awContents.getClass().getDeclaredField("mContentViewCore");
            contentViewCoreField.setAccessible(true);
            Object contentViewCore = contentViewCoreField.get(awContents);

            WebViewCompat.disableAccessibility(contentViewCore);
        } catch (Exception e) {
            // nothings need to do.
        }
    }

    @TargetApi(21)
    public static void enableCookies(@NonNull WebView webView) {
        CookieManager.getInstance().setAcceptCookie(true);
        // Cookies are first accepted app-wide; third-party cookies are enabled for this WebView
        // only from API 21.
        if (SystemInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * 禁止通过file://域来访问其他域
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void disableFileUniversalAccess(WebSettings webSettings) {
        if (SystemInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN
                && webSettings != null) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
    }

    /**
     * 流畅模式
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void enableSmoothTransition(WebSettings webSettings) {
        // Applies only on API 12 through 17.
        if (SystemInfo.getSdkVersion() > Build.VERSION_CODES.HONEYCOMB && SystemInfo.getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR1 && webSettings != null) {
            webSettings.setEnableSmoothTransition(true);
        }
    }

    public static void enablePlugins(WebSettings webSettings) {
        if (webSettings == null) {
            return;
        }

        // The plugin state is set only on API 8 through 18.
        if(SystemInfo.getSdkVersion() >= Build.VERSION_CODES.FROYO && SystemInfo.getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
    }

}
