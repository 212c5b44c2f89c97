/*
 * Runs a JS-bridge WebView page inside a fragment and keeps the page informed of its lifecycle.
 * Creation runs initData (URL, WebConfig, optional common query params, main-thread Handler), then
 * initViews (views, the single bridge handler, pull-to-refresh, title bar), then loadUrl. Every
 * native-to-page call goes through callJsMethod, which wraps a method name and optional data in a
 * JSON envelope. Hiding, user-visible hints, pause and resume feed updateVisible, which reports
 * visibility and, throttled by lastLoadTime, re-inits and exposes the page. Back presses go to the
 * page first, then to WebView history, and only then finish the activity.
 */
package com.ixdatra.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.bootstrap.AppRuntime;

import com.melvinex.core.api.BaseRequestService;
import com.melvinex.core.utils.DeviceInfoUtil;
import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonObject;
import com.lib.base.ui.fragment.BaseFragment;
import com.lib.base.ui.listener.OnPageLoadListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixdatra.R;
import com.ixdatra.widget.TitleBarWithClose;
import com.ixdatra.widget.TwoBallRefreshHeader;
import com.ixdatra.widget.WebLayout;

import java.util.Map;

import app.common.AppContext;
import com.melvinex.core.utils.GsonUtils;
import app.common.NetworkUtils;
import app.common.ScreenUtils;
import app.common.StatusBarUtils;
import app.common.UrlUtils;

import webhost.BridgeHandlerRegistry;

import common.LogUtils;

public class BridgeWebFragment extends BaseFragment {

    public static final String LOG_TAG = "BridgeWebFragment";

    public static final String ARG_URL = "url";

    public static final String ARG_WEB_CONFIG = "param_web_config";

    public String url;

    // 容器是否可见，默认不可见
    public int visibility = BridgeConstant.IS_NOT_VISIBLE;

    public WebConfig webConfig;

    public MyBridgeWebView webView;

    public View rootView;

    public TitleBarWithClose titleBar;

    public SmartRefreshLayout refreshLayout;

    // 上次加载URL时的时间，用来限制重复上报
    public long lastLoadTime = 0;

    public WebLayout webLayout;

    /**
     * Created in initData on the main looper; releaseWebView sets it to null, and after that the
     * delayed visibility re-check in onVisibilityUpdate is skipped.
     */
    public Handler mainHandler;

    /** 页面曝光事件上报的最小间隔（ms） */
    public static final long EXPOSE_INTERVAL_MS = 500L;

    public TwoBallRefreshHeader refreshHeader;

    /**
     * Created in registerJsHandler; handleBackIntercept asks it whether the page wants to handle
     * back presses.
     */
    public BridgeHandlerRegistry bridgeHandlerRegistry;

    public static BridgeWebFragment newInstance(String url, WebConfig webConfig) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        // The config is stored only when non-null, so initData then reads null for it.
        if (webConfig != null) {
            args.putParcelable(ARG_WEB_CONFIG, webConfig);
        }
        BridgeWebFragment fragment = new BridgeWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The three switches always move together; initRefreshLayout turns them all off, so refresh
     * stays disabled until this is called with true.
     */
    public void setRefreshEnabled(boolean enableRefresh) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enableRefresh);
            refreshLayout.setEnabled(enableRefresh);
            refreshLayout.setEnableHeaderTranslationContent(enableRefresh);
        }
    }

    public final void finishRefreshIfNeeded() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    public void setRefreshBallColor(int color) {
        if (refreshHeader != null) {
            refreshHeader.setColor(color);
        }
    }

    public void setRefreshBgColor(int color) {
        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(color);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so url and webConfig are already set when initViews and
        // registerJsHandler read them.
        initData();
    }

    /**
     * Called from the page-load listener set in registerJsHandler; these three hooks do nothing in
     * this class.
     */
    public void onLoadStarted() {

    }

    public void onLoadFinished() {

    }

    public void onLoadError() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bridge_web, container, false);
        initViews();
        // getUserVisibleHint is true unless setUserVisibleHint(false) was called, so a fragment
        // shown directly starts as IS_VISIBLE without notifying the page.
        if (getUserVisibleHint()) {
            // 默认可见
            visibility = BridgeConstant.IS_VISIBLE;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed with the view hierarchy and both references are cleared, so
        // callJsMethod, loadUrl and isGlobalVisible return early afterwards.
        if (webLayout != null) {
            webLayout.destroyWebView();
            webLayout = null;
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    public void releaseWebView() {
        try {
            // When onDestroyView has already run, webLayout is null and only the Handler cleanup
            // takes place.
            if (webLayout != null) {
                webLayout.destroyWebView();
            }
            if (mainHandler != null) {
                // Drops any pending delayed visibility re-check so it cannot run after
                // destruction.
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityUpdate(!hidden);
    }

    /**
     * 页面可见性变化，导致 js 方法执行
     *
     * @param isVisible true 可见，false 不可见
     */
    public void onVisibilityUpdate(final boolean isVisible) {
        // getGlobalVisibleRect tells whether any part of the WebView is on screen; if none is, the
        // check is repeated once after 100 ms and a still-hidden view is reported as not visible.
        if (isGlobalVisible()) {
            updateVisible(isVisible);
        } else {
            if(mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟后仍不可见，则按不可见处理
                        if (isGlobalVisible()) {
                            updateVisible(isVisible);
                        } else {
                            updateVisible(false);
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webLayout != null) {
            webLayout.pauseWebView();
        }
        // 由可见进入不可见
        notifyVisibilityChanged(BridgeConstant.IS_NOT_VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fragment.isVisible needs the fragment added, not hidden, and its view attached and
        // shown.
        if (isVisible()) {
            updateVisible(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUrl();
    }

    public void callJsMethod(String methodName, @Nullable JsonObject data) {
        if (webView == null) {
            return;
        }
        // Example: method jsx_onVisibilityChanged with data {"visibility":1} is sent as
        // {"method":"jsx_onVisibilityChanged","data":{"visibility":1}} to the JS handler of the
        // same name; the reply is only logged.
        JsonObject json = new JsonObject();
        json.addProperty(BridgeConstant.FIELD_METHOD, methodName);
        if(data != null) {
            json.add(BridgeConstant.FIELD_DATA, data);
        }
        String dataJson = GsonUtils.toJsonSafe(json);
        LogUtils.trace(LOG_TAG, getClass().getSimpleName() + " callJsMethod, method: " + methodName + ", data: " + dataJson);
        webView.callHandler(methodName, dataJson, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.trace(LOG_TAG, getClass().getSimpleName() + " callHandler: " + data);
            }
        });
    }

    public final void initRefreshLayout() {
        // Everything starts switched off, and load-more and footer movement are never turned on
        // here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        if(getActivity() != null) {
            // The header exists only if an activity was attached; without it setRefreshBallColor
            // does nothing.
            refreshHeader = new TwoBallRefreshHeader(getActivity());
            refreshLayout.setRefreshHeader(refreshHeader);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting lastLoadTime to 0 lets the next exposePage pass the interval check.
                setLastLoadTime(BridgeWebFragment.this, 0L);
                onPullRefresh();
            }
        });
    }

    public void onPullRefresh() {
        // The page is re-initialized only when the network is up, but the spinner is stopped in
        // both cases.
        if (NetworkUtils.isNetworkAvailable(AppRuntime.getContext())) {
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_INIT_PAGE_X, null);
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_PULL_REFRESH, null);
        }
        finishRefreshIfNeeded();
    }

    public static void setLastLoadTime(BridgeWebFragment bridgeWebFragment, long lastLoadTime) {
        bridgeWebFragment.lastLoadTime = lastLoadTime;
    }

    public final void initData() {
        Bundle argument = getArguments();
        if (argument != null) {
            // A missing ARG_URL gives ""; with no arguments at all url stays null.
            url = argument.getString(ARG_URL, "");
            webConfig = argument.getParcelable(ARG_WEB_CONFIG);
            LogUtils.d(LOG_TAG, "initData: " + url + ", " + webConfig);
        }
        if(webConfig != null && webConfig.appendCommonParams) {
            Map<String, String> params = buildCommonParams();
            // With appendCommonParams set, the URL gets the query parameters from
            // buildCommonParams before it is loaded.
            url = UrlUtils.appendQueryParams(url, params);
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void initViews() {
        titleBar = rootView.findViewById(R.id.title_bar);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        webLayout = rootView.findViewById(R.id.web_layout);
        // webView must be taken before registerJsHandler, which returns early when it is null.
        webView = webLayout.getWebView();
        registerJsHandler();
        initRefreshLayout();
        BridgeWebFragment fragment = this;
        if(webConfig != null && webConfig.showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(webConfig.title);
            // A tap on the title bar counts as backFrom 2 in exitOnBack.
            titleBar.setOnTitleClickListener(view -> fragment.onTitleClicked(view));
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (WebConfig.isImmersiveStatusBar(webConfig)) {
            // 动态给 titleBar 设置当前 statusBar 的高度
            StatusBarUtils.applyStatusBarPadding(titleBar);
        }
    }

    private void onTitleClicked(View view) {
        exitOnBack(BridgeConstant.BACK_FROM_TITLE_BAR);
    }

    /**
     * 返回
     *
     * @param backFrom 1: 点击系统返回
     *                 2: 点击标题栏返回
     */
    public void exitOnBack(int backFrom) {
        // 优先交给 H5 处理返回
        if(handleBackIntercept(backFrom)) {
            return;
        }
        Activity activity = getActivity();
        if(activity != null) {
            activity.finish();
        }
    }

    public final boolean handleBackIntercept(int backFrom) {
        // Only a visible fragment with a live WebView can intercept; otherwise false is returned
        // and exitOnBack finishes the activity.
        if(isVisible() && webView != null) {
            // When the registry reports that the page wants back presses, it gets jsx_backHandle
            // with type set to backFrom, for example {"type":1} for system back, and native does
            // nothing more.
            if(bridgeHandlerRegistry != null && bridgeHandlerRegistry.needInterceptBack()) {
                // H5 页面处理了返回事件
                JsonObject data = new JsonObject();
                data.addProperty("type", backFrom);
                callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_BACK_HANDLE, data);
                return true;
            } else if(webLayout.goBackIfPossible()) {
                // H5 能够处理返回事件
                return true;
            }
        }
        return false;
    }

    /**
     * 是否可见
     *
     * @return true 可见，false 不可见
     */
    public boolean isGlobalVisible() {
        if (webView != null) {
            Rect rect = new Rect();
            return webView.getGlobalVisibleRect(rect);
        } else {
            return false;
        }
    }

    public final void registerJsHandler() {
        if(webView == null) {
            return;
        }
        bridgeHandlerRegistry = new BridgeHandlerRegistry(this);
        JsxBridgeHandler handler = new JsxBridgeHandler(bridgeHandlerRegistry, getActivity());
        // All page calls come in on the one HANDLER_NAME handler and pass through BridgeDispatcher
        // to JsxBridgeHandler.
        webView.registerHandler(BridgeConstant.HANDLER_NAME, new BridgeDispatcher(handler));

        // With no config, or with forbidSysLongClick, the listener returns true and consumes every
        // long press, so the WebView's default long-press behavior does not run.
        if (webConfig == null || webConfig.forbidSysLongClick) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        } else {
            webView.setLongClickable(true);
        }

        webLayout.setOnPageLoadListener(new OnPageLoadListener() {
            @Override
            public void onPageDeepLinkJump(String url) {
                
            }

            @Override
            public void onDeepLinkAppUninstall(String url) {
            }


            @Override
            public boolean isDeeplinkWhite(Intent intent) {
                // Returns true for any intent.
                return true;
            }

            @Override
            public void onPageStarted(String url) {
                BridgeWebFragment.this.onLoadStarted();
            }

            @Override
            public void onPageFinished(String url) {
                BridgeWebFragment.this.onLoadFinished();
            }

            @Override
            public void onReceivedError() {
                BridgeWebFragment.this.onLoadError();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }


            @Override
            public void showCloseView() {
                if (BridgeWebFragment.getTitleBar(BridgeWebFragment.this) != null) {
                    BridgeWebFragment.getTitleBar(BridgeWebFragment.this).showCloseButton();
                }
            }

            @Override
            public Map<String, String> getHeaderMap(String url) {
                // No extra headers are supplied through this listener.
                return null;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 是否自动更新 webTitle
                if(BridgeWebFragment.getWebConfig(BridgeWebFragment.this) != null && BridgeWebFragment.getWebConfig(BridgeWebFragment.this).autoTitle) {
                    if (TextUtils.isEmpty(title)) {
                        return;
                    }
                    if (getTitleBar(BridgeWebFragment.this) == null) {
                        return;
                    }
                    // 标题与原始链接相同时不更新标题
                    String originalUrl = view.getOriginalUrl();
                    // The title is kept unchanged when it equals the page's original URL after
                    // both pass through UrlUtils.removeHttpScheme.
                    if (!TextUtils.isEmpty(originalUrl) &&
                            UrlUtils.removeHttpScheme(originalUrl).equals(UrlUtils.removeHttpScheme(title))) {
                        return;
                    }
                    getTitleBar(BridgeWebFragment.this).setTitle(title);
                }
            }
        });
    }

    public void notifyVisibilityChanged(int visibility) {
        // Stored before the call, so getVisibilityState reflects it even when callJsMethod returns
        // early with no WebView.
        this.visibility = visibility;

        JsonObject data = new JsonObject();
        data.addProperty("visibility", visibility);
        callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_VISIBILITY_CHANGED, data);
    }

    /**
     * Static accessors read by the anonymous page-load listener.
     */
    public static WebConfig getWebConfig(BridgeWebFragment bridgeWebFragment) {
        return bridgeWebFragment.webConfig;
    }

    public static TitleBarWithClose getTitleBar(BridgeWebFragment bridgeWebFragment) {
        return bridgeWebFragment.titleBar;
    }

    public int getVisibilityState() {
        return this.visibility;
    }

    public void loadUrl() {
        if(webView == null) {
            return;
        }
        String currentUrl = webView.getUrl();
        LogUtils.d(LOG_TAG, "loadUrl, url = " + currentUrl + ", mUrl = " + url);
        // TextUtils.equals treats two nulls as equal, so a null url with no loaded page also
        // counts as unchanged.
        if (TextUtils.equals(url, currentUrl)) {
            // URL 未变化，不重复加载，只触发曝光
            exposePage();
            return;
        }
        Map<String, String> headers = buildHeaders();
        LogUtils.d(LOG_TAG, "loadUrl: " + url + ", " + headers);
        // buildHeaders gives null when there is no config, and then the plain overload is used.
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
        // Example: the load happens at t and onResume calls exposePage at t+100 ms; 100 is not
        // more than 500, so that exposure is skipped.
        lastLoadTime = System.currentTimeMillis();
    }

    public final Map<String, String> buildHeaders() {
        // Headers come from the config's header string, parsed as a String-to-String map.
        return webConfig == null ? null : GsonUtils.parseMap(webConfig.header, String.class);
    }

    public void exposePage() {
        // Math.abs keeps a clock that moved backwards from blocking exposure; with lastLoadTime 0
        // the check always passes.
        if (Math.abs(System.currentTimeMillis() - lastLoadTime) > EXPOSE_INTERVAL_MS) {
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_INIT_PAGE_X, null);
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_PAGE_EXPOSED, null);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityUpdate(isVisibleToUser);
    }

    public void updateVisible(boolean isVisible) {
        // Order when becoming visible: report visibility, then init and expose the page
        // (throttled), then resume the WebView.
        if (isVisible) {
            // 由不可见进入可见
            notifyVisibilityChanged(BridgeConstant.IS_VISIBLE);
            // 由不可见进入可见，需要触发 H5 初始化方法和页面曝光
            exposePage();
            if (webLayout != null) {
                webLayout.resumeWebView();
            }
        } else {
            // 可见进入不可见
            notifyVisibilityChanged(BridgeConstant.IS_NOT_VISIBLE);
        }
    }

    /**
     * 构建拼接到页面 URL 上的公共 query 参数
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = BaseRequestService.config.provideCommonQueryParams();
        // The timestamp key is dropped from the common params before they go on the page URL.
        params.remove("timestamp");

        // Status bar height is converted from px to dp and passed as a string.
        params.put("statusBarHeight", String.valueOf(ScreenUtils.px2dp(AppContext.getAppContext(), StatusBarUtils.getStatusBarHeight())));

        // 添加 uid
        String uid = DeviceInfoUtil.getUid();
        // uid is added only when it is non-empty.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        
        return params;
    }

}
