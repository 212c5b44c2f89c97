/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge2.BridgeWebChromeClient (not
 * served): also accepts bridge messages a page sends through prompt("yy://...") and answers the
 * prompt at once, so they reach the BridgeWebView like those sent by frame navigation.
 */
package com.github.lzyzsd.jsbridge2;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BridgeWebChromeClient extends WebChromeClient {

    private final BridgeWebView webView;

    public BridgeWebChromeClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith(BridgeWebView.SCHEME)) {
            webView.handleMessageUrl(message);
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
