package webhost;

import android.app.Activity;
import android.graphics.Color;

import com.ixdatra.jsbridge.BridgeWebFragment;

import java.lang.ref.WeakReference;

/**
 * What the JS bridge may do to the H5 container that hosts the page: close it, go back, reload,
 * report its visibility, switch pull-to-refresh and take over the back key.
 */
public class BridgeHandlerRegistry {

    private final WeakReference<BridgeWebFragment> fragmentRef;
    private boolean needInterceptBack;

    public BridgeHandlerRegistry(BridgeWebFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /** Closes the container's screen. */
    public void close() {
        BridgeWebFragment fragment = fragmentRef.get();
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** One step back in the page history, or closes the container when there is none. */
    public void goBack() {
        BridgeWebFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (fragment.webLayout == null || !fragment.webLayout.goBackIfPossible()) {
            close();
        }
    }

    /** Loads the container's URL again, even when it is the one showing. */
    public void forceLoad() {
        BridgeWebFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.webView != null && fragment.url != null) {
            fragment.lastLoadTime = System.currentTimeMillis();
            fragment.webView.loadUrl(fragment.url);
        }
    }

    /** The container's visibility as sent to the page: 1 visible, 0 not. */
    public int isVisible() {
        BridgeWebFragment fragment = fragmentRef.get();
        return fragment == null ? 0 : fragment.getVisibilityState();
    }

    public void setEnableRefresh(boolean enable) {
        BridgeWebFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.setRefreshEnabled(enable);
        }
    }

    /** Colours of the refresh area and its balls, as "#RRGGBB" strings; a bad value is skipped. */
    public void setRefreshColors(String bgColor, String ballColor) {
        BridgeWebFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        try {
            fragment.setRefreshBgColor(Color.parseColor(bgColor));
        } catch (RuntimeException ignored) {
        }
        try {
            fragment.setRefreshBallColor(Color.parseColor(ballColor));
        } catch (RuntimeException ignored) {
        }
    }

    /** Whether the page handles the back key itself (it then gets jsx_backHandle). */
    public void setNeedInterceptBack(boolean needInterceptBack) {
        this.needInterceptBack = needInterceptBack;
    }

    public boolean needInterceptBack() {
        return needInterceptBack;
    }
}
