package com.welvalor.sdk.webview;

import android.webkit.WebView;

import com.welvalor.sdk.listener.PageLoadListener;

/**
 * Keeps whether the feedback web page is loading and tells the listener when a load starts and
 * ends (once per load, however many page starts a redirect chain gives).
 */
public class WebPageMonitor {

    private PageLoadListener pageLoadListener;
    private boolean loading;
    private String lastUrl;

    public void setPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    /** A page started loading. */
    public void onPageStart() {
        if (loading) {
            return;
        }
        loading = true;
        if (pageLoadListener != null) {
            pageLoadListener.onLoadStart();
        }
    }

    /** The page with this URL finished loading. */
    public void onPageFinished(String url) {
        boolean wasLoading = loading;
        loading = false;
        if (!wasLoading && url != null && url.equals(lastUrl)) {
            // the same finish told twice (client and progress end)
            return;
        }
        lastUrl = url;
        if (pageLoadListener != null) {
            pageLoadListener.onLoadFinish();
            pageLoadListener.onLoadUrl(url);
        }
    }

    /** Whether the WebView is still loading its page. */
    public boolean isLoadingPage(WebView webView) {
        return loading && webView != null && webView.getProgress() < 100;
    }
}
