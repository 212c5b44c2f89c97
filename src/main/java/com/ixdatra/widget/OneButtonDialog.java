/*
 * A dialog with a title, a message and one button, configured by chained setters and shown with
 * the usual Dialog calls. The setters only store values; onCreate inflates the layout at 320 dp
 * wide, looks up the three views and applies the stored values in update. Because update runs only
 * from onCreate, values set after the dialog has been created do not reach the views. Pressing the
 * button dismisses the dialog and then calls the ClickListener if one is set.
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

import app.common.ScreenUtils;
import app.util3.ClickThrottle;

import com.ixdatra.R;

public class OneButtonDialog extends Dialog {

    public String title;
    public String content;
    public String buttonText;
    public boolean contentCentered;
    public TextView titleView;
    public TextView contentView;
    public TextView buttonView;

    public ClickListener clickListener;

    public interface ClickListener {
        void onButtonClicked(OneButtonDialog dialog);
    }

    public OneButtonDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Common);
    }

    /**
     * Static factory using the default Dialog_Common theme, so calls can chain from it.
     */
    public static OneButtonDialog create(Context context) {
        return new OneButtonDialog(context);
    }

    /**
     * Unlike the one-argument constructor, uses the given theme instead of Dialog_Common.
     */
    public OneButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public OneButtonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * An empty title or button text falls back to the hint or sure string resource; empty content
     * leaves whatever text the layout defines. Gravity is always set: LEFT unless contentCentered.
     */
    private void update() {
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.hint);
        } else {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        contentView.setGravity(contentCentered ? Gravity.CENTER : Gravity.LEFT);

        if (TextUtils.isEmpty(buttonText)) {
            buttonView.setText(R.string.sure);
        } else {
            buttonView.setText(buttonText);
        }
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        buttonView = findViewById(R.id.tv_button);

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Clicks that ClickThrottle.allowClick rejects are ignored, so neither dismiss nor
                // the listener runs for them.
                if (view == null || !ClickThrottle.allowClick() ) {
                    return;
                }
                // The dialog is dismissed before the callback, so the listener runs with it
                // already closing.
                dismiss();

                if (clickListener != null) {
                    clickListener.onButtonClicked(OneButtonDialog.this);
                }
            }
        });
    }

    public OneButtonDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * The string is resolved here from the dialog's context, so it is stored as plain text just
     * like setButtonText.
     */
    public OneButtonDialog setButtonTextRes(int resId) {
        buttonText = getContext().getString(resId);
        return this;
    }

    public OneButtonDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public OneButtonDialog setContentRes(int resId) {
        content = getContext().getString(resId);
        return this;
    }

    public OneButtonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public OneButtonDialog setContentCentered(boolean centered) {
        contentCentered = centered;
        return this;
    }

    public OneButtonDialog setTitleRes(int resId) {
        title = getContext().getString(resId);
        return this;
    }

    public OneButtonDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_one_button, null);
        // The root view gets a fixed width of 320 dp converted to pixels and wraps its content in
        // height.
        setContentView(rootView, new ViewGroup.LayoutParams(ScreenUtils.dip2px(getContext(), 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT));

        // initViews must run before update, which writes to the views it finds.
        initViews();
        update();
    }
}
