package com.lib.base.ui.listener;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * What a web container reports about its page, and the choices it leaves to its host: whether a
 * deep link may open, and the extra headers of a page load.
 */
public interface OnPageLoadListener {

    /** A deep link of the page was opened. */
    void onPageDeepLinkJump(String url);

    /** A deep link of the page has no app to open it. */
    void onDeepLinkAppUninstall(String url);

    /** Whether the deep link's intent may be started. */
    boolean isDeeplinkWhite(Intent intent);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError();

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /** The page history has more than one entry: the host may show a close button. */
    void showCloseView();

    /** Headers to load the URL with, or null/empty to load it as it is. */
    Map<String, String> getHeaderMap(String url);

    void onReceivedTitle(WebView view, String title);
}
