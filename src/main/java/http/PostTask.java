/*
 * Runnable that sends a form-encoded POST through HttpUtil when executed and forwards the result
 * to a caller-supplied callback, so the request runs on whatever thread executes the task.
 */
package http;

import android.text.TextUtils;

import com.netease.nis.basesdk.HttpUtil;

import java.util.Map;

public class PostTask implements Runnable {
    public final HttpUtil.ResponseCallBack callback;
    public final Map<String, String> params;
    public final String url;

    public PostTask(Map<String, String> params, String url, HttpUtil.ResponseCallBack callback) {
        this.params = params;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If the URL is empty or either params or callback is null, the task returns without
        // sending anything and without invoking the callback.
        if (!TextUtils.isEmpty(url) && params != null && callback != null) {
            HttpUtil.doPostRequestByForm(url, params, null, new HttpUtil.ResponseCallBack() {
                @Override
                public void onError(int code, String error) {
                    callback.onError(code, error);
                }

                @Override
                public void onSuccess(String response) {
                    callback.onSuccess(response);
                }
            });
        }
    }
}
