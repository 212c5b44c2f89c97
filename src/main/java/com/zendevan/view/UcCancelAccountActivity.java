/*
 * Cancel-account page in which ticking the confirm box is what turns the cancel button on.
 * cancelAccount checks the box again before sending the cancel request with the current ticket
 * through send. A success reply makes the SDK drop the session and notify the app, then closes the
 * page. Any other reply goes through ChangeCallback's shared handling.
 */
package com.zendevan.view;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;

/**
 * Cancels (deletes) the account: what cancelling means, a box to confirm having read it, and the
 * button that asks the server. Done, the SDK forgets the session and tells the app
 * (UserAccountCancelCallback); a refused session goes to the login-status-failure callback.
 */
public class UcCancelAccountActivity extends UcAccountPageActivity {

    public CheckBox confirmBox;
    public Button cancelButton;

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
                // cancelButton is assigned later in buildBody; this listener runs only when the
                // box changes after the page is built.
                cancelButton.setEnabled(isChecked);
            }
        });
        body.addView(confirmBox, row(24));
        addErrorView(body, 6);
        cancelButton = primaryButton("确认注销");
        // Stays off until the box is ticked.
        cancelButton.setEnabled(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAccount();
            }
        });
        body.addView(cancelButton, row(24));
    }

    public void cancelAccount() {
        // Covers the case where the button is on without a tick, for example after ChangeCallback
        // turned it on again following a failure while the box had been unticked in the meantime.
        if (!confirmBox.isChecked()) {
            return;
        }
        send(UserCenter2345Manager.getInstance().cancelAccount(UserCenterSDK.getInstance().getTicket()),
                new ChangeCallback<CommonV4Response<Object>>(cancelButton, "注销失败") {
                    @Override
                    protected boolean onReply(CommonV4Response<Object> response) {
                        if (response != null && response.isSuccess()) {
                            UserCenterSDK.getInstance().onAccountCancelled();
                            toast("账号已注销");
                            // The page closes because the account it acts on no longer exists.
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
    }
}
