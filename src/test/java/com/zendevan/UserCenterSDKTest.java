package com.zendevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.bootstrap.AppConfig;
import app.common.AppContext;
import app.session.UserSessionPrefs;
import app.store.MmkvHelper;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.UserLoginOutRequestCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.view.UcCancelAccountActivity;
import com.zendevan.view.UcLoginActivity;
import com.zendevan.view.UcNicknameActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.AppServer;
import standin.usercenter.UserCenterServer;

/**
 * Account and login through UserCenterSDK, set up and called as app.services.UserCenterManager does
 * (that class joins the build with the feedback SDK; its callbacks are mirrored here in a few lines),
 * against the user center stand-in.
 */
// MyApplication joins the build with the app's start (issue 13)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterSDKTest {

    private static final String PHONE = "13812345678";

    private final Application app = RuntimeEnvironment.getApplication();
    private final UserCenterSDK sdk = UserCenterSDK.getInstance();

    /** UserCenterManager.login's callback: the account and ticket go to UserSessionPrefs. */
    private final ILoginCallBack appLogin = new ILoginCallBack() {
        @Override
        public void onLoginSuccessV4(String cookie, String fingerprint, String syncCode, String ticket, User user, int type) {
            UserSessionPrefs.saveUser(user);
            UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, ticket);
        }

        @Override public void onProtocolClick(String url) { }
        @Override public void onPrivacyClick(String url) { }
        @Override public void onOperatorProtocolClick(String name, String url) { }
        @Override public void onPromotionCommitmentLetterClick(String url) { }
    };

    @Before
    public void setUp() {
        MmkvHelper.initialize(app);
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        AppContext.setAppContext(app);
        AppServer.start(0);
        UserCenterServer.attach();
        // UserCenterManager.initUserCenter
        sdk.setSaveUserProtocolStatus(false, false);
        sdk.init(app, new UcDefaultConfig()
                .setUserCenterInfo("YOUR_USER_CENTER_APP_ID", AppConfig.USER_CENTER_IV, AppConfig.USER_CENTER_SALT, AppConfig.USER_CENTER_KEY)
                .setUserInfoV4(UserSessionPrefs.getStringPref(UserSessionPrefs.PHONE_KEY), "", "", "")
                .setAutoRequest(true), null);
        sdk.setLoginStatusFailureCallBack((code, msg) -> {
            UserSessionPrefs.clearUserInfo();
            sdk.signOut();
        });
        sdk.setAccountCallback(() -> {
            UserSessionPrefs.clearUserInfo();
            sdk.signOut();
        });
        sdk.setUserInfoChangedCallback(new UserInfoChangedCallback() {
            @Override public void onNicknameChanged(String nickname) {
                UserSessionPrefs.savePrefString(UserSessionPrefs.NICKNAME_KEY, nickname);
            }
            @Override public void onAvatarChanged() { }
            @Override public void onEmailChanged(String s) { }
            @Override public void onPhoneChanged(String s) { }
            @Override public void onPasswordChanged() { }
        });
    }

    @After
    public void tearDown() {
        UserCenterServer.stop();
        AppServer.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private <T extends Activity> T openPage(Class<T> page) {
        return Robolectric.buildActivity(page, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Logs in on the login page with the SMS code the server sent; returns the ticket. */
    private String login() throws InterruptedException {
        sdk.toLoginActivity(app, true, false, appLogin);
        UcLoginActivity page = openPage(UcLoginActivity.class);
        page.phoneInput.setText(PHONE); // the config asks for the code once the number is whole
        await(() -> UserCenterServer.smsCode(PHONE) != null);
        page.codeInput.setText(UserCenterServer.smsCode(PHONE));
        page.protocolBox.setChecked(true);
        page.loginButton.performClick();
        await(page::isFinishing);
        return sdk.getTicket();
    }

    /** UserCenterManager.autoLogin2: the stored credentials are checked; returns the server's code. */
    private int autoLogin() throws InterruptedException {
        final int[] result = {Integer.MIN_VALUE};
        sdk.setAutoLoginCallback(new AutoLoginCallback() {
            @Override
            public void autoLoginResultSuccess(int code, String cookie, String fp, String sync, String ticket, User user) {
                result[0] = code;
                if (code == 0) {
                    UserSessionPrefs.saveUser(user);
                }
            }

            @Override
            public void autoLoginFailResult(int code, String msg) {
                result[0] = code;
            }
        });
        sdk.autoLogin(app, DataUtil.getSharePreData(app, "Cookie"), DataUtil.getSharePreData(app, "syncCodeV4"),
                DataUtil.getSharePreData(app, "fpV4"), DataUtil.getSharePreData(app, "ticketV4"));
        await(() -> result[0] != Integer.MIN_VALUE);
        return result[0];
    }

    @Test
    public void aPhoneAndSmsCodeLoginIsKeptAndTheNextStartLogsInAgain() throws Exception {
        String ticket = login();

        UserCenterServer.Account account = UserCenterServer.account(PHONE);
        assertTrue(UserCenterServer.isSessionValid(ticket));
        assertEquals(ticket, UserSessionPrefs.getTicket());
        assertEquals(account.passid, UserSessionPrefs.getPassId());
        assertEquals("用户5678", UserSessionPrefs.getNickname());
        assertEquals(PHONE, sdk.getUser().getPhone());
        assertTrue(UserSessionPrefs.isLoggedIn());

        UserSessionPrefs.clearUserInfo();
        assertEquals(0, autoLogin());
        assertEquals(account.passid, UserSessionPrefs.getPassId());
        assertEquals(ticket, sdk.getTicket());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOnTheDevice() throws Exception {
        String ticket = login();
        final boolean[] ended = {false};

        sdk.loginOut(new UserLoginOutRequestCallBack() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    sdk.signOut();
                }
                ended[0] = success;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        await(() -> ended[0]);

        assertFalse(UserCenterServer.isSessionValid(ticket));
        assertFalse(sdk.isLoggedIn());
        assertNull(sdk.getUser());
        assertEquals(UserCenterSDK.CODE_NO_SESSION, autoLogin());
    }

    @Test
    public void anExpiredSessionFailsTheNextAutoLogin() throws Exception {
        String ticket = login();
        UserCenterServer.expireSession(ticket);

        assertEquals(CommonV4Response.CODE_STATUS_FAILURE, autoLogin());
    }

    @Test
    public void aWrongCodeOrAnUncheckedAgreementLogsNobodyIn() throws Exception {
        sdk.toLoginActivity(app, true, false, appLogin);
        UcLoginActivity page = openPage(UcLoginActivity.class);
        page.phoneInput.setText(PHONE);
        await(() -> UserCenterServer.smsCode(PHONE) != null);
        String code = UserCenterServer.smsCode(PHONE);
        page.codeInput.setText(code);

        page.loginButton.performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", page.tipView.getText().toString());

        page.protocolBox.setChecked(true);
        page.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        page.loginButton.performClick();
        await(() -> page.codeInput.getError() != null);

        assertEquals("验证码错误", page.codeInput.getError().toString());
        assertFalse(page.isFinishing());
        assertFalse(sdk.isLoggedIn());
        assertNull(UserCenterServer.account(PHONE));
    }

    @Test
    public void aChangedNicknameReachesTheServerTheSdkAndTheApp() throws Exception {
        login();
        sdk.toModifyNicknameActivity();
        UcNicknameActivity page = openPage(UcNicknameActivity.class);
        assertEquals("用户5678", page.nicknameInput.getText().toString());

        page.nicknameInput.setText("追剧达人");
        page.saveButton.performClick();
        await(page::isFinishing);

        assertEquals("追剧达人", UserCenterServer.account(PHONE).nickname);
        assertEquals("追剧达人", sdk.getUser().getNickname());
        assertEquals("追剧达人", UserSessionPrefs.getNickname());
    }

    @Test
    public void aNicknameChangeOnAnExpiredSessionSignsOut() throws Exception {
        UserCenterServer.expireSession(login());
        sdk.toModifyNicknameActivity();
        UcNicknameActivity page = openPage(UcNicknameActivity.class);

        page.nicknameInput.setText("追剧达人");
        page.saveButton.performClick();
        await(page::isFinishing);

        assertEquals("用户5678", UserCenterServer.account(PHONE).nickname);
        assertFalse(sdk.isLoggedIn());
        assertFalse(UserSessionPrefs.hasLoginRecord());
    }

    @Test
    public void aCancelledAccountIsGoneAndSignedOut() throws Exception {
        String ticket = login();
        sdk.toCancelAccountActivity();
        UcCancelAccountActivity page = openPage(UcCancelAccountActivity.class);
        assertFalse(page.cancelButton.isEnabled());

        page.confirmBox.setChecked(true);
        page.cancelButton.performClick();
        await(page::isFinishing);

        assertNull(UserCenterServer.account(PHONE));
        assertFalse(UserCenterServer.isSessionValid(ticket));
        assertFalse(sdk.isLoggedIn());
        assertFalse(UserSessionPrefs.hasLoginRecord());
    }
}
