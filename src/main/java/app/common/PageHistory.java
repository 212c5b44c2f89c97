/*
 * Tracks the URLs a WebView shows in a bounded list. recordCurrentUrl appends currentUrl unless it
 * is empty or already the last entry. setCurrentUrl removes that last entry when the new URL
 * matches it. goBackIfPossible clears currentUrl before asking the WebView to go back. The
 * listener's showCloseView fires when an append leaves exactly three entries.
 */
package app.common;

import android.text.TextUtils;
import android.webkit.WebView;

import com.lib.base.ui.listener.OnPageLoadListener;

import java.util.ArrayList;
import java.util.List;

public class PageHistory {

    public OnPageLoadListener pageLoadListener;
    public List<String> urlHistory = new ArrayList<>();
    // 当前页url
    public String currentUrl;

    // 无法回退时返回false
    public boolean goBackIfPossible(WebView webView) {
        if(webView == null) {
            return false;
        }
        // currentUrl is cleared even when the WebView cannot go back.
        currentUrl = null;

        if(webView.canGoBack()) {
            webView.goBack();

            return true;
        } else {
            return false;
        }
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
        if (!TextUtils.isEmpty(currentUrl) && !urlHistory.isEmpty() && urlHistory.get(urlHistory.size() -1).equals(url)) {
            urlHistory.remove(urlHistory.size() - 1);
        }
    }

    public void recordCurrentUrl() {
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        } else {
            if( !urlHistory.isEmpty() && urlHistory.get(urlHistory.size() -1).equals(currentUrl)) {
                return;
            }
        }

        urlHistory.add(currentUrl);

        // Dropping the oldest entry once ten are reached leaves at most nine after each append.
        if (urlHistory.size() == 10) {
            urlHistory.remove(0);
        }

        if (urlHistory.size() == 3 && pageLoadListener != null) { // 三个则显示关闭
            pageLoadListener.showCloseView();
        }
    }


    public void setPageLoadListener(OnPageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

}
