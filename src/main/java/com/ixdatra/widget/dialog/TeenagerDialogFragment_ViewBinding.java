/*
 * Binds TeenagerDialogFragment's two button containers to debounced click listeners that call
 * onOpenTeenager and onKnow. It sets no fields on the fragment, so unbind only clears the
 * listeners and its own references.
 */
package com.ixdatra.widget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixdatra.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TeenagerDialogFragment_ViewBinding implements Unbinder {
    public TeenagerDialogFragment target;

    public View openTeenagerView;

    public View knowView;

    @UiThread
    public TeenagerDialogFragment_ViewBinding(final TeenagerDialogFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the layout has no view with this id, and names the method in
        // the message.
        openTeenagerView = Utils.findRequiredView(source, R.id.fl_open_teenager, "method 'onOpenTeenager'");
        openTeenagerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onOpenTeenager();
            }
        });

        knowView = Utils.findRequiredView(source, R.id.fl_know, "method 'onKnow'");
        knowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onKnow();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because target is nulled on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        openTeenagerView.setOnClickListener(null);
        openTeenagerView = null;
        knowView.setOnClickListener(null);
        knowView = null;
    }
}
