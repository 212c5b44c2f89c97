package com.galdetix.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/**
 * Base of the permission SDK's dialogs: a DialogFragment made of a layout with a negative and a
 * positive button.
 * <p>
 * A button click goes first to the host's listener ({@link #setOnConfirmClickListener}), then to
 * the SDK's own one ({@link #setInnerClickListener}), which moves the SDK's flow on. Cancelling the
 * dialog (back key) counts as the negative button, with a null view.
 */
public abstract class AbstractPmsDialog extends DialogFragment {

    /** The host's listener. */
    public OnConfirmClickListener onConfirmClickListener;
    /** The SDK's listener. */
    public OnConfirmClickListener innerClickListener;

    public abstract int getLayoutId();

    public abstract View getNegativeButton();

    public abstract View getPositiveButton();

    /**
     * Binds the views of the inflated layout. The buttons are wired up after this returns.
     */
    public abstract void initView(@NonNull View view, @Nullable Bundle savedInstanceState);

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    public void setInnerClickListener(OnConfirmClickListener listener) {
        this.innerClickListener = listener;
    }

    /** True when the host set its own listener, and so answers the clicks itself too. */
    public boolean hasHostListener() {
        return onConfirmClickListener != null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Re-created by the system (rotation, process restore) its listeners are gone, so nothing
        // could answer its buttons: the flow that showed it starts again from its host instead.
        if (savedInstanceState != null && onConfirmClickListener == null && innerClickListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        View negative = getNegativeButton();
        if (negative != null) {
            negative.setOnClickListener(this::performNegativeClick);
        }
        View positive = getPositiveButton();
        if (positive != null) {
            positive.setOnClickListener(this::performPositiveClick);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * 0.85f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        performNegativeClick(null);
    }

    public void performNegativeClick(View view) {
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onNegativeClick(view);
        }
        if (innerClickListener != null) {
            innerClickListener.onNegativeClick(view);
        }
    }

    public void performPositiveClick(View view) {
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onPositiveClick(view);
        }
        if (innerClickListener != null) {
            innerClickListener.onPositiveClick(view);
        }
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows the dialog on the activity, also after its state was saved. Returns false when the
     * activity is gone or the dialog is already added.
     */
    public boolean showSafely(FragmentActivity activity, String tag) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isAdded()) {
            return false;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved()) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            show(manager, tag);
        }
        return true;
    }

    /** Dismisses the dialog if it is added, also after the activity saved its state. */
    public void dismissSafely() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
