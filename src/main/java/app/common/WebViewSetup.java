/*
 * Sets up and tears down WebViews. configureWebSettings applies a fixed set of settings and turns
 * accessibility off for the content view core. destroyWebView unloads, detaches and destroys a
 * WebView, then releaseWebViewResources clears a handler instance held inside its provider. The
 * reflective helpers walk getWebViewProvider, mAwContents and further private fields, and stop
 * quietly when a step fails, printing stack traces only when DebugConfig.DEBUG is set. The user
 * agent string is built once and kept in a static field.
 */
package app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.config.DebugConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewSetup {

    /**
     * Filled lazily by getUserAgent; a null or empty value causes a rebuild on the next call.
     */
    public static String userAgent;



    // 通过反射把AwContents中mPwdHandler持有的实例置空
    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    public static void releaseWebViewResources(@NonNull WebView webView) {
        Object awContents = null;

        // Three guarded steps run in turn: find mAwContents, read its mPwdHandler, then clear the
        // handler's instance field. Each returns as soon as its object is null or a lookup throws,
        // so no step runs on a missing object.
        try {
            Method method = WebView.class.getMethod("getWebViewProvider");
            Object chromiumProxy = method.invoke(webView);
            Field awContentsField = chromiumProxy.getClass().getDeclaredField("mAwContents");
            awContentsField.setAccessible(true);
            awContents = awContentsField.get(chromiumProxy);
        } catch (Throwable e) {
            awContents = null;
            if(DebugConfig.DEBUG) e.printStackTrace();
        }

        if (awContents == null) {
            return;
        }

        Object pwdHandler = null;

        // 访问mPwdHandler
        try {
            Field pwdHandlerField = awContents.getClass().getDeclaredField("mPwdHandler");
            pwdHandlerField.setAccessible(true);
            pwdHandler = pwdHandlerField.get(awContents);
        } catch (Throwable e) {
            pwdHandler = null;
            if(DebugConfig.DEBUG) e.printStackTrace();
        }

        if (pwdHandler == null) {
            return;
        }

        // 置空mPwdHandler.mInstance, 失败时尝试sInstance
        try {
            Field instanceField = pwdHandler.getClass().getDeclaredField("mInstance");
            instanceField.setAccessible(true);
            instanceField.set(pwdHandler, null);
        } catch (Throwable e) {
            if(DebugConfig.DEBUG) e.printStackTrace();

            try {
                // sInstance is tried only when clearing mInstance threw. If sInstance is static,
                // Field.set ignores the pwdHandler argument.
                Field instanceField = pwdHandler.getClass().getDeclaredField("sInstance");
                instanceField.setAccessible(true);
                instanceField.set(pwdHandler, null);
            } catch (Throwable e1) {
                if(DebugConfig.DEBUG) e1.printStackTrace();
            }
        }
    }


    public static void destroyWebView(final WebView webView) {
        if (webView == null) {
            return;
        }

        // Empty content is loaded and JavaScript turned off so the current page stops before
        // teardown. The view is detached from its parent before destroy(), since a WebView should
        // be out of the view hierarchy when destroyed. releaseWebViewResources runs last, on the
        // same provider objects. Any Throwable is printed and the steps after it are skipped.
        try {
            //加载空内容
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.getSettings().setJavaScriptEnabled(false);
            //清除历史记录
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            //销毁WebView
            webView.destroy();
            releaseWebViewResources(webView);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void disableAccessibility(@NonNull Object view) throws Exception {
        // Does the same as WebViewCompat.disableAccessibility, except that a null view returns at
        // once. Exceptions from the field lookups still reach the caller.
        if (view == null) return;
        Field field = view.getClass().getDeclaredField("mAccessibilityManager");
        // 强行访问私有属性
        boolean canAccess = field.isAccessible();
        field.setAccessible(true);
        Object accessibilityManager = field.get(view);
        field.setAccessible(canAccess);

        try {
            // 获取私有函数
            Method method = accessibilityManager.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);

            canAccess = method.isAccessible();
            method.setAccessible(true);
            // As in WebViewCompat, the state is only written below API 22.
            if (!SystemInfo.isSdkAtLeast(android.os.Build.VERSION_CODES.LOLLIPOP_MR1)) {
                method.invoke(accessibilityManager, false);
            }
            method.setAccessible(canAccess);

        } catch (Exception e) {
            field = accessibilityManager.getClass().getDeclaredField("mIsEnabled");
            canAccess = field.isAccessible();
            field.setAccessible(true);
            if (!SystemInfo.isSdkAtLeast(android.os.Build.VERSION_CODES.LOLLIPOP_MR1)) {
                field.set(accessibilityManager, false);
            }
            field.setAccessible(canAccess);
        }
    }


    public static String getUserAgent() {
        // The string is built only while the cached value is empty, from the app context, channel
        // id, version name and version code.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = UserAgentUtils.buildAppUserAgent(AppContext.getAppContext(),
                    AppContext.getChannelId(), AppContext.getAppVersionName(), AppContext.getVersionCode());
        }
        return userAgent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebSettings(WebView webView) {
        if (webView == null) {
            return;
        }

        // Zoom, overview mode and a wide viewport together let pages laid out wider than the view
        // be shown scaled to its width.
        WebSettings settings = webView.getSettings();
        // 是否支持缩放
        settings.setSupportZoom(true);
        // 是否将页面缩放到webview可见区域宽度
        settings.setLoadWithOverviewMode(true);
        // 是否使用 WideViewport
        settings.setUseWideViewPort(true);
        // 设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        // 是否自动加载资源
        settings.setLoadsImagesAutomatically(true);

        //设置http、https混合模式
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        settings.setLoadsImagesAutomatically(true);
        // 是否保存表单数据
        settings.setSaveFormData(true);
        // 设置webview是否可以长按
        webView.setLongClickable(true);

        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        // 关闭辅助功能
        WebViewSetup.disableContentViewAccessibility(webView);

        // This is reached even when the accessibility call above failed, because
        // disableContentViewAccessibility swallows its exceptions.
        settings.setJavaScriptEnabled(true);// Needed by some web sites.

        // 设置 DOM storage API 是否开启
        settings.setDomStorageEnabled(true);

        // 是否开启数据库缓存接口
        settings.setDatabaseEnabled(true);

        // 是否允许访问文件
        settings.setAllowFileAccess(true);

        // Paired with setJavaScriptCanOpenWindowsAutomatically(true) below: scripts may call
        // window.open without a user gesture, while multiple-window support stays off.
        settings.setSupportMultipleWindows(false); // no Multi window

        // 开启js可以打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public static void disableContentViewAccessibility(@NonNull final WebView webView) {
        // The same reflective walk as WebViewCompat.disableContentViewAccessibility, but it calls
        // this class's disableAccessibility and prints failures when DebugConfig.DEBUG is set.
        try {
            Method method = WebView.class.getMethod("getWebViewProvider");
            Object webViewChromiumInstance = method.invoke(webView);

            Field awContentsField = webViewChromiumInstance.getClass().getDeclaredField("mAwContents");
            awContentsField.setAccessible(true);
            Object awContents = awContentsField.get(webViewChromiumInstance);

            Field contentViewCoreField = awContents.getClass().getDeclaredField("mContentViewCore");
            contentViewCoreField.setAccessible(true);
            Object contentViewCore = contentViewCoreField.get(awContents);

            disableAccessibility(contentViewCore);
        } catch (Exception e) {
            if(DebugConfig.DEBUG) e.printStackTrace();
        }
    }


}
