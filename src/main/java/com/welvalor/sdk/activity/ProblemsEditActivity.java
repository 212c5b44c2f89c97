/*
 * Lets the user write and submit a problem report for one problem type, then shows a success
 * screen. onCreate reads the type id and four optional strings from the Intent before initViews
 * runs, because initViews passes the extend values to the EditFeedbackView. The edit view drives
 * the rest through its callback. onOpenPicker starts the image picker, and the picker's result
 * comes back through onActivityResult into setImages. onSubmit adds the stored strings to the form
 * and posts it through FeedbackApi. On success, the editor is swapped for the success view and
 * finishAction runs later.
 */
package com.welvalor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity2.BaseActivity2;
import com.welvalor.sdk.api.ApiCallback;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.model.BaseResponse;
import com.welvalor.sdk.widget.EditFeedbackView;

import java.util.ArrayList;

import compose.ComposeBuilder;

public class ProblemsEditActivity extends BaseActivity2 implements EditFeedbackView.EditFeedbackCallback {

    /**
     * These four strings come from the Intent and are added to the submitted Bundle only when they
     * are non-null.
     */
    public String from;
    public String memo;
    public String extend;
    public String extendTwo;

    public View successView;
    public EditFeedbackView editView;
    /**
     * Defaults to 0 when the Intent lacks the extra, which is the same id the main list gives its
     * catch-all entry.
     */
    public int problemType;

    public void initViews(Bundle savedInstanceState) {
        //标题栏
        View openMineView = findViewById(R.id.feedback_top_title_main);
        openMineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //编辑界面
        editView = findViewById(R.id.feedback_problem_edit_layout);
        editView.setActivity(this);
        editView.setExtend(this.extend);
        editView.setExtendTwo(this.extendTwo);
        //提交成功界面
        successView = findViewById(R.id.feedback_problem_success_layout);
        //编辑界面回调
        editView.setEditFeedbackCallback(this);
        editView.setFromProblemsAction(true);
    }

    /**
     * The two views are shown one at a time: true shows the editor and hides the success layout,
     * and false does the reverse.
     */
    public final void showEditView(boolean show) {
        editView.setVisibility(show ? View.VISIBLE : View.GONE);
        successView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    //打开图片选择界面
    @Override
    public void onOpenPicker(ComposeBuilder imagePicker) {
        if (imagePicker == null) return;
        // Request code 16385 has to match the check in onActivityResult, or the picked images are
        // dropped.
        imagePicker.startForResult(this, 16385);
    }

    public void readIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            this.problemType = intent.getIntExtra("extra_problem_type_id", 0);
            this.from = intent.getStringExtra("extra_from");
            this.memo = intent.getStringExtra("extra_memo");
            this.extend = intent.getStringExtra("extra_extend");
            this.extendTwo = intent.getStringExtra("extra_extend_two");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores a non-OK result, any other request code, missing data, or an editor that has not
        // been built yet.
        if (resultCode != RESULT_OK) return;
        if (requestCode != 16385) return;
        if (data == null) return;
        if (editView == null) return;
        // Reads the picked items under the select_result key as a raw list and hands them straight
        // to the edit view.
        final ArrayList picked = data.getParcelableArrayListExtra("select_result");
        editView.setImages(picked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.feedback_activity_problems_edit);
        if (FeedbackConfig.getInstance().isImmersive()) {
            setTransparentStatusBar();
            setClipPaddingView(findViewById(R.id.feedback_title_top_layout));
            setLightStatusBar(FeedbackConfig.getInstance().isLightStatusBar());
        }
        //读取Intent中的内容
        readIntent();
        //初始化控件
        initViews(savedInstanceState);
        //普通显示提交问题的界面
        showEditView(true);
    }

    //提交问题：补充参数后进行网络请求
    @Override
    public void onSubmit(Bundle params) {
        if (params == null) return;
        if (memo != null) {
            params.putString("feedback_memo", memo);
        }
        if (from != null) {
            params.putString("feedback_from", from);
        }
        if (extend != null) {
            params.putString("feedback_extend", extend);
        }
        if(extendTwo != null) {
            params.putString("feedback_extend_two", extendTwo);
        }

        if (editView != null) {
            // Disables the commit button while the request is in flight. Both callbacks turn it
            // back on before they look at the result, so a failed submit can be retried.
            editView.setCommitEnabled(false);
        }
        // 16386 is the request id echoed back to the callback. A reply carrying any other id only
        // re-enables the button.
        FeedbackApi.commitProblem(this, 16386L, problemType, params, new ApiCallback() {
            @Override
            public void onSuccess(long netId, String jsonBody) {
                if (editView != null) {
                    editView.setCommitEnabled(true);
                }
                if (netId == 16386L) {
                    BaseResponse response = BaseResponse.fromJsonString(jsonBody);
                    // There are three outcomes. Success switches to the success view and posts
                    // finishAction with a 2000 ms delay argument. An error that has a message
                    // toasts that message. Anything else, including a body that does not parse,
                    // toasts the generic failure text. Both error paths keep the editor visible.
                    if (response != null && response.isSuccess()) {
                        showEditView(false);
                        postRunnable(finishAction, 2000L);
                    } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                        showToast(response.getMsg());
                        showEditView(true);
                    } else {
                        showToast(getString(R.string.feedback_commit_problem_failed_tips));
                        showEditView(true);
                    }
                }
            }

            @Override
            public void onFailure(long netId, Throwable throwable) {
                if (editView != null) {
                    editView.setCommitEnabled(true);
                }
                if (netId == 16386L) {
                    showToast(getString(R.string.feedback_commit_problem_failed_tips));
                    showEditView(true);
                }
            }
        });
    }

    /**
     * With no configured success Intent, the screen just closes. Otherwise it launches that Intent
     * and then sends the finish-all broadcast. If the launch throws, it falls back to finishing
     * only this activity.
     */
    public Runnable finishAction = new Runnable() {
        @Override
        public void run() {
            final Intent intent = FeedbackConfig.getInstance().getSuccessIntent();
            if (intent == null) {
                finish();
                return;
            }
            try {
                startActivity(intent);
                sendBroadcast(new Intent("action_finish_all_feedback_activity"));
            } catch (Exception e) {
                finish();
            }
        }
    };

}
