/*
 * Builds the phone-login screen in code and hands every tap to LoginPresenter, which answers
 * through the inner Page to show tips, field errors, dialogs and login results. Each edit, result
 * or refresh ends in Page.notifyChanged, which sets the code button's countdown label and the
 * enabled state of the code and login buttons from the presenter's countdown and the phone and
 * code checks. The activity registers itself with UserCenterSDK in onCreate and clears that in
 * onDestroy. The agreement box state is read from and written back to UserCenterSDK, and the
 * agreement links report their URLs to the app's ILoginCallBack.
 */
package com.zendevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.UserCenterSDK;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.model.LoginParams;
import com.zendevan.view.page.LoginPresenter;
import com.zendevan.view.page.PageView;

/**
 * The login page: phone number, SMS code with a "get code" button (counting down after a send),
 * the agreement box with the user agreement and privacy policy links (reported to the app's
 * ILoginCallBack), the login button, and, when allowed, quick login with the kept session. The
 * work is done by {@link LoginPresenter}; {@link #page} is its PageView (Activity's own final
 * getTitle keeps the activity from being one itself).
 */
public class UcLoginActivity extends UcPageActivity {

    /**
     * Boolean intent extra; when true, onCreate adds the fullscreen window flag before the base
     * setup runs.
     */
    public static final String EXTRA_FULL_SCREEN = "uc_full_screen";

    public EditText phoneInput;
    public EditText codeInput;
    public Button codeButton;
    public CheckBox protocolBox;
    public TextView protocolText;
    public TextView tipView;
    public Button loginButton;
    public Button quickLoginButton;
    public final Page page = new Page();
    public LoginPresenter presenter;
    public AlertDialog messageDialog;

    /**
     * Starts as the online agreement page; onUrlChanged replaces it with any non-empty URL, and it
     * is what the agreement link reports.
     */
    private String protocolUrl = UserCenterConfig.PROTOCOL_URL;
    /**
     * The last number that got an automatic code request, so the same number is not requested
     * twice in a row.
     */
    private String autoRequestedPhone;
    /**
     * Set by each handleResult; isLoggedIn is also true when the SDK itself reports a login.
     */
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The presenter is built before super.onCreate, so it is already set when the body's
        // listeners and Page.notifyChanged read it.
        presenter = new LoginPresenter(page);
        super.onCreate(savedInstanceState);
        UserCenterSDK.getInstance().setLoginActivity(this);
        // Sets the first button states once the body exists; a valid prefilled phone, for example,
        // turns the code button on.
        page.notifyChanged();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here because a dialog still showing when its activity is
        // destroyed leaks its window.
        presenter.detach();
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        UserCenterSDK.getInstance().setLoginActivity(null);
        super.onDestroy();
    }

    @Override
    protected String pageTitle() {
        return "手机号登录";
    }

    @Override
    protected void buildBody(LinearLayout body) {
        UcDefaultConfig config = UserCenterSDK.getInstance().getConfig();
        body.addView(text("未注册的手机号验证后将自动创建账号", 13, Color.parseColor("#999999")), row(4));

        phoneInput = input("请输入手机号", InputType.TYPE_CLASS_PHONE);
        // The configured phone is only prefilled when it passes isPhone; the watcher is added
        // after this, so prefilling triggers no auto request.
        if (config != null && LoginPresenter.isPhone(config.phone)) {
            phoneInput.setText(config.phone);
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the phone refreshes the buttons first, then may send an automatic
                // code request.
                page.notifyChanged();
                maybeAutoRequest();
            }
        });
        body.addView(phoneInput, row(24));

        LinearLayout codeRow = new LinearLayout(this);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        codeInput = input("请输入验证码", InputType.TYPE_CLASS_NUMBER);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                page.notifyChanged();
            }
        });
        codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        codeButton = new Button(this);
        codeButton.setAllCaps(false);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is the phone text with spaces removed and trimmed, the same value
                // notifyChanged checks.
                presenter.requestCode(page.getAccount());
            }
        });
        codeRow.addView(codeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        body.addView(codeRow, row(12));

        tipView = text("", 12, PRIMARY_COLOR);
        tipView.setVisibility(View.GONE);
        body.addView(tipView, row(8));

        LinearLayout protocolRow = new LinearLayout(this);
        protocolRow.setOrientation(LinearLayout.HORIZONTAL);
        protocolRow.setGravity(Gravity.CENTER_VERTICAL);
        protocolBox = new CheckBox(this);
        // The box state lives in the SDK, so a later login page starts with the same choice.
        protocolBox.setChecked(UserCenterSDK.getInstance().isProtocolChecked());
        protocolBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserCenterSDK.getInstance().setProtocolChecked(isChecked);
            }
        });
        protocolRow.addView(protocolBox);
        protocolText = text("", 12, Color.parseColor("#666666"));
        protocolText.setText(protocolSpans());
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolRow.addView(protocolText);
        body.addView(protocolRow, row(12));

        loginButton = primaryButton("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.login(currentParams(), protocolBox.isChecked());
            }
        });
        body.addView(loginButton, row(24));

        quickLoginButton = new Button(this);
        quickLoginButton.setAllCaps(false);
        quickLoginButton.setVisibility(View.GONE);
        // Shown only when quick login is possible, a config exists and it offers PHONE; for
        // 13812345678 the label shows 138****5678.
        if (LoginPresenter.canQuickLogin() && config != null && (config.offers(UcLoginType.PHONE))) {
            String phone = config.phone;
            quickLoginButton.setText("本机号码一键登录 " + phone.substring(0, 3) + "****" + phone.substring(7));
            quickLoginButton.setVisibility(View.VISIBLE);
        }
        quickLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick login checks the agreement box here, while the login button instead passes
                // the box state on to the presenter.
                if (!protocolBox.isChecked()) {
                    page.showTip("请先阅读并同意用户协议和隐私政策");
                    return;
                }
                presenter.quickLogin();
            }
        });
        body.addView(quickLoginButton, row(12));
    }

    private CharSequence protocolSpans() {
        SpannableStringBuilder text = new SpannableStringBuilder("我已阅读并同意");
        appendLink(text, "《用户协议》", true);
        text.append("和");
        appendLink(text, "《隐私政策》", false);
        return text;
    }

    /**
     * The clickable span covers only the label just appended; protocol true reports protocolUrl,
     * false the privacy URL, and without a login callback a tap does nothing.
     */
    private void appendLink(SpannableStringBuilder text, String label, final boolean protocol) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
                if (callBack == null) {
                    return;
                }
                if (protocol) {
                    callBack.onProtocolClick(protocolUrl);
                } else {
                    callBack.onPrivacyClick(UserCenterConfig.PRIVACY_URL);
                }
            }

            // Links are drawn in the primary colour without the default underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(PRIMARY_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private LoginParams currentParams() {
        // The login type is PHONE's number, 1, and the code is trimmed like the one notifyChanged
        // checks.
        return new LoginParams(page.getAccount(), codeInput.getText().toString().trim(), UcLoginType.PHONE.getType());
    }

    /**
     * Requests a code on its own only when the config allows it, the phone is valid, no countdown
     * runs and the number differs from the last auto-requested one; typing 13812345678, deleting a
     * digit and retyping it sends once, a different number sends again.
     */
    private void maybeAutoRequest() {
        UcDefaultConfig config = UserCenterSDK.getInstance().getConfig();
        String phone = page.getAccount();
        if (config != null && config.autoRequest && LoginPresenter.isPhone(phone)
                && presenter.getCountdown() == 0 && !phone.equals(autoRequestedPhone)) {
            autoRequestedPhone = phone;
            presenter.requestCode(phone);
        }
    }

    // ------------------------------------------------------------------ PageView

    /** The page as LoginPresenter sees it. */
    public class Page implements PageView {

        @Override
        public Activity getActivity() {
            return UcLoginActivity.this;
        }

        @Override
        public void showError(int id, String msg) {
            // FIELD_CODE marks the code field; any other id marks the phone field, and the message
            // also goes to the tip line.
            EditText field = id == LoginPresenter.FIELD_CODE ? codeInput : phoneInput;
            field.setError(msg);
            showTip(msg);
        }

        @Override
        public void showTip(String msg) {
            tipView.setText(msg);
            // An empty message hides the tip line, yet the toast is still called with it.
            tipView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
            toast(msg);
        }

        @Override
        public void showDialog(String phone, String msg) {
            // No dialog is built for a finishing page; the one shown is kept so onDestroy can
            // dismiss it.
            if (UcLoginActivity.this.isFinishing()) {
                return;
            }
            messageDialog = new AlertDialog.Builder(UcLoginActivity.this)
                    .setTitle(TextUtils.isEmpty(phone) ? "提示" : phone)
                    .setMessage(msg)
                    .setPositiveButton("知道了", null)
                    .create();
            messageDialog.show();
        }

        @Override
        public void showPrompt(String method, String phoneNumber, String phoneMd5) {
            // Only 11-character numbers are masked, e.g. 13812345678 becomes 138****5678; other
            // values are shown as they are.
            String masked = phoneNumber != null && phoneNumber.length() == 11
                    ? phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7) : phoneNumber;
            tipView.setText("验证码已发送至 " + masked);
            tipView.setVisibility(View.VISIBLE);
            codeInput.requestFocus();
        }

        @Override
        public boolean handleResult(boolean success, LoginParams params) {
            // Returns true only when it finished the page after a success the SDK wants closed;
            // otherwise the page stays and its buttons are refreshed.
            loggedIn = success;
            if (success && UserCenterSDK.getInstance().isFinishLoginOnSuccess()) {
                finish();
                return true;
            }
            notifyChanged();
            return false;
        }

        @Override
        public void onUrlChanged(String url) {
            if (!TextUtils.isEmpty(url)) {
                protocolUrl = url;
            }
        }

        @Override
        public boolean isAvailable() {
            return !UcLoginActivity.this.isFinishing() && !isDestroyed();
        }

        @Override
        public String getTitle() {
            // Falls back to pageTitle while the title view has not been built.
            return titleView == null ? pageTitle() : titleView.getText().toString();
        }

        @Override
        public void refresh() {
            codeInput.setText("");
            // Refreshing clears the code and re-checks whether quick login may be offered.
            quickLoginButton.setVisibility(LoginPresenter.canQuickLogin() ? View.VISIBLE : View.GONE);
            notifyChanged();
        }

        @Override
        public String getUrl() {
            return protocolUrl;
        }

        @Override
        public void dismiss() {
            finish();
        }

        @Override
        public boolean isLoggedIn() {
            return loggedIn || UserCenterSDK.getInstance().isLoggedIn();
        }

        @Override
        public void notifyChanged() {
            // Calls before the body is built are ignored, since the buttons do not exist yet.
            if (codeButton == null) {
                return;
            }
            int wait = presenter.getCountdown();
            // With 42 seconds left the button reads "42s后重新获取" and stays off; at 0 it reads
            // "获取验证码" and is on only for a valid phone.
            codeButton.setText(wait > 0 ? wait + "s后重新获取" : "获取验证码");
            codeButton.setEnabled(wait == 0 && LoginPresenter.isPhone(getAccount()));
            loginButton.setEnabled(LoginPresenter.isPhone(getAccount()) && LoginPresenter.isSmsCode(codeInput.getText().toString().trim()));
        }

        @Override
        public String getAccount() {
            // "138 1234 5678" becomes "13812345678"; before the input exists the account is "".
            return phoneInput == null ? "" : phoneInput.getText().toString().replace(" ", "").trim();
        }

        @Override
        public void clear() {
            phoneInput.setText("");
            codeInput.setText("");
            tipView.setVisibility(View.GONE);
            notifyChanged();
        }

        @Override
        public boolean isFinishing() {
            return UcLoginActivity.this.isFinishing();
        }
    }
}
