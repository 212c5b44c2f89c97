package com.zendevan.view;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;

/**
 * Changes the account's nickname (1 to 16 characters): the server takes it, then the SDK stores the
 * account and tells the app (UserInfoChangedCallback.onNicknameChanged). A refused session goes
 * to the login-status-failure callback.
 */
public class UcNicknameActivity extends UcPageActivity {

    public static final int MAX_LENGTH = 16;

    public EditText nicknameInput;
    public TextView errorView;
    public Button saveButton;
    private UserCenterRequest pending;

    @Override
    protected String pageTitle() {
        return "修改昵称";
    }

    @Override
    protected void buildBody(LinearLayout body) {
        nicknameInput = input("请输入昵称", InputType.TYPE_CLASS_TEXT);
        User user = UserCenterSDK.getInstance().getUser();
        if (user != null && user.getNickname() != null) {
            nicknameInput.setText(user.getNickname());
            nicknameInput.setSelection(nicknameInput.getText().length());
        }
        body.addView(nicknameInput, row(16));
        body.addView(text("昵称为1-" + MAX_LENGTH + "个字符", 12, Color.parseColor("#999999")), row(6));
        errorView = text("", 12, PRIMARY_COLOR);
        errorView.setVisibility(View.GONE);
        body.addView(errorView, row(6));
        saveButton = primaryButton("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        body.addView(saveButton, row(24));
    }

    @Override
    protected void onDestroy() {
        if (pending != null) {
            pending.cancel();
        }
        super.onDestroy();
    }

    public void save() {
        final String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname) || nickname.length() > MAX_LENGTH) {
            showError("昵称为1-" + MAX_LENGTH + "个字符");
            return;
        }
        User user = UserCenterSDK.getInstance().getUser();
        if (user != null && nickname.equals(user.getNickname())) {
            finish();
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().modifyNickname(UserCenterSDK.getInstance().getTicket(), nickname);
        if (request == null) {
            showError("登录服务未初始化");
            return;
        }
        saveButton.setEnabled(false);
        pending = request;
        request.execute(new JsonCallback<CommonV4Response<User>>() {
            @Override
            public void onResponse(CommonV4Response<User> response) {
                pending = null;
                saveButton.setEnabled(true);
                if (response != null && response.isSuccess() && response.data != null) {
                    UserCenterSDK.getInstance().onNicknameChanged(response.data);
                    toast("昵称修改成功");
                    finish();
                } else if (response != null && response.code == CommonV4Response.CODE_STATUS_FAILURE) {
                    UserCenterSDK.getInstance().onStatusFailure(response.code, response.msg);
                    toast("登录已失效，请重新登录");
                    finish();
                } else {
                    showError(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "修改失败");
                }
            }

            @Override
            public void onError(Exception e) {
                pending = null;
                saveButton.setEnabled(true);
                showError("网络异常，请稍后重试");
            }
        });
    }

    private void showError(String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }
}
