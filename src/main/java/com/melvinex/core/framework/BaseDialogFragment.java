/*
 * Base dialog fragment with no title that inflates the subclass layout from provideLayoutId, binds
 * its views with ButterKnife and then calls initViews. show, showNow, both dismiss variants,
 * onActivityCreated and onDismiss catch exceptions and print them instead of letting them crash
 * the host. An optional OnDialogStateListener is told when the dialog is dismissed.
 */
package com.melvinex.core.framework;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

public abstract class BaseDialogFragment extends DialogFragment {
    public OnDialogStateListener listener;

    public BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity, and the
        // method returns null while the fragment is detached.
        return (BaseActivity) getActivity();
    }

    public OnDialogStateListener getListener() {
        return listener;
    }

    /**
     * True only while the fragment is added, not detached and not being removed, so callers can
     * check it before touching views or the activity.
     */
    public boolean isActive() {
        return isAdded()
                && !isDetached()
                && !isRemoving();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnDialogStateListener listener) {
        this.listener = listener;
    }

    /**
     * @see DialogFragment#onActivityCreated(Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme, and only the title area is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the dialog fragment attaches it
        // itself.
        View view = inflater.inflate(provideLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initViews();

        return view;
    }

    /**
     * {@link DialogFragment#onDestroyView()}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The listener runs after the base dismissal; if super.onDismiss throws, the listener
            // is skipped.
            super.onDismiss(dialog);
            if (listener != null) {
                listener.onDismissed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the method returns 0 instead of the commit identifier.
        return 0;
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        try {
            super.showNow(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提供内容视图ID
     *
     * @return 视图ID
     */
    public abstract int provideLayoutId();

    /**
     * 初始化视图
     */
    public abstract void initViews();

    public interface OnDialogStateListener {
        /**
         * 自定义元素点击回调
         *
         * @param dialogElement 数据持有
         */
        void onCustomElementClicked(DialogElement dialogElement);

        /**
         * 消失回调
         */
        void onDismissed();
    }

    /**
     * A non-static inner class, so an instance can be created only through an enclosing dialog
     * fragment instance.
     */
    public class DialogElement<T> {
        public int id;
        public String text;
        public T data;
        public View view;

        public void setId(int id) {
            this.id = id;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
