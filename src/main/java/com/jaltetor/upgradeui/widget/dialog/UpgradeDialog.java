/*
 * Builds the whole dialog in code: a white rounded card inside a padded frame, with each optional
 * part kept GONE until a setter shows it. The setters return the dialog so that makers can chain
 * them, and each part's visibility follows whether its text or URL is empty. The three buttons and
 * a cancel by back all go to the one listener, which may be set at any time before a click.
 * Progress needs showProgress first, because setProgress changes only values, not visibility.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.commonlib.utils.ImageLoader;

/**
 * The card every upgrade dialog of the SDK is made of, built in code: an optional picture, a title,
 * a scrolling message, an optional tip line, an optional progress bar with its text, and up to three
 * buttons (confirm in the theme colour, cancel, ignore). Buttons report to the listener after the
 * dialog is dismissed; back (when cancelable) reports cancel.
 */
public class UpgradeDialog extends Dialog {

    /**
     * Fills the confirm button and colours the tip. It is assigned before button() runs below,
     * which reads it.
     */
    public final int accentColor;
    public final LinearLayout content;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView tipView;
    public final ProgressBar progressBar;
    public final TextView progressView;
    public final LinearLayout buttonRow;
    public final Button confirmButton;
    public final Button cancelButton;
    public final Button ignoreButton;

    /**
     * May be null: every click and cancel checks it first, so a dialog without a listener just
     * closes.
     */
    private IUpgradeDialogClickCallback listener;

    public UpgradeDialog(Context context, int accentColor) {
        super(context);
        this.accentColor = accentColor;
        // Android requires window features to be requested before any content is set, so this
        // comes before setContentView at the end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        content.setPadding(pad, pad, pad, dp(16));
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(12));
        content.setBackground(card);

        // Hidden until setImageUrl gets a non-empty URL; adjustViewBounds keeps the picture's
        // aspect ratio at full width.
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setVisibility(View.GONE);
        content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(titleView, wrapRow(dp(8)));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#555555"));
        messageView.setLineSpacing(dp(3), 1f);
        messageView.setMaxLines(10);
        // At most ten lines are shown, so longer update notes scroll inside the message view
        // instead of growing the card.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        content.addView(messageView, wrapRow(dp(12)));

        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipView.setTextColor(accentColor);
        tipView.setVisibility(View.GONE);
        content.addView(tipView, wrapRow(dp(10)));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A fixed max of 100 lets setProgress pass a percentage straight in, whatever the byte
        // total is.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar, wrapRow(dp(14)));

        progressView = new TextView(context);
        progressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        progressView.setTextColor(Color.parseColor("#888888"));
        progressView.setGravity(Gravity.END);
        progressView.setVisibility(View.GONE);
        content.addView(progressView, wrapRow(dp(4)));

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        content.addView(buttonRow, wrapRow(dp(18)));

        // The confirm button is created and added last, so the row reads ignore, cancel, confirm
        // from left to right.
        ignoreButton = button(context, false);
        cancelButton = button(context, false);
        confirmButton = button(context, true);
        buttonRow.addView(ignoreButton, weighted());
        buttonRow.addView(cancelButton, weighted());
        buttonRow.addView(confirmButton, weighted());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closed when the
                // listener runs. Dismiss does not fire the cancel listener, so each click is
                // reported once.
                dismiss();
                if (listener != null) {
                    listener.onConfirmClick();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onIgnoreClick();
                }
            }
        });
        // Fires on back, or on an explicit cancel while the dialog is cancelable, and reports it
        // as a cancel click. Makers turn cancelable off for forced updates.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });

        // The outer frame adds 24dp on each side so that the full-width card keeps clear of the
        // screen edges.
        LinearLayout frame = new LinearLayout(context);
        frame.setGravity(Gravity.CENTER);
        frame.setPadding(dp(24), 0, dp(24), 0);
        frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(frame);
    }

    public UpgradeDialog setListener(IUpgradeDialogClickCallback listener) {
        this.listener = listener;
        return this;
    }

    public UpgradeDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public UpgradeDialog setMessage(CharSequence message) {
        messageView.setText(message);
        // A null or empty message removes the row entirely, including its top margin.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** A small line in the theme colour under the message; empty hides it. */
    public UpgradeDialog setTip(CharSequence tip) {
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** A picture at the top, loaded through the SDK's ImageLoader; empty hides it. */
    public UpgradeDialog setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(url, imageView, 0);
        }
        return this;
    }

    /** Null or empty text hides a button. */
    public UpgradeDialog setButtons(CharSequence confirm, CharSequence cancel, CharSequence ignore) {
        setButton(confirmButton, confirm);
        setButton(cancelButton, cancel);
        setButton(ignoreButton, ignore);
        // Hides the row and its margin when all three buttons are gone, as in the loading dialog.
        buttonRow.setVisibility(confirmButton.getVisibility() == View.GONE && cancelButton.getVisibility() == View.GONE
                && ignoreButton.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        return this;
    }

    public UpgradeDialog showProgress(boolean indeterminate) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(indeterminate);
        // Indeterminate mode has no byte count to report, so the text line is hidden; determinate
        // mode shows it for setProgress.
        progressView.setVisibility(indeterminate ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Shows current of total bytes; a total of -1 (unknown) shows only the bytes done. */
    public void setProgress(long current, long total) {
        // Example: 512,000 of 1,048,576 bytes gives 51,200,000 / 1,048,576 = 48 by integer
        // division, shown as "48%  500.0K/1.0M". The min caps the bar at 100 if current exceeds
        // total.
        if (total > 0) {
            int percent = (int) Math.min(100, current * 100 / total);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(percent);
            progressView.setText(percent + "%  " + formatSize(current) + "/" + formatSize(total));
        } else {
            // A total of 0 or less cannot give a percentage, so the bar spins instead.
            progressBar.setIndeterminate(true);
            progressView.setText(formatSize(current));
        }
    }

    /**
     * Uses binary units: under 1024 the raw byte count, under 1024 × 1024 one decimal of K, else
     * one decimal of M; for example, 1536 gives 1.5K. Locale.US keeps the decimal point a dot.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fK", bytes / 1024f);
        }
        return String.format(java.util.Locale.US, "%.1fM", bytes / (1024f * 1024f));
    }

    /**
     * Empty text hides the button, and the weights then share the row among the visible buttons
     * only.
     */
    private void setButton(Button button, CharSequence text) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The primary button is filled with the accent colour and has white text; the others are light
     * grey with grey text. The 20dp radius on the 40dp height from weighted() gives pill ends.
     */
    private Button button(Context context, boolean primary) {
        Button button = new Button(context);
        button.setAllCaps(false);
        button.setSingleLine();
        button.setPadding(0, 0, 0, 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(20));
        if (primary) {
            background.setColor(accentColor);
            button.setTextColor(Color.WHITE);
        } else {
            background.setColor(Color.parseColor("#F2F2F2"));
            button.setTextColor(Color.parseColor("#666666"));
        }
        button.setBackground(background);
        return button;
    }

    /**
     * Builds full-width, content-height params for a card row; topMargin spaces each part from the
     * one above it.
     */
    private LinearLayout.LayoutParams wrapRow(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    private LinearLayout.LayoutParams weighted() {
        // Zero width with weight 1 splits the row evenly between the visible buttons; 4dp on each
        // side keeps a gap between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(40), 1f);
        params.leftMargin = dp(4);
        params.rightMargin = dp(4);
        return params;
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result; at density 2.0,
     * dp(20) returns 40.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
