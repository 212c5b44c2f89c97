package com.zendevan.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;

/**
 * Cancels (deletes) the account: what cancelling means, a box to confirm having read it, and the
 * button that asks the server. Done, the SDK forgets the session and tells the app
 * (UserAccountCancelCallback); a refused session goes to the login-status-failure callback.
 */
public class UcCancelAccountActivity extends UcPageActivity {

    public CheckBox confirmBox;
    public Button cancelButton;
    public TextView errorView;
    private UserCenterRequest pending;

    @Override
    protected String pageTitle() {
        return "注销账号";
    }

    @Override
    protected void buildBody(LinearLayout body) {
        body.addView(text("注销账号后：", 16, Color.parseColor("#222222")), row(8));
        body.addView(text("1. 账号的昵称、头像等资料将被删除且无法恢复；\n"
                + "2. 账号下的观看记录、收藏等数据将被清除；\n"
                + "3. 同一手机号再次登录将创建一个新的账号。", 14, Color.parseColor("#555555")), row(8));
        confirmBox = new CheckBox(this);
        confirmBox.setText("我已知晓以上内容，确认注销账号");
        confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cancelButton.setEnabled(isChecked);
            }
        });
        body.addView(confirmBox, row(24));
        errorView = text("", 12, PRIMARY_COLOR);
        errorView.setVisibility(View.GONE);
        body.addView(errorView, row(6));
        cancelButton = primaryButton("确认注销");
        cancelButton.setEnabled(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAccount();
            }
        });
        body.addView(cancelButton, row(24));
    }

    @Override
    protected void onDestroy() {
        if (pending != null) {
            pending.cancel();
        }
        super.onDestroy();
    }

    public void cancelAccount() {
        if (!confirmBox.isChecked()) {
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().cancelAccount(UserCenterSDK.getInstance().getTicket());
        if (request == null) {
            showError("登录服务未初始化");
            return;
        }
        cancelButton.setEnabled(false);
        pending = request;
        request.execute(new JsonCallback<CommonV4Response<Object>>() {
            @Override
            public void onResponse(CommonV4Response<Object> response) {
                pending = null;
                if (response != null && response.isSuccess()) {
                    UserCenterSDK.getInstance().onAccountCancelled();
                    toast("账号已注销");
                    finish();
                } else if (response != null && response.code == CommonV4Response.CODE_STATUS_FAILURE) {
                    UserCenterSDK.getInstance().onStatusFailure(response.code, response.msg);
                    toast("登录已失效，请重新登录");
                    finish();
                } else {
                    cancelButton.setEnabled(true);
                    showError(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "注销失败");
                }
            }

            @Override
            public void onError(Exception e) {
                pending = null;
                cancelButton.setEnabled(true);
                showError("网络异常，请稍后重试");
            }
        });
    }

    private void showError(String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }
}
