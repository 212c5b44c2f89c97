/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge2.BridgeWebView (not served): a
 * WebView that passes messages between the page and handlers registered by name, both ways, with
 * replies matched to their calls by id.
 *
 * Page side: once a page has loaded, a small script defines window.WebViewJavascriptBridge with
 * callHandler(name, data, callback), registerHandler(name, handler) and fires the
 * "WebViewJavascriptBridgeReady" event. The page sends a message by navigating a hidden frame to
 * (or prompting) "yy://message/" + the URL-encoded JSON message; the app sends by evaluating
 * WebViewJavascriptBridge._dispatchFromNative(json). A message is {handlerName, data, callbackId}
 * or a reply {responseId, responseData}. Messages the app sends before the page side is ready are
 * kept and delivered once it is.
 */
package com.github.lzyzsd.jsbridge2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String TAG = "BridgeWebView";
    public static final String SCHEME = "yy://";
    public static final String MESSAGE_PREFIX = SCHEME + "message/";

    private static final String PAGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},seq=0;"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_PREFIX + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);"
            + "setTimeout(function(){f.parentNode&&f.parentNode.removeChild(f);},0);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(typeof d==='function'){cb=d;m.data=null;}"
            + "if(cb){var id='js_cb_'+(++seq);callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_dispatchFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(c){c(m.responseData);}return;}"
            + "var reply=function(r){if(m.callbackId){send({responseId:m.callbackId,responseData:r});}};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,reply);}else{reply(null);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pendingReplies = new HashMap<>();
    private final List<JSONObject> outbox = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long callSeq;
    private boolean pageReady;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handles the page's calls to handlerName; a later registration replaces an earlier one. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName == null) {
            return;
        }
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data; its reply goes to callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String id = "java_cb_" + (++callSeq) + "_" + System.currentTimeMillis();
                pendingReplies.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler: " + e);
            return;
        }
        dispatch(message);
    }

    /** A message URL from the page: a reply to an app call, or a call of a registered handler. */
    public void handleMessageUrl(String url) {
        if (url == null || !url.startsWith(MESSAGE_PREFIX)) {
            return;
        }
        final JSONObject message;
        try {
            message = new JSONObject(URLDecoder.decode(url.substring(MESSAGE_PREFIX.length()), "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, "bad bridge message: " + url);
            return;
        }
        String responseId = message.optString("responseId", "");
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction callback = pendingReplies.remove(responseId);
            if (callback != null) {
                callback.onCallBack(stringOf(message, "responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", "");
        CallBackFunction reply = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException ignored) {
                }
                dispatch(response);
            }
        };
        BridgeHandler handler = handlers.get(message.optString("handlerName", ""));
        if (handler != null) {
            handler.handler(stringOf(message, "data"), reply);
        } else {
            reply.onCallBack(null);
        }
    }

    /** A new page is loading: its bridge script is not there yet. */
    void onPageStarting() {
        pageReady = false;
    }

    /** The page has loaded: installs the page side and delivers the waiting messages. */
    void onPageLoaded() {
        evaluateJavascript(PAGE_SCRIPT, null);
        pageReady = true;
        List<JSONObject> waiting = new ArrayList<>(outbox);
        outbox.clear();
        for (JSONObject message : waiting) {
            dispatch(message);
        }
    }

    private void dispatch(final JSONObject message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
            return;
        }
        if (!pageReady) {
            outbox.add(message);
            return;
        }
        evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._dispatchFromNative("
                + JSONObject.quote(message.toString()) + ");", null);
    }

    private static String stringOf(JSONObject message, String key) {
        Object value = message.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
