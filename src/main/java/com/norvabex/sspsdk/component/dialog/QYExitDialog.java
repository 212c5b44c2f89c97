/*
 * Builds and shows an Android dialog that asks whether to keep watching a reward video, and
 * reports the choice through one listener. The title and the order are read only when show()
 * builds the content, so set them before show(). exitOnBack and both listeners are read at the
 * moment they are used. Button taps, the app-name tap and the back key (with exitOnBack) all go
 * through dispatch(). It passes the dialog, the choice and, for the app name only, a ClickBean
 * with touch data. A choice does not close the dialog; the listener decides whether to call
 * dismiss().
 */
package com.norvabex.sspsdk.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.ad.click.TouchDownRecorder;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.ClickArea;

import ad.roll.ClickBean;
import utils.DisplayUtils;

/**
 * The dialog asked when the user leaves a reward video before the reward: a title, the ad's app
 * (tappable: CLICK), and the choices to watch it again from the start (RESTART), go on watching
 * (CONTINUE) or leave without the reward (CLOSE). The back key closes it as CLOSE when exit on
 * back is set, else it cancels it (the cancel listener hears it).
 */
public class QYExitDialog {
    /**
     * Used when no title is set or the title set is empty.
     */
    public static final String DEFAULT_TITLE = "观看完整视频才能获得奖励哦";

    /** What the user chose. The listener dispatches on the ordinal, so the order is fixed. */
    public enum ClickEvent {
        RESTART,
        CONTINUE,
        CLOSE,
        CLICK
    }

    public interface ClickListener {
        void onClick(QYExitDialog dialog, ClickEvent event, ClickBean item);
    }

    private final Activity activity;
    private Dialog dialog;
    /**
     * Optional; when its app name is not empty, it adds a tappable line to the dialog.
     */
    private AdOrder adOrder;
    /**
     * When false, the back key cancels the dialog the usual way and only the cancel listener hears
     * it.
     */
    private boolean exitOnBack;
    private String exitTitle;
    private ClickListener clickListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Records the touch on the app-name line, from which that line's click builds its ClickBean.
     */
    private final TouchDownRecorder touchRecorder = new TouchDownRecorder();

    public QYExitDialog(Activity activity) {
        this.activity = activity;
    }

    public void setAdOrder(AdOrder adOrder) {
        this.adOrder = adOrder;
    }

    public void setExitOnBack(boolean exitOnBack) {
        this.exitOnBack = exitOnBack;
    }

    public void setExitTitle(String title) {
        this.exitTitle = title;
    }

    public void setOnExitClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Nothing is shown over a finishing activity, and a call while already showing does
        // nothing, so one instance never stacks two dialogs.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        // A new Dialog on each call, so the content reflects the setters as they stand at this
        // call.
        dialog = new Dialog(activity);
        dialog.setContentView(buildContent());
        // Touching outside does nothing; only the back key or a choice leaves the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // The wrapper reads the field at cancel time, so the listener can be set or
                // replaced after show().
                if (cancelListener != null) {
                    cancelListener.onCancel(d);
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the key-up is acted on and then consumed, so the back key is reported as
                // CLOSE instead of cancelling the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && exitOnBack
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    dispatch(ClickEvent.CLOSE, null);
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Tells the listener what the user chose, as a tap in the dialog would. */
    public void dispatch(ClickEvent event, ClickBean item) {
        // With no listener set, a choice does nothing and the dialog stays open.
        if (clickListener != null) {
            clickListener.onClick(this, event, item);
        }
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DisplayUtils.dp2px(activity, 20);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtils.dp2px(activity, 12));
        root.setBackground(bg);

        TextView title = new TextView(activity);
        title.setText(TextUtils.isEmpty(exitTitle) ? DEFAULT_TITLE : exitTitle);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        // The app line appears only for an order with a non-empty app name.
        if (adOrder != null && !TextUtils.isEmpty(adOrder.getAppName())) {
            final TextView app = new TextView(activity);
            app.setText(adOrder.getAppName());
            app.setTextColor(0xFF666666);
            app.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            app.setPadding(0, pad / 2, 0, 0);
            // The touch listener records the touch that the click handler then reads, so both must
            // be set on the same view.
            app.setOnTouchListener(touchRecorder);
            app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this choice carries a ClickBean, in area LAYER_GRAPHIC; the buttons
                    // pass null.
                    dispatch(ClickEvent.CLICK, touchRecorder.clickBean(ClickArea.LAYER_GRAPHIC, v));
                }
            });
            root.addView(app);
        }

        // Each button carries its own ClickEvent, so the buttons can be laid out in any order
        // without changing the fixed enum order.
        root.addView(button("继续观看", ClickEvent.CONTINUE, 0xFF00C465, Color.WHITE));
        root.addView(button("重新观看", ClickEvent.RESTART, 0xFFF2F2F2, 0xFF333333));
        root.addView(button("放弃奖励", ClickEvent.CLOSE, 0xFFF2F2F2, 0xFF999999));
        return root;
    }

    /**
     * Makes a fixed 220 by 40 dp rounded button, placed 12 dp below the view above it, that
     * dispatches its event with no click data.
     */
    private View button(String text, final ClickEvent event, int bgColor, int textColor) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(DisplayUtils.dp2px(activity, 20));
        button.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dp2px(activity, 220),
                DisplayUtils.dp2px(activity, 40));
        lp.topMargin = DisplayUtils.dp2px(activity, 12);
        button.setLayoutParams(lp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(event, null);
            }
        });
        return button;
    }
}
