package com.welvalor.sdk.listener;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Events of the feedback web page ({@link com.welvalor.sdk.widget.FeedbackWebLayout}). The load
 * events come from {@link com.welvalor.sdk.webview.WebPageMonitor}, the page events from the
 * WebView's clients.
 */
public interface PageLoadListener {

    /** A page load began (not told again for redirects while it is loading). */
    void onLoadStart();

    /** The page load ended. */
    void onLoadFinish();

    /** The page with this URL ended loading and is shown. */
    void onLoadUrl(String url);

    /** A link could not be handed to an app (bad intent URL or no app for it). */
    void onLoadError(String error);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /** The page could not be loaded; the error view is shown. */
    void onReceivedError(WebView view, String error);

    /** Whether a link to another app (not http/https) may be opened; true opens it. */
    boolean onStartIntent(Intent intent);

    /** A link to another app was opened. */
    default void onIntentStarted(String url) {
    }

    /** The page told its title. */
    default void onReceivedTitle(WebView view, String title) {
    }
}
