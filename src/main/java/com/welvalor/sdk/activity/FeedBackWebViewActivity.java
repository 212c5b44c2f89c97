/*
 * Hosts a single web page inside a FeedbackWebLayout. The title text and the URL come from intent
 * extras that startWebView sets. onCreate inflates the layout named by getLayoutId, applies the
 * immersive status bar settings from FeedbackConfig, and then initWebView wires the buttons and
 * loads the URL. The system back key and the title bar both step back through the web history, and
 * close the activity only when goBack reports nothing to go back to; the close button finishes at
 * once. Resume, pause and destroy are passed on to the layout so the web view follows the activity
 * lifecycle.
 */
package com.welvalor.sdk.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity2.BaseActivity2;
import com.welvalor.sdk.listener.PageLoadListener;
import com.welvalor.sdk.widget.FeedbackWebLayout;

public class FeedBackWebViewActivity extends BaseActivity2 {

    public FeedbackWebLayout webLayout;

    public ImageView closeButton;

    public WebView webView;

    /**
     * Starts the page with the given title and URL. An empty title keeps the layout's default
     * text, and an empty URL loads nothing.
     */
    public static void startWebView(Context context, String title, String url) {
        final Intent intent = new Intent(context, FeedBackWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("keytitle", title);
        // An Application context has no task of its own, so Android needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it; an activity context starts this page in its own task.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below.
        setContentView(getLayoutId());
        if (FeedbackConfig.getInstance().isImmersive()) {
            setTransparentStatusBar();
            setClipPaddingView(findViewById(R.id.feedback_title_top_layout));
            setLightStatusBar(FeedbackConfig.getInstance().isLightStatusBar());
        }
        initWebView();
    }

    @Override
    public void onDestroy() {
        // Releases the web view through the layout before the activity is torn down.
        webLayout.destroyWebView();
        super.onDestroy();
    }

    public void initWebView() {
        webLayout = (FeedbackWebLayout) findViewById(R.id.web_layout);
        webView = webLayout.getWebView();
        // Without a web view there is nothing to show, so the activity closes instead of going on
        // with the view setup.
        if (webView == null) {
            finish();
            return;
        }
        TextView title = (TextView) findViewById(R.id.feedback_top_tv_title_center);
        closeButton = (ImageView) findViewById(R.id.feedback_back_close);
        findViewById(R.id.feedback_top_title_main).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackOrFinish(FeedBackWebViewActivity.this);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hook for subclasses. It runs after the buttons are wired and before the extras are read
        // and the URL is loaded, and it is empty here.
        onBeforeLoadUrl();
        String url = getIntent().getStringExtra("url");
        String titleStr = getIntent().getStringExtra("keytitle");
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // Every callback here is empty, and onStartIntent returns true for any intent.
        webLayout.setOnPageLoadListener(new PageLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public void onPageFinished(String url) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void onLoadError(String error) {
            }

            @Override
            public void onReceivedError(WebView view, String error) {
            }

            @Override
            public void onLoadUrl(String url) {
            }

            @Override
            public boolean onStartIntent(Intent intent) {
                return true;
            }
        });
    }

    public void onBeforeLoadUrl() {
    }

    @Override public void onBackPressed() {
        goBackOrExit();
    }

    // Goes back in the web history when possible, otherwise closes the page
    public final void goBackOrExit() {
        if (webLayout == null || !webLayout.goBack()) {
            finish();
        }
    }

    /**
     * Static bridge used by the title bar listener; it does the same as calling goBackOrExit on
     * the activity.
     */
    public static void goBackOrFinish(FeedBackWebViewActivity activity) {
        activity.goBackOrExit();
    }

    @Override
    public void onResume() {
        super.onResume();
        webLayout.resumeWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webLayout.pauseWebView();
    }

    /**
     * A subclass may return another layout, but it must still contain every view id looked up in
     * onCreate and initWebView.
     */
    public int getLayoutId() {
        return R.layout.feedback_activity_webview;
    }
}
