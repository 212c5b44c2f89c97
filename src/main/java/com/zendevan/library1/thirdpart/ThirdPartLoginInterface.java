package com.zendevan.library1.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A third-party way of login the SDK can drive (e.g. app.wxlogin.WxThirdPartLogin).
 */
public interface ThirdPartLoginInterface {

    void login(Activity activity);

    void logout(Context context);

    void removeCallBack();

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
