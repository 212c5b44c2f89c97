/*
 * Keeps a subclass's view lifetime in one place. onAttach registers the back callback,
 * onCreateView inflates and binds the layout, and onInitializeView stores the root. onResume and
 * onPause turn the callback on and off. onDestroyView closes the loading dialog, unbinds and drops
 * the root. The loading dialog is built on the first showLoading and then reused, so later calls
 * only change its text.
 */
package com.melvinex.core.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment: inflates {@link #provideContentView()}, binds ButterKnife and hands the root view
 * to {@link #onInitializeView(View)}. It also routes the system back key to
 * {@link #handleBackPress()} and can show a simple loading dialog.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null before onInitializeView and after onDestroyView; an override that skips super leaves it
     * null.
     */
    public View rootView;
    /**
     * Set only when provideContentView returns a layout id; onDestroyView unbinds it and resets it
     * to null.
     */
    public Unbinder unbinder;
    /**
     * Kept after dismissLoading and never reset here, so each later showLoading reuses the same
     * dialog.
     */
    public Dialog loadingDialog;

    /**
     * Enabled while the fragment is resumed, so only a fragment on screen takes the back key.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            handleBackPress();
        }
    };

    /**
     * 提供布局ID，0表示不使用布局资源
     */
    @LayoutRes
    public abstract int provideContentView();

    /**
     * 视图创建完成后初始化。子类覆写时先调用super，根视图由此记入 {@link #rootView}。
     *
     * @param rootView 根视图
     */
    public void onInitializeView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment is the lifecycle owner, so the dispatcher removes the callback when the
        // fragment is destroyed. The callback starts disabled until onResume.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = provideContentView();
        View view;
        if (layoutId != 0) {
            view = inflater.inflate(layoutId, container, false);
            // Bound before onInitializeView so the subclass can use its bound fields there.
            unbinder = ButterKnife.bind(this, view);
        } else {
            // With layout id 0 this is Fragment's default view, which is null unless a layout id
            // was given to the Fragment constructor. onInitializeView may then get null, and
            // nothing is bound.
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        onInitializeView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        backPressedCallback.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        backPressedCallback.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is closed together with the view it belongs to; the dialog object itself
        // stays for the next showLoading.
        dismissLoading();
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (Exception e) {
                e.printStackTrace();
            }
            unbinder = null;
        }
        rootView = null;
    }

    /**
     * 处理系统返回键。默认交给宿主页面的返回处理（通常是关闭页面）。
     */
    public void handleBackPress() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Disabled while the back press is passed on, so it reaches the next handler instead of
        // coming back here.
        boolean enabled = backPressedCallback.isEnabled();
        backPressedCallback.setEnabled(false);
        try {
            activity.getOnBackPressedDispatcher().onBackPressed();
        } finally {
            // The callback is turned back on only if it was on before and the fragment is still
            // resumed. If the forwarded press paused the fragment, it stays off until the next
            // onResume.
            backPressedCallback.setEnabled(enabled && isResumed());
        }
    }

    /**
     * True while the fragment is added, resumed, not hidden and visible to the user.
     */
    public boolean isUserVisible() {
        // All four checks must pass, so a fragment hidden by a hide transaction counts as not
        // visible even while it is resumed.
        return isAdded() && isResumed() && !isHidden() && getUserVisibleHint();
    }

    /**
     * 显示加载框，重复调用只更新文案
     *
     * @param message 提示文案，为空时只显示进度
     */
    public void showLoading(String message) {
        Context context = getActivity();
        if (context == null || !isAdded()) {
            return;
        }
        try {
            if (loadingDialog == null) {
                loadingDialog = createLoadingDialog(context);
            }
            TextView textView = loadingDialog.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setText(message);
                // A null or empty message hides the text, so only the spinner shows.
                textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            // A failure while showing, for example on a window that is already gone, is printed,
            // and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Dialog createLoadingDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels. At density 3 this gives 48 px around the content and 24 px above the
        // text.
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour with alpha 0xCC, a mostly opaque black panel.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        // showLoading finds the text view again through this id.
        textView.setId(android.R.id.message);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, padding / 2, 0, 0);
        content.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // The back key and outside taps cannot close it; only dismissLoading does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Makes the window background clear, so only the rounded panel is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
