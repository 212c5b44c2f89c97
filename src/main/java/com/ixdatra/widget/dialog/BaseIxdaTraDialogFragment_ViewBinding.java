/*
 * Binds BaseIxdaTraDialogFragment's views. The constructor looks up the three text views and the
 * two button containers under source, and stores the text views in the fragment's fields. It also
 * routes debounced clicks to onConfirm and onCancel. unbind reverses this and may run only once.
 */
package com.ixdatra.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixdatra.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseIxdaTraDialogFragment_ViewBinding implements Unbinder {

    public BaseIxdaTraDialogFragment target;

    public View confirmView;

    public View cancelView;

    @UiThread
    public BaseIxdaTraDialogFragment_ViewBinding(final BaseIxdaTraDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
        // description string names the field in that error.
        target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mContent'", TextView.class);
        target.mLeftCancelTv = Utils.findRequiredViewAsType(source, R.id.mLeftCancelTv, "field 'mLeftCancelTv'", TextView.class);
        target.mRightConfirmTv = Utils.findRequiredViewAsType(source, R.id.mRightConfirmTv, "field 'mRightConfirmTv'",
                TextView.class);

        confirmView = Utils.findRequiredView(source, R.id.fl_confirm, "method 'onConfirm'");
        // DebouncingOnClickListener drops extra clicks that arrive before the main thread's next
        // cycle, so a double tap cannot call onConfirm twice.
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onConfirm();
            }
        });

        cancelView = Utils.findRequiredView(source, R.id.fl_cancel, "method 'onCancel'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseIxdaTraDialogFragment target = this.target;
        // A second call throws, because target is cleared below. The listeners are removed so the
        // container views no longer reach the fragment.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContent = null;
        target.mLeftCancelTv = null;
        target.mRightConfirmTv = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
