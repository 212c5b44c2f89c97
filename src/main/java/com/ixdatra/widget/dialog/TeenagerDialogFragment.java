/*
 * Dialog gated by a once-per-calendar-day check stored in shared preferences. Callers check
 * shouldShow, record the time with saveLastShown, and attach a listener for the two buttons. The
 * dialog sits at the bottom at full screen width with the system bars hidden. Either button
 * notifies the listener and then dismisses.
 */
package com.ixdatra.widget.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.OnClick;

import com.melvinex.core.framework.BaseDialogFragment;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.ixdatra.R;

import app.common.DateUtils3;
import app.common.ScreenUtils;

public class TeenagerDialogFragment extends BaseDialogFragment {

    public static final String PREF_KEY = "teenager_dialog";

    // Shown when never recorded before or when the last record is not from the same day as now.
    public static boolean shouldShow() {
        return !SharedPrefAccessor.getInstance().contains(PREF_KEY)
                || !DateUtils3.isSameDay(SharedPrefAccessor.getInstance().getLong(PREF_KEY),
                System.currentTimeMillis());
    }

    /**
     * shouldShow depends on this being called. Until a time is stored under PREF_KEY, it keeps
     * returning true.
     */
    public static void saveLastShown(long time) {
        SharedPrefAccessor.getInstance().saveLong(PREF_KEY, time);
    }

    public OnDialogStateListener listener3;

    @Override
    public int provideLayoutId() {
        return R.layout.dialog_teenager;
    }

    @Override
    public void initViews() {
        setupWindow();
    }

    public final void setupWindow() {
        try {
            Dialog dialog = getDialog();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Unlike the confirm dialog, a tap outside cancels this one.
            dialog.setCanceledOnTouchOutside(true);

            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.transpanent);
                // The later wlp.gravity assignment replaces this TOP setting when setAttributes
                // runs. The dialog therefore ends up at the bottom, centred horizontally.
                window.setGravity(Gravity.TOP);
                // Immersive fullscreen flags hide the status and navigation bars while the
                // dialog's window is shown.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                window.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams wlp = window.getAttributes();
                // Full screen width and content height, with the area behind dimmed to half.
                wlp.width = ScreenUtils.getScreenWidth();
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                wlp.dimAmount = 0.5f;
                window.setAttributes(wlp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setButtonClickListener(OnDialogStateListener listener) {
        this.listener3 = listener;
    }

    @OnClick(R.id.fl_know)
    public void onKnow() {
        // A null listener only skips the callback; dismiss still runs.
        if (this.listener3 != null) {
            listener3.onKnow();
        }
        dismiss();
    }

    @OnClick(R.id.fl_open_teenager)
    public void onOpenTeenager() {
        if (this.listener3 != null) {
            listener3.onOpenTeenager();
        }
        dismiss();
    }

    public interface OnDialogStateListener {

        void onKnow();

        void onOpenTeenager();
    }
}
