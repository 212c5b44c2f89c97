package com.zendevan.view;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.User;

/**
 * Changes the account's nickname (1 to 16 characters): the server takes it, then the SDK stores the
 * account and tells the app (UserInfoChangedCallback.onNicknameChanged). A refused session goes
 * to the login-status-failure callback.
 */
public class UcNicknameActivity extends UcAccountPageActivity {

    public static final int MAX_LENGTH = 16;

    public EditText nicknameInput;
    public Button saveButton;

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
        addErrorView(body, 6);
        saveButton = primaryButton("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        body.addView(saveButton, row(24));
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
        send(UserCenter2345Manager.getInstance().modifyNickname(UserCenterSDK.getInstance().getTicket(), nickname),
                new ChangeCallback<CommonV4Response<User>>(saveButton, "修改失败") {
                    @Override
                    protected boolean onReply(CommonV4Response<User> response) {
                        saveButton.setEnabled(true);
                        if (response != null && response.isSuccess() && response.data != null) {
                            UserCenterSDK.getInstance().onNicknameChanged(response.data);
                            toast("昵称修改成功");
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
    }
}
