/*
 * Drives account flows through UserCenterManager against UserCenterServer, running under the
 * manifest's application with ShadowCrashGuard installed. Tests open the SDK's pages from the
 * intents Robolectric records, fill fields, click, and wait on the main looper. They then compare
 * UserSessionPrefs, the SDK's own state and the server's accounts and sessions. setUp clears
 * UserCenterManager's static flags and the auto-login state, starts the server, and subscribes to
 * RxBus markers so each login or logout notice can be counted; tearDown undoes this.
 */
package app.services;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppHost;
import com.ixdatra.AppStart;
import com.ixdatra.ShadowCrashGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.common.AppContext;
import app.network.RequestObserver;
import app.session.UserSessionPrefs;
import app.store.MmkvHelper;

import com.ixdatra.R;
import com.ixdatra.ui.PersonalInfoActivity;
import com.lib.video.bean.request.EventCollectRequestBean;
import com.lib.video.bean.request.EventCollectRequestData;
import com.lib.video.event.EventReporter;
import com.melvinex.core.framework.RxBus;
import com.zendevan.UserCenterSDK;
import com.zendevan.view.UcAvatarActivity;
import com.zendevan.view.UcCancelAccountActivity;
import com.zendevan.view.UcLoginActivity;
import com.zendevan.view.UcNicknameActivity;

import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import layout.Layouts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;
import standin.usercenter.UserCenterServer;

/**
 * Account jobs through app.services.UserCenterManager (the user-center SDK with the app's config and
 * callbacks) against the user center stand-in: login, auto-login at start, logout, login expiry
 * (MyApplication.onLoginExpired), the session in UserSessionPrefs, and the personal info page. The
 * manifest's MyApplication is the app: UserCenterManager reads the channel through its ModuleBridge.
 */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class UserCenterManagerTest {

    /**
     * Its last four digits, 5678, are the ones in the nickname the tests expect after login.
     */
    private static final String PHONE = "13812345678";

    private Application app;
    /**
     * Every Layouts.Marker posted on RxBus during a test: a login adds one and a logout another.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MmkvHelper.initialize(app);
        AppHost.reset();
        AppContext.setAppContext(app);
        UserCenterManager.initialized = false;
        // Reset so that this test's first loginOut is not dropped as a repeat of an earlier test's
        // logout.
        UserCenterManager.lastLoginOutTime = 0;
        UserSessionPrefs.autoLoginState = "";
        AppServer.start(0);
        UserCenterServer.attach();
        // Subscribed with this test as owner; tearDown unregisters it so that later tests' markers
        // are not collected here.
        RxBus.getInstance().register(this, Layouts.Marker.class, posted::add);
    }

    @After
    public void tearDown() throws Exception {
        RxBus.unregister(this);
        UserCenterServer.stop();
        AppServer.stop();
        AppHost.after();
    }

    /**
     * Up to 1000 rounds of 20 ms, about 20 s in all, idling the main looper each round so
     * callbacks posted back to it run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private <T extends Activity> T openPage(Class<T> page) {
        // Builds the page from the next recorded start, since Robolectric does not launch started
        // activities itself. It must follow the click or call that started that page.
        return Robolectric.buildActivity(page, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The user logs in on the page UserCenterManager.login opens; returns the session's ticket. */
    private String login() throws InterruptedException {
        UserCenterManager.login();
        UcLoginActivity page = openPage(UcLoginActivity.class);
        page.phoneInput.setText(PHONE); // the code is sent once the number is whole
        // The code is read back from the server, where it was issued.
        await(() -> UserCenterServer.smsCode(PHONE) != null);
        page.codeInput.setText(UserCenterServer.smsCode(PHONE));
        page.protocolBox.setChecked(true);
        page.loginButton.performClick();
        await(page::isFinishing);
        return UserSessionPrefs.getTicket();
    }

    /** The next start: the process's state is gone, FlashActivity asks for the automatic login. */
    private void autoLoginAtNextStart() throws InterruptedException {
        // Clearing the two statics models a new process, while the session kept in storage
        // remains.
        UserCenterManager.initialized = false;
        UserSessionPrefs.autoLoginState = "";
        UserCenterManager.autoLogin();
        // autoLogin answers asynchronously; a non-empty state means it has ended, either with
        // success or with failure.
        await(() -> !UserSessionPrefs.getAutoLoginState().isEmpty());
    }

    @Test
    public void aLoginKeepsTheSessionInUserSessionPrefsAndTellsTheScreens() throws Exception {
        String ticket = login();

        assertTrue(UserCenterServer.isSessionValid(ticket));
        assertEquals(UserCenterServer.account(PHONE).passid, UserSessionPrefs.getPassId());
        assertEquals("用户5678", UserSessionPrefs.getNickname());
        assertEquals(PHONE, UserSessionPrefs.getStringPref(UserSessionPrefs.PHONE_KEY));
        assertTrue(UserSessionPrefs.isLoggedIn());
        assertEquals(ticket, UserCenterSDK.getInstance().getTicket());
        // A single marker: the login notice sent to the screens.
        assertEquals(1, posted.size());
    }

    @Test
    public void theNextStartLogsInAgainWithTheKeptSession() throws Exception {
        String ticket = login();
        // With the stored nickname removed, its return shows that the automatic login fetched the
        // profile again.
        UserSessionPrefs.removePref(UserSessionPrefs.NICKNAME_KEY);

        autoLoginAtNextStart();

        assertEquals(UserSessionPrefs.AUTO_LOGIN_SUCCESS, UserSessionPrefs.getAutoLoginState());
        assertEquals("用户5678", UserSessionPrefs.getNickname());
        assertEquals(ticket, UserSessionPrefs.getTicket());
        assertTrue(UserCenterServer.isSessionValid(ticket));
    }

    @Test
    public void aSessionEndedElsewhereFailsTheAutoLoginAndSignsOut() throws Exception {
        // The server ends the session, so the kept ticket is refused at the next start.
        UserCenterServer.expireSession(login());

        autoLoginAtNextStart();

        assertEquals(UserSessionPrefs.AUTO_LOGIN_FAIL, UserSessionPrefs.getAutoLoginState());
        assertFalse(UserSessionPrefs.hasLoginRecord());
        assertEquals("", UserSessionPrefs.getTicket());
    }

    @Test
    public void logoutEndsTheSessionOnTheDeviceAndOnTheServerOnce() throws Exception {
        String ticket = login();

        UserCenterManager.loginOut();
        UserCenterManager.loginOut(); // a second tap within a second is dropped
        await(() -> !UserCenterSDK.getInstance().isLoggedIn());

        assertFalse(UserCenterServer.isSessionValid(ticket));
        assertFalse(UserSessionPrefs.hasLoginRecord());
        assertFalse(UserSessionPrefs.isLoggedIn());
        assertEquals("", UserSessionPrefs.getTicket());
        assertEquals(2, posted.size()); // the login, then one logout
    }

    @Test
    public void anExpiredLoginOnASignInApiSignsOutAndOpensTheLoginPage() throws Exception {
        String ticket = login();
        UserCenterServer.expireSession(ticket);
        List<String> errors = new ArrayList<>();

        // An event report made with the expired session comes back as code 401; the observer
        // records code and message.
        new EventReporter().reportCollectEvent(new EventCollectRequestBean(new ArrayList<>(
                Arrays.asList(new EventCollectRequestData(1004L, 1L))))).subscribe(new RequestObserver<Object>() {
                    @Override public void onNext(Object o) { errors.add("none"); }
                    @Override public void onError(long code, String message) { errors.add(code + " " + message); }
                });
        // Waits for both the error to reach the observer and the login page to be started by the
        // expiry handling.
        await(() -> !errors.isEmpty() && shadowOf(app).peekNextStartedActivity() != null);

        assertEquals("401 登录已失效，请重新登录", errors.get(0));
        assertEquals("您的登录状态已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSessionPrefs.hasLoginRecord());
        assertEquals("", UserSessionPrefs.getTicket());
        // The recorded start builds the login page.
        assertNotNull(openPage(UcLoginActivity.class));
    }

    @Test
    public void personalInfoShowsTheNicknameAndShowsTheChangedOne() throws Exception {
        login();
        // Opened with no intent; the page fills itself from the stored session.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView nickname = info.findViewById(R.id.tv_nickname);
        assertEquals("用户5678", nickname.getText().toString());

        // The nickname row starts UcNicknameActivity. The saved name must show on the page that is
        // still open, without building personal info again.
        info.findViewById(R.id.rl_nickname).performClick();
        UcNicknameActivity page = openPage(UcNicknameActivity.class);
        page.nicknameInput.setText("追剧达人");
        page.saveButton.performClick();
        await(page::isFinishing);

        assertEquals("追剧达人", nickname.getText().toString());
        assertEquals("追剧达人", UserSessionPrefs.getNickname());
        assertEquals("追剧达人", UserCenterServer.account(PHONE).nickname);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is no picture decodes to none
    public void theAvatarRowOpensTheAvatarPageWhereAPictureIsUploadedAfterAFileThatIsNone() throws Exception {
        login();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.fl_avatar).performClick();
        // AppHost.started supplies the intent recorded for the avatar page.
        UcAvatarActivity page = Robolectric.buildActivity(UcAvatarActivity.class, AppHost.started(UcAvatarActivity.class)).setup().get();

        File notAPicture = new File(app.getFilesDir(), "note.txt");
        Files.write(notAPicture.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        // A text file does not decode as a picture, so upload shows the error view.
        page.upload(Uri.fromFile(notAPicture));
        assertEquals("图片读取失败", page.errorView.getText().toString());
        assertEquals(View.VISIBLE, page.errorView.getVisibility());

        File picture = new File(app.getFilesDir(), "avatar.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A real 64 by 64 PNG, which decodes under native graphics.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.upload(Uri.fromFile(picture));
        await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The successful upload hides the error left from the first attempt.
        assertEquals(View.GONE, page.errorView.getVisibility());
        assertFalse(UserCenterServer.account(PHONE).avatar.isEmpty());
    }

    @Test
    public void aCancelledAccountIsGoneSignedOutAndClosesPersonalInfo() throws Exception {
        String ticket = login();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        info.findViewById(R.id.fl_delete_account).performClick();
        UcCancelAccountActivity page = openPage(UcCancelAccountActivity.class);
        // The confirmation is checked before cancelling, as a user would check it.
        page.confirmBox.setChecked(true);
        page.cancelButton.performClick();
        await(page::isFinishing);

        // The account is gone on the server and its session is ended; the local record is cleared
        // and personal info closes itself.
        assertEquals(null, UserCenterServer.account(PHONE));
        assertFalse(UserCenterServer.isSessionValid(ticket));
        assertFalse(UserSessionPrefs.hasLoginRecord());
        assertFalse(UserSessionPrefs.isLoggedIn());
        assertTrue(info.isFinishing());
    }

    @Test
    public void aWrongCodeOrAnUncheckedAgreementLogsNobodyIn() throws Exception {
        UserCenterManager.login();
        UcLoginActivity page = openPage(UcLoginActivity.class);
        page.phoneInput.setText(PHONE);
        await(() -> UserCenterServer.smsCode(PHONE) != null);
        String code = UserCenterServer.smsCode(PHONE);
        page.codeInput.setText(code);

        // First attempt with the agreement unchecked: only the tip text changes, and no login is
        // tried.
        page.loginButton.performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", page.tipView.getText().toString());
        page.protocolBox.setChecked(true);
        // Chooses a code that must differ from the issued one: 111111 when the issued code is
        // 000000, otherwise 000000.
        page.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        page.loginButton.performClick();
        // The server rejects the code, and the rejection appears as the error on the code field.
        await(() -> page.codeInput.getError() != null);

        assertEquals("验证码错误", page.codeInput.getError().toString());
        assertFalse(page.isFinishing());
        assertFalse(UserSessionPrefs.hasLoginRecord());
        // No account is created by a failed login.
        assertEquals(null, UserCenterServer.account(PHONE));
    }

    @Test
    public void aNicknameChangeOnAnExpiredSessionSignsOutAndClosesPersonalInfo() throws Exception {
        // The session is expired before the rename, so the save meets the expired login.
        UserCenterServer.expireSession(login());
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        info.findViewById(R.id.rl_nickname).performClick();
        UcNicknameActivity page = openPage(UcNicknameActivity.class);
        page.nicknameInput.setText("追剧达人");
        page.saveButton.performClick();
        await(page::isFinishing);

        // The server kept the old nickname, and the app signed out and closed personal info.
        assertEquals("用户5678", UserCenterServer.account(PHONE).nickname);
        assertFalse(UserSessionPrefs.hasLoginRecord());
        assertFalse(UserCenterSDK.getInstance().isLoggedIn());
        assertTrue(info.isFinishing());
    }
}
