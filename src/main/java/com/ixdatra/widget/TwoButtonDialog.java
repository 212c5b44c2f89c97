/*
 * Confirmation dialog with a title, a message and negative and positive buttons, configured
 * through chained setters. The setters only store text, centring and listeners in fields. onCreate
 * inflates the layout at 320 dp wide, binds the views and copies the stored values onto them once
 * through update. Because onCreate runs when the dialog is first shown, setters called after that
 * have no visible effect. Either button dismisses the dialog and then calls its listener with the
 * dialog.
 */
package com.ixdatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixdatra.R;

import app.util3.ClickThrottle;

import app.common.ScreenUtils;

public class TwoButtonDialog extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public TextView negativeButton;
    public TextView positiveButton;
    public PositiveClickListener positiveListener;
    public NegativeClickListener negativeListener;
    public String title;
    public String content;
    public String negativeText;
    public String positiveText;
    public boolean centerContent;

    public static TwoButtonDialog create(Context context) {
        return new TwoButtonDialog(context);
    }

    public TwoButtonDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Common);
    }

    public TwoButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public TwoButtonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void update() {
        // An empty or null title hides the title row, and empty content keeps whatever text the
        // layout defines. Empty button texts fall back to the cancel and sure string resources.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // Gravity is applied even without content, so setCenterContent also affects the layout's
        // own text.
        contentView.setGravity(this.centerContent ? Gravity.CENTER : Gravity.LEFT);

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(R.string.cancel);
        } else {
            negativeButton.setText(negativeText);
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(R.string.sure);
        } else {
            positiveButton.setText(positiveText);
        }
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        negativeButton = findViewById(R.id.tv_negative_button);
        positiveButton = findViewById(R.id.tv_positive_button);
        // The dialog itself is the click listener for both buttons, and onClick dispatches on view
        // id.
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public TwoButtonDialog setContentText(int res) {
        // Resource overloads resolve the string immediately through the dialog's context.
        this.content = this.getContext().getString(res);
        return this;
    }

    public TwoButtonDialog setContentText(String text) {
        this.content = text;
        return this;
    }

    public TwoButtonDialog setCenterContent(boolean centered) {
        this.centerContent = centered;
        return this;
    }

    public TwoButtonDialog setNegativeText(int res) {
        this.negativeText = this.getContext().getString(res);
        return this;
    }

    public TwoButtonDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public TwoButtonDialog setPositiveText(int res) {
        this.positiveText = getContext().getString(res);
        return this;
    }

    public TwoButtonDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public TwoButtonDialog setTitleText(int res) {
        this.title = this.getContext().getString(res);
        return this;
    }

    public TwoButtonDialog setTitleText(String text) {
        this.title = text;
        return this;
    }

    public TwoButtonDialog setNegativeClickListener(NegativeClickListener l) {
        this.negativeListener = l;
        return this;
    }

    public TwoButtonDialog setPositiveClickListener(PositiveClickListener l) {
        this.positiveListener = l;
        return this;
    }

    @Override
    public void onClick(View v) {
        // A click rejected by ClickThrottle.allowClick does nothing: it neither dismisses the
        // dialog nor calls a listener.
        if (v != null && ClickThrottle.allowClick()) {
            int id = v.getId();
            if (id == R.id.tv_negative_button) {
                // Dismissal comes before the callback, so the listener receives an already
                // dismissed dialog.
                this.dismiss();
                if (this.negativeListener != null) {
                    this.negativeListener.onButtonClicked(this);
                }
            } else if (id == R.id.tv_positive_button) {
                this.dismiss();
                if (this.positiveListener != null) {
                    this.positiveListener.onButtonClicked(this);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_two_button, null);
        // 320 dp wide, and WRAP_CONTENT for the height.
        this.setContentView(v, new ViewGroup.LayoutParams(ScreenUtils.convertDpToPx(this.getContext(), 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        this.initViews();
        this.update();
    }

    /**
     * Each interface has one method that receives the dialog whose button was clicked.
     */
    public interface PositiveClickListener {
        void onButtonClicked(TwoButtonDialog dialog);
    }

    public interface NegativeClickListener {
        void onButtonClicked(TwoButtonDialog dialog);
    }
}
