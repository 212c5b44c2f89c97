/*
 * Confirm dialog with a message and left and right buttons. Before it shows, callers set the texts
 * with setTexts and a listener with setButtonClickListener. initViews then sizes the window and
 * copies the texts into the bound views. Either button reports to the listener, if there is one,
 * and then dismisses the dialog.
 */
package com.ixdatra.widget.dialog;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseDialogFragment;
import com.melvinex.core.utils.StringUtils;
import com.ixdatra.R;

import app.common.ScreenUtils;

public class BaseIxdaTraDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_desc)
    TextView mContent;

    @BindView(R.id.mLeftCancelTv)
    TextView mLeftCancelTv;

    @BindView(R.id.mRightConfirmTv)
    TextView mRightConfirmTv;

    public OnDialogStateListener listener2;
    public String content;
    public String confirmText;
    public String cancelText;

    @Override
    public int provideLayoutId() {
        return R.layout.dialog_base_style;
    }

    @Override
    public void initViews() {
        setupWindow();
        bindTexts();
    }

    /**
     * Null or empty strings leave the layout's own text in place, so callers may override only
     * some of the three.
     */
    public final void bindTexts() {
        if (StringUtils.isNotEmpty(content)) {
            mContent.setText(content);
        }
        if (StringUtils.isNotEmpty(cancelText)) {
            mLeftCancelTv.setText(cancelText);
        }
        if (StringUtils.isNotEmpty(confirmText)) {
            mRightConfirmTv.setText(confirmText);
        }
    }

    /**
     * Argument order is content, confirm, cancel. The values are only stored here and reach the
     * views when bindTexts runs, so calling this after binding does not update what is shown.
     */
    public void setTexts(String content, String confirmText, String cancelText) {
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public final void setupWindow() {
        // Any exception, including one from a null dialog, is printed and ignored so that
        // initViews still goes on to bindTexts.
        try {
            Dialog dialog = getDialog();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);

            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.transpanent);
                window.setDimAmount(0.5f);
                window.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams wlp = window.getAttributes();
                // Fixed width of 315 dp, with height following the content. Outside taps do not
                // cancel, so only the buttons close the dialog.
                wlp.width = ScreenUtils.dpToPx(315);
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setButtonClickListener(OnDialogStateListener listener) {
        this.listener2 = listener;
    }

    @OnClick(R.id.fl_cancel)
    public void onCancel() {
        // The listener runs before dismiss. With no listener the dialog just closes.
        if (this.listener2 != null) {
            listener2.onLeftCancelClicked();
        }
        dismiss();
    }

    @OnClick(R.id.fl_confirm)
    public void onConfirm() {
        if (this.listener2 != null) {
            listener2.onRightConfirmClicked();
        }
        dismiss();
    }

    public interface OnDialogStateListener {

        void onLeftCancelClicked();

        void onRightConfirmClicked();
    }
}
