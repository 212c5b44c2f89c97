/*
 * Shows the feedback form and submits it. onCreate reads four optional strings from the launching
 * intent, and initViews hands two of them to the EditFeedbackView and registers the activity as
 * its callback. When the view asks to submit, onSubmit copies the non-null strings into the view's
 * Bundle, disables the commit button and posts the bundle through FeedbackApi. The reply
 * re-enables the button and then either clears the form, shows a success toast and notifies
 * FeedbackManager's callback, or shows an error toast. Image picking goes out through onOpenPicker
 * with request code 4099 and comes back in onActivityResult, which hands the chosen images to the
 * view.
 */
package com.welvalor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.FeedbackManager;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity2.BaseActivity2;
import com.welvalor.sdk.api.ApiCallback;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.callback.FeedbackCallback;
import com.welvalor.sdk.model.BaseResponse;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.widget.EditFeedbackView;

import java.util.ArrayList;

import compose.ComposeBuilder;

public class FeedbackMainActivity extends BaseActivity2 implements EditFeedbackView.EditFeedbackCallback {

    public EditFeedbackView editView;

    /**
     * Optional values from the launching intent. Each stays null when its extra is absent, and is
     * then left out of the submitted bundle.
     */
    public String memo;
    public String from;
    public String extend;
    public String extendTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_feedback_main);
        if (FeedbackConfig.getInstance().isImmersive()) {
            setTransparentStatusBar();
            setClipPaddingView(findViewById(R.id.feedback_title_top_layout));
            setLightStatusBar(FeedbackConfig.getInstance().isLightStatusBar());
        }
        readIntentExtras();
        initViews(savedInstanceState);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Clears the static callback so it is not held or called after this screen is gone.
        FeedbackManager.mCallback = null;
    }

    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.feedback_top_title_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.feedback_top_title_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMineFrom(FeedbackMainActivity.this);
            }
        });
        editView = (EditFeedbackView) findViewById(R.id.edit_feedback_view);
        editView.setActivity(this);
        editView.setExtend(extend);
        editView.setExtendTwo(extendTwo);
        editView.setFromProblemsAction(false);
        editView.setEditFeedbackCallback(this);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4099 is the request code used when opening the image picker
        if (resultCode == RESULT_OK && requestCode == 4099 && data != null && editView != null) {
            ArrayList<ImageItem> resultList = data.getParcelableArrayListExtra("select_result");
            editView.setImages(resultList);
        }
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("extra_from");
            memo = intent.getStringExtra("extra_memo");
            extend = intent.getStringExtra("extra_extend");
            extendTwo = intent.getStringExtra("extra_extend_two");
        }
    }

    @Override public void onSubmit(Bundle extra) {
        if (extra == null) {
            return;
        }
        // Only non-null values are added, so a key missing from the intent is also missing from
        // the request.
        if (memo != null) {
            extra.putString("feedback_memo", memo);
        }
        if (from != null) {
            extra.putString("feedback_from", from);
        }
        if (extend != null) {
            extra.putString("feedback_extend", extend);
        }
        if (extendTwo != null) {
            extra.putString("feedback_extend_two", extendTwo);
        }
        if (editView != null) {
            // The button stays disabled until either API callback runs, which blocks a second
            // submit while this one is pending.
            editView.setCommitEnabled(false);
        }
        FeedbackApi.commitFeedback(this, 4098L, extra, new ApiCallback() {

            @Override
            public void onSuccess(long msgWhat, String response) {
                if (getEditView(FeedbackMainActivity.this) != null) {
                    getEditView(FeedbackMainActivity.this).setCommitEnabled(true);
                }
                // When parsing gives null, the else branch runs with no message, so the default
                // failure text is shown.
                BaseResponse rs = BaseResponse.fromJsonString(response);
                if (rs != null && rs.isSuccess()) {
                    onCommitSuccess(FeedbackMainActivity.this);
                    FeedbackCallback callback = FeedbackManager.mCallback;
                    if (callback != null) {
                        // The callback receives the same bundle that was sent, including the
                        // extras added above.
                        callback.onFeedback(extra);
                    }
                } else {
                    showCommitError(FeedbackMainActivity.this, rs != null ? rs.getMsg() : null);
                }
            }

            @Override
            public void onFailure(long msgWhat, Throwable throwable) {
                if (getEditView(FeedbackMainActivity.this) != null) {
                    getEditView(FeedbackMainActivity.this).setCommitEnabled(true);
                }
                showCommitError(FeedbackMainActivity.this, null);
            }
        });
    }

    @Override public void onOpenPicker(ComposeBuilder picker) {
        if (picker != null) {
            picker.startForResult(this, 4099);
        }
    }

    public final void showCommitFailedToast(String msg) {
        // A null or empty server message falls back to the generic failure string.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.feedback_commit_content_failed_text) : msg);
    }

    /**
     * These static accessors let the anonymous callbacks reach the activity's fields and methods.
     */
    public static EditFeedbackView getEditView(FeedbackMainActivity activity) {
        return activity.editView;
    }

    public static void onCommitSuccess(FeedbackMainActivity activity) {
        activity.clearFormAndShowSuccess();
    }

    public static void showCommitError(FeedbackMainActivity activity, String msg) {
        activity.showCommitFailedToast(msg);
    }

    public final void clearForm() {
        if (editView != null) {
            editView.clearContent();
        }
    }

    public final void clearFormAndShowSuccess() {
        clearForm();
        showToast(getString(R.string.feedback_commit_content_success_tips));
    }

    public static void openMineFrom(FeedbackMainActivity activity) {
        activity.openMine();
    }

    /**
     * Opens FeedbackMineActivity with FLAG_ACTIVITY_NEW_TASK. An exception while starting it is
     * only printed, and the form stays as it is.
     */
    public final void openMine() {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, FeedbackMineActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
