/*
 * Hosts a bridge web view under a thin progress bar and an optional error page. It installs the
 * web view and chrome clients and forwards page events to an optional OnPageLoadListener. The
 * constructors run initViews, which builds the web view, then the bar, then the clients, then the
 * page history. A page start resets progress and starts a main-looper ProgressHandler loop that
 * ticks every 20 ms, moving a simulated progress toward ten times the web view's real progress.
 * The loop ends when the load finishes or the web view is destroyed, since destroyWebView nulls
 * webView and the handler checks for that.
 */
package com.ixdatra.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.github.lzyzsd.jsbridge2.BridgeWebChromeClient;
import com.github.lzyzsd.jsbridge2.BridgeWebViewClient;
import com.lib.base.ui.listener.OnPageLoadListener;
import com.lib.base.ui.widget.NumberProgressBar;
import com.ixdatra.R;
import com.ixdatra.jsbridge.MyBridgeWebView;

import app.common.AppContext;
import common.JsBridgeHelper;
import app.common.NetworkUtils;
import app.common.PageHistory;
import app.common.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.common.LogUtils2;

public class WebLayout extends FrameLayout {

    public static final String TAG = "WebLayout";

    /**
     * Created by the field initializer, which runs before the constructor body calls initViews, so
     * it already exists when page callbacks start the tick loop.
     */
    public ProgressHandler handler = new ProgressHandler(this);

    public MyBridgeWebView webView; //主体webview
    public View errorView, retryButton; //错误页面和重新按钮
    public PageHistory pageTracker;  //页面历史记录
    public NumberProgressBar progressBar;
    /**
     * All three use the 0..MAX_PROGRESS scale: progress is the value shown, targetProgress is ten
     * times the web view's 0-100 progress, and progressStep is the amount added per tick.
     */
    public int progress, progressStep, targetProgress;

    public OnPageLoadListener pageLoadListener;
    /**
     * progressEnabled is cleared only by hideProgressBar, which stops page starts from showing the
     * bar or starting ticks; progressVisible records whether setWebViewProgress has made the bar
     * visible.
     */
    public boolean progressEnabled = true, progressVisible;
    /**
     * When set, a retry from the error page posts these bytes instead of issuing a plain GET.
     */
    public byte[] postData;


    public WebLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }


    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = 21)
    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The web view is added before the bar, so the bar is the later child and draws on top of it
     * in this FrameLayout. The client setup depends on webView. A listener set later through
     * setOnPageLoadListener is also passed to the tracker.
     */
    public final void initViews(Context context) {
        initWebView(context); // Web 容器
        initProgressBar(context);
        setupWebChromeClient();
        initPageTracker();//Web 历史管理器
    }


    public MyBridgeWebView getWebView() {
        return webView;
    }

    /**
     * On the first call the error layout is inserted at index getChildCount() - 1, just below the
     * last child (the progress bar), so it covers the web view while the bar stays on top. Later
     * calls only rebind both listeners to the new failing URL and make them clickable again.
     */
    public void showErrorView(final String failingUrl) {
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_webview_error, this, false);
            addView(errorView, getChildCount() - 1);
            retryButton = errorView.findViewById(R.id.btn_retry);
            errorView.setOnClickListener(createRetryListener(failingUrl));
            retryButton.setOnClickListener(createRetryListener(failingUrl));
        } else {
            errorView.setOnClickListener(createRetryListener(failingUrl));
            retryButton.setOnClickListener(createRetryListener(failingUrl));
            retryButton.setClickable(true);
            errorView.setClickable(true);
        }
    }

    @NonNull
    public final OnClickListener createRetryListener(final String url) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
                    Toast.makeText(AppContext.getAppContext(), "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty URL, or a destroyed web view, makes the click do nothing and leaves the
                // error page clickable.
                if (webView != null && !TextUtils.isEmpty(url)) {
                    if (getPostData(WebLayout.this) != null) {
                        webView.postUrl(url, getPostData(WebLayout.this));
                    } else {
                        webView.loadUrl(url);
                    }
                    errorView.setClickable(false);
                    retryButton.setClickable(false);
                }
            }
        };
    }

    /**
     * Steps the web view back one page when it has history. Returns false when it has none, or
     * once the web view has been destroyed.
     */
    public boolean goBackIfPossible() {
        if (webView != null) {
            return pageTracker.goBackIfPossible(webView);
        }
        return false;
    }

    /**
     * Besides hiding the bar, this disables it for later page starts as well, since onLoadStarted
     * checks progressEnabled.
     */
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        progressEnabled = false;
    }


    public final void initPageTracker() {
        pageTracker = new PageHistory();
        if (pageLoadListener != null) {
            pageTracker.setPageLoadListener(pageLoadListener);
        }
    }

    public void initProgressBar(Context context) {
        if (context == null) {
            return;
        }
        progressBar = new NumberProgressBar(context);
        // A maximum of 1000 gives ten bar units per percent of web view progress.
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgressTextVisibility(1);
        progressBar.setGradientDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress_bar_transparent2, null));
        progressBar.setUnreachedBarColor(0);
        // The bar spans the full width at a height of 2 dp.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(2f)));
    }

    public static final int MAX_PROGRESS = 1000;

    public void initWebView(Context context) {
        // If construction throws, webView stays null; setupWebChromeClient then returns early and
        // installs no clients, and the other methods check for null.
        try {
            webView = new MyBridgeWebView(context);
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setupWebViewClient() {
        if (webView == null) {
            return;
        }
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(webView) {

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based callback unwraps the URL and defers to the string variant, so
                // both paths follow the same rules.
                if (request == null || request.getUrl() == null) {
                    return false;
                }

                String url = request.getUrl().toString();
                return shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // jsBridge 协议的 url 交给父类处理
                if (url != null && url.startsWith("yy://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // 非Http
                if (!isHttpUrl(url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                        if (canResolveIntent(AppContext.getAppContext(), intent)) {
                            if (pageLoadListener != null && pageLoadListener.isDeeplinkWhite(intent)) {
                                // NEW_TASK is needed because the activity is started from the
                                // application context rather than from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getAppContext().startActivity(intent);
                                pageLoadListener.onPageDeepLinkJump(url);
                            }
                        } else {
                            if (pageLoadListener != null) {
                                pageLoadListener.onDeepLinkAppUninstall(url);
                            }
                        }
                    } catch (Throwable throwable) {
                        return true;
                    }
                    return true;
                } else {
                    // 自定义handler部分url
                    if (pageLoadListener != null) {
                        Map<String, String> headerMap = pageLoadListener.getHeaderMap(url);
                        if (headerMap != null && !headerMap.isEmpty()) {
                            view.loadUrl(url, headerMap);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onLoadStarted(view, url);
                LogUtils2.log(TAG, "onPageStarted : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils2.log(TAG, "onPageFinished");

                onLoadFinished(url);
                super.onPageFinished(view, url);

                // A freshly shown error page is still clickable, so the finish of the failing load
                // itself leaves it in place. Only a load that finishes after a retry has cleared
                // clickability removes the page and drops both references, so the next error
                // inflates a new one.
                if (errorView != null && !errorView.isClickable()) {
                    removeView(errorView);
                    errorView = null;
                    retryButton = null;
                }

                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils2.log(TAG, "failingUrl:" + failingUrl);
                showErrorView(failingUrl);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedError();
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedHttpError(view, request, errorResponse);
                }
            }

            /**
             * SSL错误回调，取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load; no prompt is shown.
                handler.cancel();
            }
        };

        webView.setWebViewClient(webViewClient);
    }

    /**
     * The intent is resolvable when at least one activity matches it; an empty result, or a
     * NullPointerException during the query, counts as unresolvable.
     */
    public boolean canResolveIntent(Context context, Intent intent) {
        try {
            List resolved = context.getPackageManager().queryIntentActivities(intent, 0);
            return !resolved.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    public boolean isWebViewReleased() {
        return this.webView == null;
    }

    public boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http:") || url.startsWith("https:"));
    }


    /**
     * The web view is detached from this layout before it is torn down. clearCache(false) clears
     * the cache without deleting disk files. webView is nulled only if every step succeeds; a null
     * webView makes isWebViewReleased true, which stops the tick loop and makes goBackIfPossible
     * return false.
     */
    public void destroyWebView() {
        if (webView != null) {
            try {
                removeView(webView);
                webView.removeAllViews();
                webView.freeMemory();
                webView.clearCache(false);
                webView.destroy();
                webView = null;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * resumeTimers resumes JavaScript timers for all web views in the process; pauseWebView does
     * not call pauseTimers.
     */
    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * Raising the target to MAX_PROGRESS lets the next tick advance freely past the 990 slow-down
     * zone. The call also redraws the current value and records the finished URL in the page
     * history. ProgressHandler's finish message calls this method as well.
     */
    public void onLoadFinished(String url) {
        this.targetProgress = MAX_PROGRESS;
        setWebViewProgress(progress);
        pageTracker.setCurrentUrl(url);
    }

    /**
     * When progress is enabled, the counters are reset, the minimum step is 5, and a tick is
     * queued. The target is then read at once from the view so the first tick has a real goal. The
     * page history records the current URL before the listener is told.
     */
    public void onLoadStarted(WebView view, String url) {
        if (progressEnabled) {
            if (progressBar != null) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            progress = 0;
            targetProgress = 0;
            progressStep = 5;
            handler.postProgressUpdate(view);
            updateProgressFromView(view);
        }

        pageTracker.recordCurrentUrl();

        if (pageLoadListener != null) {
            pageLoadListener.onPageStarted(url);
        }
    }


    /**
     * pageTracker is created in the constructor, so it is never null here.
     */
    public void setOnPageLoadListener(OnPageLoadListener listener) {
        this.pageLoadListener = listener;
        pageTracker.setPageLoadListener(listener);
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public static byte[] getPostData(WebLayout layout) {
        return layout.postData;
    }


    /**
     * Values strictly between 0 and MAX_PROGRESS show the bar and set it. At or below 0 the bar is
     * reset to 0 and hidden. At or above MAX_PROGRESS it is filled, a finish message is posted,
     * and it is hidden.
     */
    public void setWebViewProgress(int progress) {
        if (progressBar != null && progressEnabled) {
            if (progress > 0 && progress < MAX_PROGRESS) {
                if (!progressVisible) {
                    progressVisible = true;
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            } else {
                if (progress <= 0) {
                    progressBar.setProgress(0);
                } else if (progress >= MAX_PROGRESS) {
                    progressBar.setProgress(MAX_PROGRESS);
                    handler.postFinishUpdate();
                }
                progressBar.setVisibility(View.INVISIBLE);
                progressVisible = false;
            }
        }
    }



    /**
     * Runs on the main looper and holds the layout through a WeakReference, so queued delayed
     * ticks do not keep it alive. Message 1 is a progress tick and message 2 is a finish.
     */
    public static class ProgressHandler extends Handler {
        public WeakReference<WebLayout> layoutRef;
        /**
         * A 20 ms delay gives about 50 ticks per second.
         */
        public long updateDelay = 20;

        public ProgressHandler(WebLayout layout) {
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);
        }

        public void postProgressUpdate(WebView webView) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = webView;
            sendMessage(msg);
        }

        public void postFinishUpdate() {
            Message msg = Message.obtain();
            msg.what = 2;
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            WebLayout layout = layoutRef.get();
            // Once the layout is collected or its web view destroyed, messages are dropped and
            // nothing reschedules, which ends the loop.
            if (layout != null && !layout.isWebViewReleased()) {
                switch (msg.what) {
                    case 1:
                        WebView view = (WebView) msg.obj;
                        updateProgressFor(layout, view);

                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        msg2.obj = view;
                        // Pending ticks are cleared before the next one is scheduled, so a second
                        // postProgressUpdate from a new page start merges into one chain instead
                        // of doubling the speed.
                        removeMessages(1);
                        sendMessageDelayed(msg2, updateDelay);
                        return;
                    case 2:
                        removeMessages(1);
                        // A finish stops all pending ticks and reruns onLoadFinished with the web
                        // view's current URL.
                        layout.onLoadFinished(layout.getWebView().getUrl());
                        return;
                    default:
                }
            }
        }
    }


    /**
     * Routes a handler tick to the layout's private progress step.
     */
    public static void updateProgressFor(WebLayout layout, WebView view) {
        layout.setViewProgress(view);
    }

    /**
     * Set to 0.8 by updateProgressFromView when a web view is passed, and to 0.9 when null; it
     * decides how fast the step grows or shrinks.
     */
    public float progressFactor = 0.9f;

    /**
     * 更新progress
     */
    private void setViewProgress(WebView webView) {
        // The step is multiplied by the remaining fraction plus the factor, with a floor of 5. For
        // example, progress 0, target 1000, step 5 and factor 0.8 give 5 * 1.8 = 9; the next tick
        // gives 9 * 1.791 = 16. With a factor of 0.8, the step grows only while the target leads
        // by more than 20% of the scale.
        float left = (targetProgress - progress) * 1f / MAX_PROGRESS;
        progressStep = (int) Math.max(progressStep * (left + progressFactor), 5);
        // A full step is taken if it stays under 990, does not pass the target, or the load has
        // finished. Otherwise a half step is taken if it stays under 990, and the step shrinks by
        // 0.8 with truncation, e.g. 12 becomes 9. If neither applies, progress holds: at 980 with
        // step 20 and target 900, both tries reach at least 990.
        if (progress + progressStep < 990 || progress + progressStep <= targetProgress
                || targetProgress >= MAX_PROGRESS) {
            progress += progressStep;
        } else if (progress + progressStep / 2 < 990) {
            // 接近完成但页面尚未加载完，放慢进度
            progress = progress + progressStep / 2;
            progressStep *= 0.8;
        }
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }
        updateProgressFromView(webView);
        // When progress has reached 990 and the target is 0, at least 990, or 2000, a finish is
        // posted, both counters are reset, and the bar is hidden.
        if ((targetProgress == MAX_PROGRESS * 2 || targetProgress >= 990 || targetProgress == 0)
                && progress >= 990) {
            handler.postFinishUpdate();
            progress = 0;
            targetProgress = 0;
            progressBar.setVisibility(INVISIBLE);
        }
    }

    public void updateProgressFromView(WebView webView) {
        if (webView != null) {
            // The web view reports 0 to 100, which is scaled to the bar range; for example, 65
            // becomes 650.
            targetProgress = 10 * webView.getProgress();
            progressFactor = 0.8f;
            setWebViewProgress(progress);
        } else {
            progressFactor = 0.9f;
        }
    }

    /**
     * The JS bridge helper is attached and the web view client installed before the chrome client.
     * If the web view failed to build, the method returns early and none of them are set.
     */
    public final void setupWebChromeClient() {
        if (webView == null) {
            return;
        }

        JsBridgeHelper.attachTo(webView);
        setupWebViewClient();

        BridgeWebChromeClient webChromeClient = new BridgeWebChromeClient(webView) {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Cancelling the dialog counts as a denial. Every answer passes false for retain,
                // so the choice is not remembered for that origin.
                AlertDialog.Builder geoBuilder = new AlertDialog.Builder(getContext());
                geoBuilder.setMessage(origin + " 请求获取您的位置信息");
                geoBuilder.setPositiveButton(
                        "允许",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.invoke(origin, true, false);
                            }
                        }
                );
                geoBuilder.setNegativeButton(
                        "拒绝",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.invoke(origin, false, false);
                            }
                        }
                );
                geoBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callback.invoke(origin, false, false);
                    }
                });
                geoBuilder.create().show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            // The JsResult is confirmed right after the dialog is shown, not when its button is
            // pressed, so the page's script continues while the dialog is open. Returning true
            // stops the web view from showing its own alert.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResultFinal) {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(getContext());
                localBuilder.setTitle("alert");
                localBuilder.setMessage(message);
                localBuilder.setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                            }
                        }
                );
                localBuilder.create().show();
                jsResultFinal.confirm();

                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // With an Activity context, a new plain WebView is handed back through the
                // transport, and sendToTarget completes the handoff; this child is not added to
                // any layout here. Other contexts fall back to the default behaviour.
                if (view.getContext() instanceof Activity) {
                    WebView childView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(childView);
                    resultMsg.sendToTarget();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils2.log(TAG, "onReceivedTitle : " + title);
                // The page title is forwarded to the listener only when one is set.
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedTitle(view, title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }
}
