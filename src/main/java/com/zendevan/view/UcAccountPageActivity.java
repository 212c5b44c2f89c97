package com.zendevan.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;

/**
 * A user-center page that changes the account with one request to the server (nickname, avatar,
 * cancelling): the error line of the page, the request in flight (cancelled with the page), and
 * what all such pages do with a reply that is not their success.
 */
public abstract class UcAccountPageActivity extends UcPageActivity {

    public TextView errorView;
    private UserCenterRequest pending;

    /** Adds the error line, hidden until {@link #showError} fills it. */
    protected void addErrorView(LinearLayout body, int topMarginDp) {
        errorView = text("", 12, PRIMARY_COLOR);
        errorView.setVisibility(View.GONE);
        body.addView(errorView, row(topMarginDp));
    }

    @Override
    protected void onDestroy() {
        if (pending != null) {
            pending.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sends the request with the callback's button off and the last error line hidden; a null
     * request (the login service is not initialized) only shows in the error line.
     */
    protected void send(UserCenterRequest request, ChangeCallback<?> callback) {
        if (request == null) {
            showError("登录服务未初始化");
            return;
        }
        errorView.setVisibility(View.GONE);
        callback.button.setEnabled(false);
        pending = request;
        request.execute(callback);
    }

    protected void showError(String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The reply to a change. The page handles its success in {@link #onReply}; otherwise a refused
     * session goes to the login-status-failure callback and closes the page, and any other failure
     * turns the button on again and shows the server's message (or failMsg). A network error shows
     * in the error line with the button on again.
     * <p>
     * R is the whole reply type, e.g. CommonV4Response&lt;User&gt;: the request parses the reply
     * into the callback's first type argument.
     */
    protected abstract class ChangeCallback<R extends CommonV4Response<?>> extends JsonCallback<R> {

        private final Button button;
        private final String failMsg;

        protected ChangeCallback(Button button, String failMsg) {
            this.button = button;
            this.failMsg = failMsg;
        }

        /** True when the reply was the page's success and it handled it. */
        protected abstract boolean onReply(R response);

        @Override
        public void onResponse(R response) {
            pending = null;
            if (onReply(response)) {
                return;
            }
            if (response != null && response.code == CommonV4Response.CODE_STATUS_FAILURE) {
                UserCenterSDK.getInstance().onStatusFailure(response.code, response.msg);
                toast("登录已失效，请重新登录");
                finish();
            } else {
                button.setEnabled(true);
                showError(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : failMsg);
            }
        }

        @Override
        public void onError(Exception e) {
            pending = null;
            button.setEnabled(true);
            showError("网络异常，请稍后重试");
        }
    }
}
