/*
 * Hosts a WebView with a thin progress bar over its top edge and an error panel with retry, and
 * forwards page events to a PageLoadListener and a WebPageMonitor. Construction runs init, which
 * builds the web view, the bar, the page and chrome clients, then the monitor. On each page start
 * a main-thread ProgressHandler ticks every 20 ms. Each tick eases a simulated value toward ten
 * times the WebView's reported percentage, on a 0 to 1000 scale. Once the target reaches 1000 the
 * ticks run the value past 990, then hide the bar and stop. A failed load inserts the error panel,
 * a used retry marks it non-clickable so the next finished page removes it, and non-http links go
 * to the listener as intents instead of loading.
 */
package com.welvalor.sdk.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.welvalor.sdk.FeedbackManager;
import com.welvalor.sdk.R;
import com.welvalor.sdk.listener.PageLoadListener;

import java.lang.ref.WeakReference;

import com.welvalor.sdk.webview.WebPageMonitor;
import app.common.WebViewSetup;

import app.common.Logger;

public class FeedbackWebLayout extends FrameLayout {
    public WebPageMonitor pageMonitor;
    public PageLoadListener pageLoadListener;
    public WebView webView;
    /**
     * Simulated progress on the bar's 0 to 1000 scale, advanced by each handler tick and reset to
     * 0 when a page starts or a run ends.
     */
    public int progress = 0;
    /**
     * Ten times the WebView's own 0 to 100 progress, so 0 to 1000; finishProgress forces it to
     * 1000.
     */
    public int targetProgress = 0;
    /**
     * Amount added to progress per tick; set to 5 for each new page and recomputed every tick with
     * a floor of 5.
     */
    public int progressStep = 0;
    public ProgressBar progressBar;
    public ProgressHandler progressHandler = new ProgressHandler(this);
    /**
     * When false, page starts skip the tick loop and setWebViewProgress leaves the bar untouched.
     */
    public boolean progressEnabled = true;
    /**
     * Growth factor for progressStep: 0.8 once synced with a WebView, 0.9 otherwise.
     */
    public float progressWeight = 0.9f;
    public View errorView;
    public View retryView;
    /**
     * Whether setWebViewProgress last made the bar visible, so VISIBLE is set only once per run.
     */
    public boolean progressVisible;

    public FeedbackWebLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FeedbackWebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedbackWebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FeedbackWebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Main-looper handler that drives the animation: what 1 is a repeating tick carrying the
     * WebView, what 2 ends the run. It holds the layout weakly, so pending messages do not keep
     * the layout from being collected.
     */
    public static class ProgressHandler extends Handler {
        /**
         * Delay between ticks; 20 ms gives about 50 updates a second.
         */
        public long delayMillis = 20;
        public WeakReference<FeedbackWebLayout> layoutRef;

        public ProgressHandler(FeedbackWebLayout layout) {
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);
        }

        public void sendFinishMessage() {
            Message message = Message.obtain();
            message.what = 2;
            sendMessage(message);
        }

        public void sendProgressMessage(WebView view) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = view;
            sendMessage(message);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A collected layout or a destroyed web view drops the message without re-posting,
            // which ends the tick loop.
            final FeedbackWebLayout layout = layoutRef.get();
            if (layout == null || layout.hasNoWebView()) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    WebView view = (WebView) msg.obj;
                    updateViewProgress(layout, view);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = view;
                    // Clearing queued ticks first leaves a single pending tick, even if
                    // sendProgressMessage was called again for a new page.
                    removeMessages(1);
                    // A finish message queued during updateViewProgress is not delayed, so it runs
                    // before this re-posted tick and removes it.
                    sendMessageDelayed(message, delayMillis);
                }
                break;
                case 2: {
                    // Stops the tick loop, then runs finishProgress with the web view's current
                    // URL.
                    removeMessages(1);
                    layout.finishProgress(layout.getWebView().getUrl());
                }
                default:
                    break;
            }
        }
    }


    /**
     * Rounds to the nearest pixel using the application's display density: 2 dp at density 2.75
     * gives 5.5 + 0.5, truncated to 6. Needs FeedbackManager's application to be available.
     */
    public static int dpToPx(float dp) {
        final Context appContext = FeedbackManager.getApplication();
        final float scale = appContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Order matters: the web view is added before the bar so the bar, as the later child, draws
     * over it. The clients need the web view to exist. The monitor comes last, and since
     * pageLoadListener is still null during construction, a listener arrives through
     * setOnPageLoadListener.
     */
    public final void init(Context context) {
        createWebView(context);
        initProgressBar(context);
        setupWebChromeClient();
        initPageMonitor();
    }

    public void initProgressBar(Context context) {
        if (context == null) {
            return;
        }
        // A maximum of 1000 gives ten bar steps per WebView percentage point.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(1000);
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setCornerRadius(8);
        defaultDrawable.setColor(Color.parseColor("#E4E7ED"));

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(8);
        progressDrawable.setColor(Color.parseColor("#409EFF"));

        // The clip drawable reveals the blue fill from the start edge in proportion to the bar's
        // level, over the grey background track.
        ClipDrawable drawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(drawable);
        progressBar.setBackground(defaultDrawable);

        // Full width and 2 dp tall; FrameLayout's default placement puts it on the top edge of the
        // web view.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(2)));
    }

    public void createWebView(Context context) {
        // WebView construction can throw; the failure is printed and webView stays null, which the
        // null checks elsewhere treat as no web view.
        try {
            webView = new WebView(context);
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Pulls the WebView's progress into targetProgress, so 45 becomes 450, and redraws the bar at
     * the current simulated value. Without a view it only resets the weight to 0.9.
     */
    public void syncProgress(WebView view) {
        if (view != null) {
            targetProgress = view.getProgress() * 10;
            progressWeight = 0.8f;
            setWebViewProgress(progress);
        } else {
            progressWeight = 0.9f;
        }
    }

    public static void updateViewProgress(FeedbackWebLayout layout, WebView view) {
        layout.setViewProgress(view);
    }

    // Advances the simulated progress towards the progress reported by the WebView.
    private void setViewProgress(WebView view) {
        // The gap to the target as a fraction of the scale: target 500 and progress 0 give 0.5.
        float deltaProgress = (targetProgress - progress) * 1.0f / 1000;
        // The step grows while the gap exceeds 1 minus the weight (0.2 when synced) and shrinks
        // otherwise, never below 5. Step 5 with weight 0.8 and gap 0.5 becomes (int) 6.5 = 6.
        progressStep = (int) Math.max(progressStep * (progressWeight + deltaProgress), 5);
        int cur = progress;
        cur += progressStep;
        // A full step is taken below 990, when it does not pass the real progress, or once the
        // target is 1000. Otherwise the bar creeps, so it does not look complete before the page
        // is.
        if (cur < 990 || cur <= targetProgress || targetProgress >= 1000) {
            progress = cur;
        } else {
            // Near the end a half step is tried and the step shrinks. If even that would reach
            // 990, progress holds until the target rises: progress 980, step 20 and target 700
            // give cur 1000 and half step 990, so progress stays at 980.
            int halfStepProgress = progress + progressStep / 2;
            if (halfStepProgress < 990) {
                progress = halfStepProgress;
                // The compound assignment truncates, so a step of 6 becomes 4, and the next tick's
                // floor lifts it back to 5.
                progressStep *= 0.8;
            }
        }

        if (progress > 1000) {
            progress = 1000;
        }
        syncProgress(view);
        // At 990 or more, with the real load done (target 990 or above) or unreported (0), the run
        // ends: a finish message is queued, both values reset and the bar hidden.
        if ((targetProgress == 2000 || targetProgress >= 990 || targetProgress == 0) && progress >= 990) {
            progressHandler.sendFinishMessage();
            progress = 0;
            targetProgress = 0;
            progressBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * Values strictly between 0 and 1000 show and fill the bar. 0 or less empties and hides it,
     * and 1000 or more fills it, queues a finish message and hides it. Nothing happens without a
     * bar or with progress disabled.
     */
    public void setWebViewProgress(int progress) {
        if (progressBar != null && progressEnabled) {
            if (progress > 0 && progress < 1000) {
                if (!progressVisible) {
                    progressVisible = true;
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(progress);
            } else {
                if (progress <= 0) {
                    progressBar.setProgress(0);
                } else if (progress >= 1000) {
                    progressBar.setProgress(1000);
                    progressHandler.sendFinishMessage();
                }
                progressBar.setVisibility(INVISIBLE);
                progressVisible = false;
            }
        }
    }

    /**
     * Raising the target to 1000 lets later ticks run the bar to its end. Called both from the
     * finish message and from onPageFinished.
     */
    public void finishProgress(String url) {
        targetProgress = 1000;
        setWebViewProgress(progress);
        pageMonitor.onPageFinished(url);
    }

    /**
     * Resets the run and queues the first tick before syncing. Syncing at progress 0 goes through
     * setWebViewProgress(0), which hides the bar again until the first tick draws a positive
     * value.
     */
    public void onPageStart(WebView view, String url) {
        if (progressEnabled) {
            if (progressBar != null && progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            progress = 0;
            targetProgress = 0;
            progressStep = 5;
            progressHandler.sendProgressMessage(view);
            syncProgress(view);
        }
        pageMonitor.onPageStart();
        if (pageLoadListener != null) {
            pageLoadListener.onPageStarted(url);
        }
    }

    /**
     * Inflated once and reused: later errors only rebind the retry listener to the new failing URL
     * and make both views clickable again.
     */
    public void showErrorView(String url) {
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_layout_webview_error, this, false);
            // Inserting at childCount - 1 puts the panel beneath the last child, which after init
            // is the progress bar, so the bar still draws over it.
            addView(errorView, getChildCount() - 1);
            retryView = errorView.findViewById(R.id.tv_network);

            View.OnClickListener listener = createRetryListener(url);
            errorView.setOnClickListener(listener);
            retryView.setOnClickListener(listener);
        } else {
            View.OnClickListener listener = createRetryListener(url);
            errorView.setOnClickListener(listener);
            retryView.setOnClickListener(listener);
            retryView.setClickable(true);
            errorView.setClickable(true);
        }
    }

    public boolean isLoadingPage() {
        if (webView != null) {
            return pageMonitor.isLoadingPage(webView);
        }
        return false;
    }

    /**
     * A tap reloads the captured URL, as a POST with postData when set, then disables both views.
     * That non-clickable state is what onPageFinished takes as the sign to remove the panel. An
     * empty URL makes the tap do nothing.
     */
    @NonNull
    public final View.OnClickListener createRetryListener(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    if (!TextUtils.isEmpty(url)) {
                        if (postData != null) {
                            webView.postUrl(url, postData);
                        } else {
                            webView.loadUrl(url);
                        }
                        errorView.setClickable(false);
                        retryView.setClickable(false);
                    }
                }
            }
        };
    }

    /**
     * Body for retry loads; when null, retries use loadUrl.
     */
    public byte[] postData;

    public void setupWebViewClient() {
        if (webView == null) {
            return;
        }
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.logWithTag("FeedbackWebLayout", "onPageFinished");
                finishProgress(url);
                super.onPageFinished(view, url);
                // Only a panel whose retry was used, and so is non-clickable, is removed; a panel
                // still waiting for a tap stays.
                if (errorView != null && !errorView.isClickable()) {
                    removeView(errorView);
                    errorView = null;
                    retryView = null;
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStart(view, url);
                Logger.logWithTag("FeedbackWebLayout", "onPageStarted : " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Logger.logWithTag("FeedbackWebLayout", "failingUrl:" + failingUrl);
                // Shows or rebinds the retry panel for the URL that failed.
                showErrorView(failingUrl);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedError(view, description);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Forwards to the string form below; a missing request or URL lets the WebView
                // load normally.
                if (request != null && request.getUrl() != null) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return false;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with lower-case http: or https: stay in the WebView (false).
                // Anything else is always consumed (true), whether or not an app is launched.
                if (!isHttpUrl(url)) {
                    try {
                        // Parsed as an intent URI, with the BROWSABLE category added and component
                        // and selector cleared, so it resolves by action, data and category rather
                        // than an explicit target.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        // Nothing starts without a listener, and only when onStartIntent returns
                        // true. Starting from the application context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (pageLoadListener != null) {
                            if (pageLoadListener.onStartIntent(intent)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                FeedbackManager.getApplication().startActivity(intent);
                                pageLoadListener.onIntentStarted(url);
                            }
                        }
                    } catch (Throwable t) {
                        // A malformed URI or no matching activity ends here and is reported as a
                        // load error.
                        if (pageLoadListener != null) {
                            pageLoadListener.onLoadError(url);
                        }
                    }
                    return true;
                }

                return false;
            }
        };

        webView.setWebViewClient(client);
    }

    public boolean isHttpUrl(String realUrl) {
        return realUrl != null && (realUrl.startsWith("http:") || realUrl.startsWith("https:"));
    }

    public WebView getWebView() {
        return webView;
    }

    /** Goes one page back in the web history; false when there is none. */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean hasNoWebView() {
        return webView == null;
    }

    /**
     * Detaches the web view before destroying it and clears the field, which also stops pending
     * handler ticks.
     */
    public void destroyWebView() {
        if (webView != null) {
            try {
                removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * resumeTimers restarts JavaScript timers, which apply to all WebViews in the process.
     */
    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    public final void initPageMonitor() {
        pageMonitor = new WebPageMonitor();
        if (pageLoadListener != null) {
            pageMonitor.setPageLoadListener(pageLoadListener);
        }
    }

    /**
     * The monitor exists from construction, so the listener can be set on both any time
     * afterwards.
     */
    public void setOnPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
        pageMonitor.setPageLoadListener(pageLoadListener);
    }

    /**
     * Applies the shared settings and the page client, then a chrome client for titles, pop-up
     * windows, geolocation prompts and JavaScript alerts. Skipped without a web view.
     */
    public final void setupWebChromeClient() {
        if (webView == null) {
            return;
        }
        WebViewSetup.configureWebSettings(webView);
        setupWebViewClient();
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.log("onReceivedTitle : " + title);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A pop-up gets a new WebView passed back through the transport, and sending
                // resultMsg completes the request. Without an Activity context the default
                // handling applies.
                if (view.getContext() instanceof Activity) {
                    WebView newWebView = new WebView(view.getContext());
                    WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
                    webViewTransport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }


            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Positive grants and negative denies for this origin; the false last argument
                // means the choice is not retained.
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                new AlertDialog.Builder(getContext())
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok, answer)
                        .setNegativeButton(android.R.string.cancel, answer)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without a button also denies.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle("alert");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();

                dialog.show();

                // Confirming at once lets the page's script continue without waiting for the
                // dialog; returning true keeps the WebView from showing its own.
                result.confirm();
                return true;
            }
        });
    }

}
