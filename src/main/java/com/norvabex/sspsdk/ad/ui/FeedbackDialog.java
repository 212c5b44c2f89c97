/*
 * Shows a pop-up list of fixed reasons below an anchor view and reports the tapped one to an
 * optional listener. Each show() call builds a fresh view tree and PopupWindow and keeps it in
 * popup, which dismiss() closes. setFeedbackListener returns the dialog, so it can be chained
 * before show().
 */
package com.norvabex.sspsdk.ad.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import utils.DisplayUtils;

/**
 * The "not interested" pop-up of an ad's close control: a list of reasons under the control; the
 * reason picked goes to the listener (its position and text) and the pop-up closes.
 */
public class FeedbackDialog {
    /**
     * Positions passed to onFeedback index into this array, so reordering it changes the position
     * a listener receives.
     */
    public static final String[] REASONS = {"不感兴趣", "内容质量差", "看过了", "广告太多"};

    public interface FeedbackListener {
        void onFeedback(int position, String reason);
    }

    private final Context context;
    /**
     * May stay null; a tap then only closes the pop-up.
     */
    private FeedbackListener listener;
    private PopupWindow popup;

    public FeedbackDialog(Context context) {
        this.context = context;
    }

    public FeedbackDialog setFeedbackListener(FeedbackListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the reasons under the anchor. */
    public void show(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtils.dp2px(context, 8));
        list.setBackground(bg);
        int pad = DisplayUtils.dp2px(context, 12);
        for (int i = 0; i < REASONS.length; i++) {
            // Copied into a final local so that each item's click handler keeps its own index.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(REASONS[i]);
            item.setTextColor(0xFF333333);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pop-up closes before the listener runs, so anything the listener shows
                    // or removes happens after this window is gone.
                    dismiss();
                    if (listener != null) {
                        listener.onFeedback(position, REASONS[position]);
                    }
                }
            });
            list.addView(item);
        }
        // The last argument makes the window focusable; with outside touch enabled, a tap outside
        // closes it and no reason is reported.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Does nothing before the first show() or after the window has already closed.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
